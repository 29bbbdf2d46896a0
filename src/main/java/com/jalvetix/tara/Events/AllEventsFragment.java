/*
 * Shows every event in a vertical list fetched from the server. onCreateView inflates the layout,
 * starts a GET request and sets up the RecyclerView. When the reply arrives, its responseData
 * array is parsed into EventModel objects stored in the shared AppConfig.events_list, and a new
 * EventAdapter is attached. The booking screens later index that same shared list by the "pos"
 * extra.
 */
package com.jalvetix.tara.Events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.BaseFragment;
import com.jalvetix.tara.Events.Adapter.EventAdapter;
import com.jalvetix.tara.Events.DataModel.EventModel;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllEventsFragment extends BaseFragment {

    View view;
    EventAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager manager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_event, container, false);

        // The request can start before recyclerView is looked up. Volley delivers its response on
        // the main thread, and that cannot happen until onCreateView has returned, so recyclerView
        // is assigned by then.
        getEvents();

        recyclerView = view.findViewById(R.id.rv_events);
        manager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(manager);

        return view;
    }

    public void getEvents() {

        // Each call builds a new request queue, using the hosting activity as its context.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = AppConfig.DOMAIN + "get_all_events.php";
        StringRequest stringRequest1 = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject session = new JSONObject(s);
                            JSONArray array = session.getJSONArray("responseData");
                            // The list is cleared only after responseData has been found, so
                            // reloading replaces events instead of duplicating them. A reply
                            // without that array leaves the old contents in place.
                            if (AppConfig.events_list.size() != 0) {
                                AppConfig.events_list.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                EventModel model = new EventModel();
                                model.setE_id(obj.getString("event_id"));
                                // A missing key, or a status that is neither a boolean nor
                                // "true"/"false", throws JSONException and stops parsing at this
                                // item.
                                model.setE_button_status(obj.getBoolean("event_button_status"));
                                model.setE_name(obj.getString("event_name"));
                                model.setLoc_name(obj.getString("location_name"));
                                model.setLoc_region(obj.getString("location_region"));
                                model.setE_image(obj.getString("image"));

                                AppConfig.events_list.add(model);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The adapter is built even after a parse failure, showing whatever was
                        // added. For example, if the third item lacks "image", the first two
                        // events still appear.
                        adapter = new EventAdapter(getActivity(), AppConfig.events_list);
                        recyclerView.setAdapter(adapter);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        );
        // The timeout is 10000 ms with one retry and the default backoff multiplier, so a slow
        // server gets at most two attempts.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest1);
    }
}
