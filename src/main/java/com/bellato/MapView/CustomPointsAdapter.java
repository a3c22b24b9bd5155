/*
 * Binds a list of Stations to rows that show each ICAO name and its coordinates, with a delete
 * icon that is shown or hidden for all rows together. One update overload changes the delete-icon
 * flag and the other replaces the list; both then call notifyDataSetChanged so every visible row
 * is rebound. A click on a row's delete icon calls CustomPoints.deleteIcao with that row's ICAO.
 * After the user confirms, the fragment passes a reloaded list back through update(List).
 */
package com.bellato.MapView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellato.Models.Stations;
import com.bellato.R;

import java.util.List;

public class CustomPointsAdapter extends RecyclerView.Adapter<CustomPointsAdapter.MyViewHolder> {

    List<Stations> data;
    /**
     * The owning fragment; it supplies the Context for inflation and receives the delete callback.
     */
    CustomPoints context;
    boolean isDeleteVisible = false;

    public CustomPointsAdapter(CustomPoints context, List<Stations> data, boolean isDeleteVisible){

        this.context = context;
        this.data = data;
        this.isDeleteVisible = isDeleteVisible;

    }

    @Override
    public CustomPointsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new CustomPointsAdapter.MyViewHolder(LayoutInflater.from(context.getContext()).inflate(R.layout.userpointrow, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomPointsAdapter.MyViewHolder holder, int position) {

        Stations stations = data.get(position);
        holder.icaoName.setText(stations.getIcao());
        // Longitude comes before latitude, with no space after the comma: lng 12.5 and lat 45.0
        // give "longitude: 12.5,latitude: 45.0".
        holder.latLng.setText("longitude: " + stations.getLng() + ",latitude: " + stations.getLat() );


        // Both branches set the visibility, so a recycled holder never keeps the state from its
        // last binding. GONE also removes the space the icon takes up.
        if (isDeleteVisible == true){

            holder.delete.setVisibility(View.VISIBLE);
        }
        else if (isDeleteVisible == false){

            holder.delete.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void update(boolean isDeleteVisible){

        this.isDeleteVisible = isDeleteVisible;
        notifyDataSetChanged();

    }

    /**
     * The list reference is replaced, not copied, so getItemCount and the delete click both read
     * the new list from now on.
     */
    public void update(List<Stations> stations){

        this.data = stations;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView icaoName;
        TextView latLng;
        ImageView delete;
        public MyViewHolder(View view) {
            super(view);

            icaoName = view.findViewById(R.id.icaoName);
            latLng = view.findViewById(R.id.latlng);
            delete = view.findViewById(R.id.deleteButton);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read when the click happens, not when the row is bound, so
                    // the ICAO comes from the row that is shown now.
                    context.deleteIcao(data.get(getAdapterPosition()).getIcao());
                }
            });



        }
    }

}
