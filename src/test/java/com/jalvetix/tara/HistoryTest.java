/*
 * Checks the history list and both payment detail screens under Robolectric against the server
 * that setUp starts. setUp reads the payment count straight from the server, and the tests then
 * expect the list to show exactly that many rows. tapPayment finds a row through the shared
 * AppConfig.history_list instead of counting positions on screen, so it keeps working whatever
 * order the server returns the payments in.
 */
package com.jalvetix.tara;

import static com.jalvetix.tara.TestSupport.get;
import static com.jalvetix.tara.TestSupport.next;
import static com.jalvetix.tara.TestSupport.row;
import static com.jalvetix.tara.TestSupport.tap;
import static com.jalvetix.tara.TestSupport.text;
import static com.jalvetix.tara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetix.tara.History.DonationHistoryDetailedActivity;
import com.jalvetix.tara.History.EventHistoryDetailedActivity;
import com.jalvetix.tara.History.HistoryActivity;
import com.jalvetix.tara.Utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in user's payments, against the stub server: a donation of 25 to "Clean water for
 * schools" and a booking of two adult (15) and one child (7) tickets for "Summer Gala".
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    int payments;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        // Splitting on the quoted "type" key gives one more piece than there are payments, which
        // is why one is subtracted.
        payments = get("history.php?id=1").split("\"type\"").length - 1;
    }

    static HistoryActivity openHistory() {
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /** Taps the row of the payment with the given name. */
    void tapPayment(HistoryActivity history, String name) {
        RecyclerView list = history.findViewById(R.id.rl_hostory);
        // Waits until the list holds all the payments, so that history_list is filled before it is
        // searched.
        row(list, payments, 0);
        int position = 0;
        // There is no bound on this search, so a name that does not appear makes get throw
        // IndexOutOfBoundsException.
        while (!AppConfig.history_list.get(position).getName().equals(name)) {
            position++;
        }
        // position changes inside the loop, so it is copied into a variable that never changes,
        // which the lambda below can capture.
        int at = position;
        // A row that is off screen has no view holder, so the list is scrolled to it first and the
        // test waits until the holder exists.
        list.scrollToPosition(at);
        waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
        tap(list, list.findViewHolderForAdapterPosition(at).itemView);
    }

    @Test
    public void historyListsEachPaymentOnceOnEveryVisit() {
        View first = row(openHistory().findViewById(R.id.rl_hostory), payments, 0);
        // Opening the screen a second time must leave the shared list at the same size, so
        // payments are never added twice.
        assertEquals(payments, AppConfig.history_list.size());
        row(openHistory().findViewById(R.id.rl_hostory), payments, 0);
        assertEquals(payments, AppConfig.history_list.size());
        assertEquals(AppConfig.history_list.get(0).getName(), text(first, R.id.tv_his_name));
        // The row shows the model's amount with "£" in front, just as HistoryAdapter builds it.
        assertEquals("£" + AppConfig.history_list.get(0).getAmount(), text(first, R.id.tv_his_amount));
    }

    @Test
    public void aDonationRowOpensTheDonation() {
        HistoryActivity history = openHistory();
        tapPayment(history, "Clean water for schools");
        // A donation row opens EventHistoryDetailedActivity and passes the payment's id as the
        // "id" extra.
        EventHistoryDetailedActivity donation = next(history, EventHistoryDetailedActivity.class);
        assertEquals("1", donation.getIntent().getStringExtra("id"));

        // The spinner is hidden only when loading has finished, so the fields are read after that.
        waitFor(() -> donation.findViewById(R.id.progress_circular).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, donation.findViewById(R.id.cv_ahg).getVisibility());
        assertEquals("Clean water for schools", text(donation, R.id.tv_his_det_title));
        assertEquals("Completed", text(donation, R.id.tv_his_det_status));
        assertEquals("PAY-4F7A21", text(donation, R.id.tv_his_det_transaction));
        assertEquals("£25", text(donation, R.id.tv_his_det_tot));
        assertEquals("Wells and filters for twelve village schools.", text(donation, R.id.tv_his_det_des));
    }

    @Test
    public void anEventRowOpensTheBookingWithItsTicketPrices() {
        HistoryActivity history = openHistory();
        tapPayment(history, "Summer Gala");
        // An event row opens DonationHistoryDetailedActivity.
        DonationHistoryDetailedActivity booking = next(history, DonationHistoryDetailedActivity.class);
        assertEquals("1", booking.getIntent().getStringExtra("id"));

        waitFor(() -> text(booking, R.id.tv_his_event_child).length() > 0);
        assertEquals("Summer Gala", text(booking, R.id.tv_his_det_title));
        assertEquals("EVT-000001", text(booking, R.id.tv_his_det_transaction));
        assertEquals("2026-07-04", text(booking, R.id.tv_his_det_time));
        // Worked example: 2 × 15 + 1 × 7 = 37.
        assertEquals("£37", text(booking, R.id.tv_his_det_tot));
        assertEquals("£15", text(booking, R.id.tv_his_event_adult));
        assertEquals("£7", text(booking, R.id.tv_his_event_child));
    }

    @Test
    public void bothDetailScreensShowATimestampInTwelveHourForm() {
        Intent intent = new Intent().putExtra("id", "1");
        EventHistoryDetailedActivity donation =
                Robolectric.buildActivity(EventHistoryDetailedActivity.class, intent).setup().get();
        // A 24-hour time of 14:30 becomes 02:30 PM, the month is abbreviated, and the result
        // always starts with two spaces; both screens put this same text in their time view.
        assertEquals("  Dec 01, 2026 02:30 PM", donation.formatDate("2026-12-01 14:30:00"));
        assertEquals("  Dec 01, 2026 02:30 PM", text(donation, R.id.tv_his_det_time));

        DonationHistoryDetailedActivity booking =
                Robolectric.buildActivity(DonationHistoryDetailedActivity.class, intent).setup().get();
        assertEquals("  Dec 01, 2026 02:30 PM", booking.formatDate("2026-12-01 14:30:00"));
        assertEquals("  Dec 01, 2026 02:30 PM", text(booking, R.id.tv_his_det_time));
    }
}
