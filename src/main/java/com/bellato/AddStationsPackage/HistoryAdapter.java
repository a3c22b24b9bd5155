/*
 * Shows a list of history strings, one text row each, and hands a tapped row's position to
 * AddStations.showHistoryDialog.
 */
package com.bellato.AddStationsPackage;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    /**
     * Held by reference; changes to the caller's list show only once the adapter is notified.
     */
    List<String> historyList;
    AddStations context;

    public HistoryAdapter(AddStations context, List<String> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored activity.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationlistrow, parent, false);
        return new MyViewHolder(rowView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textView.setText(historyList.get(position));
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's current adapter position, which indexes historyList.
                    context.showHistoryDialog(getAdapterPosition());
                }
            });
        }
    }
}
