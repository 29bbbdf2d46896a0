/*
 * Shows a short preview of events in a vertical list. When the view is created, it fetches every
 * event from the server with Volley, keeps the first two in the shared AppConfig.events_list, and
 * binds them through an EventAdapter once the response arrives. The "view all" label swaps in
 * AllEventsFragment through the base class. The request is sent before the RecyclerView is looked
 * up. This works because the Volley callback runs later on the main thread, after onCreateView has
 * already assigned recyclerView and its layout manager.
 */
package com.jalvetix.tara.Events;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class EventFragment extends BaseFragment {

    View view;
    EventAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager manager;
    TextView viewall;

    public EventFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_event, container, false);

        getEvents();
        viewall = view.findViewById(R.id.tv_event_viewall);
        viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // selectedFragment and initialiseFragment are inherited from BaseFragment, and the
                // string "event" is passed along with the new fragment.
                selectedFragment = new AllEventsFragment();
                initialiseFragment(selectedFragment, "event");
            }
        });


        recyclerView = view.findViewById(R.id.rv_events);

        manager = new LinearLayoutManager(view.getContext());

        recyclerView.setLayoutManager(manager);




        return view;
    }

    public void getEvents(){

        // A fresh queue is built on every call. getActivity() is read here, inside onCreateView,
        // while the fragment is attached.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        String url = AppConfig.DOMAIN.concat("get_all_events.php");


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            //creating a json object from the response
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("responseData");

                            // The list is a static field on AppConfig, so clearing it first stops
                            // repeated loads from appending duplicates. Other code reading it sees
                            // only this preview.
                            if(AppConfig.events_list.size()!=0){
                                AppConfig.events_list.clear();
                            }

                            // Only the first two entries are read. If the array holds fewer,
                            // getJSONObject throws JSONException, which is caught below, and the
                            // list keeps whatever was added before the throw.
                            for (int i=0;i<2;i++){

                                EventModel model =  new EventModel();

                                JSONObject obj = jsonArray.getJSONObject(i);

                                model.setE_id(obj.getString("event_id"));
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

                        // This runs even after a parse failure, so the adapter shows whatever the
                        // shared list holds at that point. That may be the old contents if the
                        // failure came before the clear.
                        adapter = new EventAdapter(getActivity(), AppConfig.events_list);
                        recyclerView.setAdapter(adapter);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // On a network or HTTP error nothing is bound, so the list stays without
                        // an adapter.
                        Log.d("TAG", "onErrorResponse: ");

                    }
                }) ;

        // The first attempt gets a 10,000 ms timeout and at most one retry follows, its timeout
        // grown by Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding our request to the queue
        requestQueue.add(stringRequest);
    }

}
