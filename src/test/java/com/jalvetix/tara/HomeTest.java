/*
 * Drives the home screen under Robolectric against the stub server. It checks which donation and
 * event rows appear, what their buttons say, and which taps start another activity. Each test
 * first calls TestSupport.startApp, so the server answers and a user is stored, and then builds
 * HomeActivity. Rows appear only after the main looper delivers the server's answers, so every
 * check goes through row or waitFor. For closed items the test asserts that no start was queued;
 * starts from open items are followed with next.
 */
package com.jalvetix.tara;

import static com.jalvetix.tara.TestSupport.next;
import static com.jalvetix.tara.TestSupport.row;
import static com.jalvetix.tara.TestSupport.text;
import static com.jalvetix.tara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetix.tara.Donations.SingleDonationActivity;
import com.jalvetix.tara.History.HistoryActivity;
import com.jalvetix.tara.Home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        // setup() takes the activity through create, start and resume, so its list requests are
        // already sent when each test begins.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void homeShowsTheDonationsTheFirstTwoEventsAndTheWayToHistory() {
        RecyclerView donations = home.findViewById(R.id.rv_donations);
        // Waits for exactly two donations; the open one sits at index 0 and the closed one at
        // index 1.
        View open = row(donations, 2, 0);
        assertEquals("Clean water for schools", text(open, R.id.tv_dc_title));
        assertEquals("Expires on : 2027-06-30", text(open, R.id.tv_dc_date));
        assertEquals("Donate", text(open, R.id.bt_donate));
        assertEquals("Closed", text(row(donations, 2, 1), R.id.bt_donate));

        RecyclerView events = home.findViewById(R.id.rv_events);
        View first = row(events, 2, 0);
        assertEquals("Charity Fun Run", text(first, R.id.tv_dc_title));
        assertEquals("Hyde Park", text(first, R.id.tv_dc_date));
        assertEquals("Book", text(first, R.id.bt_donate));
        assertEquals("Quiz Night", text(row(events, 2, 1), R.id.tv_dc_title));

        home.findViewById(R.id.bt_history).performClick();
        // Fails unless the history button queued a start whose target is HistoryActivity.
        next(home, HistoryActivity.class);
    }

    @Test
    public void viewAllShowsEveryEventAndAClosedOneOpensNothing() {
        // Lets the home events load before the click, so the click lands on a populated screen.
        row(home.findViewById(R.id.rv_events), 2, 0);
        home.findViewById(R.id.tv_event_viewall).performClick();

        // The view-all list lives in the fragment tagged "event", so its rows can only be read
        // once the fragment manager holds it.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("event") != null);
        // The full list has three events, and the third is the closed one.
        View closed = row(home.findViewById(R.id.rv_events), 3, 2);
        assertEquals("Summer Gala", text(closed, R.id.tv_dc_title));
        assertEquals("Closed", text(closed, R.id.bt_donate));
        closed.findViewById(R.id.bt_donate).performClick();
        // getNextStartedActivity gives null when nothing was queued, which shows the closed button
        // started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void donateOpensTheDonationAndClosedNothing() {
        RecyclerView donations = home.findViewById(R.id.rv_donations);
        // The closed row is tapped first, so a null here cannot be an intent left over from the
        // open row.
        row(donations, 2, 1).findViewById(R.id.bt_donate).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        row(donations, 2, 0).findViewById(R.id.bt_donate).performClick();
        SingleDonationActivity donation = next(home, SingleDonationActivity.class);
        assertEquals("1", donation.getIntent().getStringExtra("id"));
        // The detail screen fetches the donation itself, so the test waits until the title is
        // filled before comparing fields.
        waitFor(() -> text(donation.getWindow().getDecorView(), R.id.tv_donation_title).length() > 0);
        View screen = donation.getWindow().getDecorView();
        assertEquals("Clean water for schools", text(screen, R.id.tv_donation_title));
        assertEquals("Wells and filters for twelve village schools.", text(screen, R.id.tv_donation_description));
        assertEquals("Expires on : 2027-06-30", text(screen, R.id.tv_donation_end));

        // A row that showed the open donation, recycled for the closed one, opens nothing.
        RecyclerView.ViewHolder recycled = donations.findViewHolderForAdapterPosition(0);
        // Rebinding the holder for position 0 with item 1 checks that the button follows the item
        // the row now shows, not the one it first showed.
        donations.getAdapter().bindViewHolder(recycled, 1);
        recycled.itemView.findViewById(R.id.bt_donate).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
