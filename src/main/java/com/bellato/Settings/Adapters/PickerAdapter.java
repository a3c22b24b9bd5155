/*
 * Shows the option strings as picker rows and reports a tap by passing the row's position to
 * AirSigmentsActivity.hidePickerLayout. The array is held as given, so the row count is its length
 * and each row's index is also the option's index.
 */
package com.bellato.Settings.Adapters;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.R;
import com.bellato.Settings.AirSigmentsActivity;

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.MyViewHolder> {

    AirSigmentsActivity context;
    String[] list;

    public PickerAdapter(AirSigmentsActivity context, String[] options) {
        this.context = context;
        this.list = options;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationlistrow, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textView.setText(list[position]);
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View view;

        public MyViewHolder(final View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
            view = itemView.findViewById(R.id.viewline);
            // Colours are set once per holder because they do not depend on the row.
            textView.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.LTGRAY);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the tapped option's index in list.
                    context.hidePickerLayout(getAdapterPosition());
                }
            });
        }
    }
}
