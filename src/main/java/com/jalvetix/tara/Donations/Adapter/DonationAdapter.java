/*
 * Binds a list of DonationsModel entries to donations_cell rows in a RecyclerView. Each row shows
 * the title, an "Expires on" line and an image loaded by Glide. An open donation gets a Donate
 * button that starts SingleDonationActivity with the donation's id. A closed one shows "Closed"
 * and has no click action.
 */
package com.jalvetix.tara.Donations.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetix.tara.Donations.DataModel.DonationsModel;
import com.jalvetix.tara.Donations.SingleDonationActivity;
import com.jalvetix.tara.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.ViewHolder> {
    Context context;
    /**
     * The adapter keeps the caller's list itself rather than a copy, so getItemCount and every
     * bind read its current contents.
     */
    ArrayList<DonationsModel> list;

    public DonationAdapter(FragmentActivity activity, ArrayList<DonationsModel> list) {
        this.context = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public DonationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.donations_cell,parent,false);
        return new DonationAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DonationAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so both branches must set the label and the listener. Clearing the
        // listener on a closed row stops a reused holder from keeping the Donate action of an
        // earlier open donation.
        if (list.get(position).isD_button_status())
        {
            holder.donate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(context, SingleDonationActivity.class);
                    // The donation id is passed under the extra key "id", using the position
                    // captured when this row was bound.
                    i.putExtra("id",list.get(position).getD_id());
                    context.startActivity(i);
                }
            });
            holder.donate.setText("Donate");
        }
        else{
            holder.donate.setOnClickListener(null);
            holder.donate.setText("Closed");
        }
        holder.title.setText(list.get(position).getD_title());
        holder.date.setText("Expires on : ".concat(list.get(position).getD_end()));
        // Glide loads the image asynchronously into the row's ImageView and replaces any earlier
        // load on that reused view.
        Glide.with(context).load(list.get(position).getD_image()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView date;
        ImageView image;
        Button donate;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_dc_date);
            title = itemView.findViewById(R.id.tv_dc_title);
            image = itemView.findViewById(R.id.iv_dc_image);
            donate = itemView.findViewById(R.id.bt_donate);
        }
    }

}
