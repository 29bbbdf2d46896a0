/*
 * Lets the user pick adult and child ticket quantities for an event, check a coupon, and go on to
 * EventSummaryDetails. onCreate reads unit prices from AppConfig.single_Ticket_list into adult and
 * child, then sets starting counts, per-type totals and the title. Plus and minus clicks change
 * the counts held in the TextViews, which are the only record of quantities, and recompute price
 * times count. A coupon is validated by the server, and c_status records whether it was accepted,
 * which decides whether the code is passed on.
 */
package com.jalvetix.tara.Events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.Events.DataModel.EventModel;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class EventBookingDetails extends AppCompatActivity implements View.OnClickListener {

    ImageView adult_minus;
    ImageView adult_plus;
    TextView adult_count;

    ImageView child_minus;
    TextView child_count;
    ImageView child_plus;
    TextView adult_total;
    TextView child_total;
    TextView grand_total;
    Button proceed;
    /**
     * Unit prices per ticket type. A type with no ticket stays zero, so its total always shows 0.
     */
    BigDecimal adult = BigDecimal.ZERO;
    BigDecimal child = BigDecimal.ZERO;
    BigDecimal total;
    RelativeLayout layout;
    TextView title;

    LinearLayout coupon_layout;
    EditText coupon;
    Button apply_coupon;
    TextView coupon_status;
    /**
     * Becomes true only when the server accepts a coupon. Nothing here sets it back to false
     * afterwards.
     */
    boolean c_status;
    TextView coupon_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_booking_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //bindViews
        layout = findViewById(R.id.rl_event_booking);
        adult_count = findViewById(R.id.tv_adult_count);
        adult_total = findViewById(R.id.tv_adult_total);
        child_count = findViewById(R.id.tv_child_count);
        child_total = findViewById(R.id.tv_child_total);
        title = findViewById(R.id.tv_single_event_title);
        c_status = false;

        //couponcode
        coupon_layout = findViewById(R.id.ll_coupon);
        coupon_status = findViewById(R.id.tv_coupon_status);
        coupon_title = findViewById(R.id.tv_coupon_title);
        coupon = findViewById(R.id.et_coupon_code);
        apply_coupon = findViewById(R.id.bt_apply_coupon);
        proceed = findViewById(R.id.bt_event_booking);
        apply_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only flags the field; no request is sent.
                if (coupon.getText().toString().equalsIgnoreCase(""))
                {
                    coupon.setError("Enter coupon code");
                }
                else
                {
                    CheckCouponCode(coupon.getText().toString());

                }
            }
        });

        adult_minus = findViewById(R.id.iv_adult_minus);
        adult_plus = findViewById(R.id.iv_adult_plus);
        child_minus = findViewById(R.id.iv_child_minus);
        child_plus = findViewById(R.id.iv_child_plus);

        // With two tickets, index 0 is the adult price and index 1 the child price. Stripping
        // ".0000" turns "15.0000" into 15, so the total reads "15£" rather than "15.0000£". A
        // value like "15.5000" is left intact and keeps its scale.
        if (AppConfig.single_Ticket_list.size() > 1) {
            adult = new BigDecimal(AppConfig.single_Ticket_list.get(0).getAmount().replace(".0000", ""));
            child = new BigDecimal(AppConfig.single_Ticket_list.get(1).getAmount().replace(".0000", ""));
            adult_total.setText(String.valueOf(adult).concat("£"));
            child_total.setText(String.valueOf(child).concat("£"));
            child_count.setText("1");
            adult_count.setText("1");
        } else if (AppConfig.single_Ticket_list.size() == 1) {
            // With one ticket, its name decides the type. The other type's plus and minus buttons
            // are disabled, so that count cannot change.
            if (AppConfig.single_Ticket_list.get(0).getName().equalsIgnoreCase("Child Ticket")) {
                child = new BigDecimal(AppConfig.single_Ticket_list.get(0).getAmount().replace(".0000", ""));
                child_total.setText(String.valueOf(child).concat("£"));
                child_count.setText("1");
                adult_plus.setEnabled(false);
                adult_minus.setEnabled(false);
            } else if (AppConfig.single_Ticket_list.get(0).getName().equalsIgnoreCase("Adult Ticket")) {
                adult = new BigDecimal(AppConfig.single_Ticket_list.get(0).getAmount().replace(".0000", ""));
                adult_total.setText(String.valueOf(adult).concat("£"));
                adult_count.setText("1");
                child_plus.setEnabled(false);
                child_minus.setEnabled(false);
            }
        } else if (AppConfig.single_Ticket_list.size() == 0) {
            adult_total.setText(String.valueOf(0) + "£");
            child_total.setText(String.valueOf(0) + "£");
            child_count.setText("1");
            adult_count.setText("1");
        }

        Intent i = getIntent();
        try {
            // "pos" is a string index into events_list. A missing or non-numeric value throws
            // NumberFormatException, which is caught, so the title keeps its layout text.
            EventModel model = AppConfig.events_list.get(Integer.valueOf(i.getStringExtra("pos")));
            title.setText(model.getE_name());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        total = adult.add(child);

        adult_minus.setOnClickListener(this);
        adult_plus.setOnClickListener(this);
        child_minus.setOnClickListener(this);
        child_plus.setOnClickListener(this);
        proceed.setOnClickListener(this);
    }

    /**
     * Sends the code as a query parameter on a GET request. Uri.encode escapes spaces and '&' so
     * the code stays one parameter; for example, "A B&C" becomes "A%20B%26C".
     */
    public void CheckCouponCode(final String coupon_code) {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        // path of the coupon check, relative to the domain
        String url = "cupon_check.php?coupon_code=" + Uri.encode(coupon_code);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.DOMAIN + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // When the coupon is accepted, the entry row is hidden and the title
                            // and message appear in green. When it is rejected, only a red message
                            // appears and the entry row stays for another try.
                            if (jsonObject.getBoolean("status")) {
                                coupon_layout.setVisibility(View.GONE);
                                coupon_status.setVisibility(View.VISIBLE);
                                coupon_title.setVisibility(View.VISIBLE);
                                coupon_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                                c_status = true;
                                coupon_title.setText(jsonObject.getString("cupon_title"));
                                coupon_status.setText(jsonObject.getString("msg"));
                            } else {
                                coupon_status.setText(jsonObject.getString("msg"));
                                coupon_status.setVisibility(View.VISIBLE);
                                coupon_status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // Add the request to the RequestQueue.
        queue.add(stringRequest);

    }


    @Override
    public void onClick(View v) {
        // The code stays empty unless the server accepted it, so an unchecked or rejected entry is
        // never forwarded.
        String coupon2 = "";
        switch (v.getId()) {
            case R.id.bt_event_booking:

                Intent i = getIntent();
                if (c_status) {
                    coupon2 = coupon.getText().toString();
                }
                // Quantities are sent as the displayed text, not recomputed. "pos" and "id" are
                // forwarded from the incoming intent.
                Intent detail = new Intent(EventBookingDetails.this, EventSummaryDetails.class);
                detail.putExtra("pos", i.getStringExtra("pos"));
                detail.putExtra("child", child_count.getText().toString());
                detail.putExtra("adult", adult_count.getText().toString());
                detail.putExtra("id", i.getStringExtra("id"));
                detail.putExtra("coupon", coupon2);
                startActivity(detail);

                break;

            case R.id.iv_adult_minus:
                // A count is lowered only when above 0, so it never goes negative. The total is
                // the unit price times the new count; for example, an adult price of 12 with count
                // 3 goes to 2 and shows "24£".
                if (Integer.valueOf(adult_count.getText().toString()) > 0) {
                    adult_count.setText(String.valueOf(Integer.valueOf(adult_count.getText().toString()) - 1));
                    if (Integer.valueOf(adult_count.getText().toString()) >= 0) {
                        BigDecimal a = adult.multiply(new BigDecimal(adult_count.getText().toString()));
                        adult_total.setText(String.valueOf(a).concat("£"));
                    }
                }
                break;

            case R.id.iv_adult_plus:
                // The check always passes because counts never drop below 0. For example, a child
                // price of 5 with count 1 goes to 2 and shows "10£". Counts are parsed from the
                // text, so that text must stay an integer.
                if (Integer.valueOf(adult_count.getText().toString()) >= 0) {
                    adult_count.setText(String.valueOf(Integer.valueOf(adult_count.getText().toString()) + 1));
                    if (Integer.valueOf(adult_count.getText().toString()) > 0) {
                        BigDecimal a = adult.multiply(new BigDecimal(adult_count.getText().toString()));
                        adult_total.setText(String.valueOf(a).concat("£"));
                    }
                }
                break;

            case R.id.iv_child_minus:
                if (Integer.valueOf(child_count.getText().toString()) > 0) {
                    child_count.setText(String.valueOf(Integer.valueOf(child_count.getText().toString()) - 1));
                    if (Integer.valueOf(child_count.getText().toString()) >= 0) {
                        BigDecimal c = child.multiply(new BigDecimal(child_count.getText().toString()));
                        child_total.setText(String.valueOf(c).concat("£"));
                    }
                }
                break;

            case R.id.iv_child_plus:
                if (Integer.valueOf(child_count.getText().toString()) >= 0) {
                    child_count.setText(String.valueOf(Integer.valueOf(child_count.getText().toString()) + 1));
                    if (Integer.valueOf(child_count.getText().toString()) > 0) {
                        BigDecimal c = child.multiply(new BigDecimal(child_count.getText().toString()));
                        child_total.setText(String.valueOf(c).concat("£"));
                    }
                }
                break;

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.onBackPressed();
        }
        // Returns true for every item, so all menu selections are reported as handled.
        return true;
    }


}
