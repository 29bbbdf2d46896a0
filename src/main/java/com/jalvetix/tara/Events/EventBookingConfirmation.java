/*
 * Shows the summary of a finished event booking and sends that booking to the server. onCreate
 * reads the counts, prices, ids and coupon from Intent extras, the user from SharedPrefManager,
 * and the event from AppConfig.events_list and single_event_list. It fills the views, builds a
 * parameter map and posts it once through TicketConfirmation. A refused booking or a network error
 * shows a toast and closes the screen. The Home button returns to HomeActivity.
 */
package com.jalvetix.tara.Events;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.Common.SharedPrefManager;
import com.jalvetix.tara.Home.HomeActivity;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.json.JSONObject;

public class EventBookingConfirmation extends AppCompatActivity {

    TextView username;
    Button home;
    TextView email;
    TextView thanks;
    TextView mobile;
    TextView c_count;
    TextView a_count;
    TextView total_tickets;
    TextView sub_total;
    TextView coupon;
    TextView total;
    TextView title;
    TextView location;
    ImageView image;
    TextView date;
    TextView payment;
    TextView region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_booking_confirmation);
        // The Up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //bindViews
        title=findViewById(R.id.tv_ev_conf_title);
        username=findViewById(R.id.tv_event_conf_username);
        thanks=findViewById(R.id.tv_event_conf_eventname);
        date=findViewById(R.id.tv_ev_conf_date);
        location=findViewById(R.id.tv_ev_conf_location);
        c_count=findViewById(R.id.tv_ev_conf_child_count);
        a_count=findViewById(R.id.tv_ev_conf_adult_count);
        region=findViewById(R.id.tv_ev_conf_region);
        total_tickets=findViewById(R.id.tv_ev_conf_total_tickets);
        sub_total=findViewById(R.id.tv_event_sub_total);
        coupon=findViewById(R.id.tv_event_coupon);
        payment=findViewById(R.id.tv_event_payment_mode);
        total=findViewById(R.id.tv_event_total);
        image=findViewById(R.id.iv_ev_conf);

        email=findViewById(R.id.tv_event_mail);
        mobile=findViewById(R.id.tv_event_mobile);

        home=findViewById(R.id.bt_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting HomeActivity keeps Back from returning to this
                // confirmation.
                Intent i=new Intent(EventBookingConfirmation.this,HomeActivity.class);
                startActivity(i);
                finish();
            }
        });

        Intent i = getIntent();
        // "pos" is a string index into events_list, parsed again at each use. The event name is
        // wrapped in <b> so that Html.fromHtml renders it bold inside the thanks line.
        String name = "<b>" + AppConfig.events_list.get(Integer.valueOf(i.getStringExtra("pos"))).getE_name() + "</b>";
        thanks.setText(TextUtils.concat("Thanks for Booking for the Event ", Html.fromHtml(name)));

        mobile.setText(SharedPrefManager.getInstance(this).getUser().getNumber());
        email.setText(SharedPrefManager.getInstance(this).getUser().getEmail());

        title.setText(AppConfig.events_list.get(Integer.valueOf(i.getStringExtra("pos"))).getE_name());
        c_count.setText(i.getStringExtra("child"));
        a_count.setText(i.getStringExtra("adult"));
        // The child and adult strings are parsed and summed. For example, "2" and "1" give "3
        // Tickets". Non-numeric text throws NumberFormatException.
        total_tickets.setText(String.valueOf(Integer.valueOf(i.getStringExtra("child"))+Integer.valueOf(i.getStringExtra("adult")))+" Tickets");
        String k = SharedPrefManager.getInstance(this).getUser().getName();
        SpannableStringBuilder s1 = new SpannableStringBuilder(k);
        // The bold span covers the whole name, from 0 to its length. Because the span is exclusive
        // at both ends, the "," appended later is not bolded.
        s1.setSpan(new StyleSpan(Typeface.BOLD), 0,k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        username.setText(new SpannableStringBuilder("Dear ").append(s1).append(","));
        // The first entry of single_event_list supplies the image, location, region and date, so
        // that list must hold at least one entry here.
        Glide.with(getApplicationContext()).load(AppConfig.single_event_list.get(0).getE_image()).into(image);
        location.setText(AppConfig.single_event_list.get(0).getLocation_name()+","+AppConfig.single_event_list.get(0).getLocation_region());
        region.setText(AppConfig.single_event_list.get(0).getLocation_name()+","+AppConfig.single_event_list.get(0).getLocation_region());

        // An empty subtotal shows "£0" instead of a bare "£". For example, "" gives "£0" and
        // "12.5" gives "£12.5".
        if (i.getStringExtra("sub").equalsIgnoreCase("")){
            sub_total.setText("£"+String.valueOf(0));
        }
        else {
            sub_total.setText("£" + i.getStringExtra("sub"));
        }
        if (i.getStringExtra("tot").equalsIgnoreCase("")){
            total.setText("£"+String.valueOf(0));
        }
        else {
            total.setText("£" + i.getStringExtra("tot"));
        }

        total.setText("£"+i.getStringExtra("tot"));
        payment.setText("Offline");
        coupon.setText(i.getStringExtra("c_applied"));
        date.setText(AppConfig.single_event_list.get(0).getE_date());
        // The map's keys become the fields of the JSON body posted to event_payment.php.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id",SharedPrefManager.getInstance(this).getUser().getId());
        hashMap.put("event_id",i.getStringExtra("id"));
        hashMap.put("child_qty_value",i.getStringExtra("child"));
        hashMap.put("adult_qty_value",i.getStringExtra("adult"));
        // Prices follow the same order as the quantity screen. With two tickets, index 0 is adult
        // and index 1 is child. With one ticket, its name decides the type and the other price is
        // "0". With none, both prices are "0". A single ticket named neither "Child Ticket" nor
        // "Adult Ticket" leaves both price keys out.
        if (AppConfig.single_Ticket_list.size()>1)
        {
            hashMap.put("child_price",AppConfig.single_Ticket_list.get(1).getAmount());
            hashMap.put("adult_price",AppConfig.single_Ticket_list.get(0).getAmount());
        }
        else if (AppConfig.single_Ticket_list.size()==1)
        {
            if (AppConfig.single_Ticket_list.get(0).getName().equalsIgnoreCase("Child Ticket"))
            {
                hashMap.put("child_price",AppConfig.single_Ticket_list.get(0).getAmount());
                hashMap.put("adult_price","0");
            }
            else if (AppConfig.single_Ticket_list.get(0).getName().equalsIgnoreCase("Adult Ticket"))
            {
                hashMap.put("child_price","0");
                hashMap.put("adult_price",AppConfig.single_Ticket_list.get(0).getAmount());
            }
        }
        else if (AppConfig.single_Ticket_list.size()==0)
        {
            hashMap.put("child_price","0");
            hashMap.put("adult_price","0");
        }
        // The ticket ids, coupon code, type and grand total pass through from the extras
        // unchanged.
        hashMap.put("adult_ticket_id", i.getStringExtra("a_id"));
        hashMap.put("child_ticket_id", i.getStringExtra("ch_id"));
        hashMap.put("coupon_code",i.getStringExtra("coupon"));
        hashMap.put("type",i.getStringExtra("type"));
        hashMap.put("grand_total",i.getStringExtra("tot"));
        // A recreated screen (after a rotation) has booked already.
        if (savedInstanceState == null) {
            TicketConfirmation(hashMap);
        }

    }
    /**
     * Posts the params as a JSON object body. A successful reply leaves the screen open; only a
     * refusal or an error closes it.
     */
    public void TicketConfirmation(final HashMap<String, String> params) {
        Volley.newRequestQueue(getApplicationContext()).add(new JsonObjectRequest(Request.Method.POST, AppConfig.DOMAIN + "event_payment.php", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A booking that the server refuses is not confirmed.
                        if (!response.optBoolean("status", true)) {
                            // Because the default is true, a reply without a "status" field counts
                            // as accepted. Only an explicit false shows the server's "msg" and
                            // closes the screen.
                            Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and replies that are not valid JSON both end here, so any such
                // error closes the screen after the toast.
                Toast.makeText(getApplicationContext(), "Booking failed, please try again", Toast.LENGTH_LONG).show();
                finish();
            }
        }));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up acts like Back. With no break, control then falls to super, whose result is
                // returned.
                this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
