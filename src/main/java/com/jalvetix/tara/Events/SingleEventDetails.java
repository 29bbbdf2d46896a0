/*
 * Shows the detail screen for one event. onCreate reads the "id" and "pos" extras, hides the
 * content and sends two GET requests to the same endpoint. GetEventDetails fills
 * AppConfig.single_event_list, shows its first entry and then reveals the content;
 * GetTicketDetails fills AppConfig.single_Ticket_list and sets the adult and child price labels.
 * The two responses can arrive in either order, and each one touches only its own list and views.
 * Both lists are static state in AppConfig, which the map button reads, while the book button
 * forwards the id and position to EventBookingDetails.
 */
package com.jalvetix.tara.Events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.Activities.BaseActivity;
import com.jalvetix.tara.Events.DataModel.EventDetailsModel;
import com.jalvetix.tara.Events.DataModel.TicketModel;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleEventDetails extends BaseActivity {
    /**
     * Static, so the value is shared by every instance of this screen, and each onCreate
     * overwrites the one value that the book button sends.
     */
    private static String eventid;
    String position;
    ImageView header, back;
    Button book;
    TextView title, about, venue_name, venue_region, date, time, parking, adult, child;
    LinearLayout map;
    RelativeLayout loader, layout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_event_details);
        getSupportActionBar().hide();

        back = findViewById(R.id.et_event_back);
        header = findViewById(R.id.iv_event_header);
        title = findViewById(R.id.tv_single_event_title);
        about = findViewById(R.id.tv_single_event_about);
        venue_region = findViewById(R.id.tv_single_event_venue_region);
        layout = findViewById(R.id.rl_single_e);
        map = findViewById(R.id.ll_map);
        date = findViewById(R.id.tv_single_event_date);
        time = findViewById(R.id.tv_single_event_time);
        parking = findViewById(R.id.tv_single_event_parking);
        loader = findViewById(R.id.rl_single_event);
        book = findViewById(R.id.bt_single_event);
        child = findViewById(R.id.tv_single_event_child);
        adult = findViewById(R.id.tv_single_event_adult);
        venue_name = findViewById(R.id.tv_single_event_venue_name);


        Intent intent = getIntent();

        // The content stays hidden until the event details response has filled the views, while
        // GetEventDetails shows the loader in the meantime.
        layout.setVisibility(View.INVISIBLE);
        eventid = intent.getStringExtra("id");
        // The position comes from EventAdapter as a String and is only passed on unchanged.
        position = intent.getStringExtra("pos");


        // Both requests start at once on separate queues, so neither one waits for the other.
        GetEventDetails(eventid);
        GetTicketDetails(eventid);


        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This check keeps get(0) from running on an empty list, for example when the map
                // is tapped before the details have loaded.
                if (AppConfig.single_event_list.size() > 0) {
                    // The geo URI asks the map app to search for the text "name,region";
                    // Uri.encode escapes it, so "Town Hall" and "Leeds" become
                    // q=Town%20Hall%2CLeeds.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(AppConfig.single_event_list.get(0).getLocation_name() + "," + AppConfig.single_event_list.get(0).getLocation_region()));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SingleEventDetails.this, EventBookingDetails.class);
                intent.putExtra("pos", position);
                intent.putExtra("id", eventid);
                startActivity(intent);

            }
        });
    }


    /**
     * Shows the loader, sends a GET on a new request queue and parses the "responseData" array
     * into AppConfig.single_event_list, then fills the views from the first entry. On a network
     * error or an empty result it shows a toast and closes the screen.
     */
    public void GetEventDetails(String id) {
        loader.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        // For the id "42" this is "get_single_donation.php?id=42&type=event", appended to
        // AppConfig.DOMAIN.
        String postfix = "get_single_donation.php?id=" + id + "&type=event";

        // Volley calls both listeners on the main thread, which is why they can set views
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, AppConfig.DOMAIN.concat(postfix), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Only the details list is emptied here; GetTicketDetails keeps the ticket list.
                if (AppConfig.single_event_list.size() != 0) {
                    AppConfig.single_event_list.clear();
                }
                try {
                    // If "responseData" is missing, getJSONArray throws, the catch below handles
                    // it, and the list stays empty.
                    JSONArray urArray = response.getJSONArray("responseData");
                    for (int i = 0; i < urArray.length(); i++) {
                        JSONObject jsonObject = urArray.getJSONObject(i);

                        EventDetailsModel eventModel = new EventDetailsModel();

                        // getString throws when a key is absent, which ends the loop, but the
                        // entries added before that point stay in the list.
                        eventModel.setE_id(jsonObject.getString("event_id"));
                        eventModel.setE_name(jsonObject.getString("event_name"));
                        eventModel.setLocation_region(jsonObject.getString("location_region"));
                        eventModel.setLocation_name(jsonObject.getString("location_name"));
                        eventModel.setE_image(jsonObject.getString("image"));
                        eventModel.setE_button_status(jsonObject.getString("event_button_status"));
                        eventModel.setE_date(jsonObject.getString("event_date"));
                        eventModel.setE_bird_date(jsonObject.getString("event_bird_date"));
                        eventModel.setPost_content(jsonObject.getString("post_content"));
                        eventModel.setE_start_time(jsonObject.getString("event_start_time"));
                        eventModel.setE_end_time(jsonObject.getString("event_end_time"));
                        eventModel.setParking(jsonObject.getString("parking"));

                        AppConfig.single_event_list.add(eventModel);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // With no entry (an unknown event, or a bad first entry) there is nothing to show.
                if (AppConfig.single_event_list.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Could not load the event", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Only the first entry is displayed, even when the response holds more than one.
                EventDetailsModel eventModel2 = AppConfig.single_event_list.get(0);
                Glide.with(getApplicationContext()).load(eventModel2.getE_image()).into(header);
                title.setText(eventModel2.getE_name());
                // Only these three literal tags are removed and other markup stays in the text, so
                // "Fun<br>day" becomes "Funday".
                String description = eventModel2.getPost_content().replace("<sup>*</sup>", "").replace("<br>", "").replace("</br>", "");
                about.setText(description);
                // The comparison ignores case, so "no value" is also shown as "No".
                if (eventModel2.getParking().equalsIgnoreCase("No Value")) {
                    parking.setText("No");
                } else {
                    parking.setText(eventModel2.getParking());

                }
                date.setText(eventModel2.getE_date());
                // The start and end times are joined as text, for example "10:00 - 16:00".
                time.setText(eventModel2.getE_start_time() + " - " + eventModel2.getE_end_time());
                venue_region.setText(eventModel2.getLocation_region());
                venue_name.setText(eventModel2.getLocation_name());

                // The content is revealed only on this success path, because the other paths close
                // the screen first.
                loader.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Could not load the event", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the same GET as GetEventDetails but reads the "ticketsData" array into
     * AppConfig.single_Ticket_list and sets the price labels. Errors are ignored, so on failure
     * the labels keep whatever text the layout gives them.
     */
    public void GetTicketDetails(String id) {
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        String postfix = "get_single_donation.php?id=" + id + "&type=event";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, AppConfig.DOMAIN.concat(postfix), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (AppConfig.single_Ticket_list.size() != 0) {
                    AppConfig.single_Ticket_list.clear();
                }
                try {
                    JSONArray urArray = response.getJSONArray("ticketsData");
                    for (int i = 0; i < urArray.length(); i++) {
                        JSONObject jsonObject = urArray.getJSONObject(i);

                        TicketModel ticketModel = new TicketModel();

                        ticketModel.setT_id(jsonObject.getString("ticket_id"));
                        ticketModel.setE_id(jsonObject.getString("event_id"));
                        ticketModel.setName(jsonObject.getString("ticket_name"));
                        // The key is read exactly as it is spelled here, so the server has to send
                        // that same spelling.
                        ticketModel.setA_space(jsonObject.getString("avialable_spaces"));
                        ticketModel.setAmount(jsonObject.getString("amount"));
                        ticketModel.setT_space(jsonObject.getString("ticket_spaces"));


                        AppConfig.single_Ticket_list.add(ticketModel);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // With two or more tickets, the first is labelled Adult and the second Child by
                // their position alone, whatever their names are, and any further tickets are
                // ignored.
                if (AppConfig.single_Ticket_list.size() > 1) {
                    String amount1 = AppConfig.single_Ticket_list.get(0).getAmount();
                    String amount2 = AppConfig.single_Ticket_list.get(1).getAmount();
                    // Only the exact text ".0000" is removed, so "12.0000" shows as "Adult : 12£"
                    // while "12.5000" shows as "Adult : 12.5000£".
                    adult.setText("Adult : " + amount1.replace(".0000", "") + "\u00A3");
                    child.setText("Child : " + amount2.replace(".0000", "") + "\u00A3");
                } else if (AppConfig.single_Ticket_list.size() == 1) {

                    // With a single ticket the name decides the label, and a name other than these
                    // two leaves both labels unchanged.
                    if (AppConfig.single_Ticket_list.get(0).getName().equalsIgnoreCase("Child Ticket")) {
                        String amount2 = AppConfig.single_Ticket_list.get(0).getAmount();
                        child.setText("Child : " + amount2.replace(".0000", "") + "\u00A3");
                    } else if (AppConfig.single_Ticket_list.get(0).getName().equalsIgnoreCase("Adult Ticket")){
                        String amount1 = AppConfig.single_Ticket_list.get(0).getAmount();
                        adult.setText("Adult : " + amount1.replace(".0000", "") + "\u00A3");
                    }
                }

            }
        }, new Response.ErrorListener() {
            // A failed ticket request is silently ignored, and the event details still load
            // without it.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonObjectRequest);
    }
}
