package com.bellato.AddStationsPackage;

import android.content.SharedPreferences;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.Models.Stations;
import com.bellato.R;

import java.util.List;

/**
 * Lists stations as "ICAO STATE NAME", with recently searched stations shown in black.
 */
public class StationListAdapter  extends RecyclerView.Adapter<StationListAdapter.MyViewHolder>
{
    List<Stations> stations;
    List<String> lastSearchArray;
    /**
     * Never assigned in this class.
     */
    SharedPreferences sharedPreferences;

    public StationListAdapter(List<Stations> stations, List<String> lastSearchArray)
    {
        this.stations = stations;
        this.lastSearchArray = lastSearchArray;
    }


    //On create view holder method to inflate the layout
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stationlistrow,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StationListAdapter.MyViewHolder holder, int position) {
        Stations station = stations.get(position);     //All the stations data and tracks are fetched here
        // The match is case-sensitive against the upper-cased ICAO code, so lastSearchArray
        // entries must be stored in upper case to be highlighted.
        if (lastSearchArray.contains(station.getIcao().toUpperCase())) //Here we make the last searched stations and tracks as black colored text
        {
            // Both branches set a color because holders are recycled; leaving one branch out would
            // let a row keep the previous row's color.
            holder.textView.setTextColor(Color.BLACK);
        }
        else
        {
            holder.textView.setTextColor(Color.WHITE);  //White color for stations not recently searched
        }

        holder.textView.setText(station.getIcao().toUpperCase() + " " +station.getState() + " " + station.getName());  //Text view attribute set here
    }

    //Returns size of the array
    @Override
    public int getItemCount()
    {
        return stations.size();
    }


    //The holder for the respective recycler view items
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;

        public MyViewHolder(View view)
        {
            super(view);
            textView = view.findViewById(R.id.textview);
        }
    }

}
