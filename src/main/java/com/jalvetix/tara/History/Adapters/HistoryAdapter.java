/*
 * Adapter that shows a list of HistoryModel payments as history_cell rows. It keeps a reference to
 * the list it is given instead of a copy, so anyone changing that list must notify the adapter
 * afterwards. Each bind reads four getters and prefixes the amount with "£".
 */
package com.jalvetix.tara.History.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetix.tara.History.DataModels.HistoryModel;
import com.jalvetix.tara.R;

import java.util.ArrayList;

/**
 * Binds each payment of the history into a history_cell row: what was paid for, the amount, the
 * date and the payment's status.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    Context context;
    /**
     * This is the caller's list object itself; getItemCount and onBindViewHolder both read it on
     * every pass.
     */
    ArrayList<HistoryModel> list;

    public HistoryAdapter(Context context, ArrayList<HistoryModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false attaches the row to the parent only when the RecyclerView adds it; the
        // parent is still needed here so the row's layout params are resolved.
        View v = LayoutInflater.from(context).inflate(R.layout.history_cell, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryModel model = list.get(position);
        holder.name.setText(model.getName());
        // The amount must not be null, because String.concat throws on a null argument; an amount
        // of "25" shows as "£25".
        holder.amount.setText("£".concat(model.getAmount()));
        holder.date.setText(model.getDate());
        holder.status.setText(model.getStatus());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the four text views once per inflated row, so binding a recycled row does not look
     * them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView amount;
        TextView date;
        TextView status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_his_name);
            amount = itemView.findViewById(R.id.tv_his_amount);
            date = itemView.findViewById(R.id.tv_his_date);
            status = itemView.findViewById(R.id.tv_his_status);
        }
    }
}
