/*
 * Loads the signed-in user's payment history from history.php, using the user id from
 * SharedPrefManager, and lists it in a RecyclerView. The response listener refills the shared
 * static AppConfig.history_list and builds the layout manager and adapter around it. It also
 * attaches a click listener that opens a detail screen chosen by each row's type. The list and its
 * views are set up only inside the success listener, so nothing appears until the request returns.
 */
package com.jalvetix.tara.History;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.Activities.BaseActivity;
import com.jalvetix.tara.Common.SharedPrefManager;
import com.jalvetix.tara.History.Adapters.HistoryAdapter;
import com.jalvetix.tara.History.DataModels.HistoryModel;
import com.jalvetix.tara.Listeners.RecyclerItemClickListener;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {
    RecyclerView recyclerView;
    LinearLayoutManager manager;
    HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The request is sent once per onCreate, so recreating the activity, for example on
        // rotation, fetches the history again.
        GetHistoryData();

    }

    public void GetHistoryData() {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        String url = "history.php?id=" + SharedPrefManager.getInstance(getApplicationContext()).getUser().getId();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                AppConfig.DOMAIN.concat(url), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                AppConfig.history_list.clear();
                try {
                    JSONArray responseData = response.getJSONArray("responseData");
                    // The strict bound runs indexes from 0 to length-1; an empty array leaves the
                    // list empty, and the RecyclerView shows no rows.
                    for (int i = 0; i < responseData.length(); i++) {
                        JSONObject object = responseData.getJSONObject(i);

                        HistoryModel historyModel = new HistoryModel();

                        historyModel.setId(object.getString("id"));
                        historyModel.setDate(object.getString("created_date"));
                        historyModel.setU_id(object.getString("user_id"));
                        historyModel.setPayment_method(object.getString("payment_method"));
                        historyModel.setAmount(object.getString("amount"));
                        historyModel.setStatus(object.getString("payment_status"));
                        // The key is read exactly as spelled, "transcation_id"; a response without
                        // that exact key throws for this row.
                        historyModel.setT_id(object.getString("transcation_id"));
                        historyModel.setName(object.getString("name"));
                        historyModel.setPhone(object.getString("phone"));
                        historyModel.setType(object.getString("type"));

                        // Rows go into the static AppConfig.history_list rather than a local list.
                        // It is emptied before each load, so every payment shows once.
                        AppConfig.history_list.add(historyModel);
                    }
                } catch (JSONException e) {
                    // A bad row ends the loop, but rows parsed before it stay in the list and are
                    // still displayed below.
                    e.printStackTrace();
                }

                // Runs on every successful response, so each reload creates a new adapter and adds
                // another touch listener to the same RecyclerView.
                manager = new LinearLayoutManager(getApplicationContext());
                recyclerView = findViewById(R.id.rl_hostory);
                adapter = new HistoryAdapter(getApplicationContext(), AppConfig.history_list);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);

                recyclerView.addOnItemTouchListener(
                        new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                            @Override public void onItemClick(View view, int position) {
                                // type is compared case-insensitively. "donation" opens
                                // EventHistoryDetailedActivity, which queries type=donation, and
                                // "event" opens DonationHistoryDetailedActivity, which queries
                                // type=event. Any other type does nothing.
                                if(AppConfig.history_list.get(position).getType().equalsIgnoreCase("donation")) {

                                    Intent i = new Intent(HistoryActivity.this, EventHistoryDetailedActivity.class);
                                    // position indexes AppConfig.history_list directly, which
                                    // lines up with the rows because the adapter was built on that
                                    // same list.
                                    i.putExtra("id", AppConfig.history_list.get(position).getId());
                                    startActivity(i);

                                } else if(AppConfig.history_list.get(position).getType().equalsIgnoreCase("event")) {

                                        Intent i = new Intent(HistoryActivity.this, DonationHistoryDetailedActivity.class);
                                        i.putExtra("id", AppConfig.history_list.get(position).getId());
                                        startActivity(i);

                                    }

                            }

                        })
                );
            }
        }, new Response.ErrorListener() {
            // On a failed request the static list is neither cleared nor refilled, and no adapter
            // is attached.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        queue.add(request);

    }

    /**
     * The home arrow acts like back, and every item is reported as handled.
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
