/*
 * Home screen that combines three things: a donations list fetched from the server, an
 * EventFragment placed in the fl_home container, and a button that opens HistoryActivity. onCreate
 * sets up the list and the button, adds the fragment only on a first start, and then requests the
 * donations. When the response arrives it rebuilds the list and gives the RecyclerView a new
 * DonationAdapter. Fragments that extend BaseFragment later swap their own screens into the same
 * fl_home container.
 */
package com.jalvetix.tara.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.Activities.BaseActivity;
import com.jalvetix.tara.Donations.Adapter.DonationAdapter;
import com.jalvetix.tara.Donations.DataModel.DonationsModel;
import com.jalvetix.tara.Events.EventFragment;
import com.jalvetix.tara.History.HistoryActivity;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The start: the donations list, the events (EventFragment, in the container that BaseFragment
 * swaps) and the way to the payment history.
 */
public class HomeActivity extends BaseActivity {

    RecyclerView recyclerView;
    DonationAdapter adapter;
    /**
     * Created with the activity and reused on every response; getDonations clears it each time
     * instead of replacing it.
     */
    ArrayList<DonationsModel> donations_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        recyclerView = findViewById(R.id.rv_donations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.bt_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, HistoryActivity.class));
            }
        });

        // After a recreation the fragment manager restores the fragment that was already there, so
        // adding it again would put a second EventFragment into fl_home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_home, new EventFragment()).commit();
        }

        // Called on every onCreate, so a recreated activity fetches the donations again.
        getDonations();
    }

    public void getDonations() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, AppConfig.DOMAIN + "get_all_donations.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing first means a repeated call replaces the rows instead of
                        // appending to them.
                        donations_list.clear();
                        try {
                            // The server is expected to return an object whose responseData key
                            // holds an array; a body that is not JSON throws here and leaves the
                            // list empty.
                            JSONArray array = new JSONObject(response).getJSONArray("responseData");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                DonationsModel model = new DonationsModel();
                                model.setD_id(obj.getString("donation_id"));
                                // getBoolean accepts a JSON boolean or the strings "true" and
                                // "false"; any other value throws and stops the loop at that
                                // entry.
                                model.setD_button_status(obj.getBoolean("donation_button_status"));
                                model.setD_title(obj.getString("donation_title"));
                                model.setD_end(obj.getString("donation_end_date"));
                                model.setD_image(obj.getString("image"));
                                donations_list.add(model);
                            }
                        } catch (JSONException e) {
                            // A bad entry ends parsing there, but the rows parsed before it stay
                            // in the list and are still shown by the code below.
                            e.printStackTrace();
                        }

                        // A new adapter is built on every response, so the list is always redrawn
                        // from donations_list as it stands now.
                        adapter = new DonationAdapter(HomeActivity.this, donations_list);
                        recyclerView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        queue.add(request);
    }
}
