/*
 * Loads one donation from the server and fills an image and three text views with its details.
 * onCreate binds the views first and then calls GetDonationDetails, whose Volley callback runs
 * later on the main thread and writes into those same views. The up arrow in the action bar
 * behaves like the back button.
 */
package com.jalvetix.tara.Donations;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.Activities.BaseActivity;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one donation, fetched from get_single_donation.php with type=donation using the "id" extra
 * that the donations list sends.
 */
public class SingleDonationActivity extends BaseActivity {
    ImageView image;
    TextView title, description, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_donation);
        // getSupportActionBar is dereferenced without a check, so the activity's theme must
        // provide an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The views are looked up before the request goes out, because the response listener
        // writes into these fields and needs them to be set already.
        image = findViewById(R.id.iv_donation_image);
        title = findViewById(R.id.tv_donation_title);
        description = findViewById(R.id.tv_donation_description);
        end = findViewById(R.id.tv_donation_end);

        GetDonationDetails(getIntent().getStringExtra("id"));
    }

    public void GetDonationDetails(String id) {
        // Each call builds a new request queue from the application context, so a queue is never
        // shared between calls.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        String postfix = "get_single_donation.php?id=" + id + "&type=donation";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, AppConfig.DOMAIN.concat(postfix), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the first element of responseData is used; an empty array throws
                    // JSONException, which the catch below handles.
                    JSONObject donation = response.getJSONArray("responseData").getJSONObject(0);
                    // The image goes first, so if a later getString throws on a missing key, the
                    // image can still appear while the following text views stay unfilled.
                    Glide.with(getApplicationContext()).load(donation.getString("image")).into(image);
                    title.setText(donation.getString("donation_title"));
                    description.setText(donation.getString("donation_description"));
                    end.setText("Expires on : ".concat(donation.getString("donation_end_date")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Returns true for every menu item, so every selection is treated as handled here, whether or
     * not it is home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
