/*
 * Shows station names as text rows from the given list and, when one is tapped, passes that row's
 * position to CircleMainActivity.updateViewPagerFragment.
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

public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.MyViewHolder>{

    List<String> data;
    private CircleMainActivity mContext;


    public StationListAdapter(CircleMainActivity mContext, List<String> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // CircleMainActivity serves as the Context for inflation; the row layout is the one
        // PickerAdapter also uses, but only its text view is styled here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.stationlistrow, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.name.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textview);
            // Black text is set once per holder, so recycled rows keep it.
            name.setTextColor(Color.BLACK);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled row reports the entry it
                    // currently shows; it indexes data.
                    mContext.updateViewPagerFragment(getAdapterPosition());

                }
            });
        }
    }
}
