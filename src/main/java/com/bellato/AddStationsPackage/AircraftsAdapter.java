/*
 * Lists saved aircraft from a JSONArray, one row per object showing its tailNumber. Each row's
 * edit button opens NewAircraft in edit mode with that object's JSON, and updateAdapter replaces
 * the array and redraws every row.
 */
package com.bellato.AddStationsPackage;

import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AircraftsAdapter extends RecyclerView.Adapter<AircraftsAdapter.MyViewHolder> {

    private AppCompatActivity mContext;
    /**
     * Indexed by adapter position; org.json's getJSONObject throws JSONException when an element
     * is not an object.
     */
    JSONArray array;

    public AircraftsAdapter(AppCompatActivity context, JSONArray array) {
        mContext = context;
        this.array = array;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.aircraftsrow, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // A missing tailNumber throws JSONException, which is printed and leaves the name text
            // as it was.
            holder.name.setText(array.getJSONObject(position).getString("tailNumber"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, edit;


        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            edit = itemView.findViewById(R.id.edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, NewAircraft.class);
                    try {
                        // The whole object goes across as text, and isedit tells NewAircraft to
                        // fill its form from it.
                        intent.putExtra("json",array.getJSONObject(getAdapterPosition()).toString());
                        intent.putExtra("isedit",true);
                        // Request code 999 is what the opening screen (AircraftSettings or
                        // AddStations) gets back when the edit screen finishes.
                        mContext.startActivityForResult(intent,999);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    /**
     * The new array replaces the old one by reference and every row is rebound, with no per-item
     * change events.
     */
    public void updateAdapter(JSONArray array){
        this.array=array;
        notifyDataSetChanged();
    }


}
