/*
 * Shows the detail screen for one event booking: onCreate binds the views, reads the "id" extra
 * and sends two GET requests to order_single.php with type=event, each on its own Volley queue.
 * GetHistoryDetails fills the image, title, status, transaction, description, total and date from
 * "responseData". Both request methods collect "ticket_booking_price" values from "ticketsData"
 * into the adult and child views. The responses arrive asynchronously in no fixed order, so
 * whichever listener runs last decides what those two views show.
 */
package com.jalvetix.tara.History;

import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.net.ParseException;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonationHistoryDetailedActivity extends AppCompatActivity {

    ImageView image;
    TextView title;
    TextView time;
    TextView status;
    TextView transactionId;
    TextView adult;
    TextView child;
    TextView description;
    TextView total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_history_detailed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image = findViewById(R.id.iv_his_det_image);

        title = findViewById(R.id.tv_his_det_title);

        time = findViewById(R.id.tv_his_det_time);

        status = findViewById(R.id.tv_his_det_status);

        transactionId = findViewById(R.id.tv_his_det_transaction);

        adult = findViewById(R.id.tv_his_event_adult);

        child = findViewById(R.id.tv_his_event_child);

        description = findViewById(R.id.tv_his_det_des);

        total = findViewById(R.id.tv_his_det_tot);

        Intent intent = getIntent();

        // The same intent id goes to both requests; a missing extra gives null, which string
        // concatenation turns into the text "null" in the query.
        GetHistoryDetails(intent.getStringExtra("id"));

        GetHistoryTicketDetails(intent.getStringExtra("id"));

    }

    public void GetHistoryDetails(final String id) {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        String url = "order_single.php?id=" + id + "&type=event";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                AppConfig.DOMAIN.concat(url), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Holds one price string per ticket row in array order; the first entry goes to
                // the adult view and the second to the child view.
                ArrayList<String> prices = new ArrayList<>();

                try {
                    // Each object in responseData overwrites the same views, so when the array
                    // holds several rows the last one processed is what stays on screen.
                    JSONArray responseData = response.getJSONArray("responseData");
                    for (int i = 0; i <= responseData.length(); i++) {
                        JSONObject object = responseData.getJSONObject(i);

                        Glide.with(getApplicationContext()).load(object.getString("image")).into(image);

                        title.setText(object.getString("event_name"));

                        status.setText(object.getString("booking_comment"));

                        transactionId.setText(object.getString("booking_tx_id"));

                        description.setText(object.getString("post_content"));

                        // booking_price is shown exactly as received after a pound sign, without
                        // the ".0000" stripping applied to ticket prices in the other request.
                        total.setText("£"+object.getString("booking_price"));

                        time.setText(object.getString("event_date"));

                    }

                    JSONArray tickets = response.getJSONArray("ticketsData");

                    for (int s = 0; s <= tickets.length(); s++) {
                        JSONObject jsonObject = tickets.getJSONObject(s);

                        prices.add(jsonObject.getString("ticket_booking_price"));

                    }
                } catch (JSONException e) {
                    // The catch only logs, so any views and prices already set before the
                    // exception keep their values and the prices check below still runs.
                    e.printStackTrace();
                }

                if (prices.size() > 0) {

                    adult.setText(prices.get(0));

                    child.setText(prices.get(1));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        queue.add(request);

    }

    public void GetHistoryTicketDetails(final String id) {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        String url = "order_single.php?id=" + id + "&type=event";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                AppConfig.DOMAIN.concat(url), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ArrayList<String> prices = new ArrayList<>();

                try {

                    JSONArray tickets = response.getJSONArray("ticketsData");

                    for (int s = 0; s <= tickets.length(); s++) {
                        JSONObject jsonObject = tickets.getJSONObject(s);

                        prices.add(jsonObject.getString("ticket_booking_price"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only an exact ".0000" substring is removed: "25.0000" becomes "£25", while
                // "25.5000" stays "£25.5000".
                if (prices.size() > 0) {

                    // Prices come with four decimal zeros from the server
                    adult.setText("£"+prices.get(0).replace(".0000",""));

                    // The size check keeps a single-ticket booking from reading index 1; the child
                    // view then keeps whatever text it already had.
                    if (prices.size() > 1) {
                        child.setText("£"+prices.get(1).replace(".0000",""));
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        queue.add(request);

    }

    /**
     * Parses a 24-hour "yyyy-MM-dd HH:mm:ss" timestamp and rewrites it as a 12-hour time with two
     * leading spaces, a short month name and an AM/PM marker, so an hour of 14 prints as 02 with
     * PM. The result is written into the time view and also returned.
     */
    public String formatDate(String timestamp) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d = null;

        // Both ParseException types are caught and only logged, so when parsing fails d stays null
        // and that null is what reaches the formatter below.
        try {

            d = simpleDateFormat.parse(timestamp);

        } catch (ParseException e) {

            e.printStackTrace();

        } catch (java.text.ParseException e) {

            e.printStackTrace();

        }

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("  MMM dd, yyyy hh:mm a");

        String t = simpleDateFormat1.format(d);

        time.setText(t);

        return t;
    }

    /**
     * Makes the home arrow enabled in onCreate act like the back button; returning true reports
     * every menu item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }
}
