/*
 * Starts the app against the stub server and prints the home screen as plain text. start waits
 * until both lists have laid-out rows. print then walks the view tree depth first: buttons appear
 * in brackets, non-empty text views appear as they are, groups are recursed into, and any view
 * that is not visible is skipped along with its children.
 */
package com.jalvetix.tara;

import static com.jalvetix.tara.TestSupport.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetix.tara.Home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): starts the stub server, signs its user in, launches the launcher activity
 * HomeActivity under Robolectric, the app's host here, and prints what the home screen shows once
 * the server has answered. Run with mvn -q test -Dtest=StartApp; mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startApp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView donations = home.findViewById(R.id.rv_donations);
        RecyclerView events = home.findViewById(R.id.rv_events);
        // Counts laid-out children, not adapter items, so the rows exist as views before printing.
        waitFor(() -> donations.getChildCount() > 0 && events.getChildCount() > 0);
        print(home.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so this test must come first, or buttons would print without
        // brackets.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // An empty TextView matches neither branch, because a TextView is not a ViewGroup, so
            // it prints nothing.
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
