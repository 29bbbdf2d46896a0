/*
 * Shows the detail screen for one donation. onCreate binds the views, hides the card, reads the
 * "id" extra and calls GetHistoryDetails, which requests order_single.php with type=donation. A
 * progress bar is shown while the request runs and is hidden in both the success and the error
 * listener. On success the single "responseData" object fills the image, title, status,
 * transaction, description and total, and only after that is the card made visible.
 */
package com.jalvetix.tara.History;

import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.net.ParseException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;
import com.bumptech.glide.Glide;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EventHistoryDetailedActivity extends AppCompatActivity {

    ImageView image;
    TextView title;
    TextView time;
    TextView status;
    TextView transactionId;
    TextView description;
    TextView total;
    CardView cardView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detailed);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image = findViewById(R.id.iv_his_det_image);

        title = findViewById(R.id.tv_his_det_title);

        time = findViewById(R.id.tv_his_det_time);

        status = findViewById(R.id.tv_his_det_status);

        transactionId = findViewById(R.id.tv_his_det_transaction);

        description = findViewById(R.id.tv_his_det_des);

        total = findViewById(R.id.tv_his_det_tot);

        cardView = findViewById(R.id.cv_ahg);

        // INVISIBLE hides the unfilled card while keeping its space in the layout until the
        // response fills it.
        cardView.setVisibility(View.INVISIBLE);

        progressBar = findViewById(R.id.progress_circular);

        Intent intent = getIntent();

        GetHistoryDetails(intent.getStringExtra("id"));

    }

    public void GetHistoryDetails(final String id) {

        progressBar.setVisibility(View.VISIBLE);

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        String url = "order_single.php?id=" + id + "&type=donation";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                AppConfig.DOMAIN.concat(url), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Here responseData is read as one object, not as an array as in the event
                    // booking screen; if the key is missing or holds an array, a JSONException is
                    // thrown.
                    JSONObject responseData = response.getJSONObject("responseData");


                    Glide.with(getApplicationContext()).load(responseData.getString("image")).into(image);

                    title.setText(responseData.getString("donation_title"));

                    status.setText(responseData.getString("payment_status"));

                    transactionId.setText(responseData.getString("dnt_tx_id"));

                    description.setText(responseData.getString("donation_description"));

                    total.setText("£" + responseData.getString("donation_amount"));

                    // Reached only if every getString above succeeded; a missing key jumps to the
                    // catch and leaves the card hidden.
                    cardView.setVisibility(View.VISIBLE);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the spinner is removed whether parsing succeeded or
                // failed.
                progressBar.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error only the spinner is removed, and the card stays
                // invisible, leaving an empty screen.
                progressBar.setVisibility(View.GONE);

            }
        });

        queue.add(request);

    }

    /**
     * Same conversion as the booking screen's helper: a 24-hour hour such as 14 is printed as 02
     * followed by PM, and the text is also written into the time view.
     */
    public String formatDate(String timestamp) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d = null;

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
