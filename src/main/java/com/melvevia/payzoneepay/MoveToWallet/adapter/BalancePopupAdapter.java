/*
 * Backs a RecyclerView with one plain TextView per BalanceType, filled as "name: amount". The list
 * is kept by reference, so edits to it appear only after the adapter is notified.
 */
package com.melvevia.payzoneepay.MoveToWallet.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvevia.payzoneepay.Api.Object.BalanceType;

import java.util.ArrayList;

/** One row per wallet: its name and amount. */
public class BalancePopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<BalanceType> items;
    private final Context context;

    public BalancePopupAdapter(ArrayList<BalanceType> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(16, 16, 16, 16);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row view.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getName() + ": " + items.get(position).getAmount());
    }

    /**
     * Row count follows the list size; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}
