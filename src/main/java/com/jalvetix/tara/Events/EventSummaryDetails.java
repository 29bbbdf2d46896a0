/*
 * Shows the price summary for an event ticket order and lets the user pay offline or through
 * PayPal. onCreate starts the PayPal service, reads the event id, quantities and coupon from the
 * launching intent, and asks the server for prices through GetSummaryDetails. That response fills
 * the text views and stores the subtotal, grand total, ticket ids and coupon amount in fields.
 * Proceed stays disabled until the response is fully parsed. It then either forwards everything to
 * EventBookingConfirmation or starts a PayPal sale for the grand total. The service started here
 * is stopped in onDestroy.
 */
package com.jalvetix.tara.Events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvetix.tara.Common.SharedPrefManager;
import com.jalvetix.tara.R;
import com.jalvetix.tara.Utils.AppConfig;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSummaryDetails extends AppCompatActivity {

    TextView title, child_count, adult_count, child_total, adult_total, sub_total, offer_applied, grand_total;
    LinearLayout ll_offline;
    RadioGroup group;
    RadioButton offline, paypal;
    Button proceed;
    /**
     * id, position, child, adult and coupon come from the intent. tit, sub_tot, total, ch_id, a_id
     * and c_applied are set only by the summary response and stay null until it is parsed.
     */
    String id, position, tit, sub_tot, total, child, adult, coupon, c_applied, a_id, ch_id;
    /**
     * A single static sandbox configuration is passed both to PayPalService and to every
     * PaymentActivity, so both use the same settings.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_summary_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The service is started before any payment screen can open, and onDestroy stops it.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);

        group = findViewById(R.id.rg_event);
        title = findViewById(R.id.tv_event_title);
        offline = findViewById(R.id.rb_event_offline);
        paypal = findViewById(R.id.rb_event_paypal);

        child_count = findViewById(R.id.tv_event_summery_child_count);
        adult_count = findViewById(R.id.tv_event_summery_adult_count);
        child_total = findViewById(R.id.tv_event_summery_child_total);
        adult_total = findViewById(R.id.tv_event_summery_adult_total);
        sub_total = findViewById(R.id.tv_event_summery_sub_total);
        offer_applied = findViewById(R.id.tv_event_summery_offer_applied);
        grand_total = findViewById(R.id.tv_event_summery_grand_total);

        ll_offline = findViewById(R.id.ll_offline);
        proceed = findViewById(R.id.bt_event_booking);


        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The branch is chosen by the button's label, case-insensitively, so a label other
                // than "Offline" or "Paypal" leaves the offline panel as it was.
                RadioButton rb=findViewById(checkedId);

                if(rb.getText().toString().equalsIgnoreCase("Offline")){
                    ll_offline.setVisibility(View.VISIBLE);

                }else if(rb.getText().toString().equalsIgnoreCase("Paypal")){
                    ll_offline.setVisibility(View.GONE);
                }

            }
        });
        Intent intent1 = getIntent();
        id = intent1.getStringExtra("id");
        position = intent1.getStringExtra("pos");
        child = intent1.getStringExtra("child");
        adult = intent1.getStringExtra("adult");
        coupon = intent1.getStringExtra("coupon");


        // Proceed waits for the server's totals.
        proceed.setEnabled(false);
        GetSummaryDetails(id,position,child,adult, coupon);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // The payment method is read from the group at click time rather than remembered
               // from the change listener.
               int checkId = group.getCheckedRadioButtonId();
               RadioButton rb=findViewById(checkId);
                if(rb.getText().toString().equalsIgnoreCase("Offline")){
                    ll_offline.setVisibility(View.VISIBLE);
                    // This forwards the values from the intent together with those from the
                    // server. c_applied is still null here if the response had no offer entries.
                    Intent intent = new Intent(EventSummaryDetails.this, EventBookingConfirmation.class);
                    intent.putExtra("pos", position);
                    intent.putExtra("child", child);
                    intent.putExtra("adult", adult);
                    intent.putExtra("id", id);

                    intent.putExtra("sub", sub_tot);
                    intent.putExtra("tot", total);
                    intent.putExtra("coupon",coupon);
                    intent.putExtra("ch_id",ch_id);
                    intent.putExtra("a_id",a_id);
                    intent.putExtra("c_applied",c_applied);
                    intent.putExtra("type",rb.getText().toString());
                    startActivity(intent);

                }else if(rb.getText().toString().equalsIgnoreCase("Paypal")){
                    ll_offline.setVisibility(View.GONE);

                    // total is the grand_total string from the summary response, and tit is the
                    // event name.
                    MakePaypalPayment(total,tit);

                }

            }
        });

    }

    @Override
    public void onDestroy() {

        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }


    public void MakePaypalPayment(String price, String title) {

        // price must be a plain decimal string such as "25.50". The empty string stored when
        // price_details is null is not one, and BigDecimal rejects it with NumberFormatException.
        // The currency is fixed to GBP, matching the pound signs shown on screen.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(price), "GBP", title, PayPalPayment.PAYMENT_INTENT_SALE);

        Intent intent = new Intent(this, PaymentActivity.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        // The request code 123 is what onActivityResult matches to recognise this payment's
        // result.
        startActivityForResult(intent, 123);
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results for this request code with RESULT_OK are inspected. A cancelled payment
        // falls through with no effect.
        if (requestCode == 123) {

            if (resultCode == RESULT_OK) {

                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);

                if (confirm != null) {
                    try {
                        // The confirmation is printed with an indent of 4 and parsed again, which
                        // yields an object with the same contents.
                        String paymentDetails = confirm.toJSONObject().toString(4);

                        JSONObject jsonDetails = new JSONObject(paymentDetails);

                        //Creating a json object for response
                        JSONObject jsonResponse = jsonDetails.getJSONObject("response");

                        jsonResponse.getString("state");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public void GetSummaryDetails(String event_id, String position, String child_tick, String adult_tick, String coupon_code){
        //creating volley string request
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

        // The query string is built by concatenation, and only the coupon goes through Uri.encode.
        // For example, "SAVE 10" becomes "SAVE%2010". The user id comes from the stored login
        // through SharedPrefManager.
        String url = "parent_ticket_check.php?user_id="+ SharedPrefManager.getInstance(getApplicationContext()).getUser().getId()+"&event_id="+event_id+"&adult_value="+adult_tick+"&child_value="+child_tick+"&coupon_code="+Uri.encode(coupon_code);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.DOMAIN.concat(url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //converting the string to json object
                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject job = jsonObject.getJSONObject("event_details");
                            tit = job.getString("event_name");
                            title.setText(job.getString("event_name"));

                            // AppConfig.single_Ticket_list is filled elsewhere. With two or more
                            // entries, index 1 is read as the child price and index 0 as the adult
                            // price. For example, quantity "2" with amount "5.0000" shows "2*5".
                            // Only the exact ".0000" suffix is stripped, so "5.5000" stays as it
                            // is. With an empty list, neither count is set.
                            if(AppConfig.single_Ticket_list.size()>1){

                                child_count.setText(jsonObject.getString("child_qty_value").concat("*").concat(AppConfig.single_Ticket_list.get(1).getAmount().replace(".0000","")));
                                adult_count.setText(jsonObject.getString("adult_qty_value").concat("*").concat(AppConfig.single_Ticket_list.get(0).getAmount().replace(".0000","")));


                            }else if(AppConfig.single_Ticket_list.size()==1){

                                // With a single ticket type, its name picks which row gets
                                // quantity and price, and the other row shows "0£".
                                if((AppConfig.single_Ticket_list.get(0).getName()).equalsIgnoreCase("Child Ticket")){

                                    child_count.setText(jsonObject.getString("child_qty_value").concat("*").concat(AppConfig.single_Ticket_list.get(0).getAmount().replace(".0000","")));
                                    adult_count.setText("0"+"\u00A3");

                                }else if((AppConfig.single_Ticket_list.get(0).getName()).equalsIgnoreCase("Adult Ticket")){
                                    adult_count.setText(jsonObject.getString("adult_qty_value").concat("*").concat(AppConfig.single_Ticket_list.get(0).getAmount().replace(".0000","")));
                                    child_count.setText("0"+"\u00A3");
                                }

                            }


                            // A JSON null comes back from getString as the text "null", so this
                            // comparison catches a missing child price and shows £0.
                            if(jsonObject.getString("child_price").equalsIgnoreCase("null")){

                                child_total.setText("\u00A3"+"0");
                            }else {
                                child_total.setText("\u00A3"+jsonObject.getString("child_price"));
                            }

                            if(jsonObject.getString("adult_price").equalsIgnoreCase("null")){

                                adult_total.setText("\u00A3"+"0");
                            }else {
                                adult_total.setText("\u00A3"+jsonObject.getString("adult_price"));
                            }



                            // When price_details is null, both stored totals become empty strings,
                            // and the subtotal and grand total views keep their previous text.
                            if(jsonObject.getString("price_details").equalsIgnoreCase("null")){

                                sub_tot = "";
                                total = "";
                            }else {
                                JSONObject jobj = jsonObject.getJSONObject("price_details");

                                sub_tot = jobj.getString("sub_total");
                                total = jobj.getString("grand_total");

                                sub_total.setText("\u00A3"+jobj.getString("sub_total"));
                                grand_total.setText("\u00A3"+jobj.getString("grand_total"));
                            }

                            // These ids are only stored here and passed on to the confirmation
                            // screen.
                            ch_id = jsonObject.getString("child_ticket_id");
                            a_id = jsonObject.getString("adult_ticket_id");

                            // Each offer overwrites the previous one, so the last entry wins. An
                            // empty array leaves c_applied null and the offer view unchanged.
                            JSONArray jsonArray = jsonObject.getJSONArray("offer_details");
                            for (int i=0; i< jsonArray.length(); i++) {

                                JSONObject obj = jsonArray.getJSONObject(i);

                                offer_applied.setText(obj.getString("coupon_offer_amount"));
                                c_applied = obj.getString("coupon_offer_amount");
                             }
                            // Enabling happens only after every read above succeeds. Any
                            // JSONException earlier leaves Proceed disabled.
                            proceed.setEnabled(true);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After a failed request Proceed stays disabled, so the user cannot
                        // continue from this screen.
                        Toast.makeText(getApplicationContext(), "Could not load the summary", Toast.LENGTH_SHORT).show();
                    }
                });

        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow in the action bar acts as back. The method returns true for every item,
        // including ones it does not handle.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }

        return true;
    }
}
