/*
 * Shows a String array as a list of plain text rows for AirFilterFargment. A tap on a row passes
 * that row's adapter position to hidePickerLayout, and that position indexes the same array that
 * was given to this adapter. Each row is styled with black text and a light gray divider when its
 * holder is created.
 */
package com.bellato.MapView;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.R;

/**
 * Adapter for the picker list shown in the air filter screen
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.MyViewHolder> {

    AirFilterFargment context;
    /**
     * The number of rows always equals the array's length, and row i shows list[i].
     */
    String[] list;

    public PickerAdapter(AirFilterFargment context, String[] list){

        this.context = context;
        this.list = list;
    }

    @Override
    public PickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationlistrow, parent, false );

        return new PickerAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PickerAdapter.MyViewHolder holder, int position) {

        holder.textView.setText(list[position]);

    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        View view;

        public MyViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.textview);
            // this.view is the divider found by id, not the row; the constructor parameter of the
            // same name is the row root that gets the click listener below.
            this.view = view.findViewById(R.id.viewline);
            // Styling does not depend on position, so it is set once per holder and not on every
            // bind.
            textView.setTextColor(Color.BLACK);
            this.view.setBackgroundColor(Color.LTGRAY);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the index rather than the text, so the receiver has to look the value
                    // up in the same array.
                    context.hidePickerLayout(getAdapterPosition());
                }
            });


        }
    }

}
