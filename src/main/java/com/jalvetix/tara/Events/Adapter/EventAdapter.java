/*
 * Binds a list of EventModel entries to RecyclerView rows, each showing the event name, the
 * location name and an image loaded with Glide, plus one button. The entry's button status picks
 * the button state: open entries read "Book", and a click opens SingleEventDetails with the event
 * id and the row position; other entries read "Closed". The adapter reads the caller's list
 * directly, so getItemCount and every bind follow that list's current contents.
 */
package com.jalvetix.tara.Events.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetix.tara.Events.DataModel.EventModel;
import com.jalvetix.tara.Events.SingleEventDetails;
import com.jalvetix.tara.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    /**
     * Only the reference is stored, not a copy, so later changes to the caller's list show up here
     * once the RecyclerView rebinds.
     */
    ArrayList<EventModel> list;
    Context context;

    /**
     * The activity is kept as a plain Context and is reused to inflate rows, to load images with
     * Glide and to start SingleEventDetails.
     */
    public EventAdapter(FragmentActivity activity, ArrayList<EventModel> list) {
        this.context = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.donations_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (list.get(position).isE_button_status()){
            holder.donate.setClickable(true);
            holder.donate.setText("Book");
            holder.donate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SingleEventDetails.class);
                    // The position goes in as a String because SingleEventDetails reads "pos" with
                    // getStringExtra, which returns null for an int extra.
                    intent.putExtra("id", list.get(position).getE_id());
                    intent.putExtra("pos", String.valueOf(position));
                    context.startActivity(intent);
                }
            });
        }else {
            holder.donate.setClickable(false);
            holder.donate.setText("Closed");
        }
        holder.title.setText(list.get(position).getE_name());
        // The view held in the field named date receives the location name.
        holder.date.setText(list.get(position).getLoc_name());

        Glide.with(context).load(list.get(position).getE_image()).into(holder.image);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date, title;
        ImageView image;
        Button donate;

        /**
         * Each view is looked up once per inflated row, so onBindViewHolder only sets values on
         * the cached views.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.tv_dc_date);
            title = itemView.findViewById(R.id.tv_dc_title);
            image = itemView.findViewById(R.id.iv_dc_image);
            donate = itemView.findViewById(R.id.bt_donate);


        }


    }
}
