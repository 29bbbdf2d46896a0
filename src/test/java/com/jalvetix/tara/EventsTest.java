/*
 * Runs the real event-booking activities under Robolectric against the server that setUp starts,
 * and checks the text on each screen, the intents passed between screens, and what the server
 * records. The helpers build on each other: openEvent taps a row and waits for the details to
 * load, book moves on to the booking screen, summary moves to the summary, and offline moves to
 * the confirmation. Each of them hands next the current activity and the class expected to start
 * next. The server keeps its state across tests, so the booking tests read counts from it before
 * acting instead of assuming fixed numbers.
 */
package com.jalvetix.tara;

import static com.jalvetix.tara.TestSupport.get;
import static com.jalvetix.tara.TestSupport.next;
import static com.jalvetix.tara.TestSupport.row;
import static com.jalvetix.tara.TestSupport.text;
import static com.jalvetix.tara.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalvetix.tara.Events.EventBookingConfirmation;
import com.jalvetix.tara.Events.EventBookingDetails;
import com.jalvetix.tara.Events.EventSummaryDetails;
import com.jalvetix.tara.Events.SingleEventDetails;
import com.jalvetix.tara.History.HistoryActivity;
import com.jalvetix.tara.Home.HomeActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * From an event's row on the home screen through its details, tickets, coupon and summary to the
 * booking, against the stub server: event 1 has adult (12) and child (6) tickets, event 2 only an
 * adult ticket (8.50) and no parking.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Runs before HomeActivity is built, because HomeActivity sends its donations request as
        // soon as onCreate runs.
        TestSupport.startApp();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    SingleEventDetails openEvent(int index) {
        // The events list is expected to hold two rows: index 0 is the event with adult and child
        // tickets, and index 1 is the event with an adult ticket only.
        row(home.findViewById(R.id.rv_events), 2, index).findViewById(R.id.bt_donate).performClick();
        SingleEventDetails details = next(home, SingleEventDetails.class);
        // Waits both for the layout to become visible and for the adult price to be filled, so the
        // assertions never run against a half-loaded screen.
        waitFor(() -> details.findViewById(R.id.rl_single_e).getVisibility() == View.VISIBLE
                && text(details, R.id.tv_single_event_adult).length() > 0);
        return details;
    }

    EventBookingDetails book(int index) {
        SingleEventDetails details = openEvent(index);
        details.findViewById(R.id.bt_single_event).performClick();
        return next(details, EventBookingDetails.class);
    }

    static EventSummaryDetails summary(EventBookingDetails booking) {
        booking.findViewById(R.id.bt_event_booking).performClick();
        EventSummaryDetails summary = next(booking, EventSummaryDetails.class);
        // The totals arrive from the server, so an empty adult total means the response has not
        // been handled yet.
        waitFor(() -> text(summary, R.id.tv_event_summery_adult_total).length() > 0);
        return summary;
    }

    static EventBookingConfirmation offline(EventSummaryDetails summary) {
        // No PayPal choice is made first, so pressing the booking button takes the default path
        // straight to the confirmation; the PayPal test clicks rb_event_paypal before pressing it.
        summary.findViewById(R.id.bt_event_booking).performClick();
        return next(summary, EventBookingConfirmation.class);
    }

    /** How many event bookings the stub server holds for the user, plus one. */
    static int bookings() {
        // Splitting on the quoted word gives one more piece than it has matches, so callers
        // compare differences between counts rather than absolute values.
        return get("history.php?id=1").split("\"event\"").length;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void detailsShowTheEventOpenTheMapAndGoOnToBooking() {
        SingleEventDetails details = openEvent(0);
        assertEquals("Charity Fun Run", text(details, R.id.tv_single_event_title));
        assertEquals("A 5k run for all ages.Medals for every finisher", text(details, R.id.tv_single_event_about));
        assertEquals("2027-03-14", text(details, R.id.tv_single_event_date));
        assertEquals("10:00 - 14:00", text(details, R.id.tv_single_event_time));
        assertEquals("Hyde Park", text(details, R.id.tv_single_event_venue_name));
        assertEquals("London", text(details, R.id.tv_single_event_venue_region));
        assertEquals("Free at the north gate", text(details, R.id.tv_single_event_parking));
        // The price is shown as the label, then the server's price text, then "£".
        assertEquals("Adult : 12£", text(details, R.id.tv_single_event_adult));
        assertEquals("Child : 6£", text(details, R.id.tv_single_event_child));

        click(details, R.id.ll_map);
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // The venue name and region are joined by a comma and URL-encoded, so the space becomes
        // %20 and the comma becomes %2C.
        assertEquals("geo:0,0?q=Hyde%20Park%2CLondon", map.getDataString());

        click(details, R.id.bt_single_event);
        EventBookingDetails booking = next(details, EventBookingDetails.class);
        // The event's id is passed on as the "id" extra, which the booking screen uses to load the
        // same event.
        assertEquals("1", booking.getIntent().getStringExtra("id"));
        assertEquals("Charity Fun Run", text(booking, R.id.tv_single_event_title));
    }

    @Test
    public void countersChangeEachTicketsTotal() {
        EventBookingDetails booking = book(0);
        // Each ticket count starts at 1, so each total starts at one ticket's price: 12 for an
        // adult and 6 for a child.
        assertEquals("12£", text(booking, R.id.tv_adult_total));
        assertEquals("6£", text(booking, R.id.tv_child_total));

        click(booking, R.id.iv_adult_plus);
        assertEquals("2", text(booking, R.id.tv_adult_count));
        // One plus tap gives 2 adults at 12 each, which makes 24.
        assertEquals("24£", text(booking, R.id.tv_adult_total));

        // Two minus taps starting from 1 end at 0, which shows the count stops at zero instead of
        // going negative, and changing the child count leaves the adult total alone.
        click(booking, R.id.iv_child_minus);
        click(booking, R.id.iv_child_minus);
        assertEquals("0", text(booking, R.id.tv_child_count));
        assertEquals("0£", text(booking, R.id.tv_child_total));
        assertEquals("24£", text(booking, R.id.tv_adult_total));
    }

    @Test
    public void couponIsRefusedWhenEmptyOrUnknownAndAValidOneGoesOn() {
        EventBookingDetails booking = book(0);
        EditText code = booking.findViewById(R.id.et_coupon_code);
        TextView status = booking.findViewById(R.id.tv_coupon_status);

        click(booking, R.id.bt_apply_coupon);
        // An empty code is refused on the field itself, before anything is sent to the server.
        assertEquals("Enter coupon code", String.valueOf(code.getError()));

        code.setText("NOSUCH");
        click(booking, R.id.bt_apply_coupon);
        // An unknown code is checked by the server, so the test waits for the status line to
        // appear.
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("Invalid coupon code", status.getText().toString());
        assertEquals(ContextCompat.getColor(booking, R.color.red), status.getCurrentTextColor());

        code.setText("SPRING5");
        click(booking, R.id.bt_apply_coupon);
        // Once a coupon is accepted, its entry row is hidden, so another code cannot be entered.
        waitFor(() -> booking.findViewById(R.id.ll_coupon).getVisibility() == View.GONE);
        assertEquals("Spring offer: 5 pounds off", text(booking, R.id.tv_coupon_title));
        assertEquals("Coupon applied", status.getText().toString());
        assertEquals(ContextCompat.getColor(booking, R.color.green), status.getCurrentTextColor());

        EventSummaryDetails summary = summary(booking);
        // The coupon code travels to the summary as the "coupon" extra, and the summary shows the
        // value of its offer, which is 5.
        assertEquals("SPRING5", summary.getIntent().getStringExtra("coupon"));
        assertEquals("5", text(summary, R.id.tv_event_summery_offer_applied));
    }

    @Test
    public void summaryShowsTheTotalsThatTheServerComputes() {
        EventBookingDetails booking = book(0);
        click(booking, R.id.iv_adult_plus);
        ((EditText) booking.findViewById(R.id.et_coupon_code)).setText("SPRING5");
        click(booking, R.id.bt_apply_coupon);
        waitFor(() -> booking.findViewById(R.id.ll_coupon).getVisibility() == View.GONE);

        EventSummaryDetails summary = summary(booking);
        assertEquals("Charity Fun Run", text(summary, R.id.tv_event_title));
        // Each count line shows the number of tickets, then "*", then the unit price.
        assertEquals("2*12", text(summary, R.id.tv_event_summery_adult_count));
        assertEquals("1*6", text(summary, R.id.tv_event_summery_child_count));
        assertEquals("£24", text(summary, R.id.tv_event_summery_adult_total));
        assertEquals("£6", text(summary, R.id.tv_event_summery_child_total));
        assertEquals("£30", text(summary, R.id.tv_event_summery_sub_total));
        // Worked example: 2 × 12 = 24 plus 1 × 6 = 6 gives a subtotal of 30, and the 5 coupon
        // brings the grand total to 25.
        assertEquals("£25", text(summary, R.id.tv_event_summery_grand_total));
    }

    @Test
    public void offlineBookingIsConfirmedAndRecordedInHistory() throws Exception {
        // Read before booking, because earlier tests may already have added bookings to the
        // server.
        int before = bookings();
        EventSummaryDetails summary = summary(book(0));
        click(summary, R.id.bt_event_booking);
        // The confirmation is built from the intent that the summary really started, so it runs
        // with the extras the summary actually sent.
        ActivityController<EventBookingConfirmation> shown =
                Robolectric.buildActivity(EventBookingConfirmation.class, shadowOf(summary).getNextStartedActivity()).setup();
        EventBookingConfirmation confirmation = shown.get();

        // Both ticket ids arrive as strings under the extras "ch_id" and "a_id".
        assertEquals("12", confirmation.getIntent().getStringExtra("ch_id"));
        assertEquals("11", confirmation.getIntent().getStringExtra("a_id"));
        assertEquals("Dear Asha Patel,", text(confirmation, R.id.tv_event_conf_username));
        assertEquals("Thanks for Booking for the Event Charity Fun Run", text(confirmation, R.id.tv_event_conf_eventname));
        assertEquals("2027-03-14", text(confirmation, R.id.tv_ev_conf_date));
        assertEquals("Hyde Park,London", text(confirmation, R.id.tv_ev_conf_location));
        // With the default single adult and single child, that is 2 tickets and 12 + 6 = 18
        // pounds, and with no coupon the subtotal and the total are equal.
        assertEquals("2 Tickets", text(confirmation, R.id.tv_ev_conf_total_tickets));
        assertEquals("£18", text(confirmation, R.id.tv_event_sub_total));
        assertEquals("£18", text(confirmation, R.id.tv_event_total));
        assertEquals("asha@example.org", text(confirmation, R.id.tv_event_mail));

        // The booking reaches the server asynchronously, so the test polls until the count has
        // risen by one.
        waitFor(() -> bookings() == before + 1);
        shown.recreate(); // as on a rotation: the booking is not sent again
        // The pause gives any resent request time to reach the server, and idling the main looper
        // runs any pending callbacks before the count is checked again.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, bookings());
        int payments = get("history.php?id=1").split("\"type\"").length - 1;
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The newest booking is expected at row 0, so the history lists the latest payment first.
        View newest = row(history.findViewById(R.id.rl_hostory), payments, 0);
        assertEquals("Charity Fun Run", text(newest, R.id.tv_his_name));
        assertEquals("£18", text(newest, R.id.tv_his_amount));
    }

    @Test
    public void paypalStartsThePaymentWithTheGrandTotalInPounds() throws Exception {
        EventSummaryDetails summary = summary(book(0));
        // The PayPal service is started as soon as the summary opens, before any payment method is
        // chosen.
        assertEquals(PayPalService.class.getName(), shadowOf(summary).getNextStartedService().getComponent().getClassName());

        click(summary, R.id.rb_event_paypal);
        click(summary, R.id.bt_event_booking);
        ShadowActivity.IntentForResult started = shadowOf(summary).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        PayPalPayment payment = started.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        JSONObject json = payment.toJSONObject();
        // The amount is the grand total with no coupon applied, 12 + 6 = 18, and it is charged in
        // pounds.
        assertEquals("18", json.getString("amount"));
        assertEquals("GBP", json.getString("currency_code"));
    }

    @Test
    public void homeOnTheConfirmationReturnsToHome() {
        EventBookingConfirmation confirmation = offline(summary(book(0)));
        click(confirmation, R.id.bt_home);
        next(confirmation, HomeActivity.class);
        // The home button starts HomeActivity and also finishes the confirmation, so back cannot
        // return to it.
        assertTrue(confirmation.isFinishing());
    }

    @Test
    public void anEventWithOnlyAnAdultTicketAtAPriceWithPenceBooksThrough() {
        SingleEventDetails details = openEvent(1);
        assertEquals("No", text(details, R.id.tv_single_event_parking));
        // The server's price text is shown unchanged, four decimal places included, and the child
        // line is left empty when the event has no child ticket.
        assertEquals("Adult : 8.5000£", text(details, R.id.tv_single_event_adult));
        assertEquals("", text(details, R.id.tv_single_event_child));

        click(details, R.id.bt_single_event);
        EventBookingDetails booking = next(details, EventBookingDetails.class);
        assertEquals("8.5000£", text(booking, R.id.tv_adult_total));
        // With no child ticket the child count starts at 0 instead of 1.
        assertEquals("0", text(booking, R.id.tv_child_count));

        EventSummaryDetails summary = summary(booking);
        assertEquals("1*8.5000", text(summary, R.id.tv_event_summery_adult_count));
        assertEquals("£0", text(summary, R.id.tv_event_summery_child_total));
        // The grand total is a computed number, so 1 × 8.5000 is shown as 8.5 without the trailing
        // zeros.
        assertEquals("£8.5", text(summary, R.id.tv_event_summery_grand_total));

        EventBookingConfirmation confirmation = offline(summary);
        assertEquals("1 Tickets", text(confirmation, R.id.tv_ev_conf_total_tickets));
        assertEquals("£8.5", text(confirmation, R.id.tv_event_total));
    }

    @Test
    public void anEventThatIsGoneOrAServerThatIsDownIsToldAndNothingIsBooked() throws Exception {
        // Id 99 matches no event on the server.
        Intent unknown = new Intent().putExtra("id", "99").putExtra("pos", "0");
        SingleEventDetails gone = Robolectric.buildActivity(SingleEventDetails.class, unknown).setup().get();
        // An event that cannot be loaded makes the screen show a toast and close itself rather
        // than stay empty.
        waitFor(gone::isFinishing);
        assertEquals("Could not load the event", ShadowToast.getTextOfLatestToast());

        EventSummaryDetails summary = summary(book(0));
        // The server stays down for the rest of this test, so every request after this line fails.
        TestSupport.stopServer();
        EventBookingConfirmation confirmation = offline(summary);
        waitFor(confirmation::isFinishing);
        // When the booking request fails, the confirmation closes itself after the toast, so no
        // booking is shown as made.
        assertEquals("Booking failed, please try again", ShadowToast.getTextOfLatestToast());

        EventSummaryDetails unanswered = Robolectric.buildActivity(EventSummaryDetails.class, summary.getIntent()).setup().get();
        // The booking button stays disabled both while the summary is loading and after the load
        // has failed, so nothing can be booked without totals.
        assertFalse(unanswered.findViewById(R.id.bt_event_booking).isEnabled());
        waitFor(() -> "Could not load the summary".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unanswered.findViewById(R.id.bt_event_booking).isEnabled());

        // The summary's intent carries the event id, so this tries to reload a real event while
        // the server is down.
        SingleEventDetails details = Robolectric.buildActivity(SingleEventDetails.class, summary.getIntent()).setup().get();
        waitFor(details::isFinishing);
        assertEquals("Could not load the event", ShadowToast.getTextOfLatestToast());
    }
}
