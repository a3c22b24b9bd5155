/*
 * Lists picker choices as plain text rows with black text and a light gray divider, and reports a
 * tapped choice's index to the owning PersonalMinimums screen through hidePickerLayout. The list
 * is shown exactly as given and nothing here changes it.
 */
package com.bellato.CircleView;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.R;

import java.util.List;

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.MyViewHolder> {

    PersonalMinimums context;
    List<String> list;

    public PickerAdapter(PersonalMinimums context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public PickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and reuses the station list row layout, which
        // supplies the textview and viewline views looked up below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationlistrow, parent, false);
        return new PickerAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PickerAdapter.MyViewHolder holder, final int position) {

        holder.textView.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textview);
            view = itemView.findViewById(R.id.viewline);
            // Colours are set once per holder, so every bound row shares them.
            textView.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.LTGRAY);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time and is the tapped row's position in list.
                    context.hidePickerLayout(getAdapterPosition());
                }
            });
        }
    }
}
