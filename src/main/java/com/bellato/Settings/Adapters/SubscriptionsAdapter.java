/*
 * Lists purchasable inventory items, showing each one's name, details and price in a row, and
 * hands taps back to the Subscriptions screen. The adapter keeps that Subscriptions instance both
 * as the inflation context and as the target of purchaseApp, which receives the tapped row's
 * position, so that screen must index its items in the same order as this list.
 */
package com.bellato.Settings.Adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.Models.InventoryDetails;
import com.bellato.R;
import com.bellato.Settings.DataModels.TafMetarModel;
import com.bellato.Settings.Subscriptions;

import java.util.List;

public class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.MyViewHolder> {


    Subscriptions mContext;
    List<InventoryDetails> list;

    public SubscriptionsAdapter(Subscriptions subscriptions, List<InventoryDetails> inventoryDetails) {

        mContext = subscriptions;
        list = inventoryDetails;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.subscriptionrow, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.header.setText(list.get(position).getName());
        holder.details.setText(list.get(position).getDetails());
        holder.price.setText(list.get(position).getPrice());



    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void updateAdapter(List<TafMetarModel> dataList){
        // Rebinds every visible row from the list this adapter already holds, without animating
        // individual changes.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView price;
        TextView details;
        public MyViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.headerText);
            price = itemView.findViewById(R.id.priceText);
            details = itemView.findViewById(R.id.details);



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position can be NO_POSITION (-1) if the row is tapped while it is being
                    // removed, and that value is passed on unchanged.
                    mContext.purchaseApp(getAdapterPosition());



                }
            });
        }
    }
}
