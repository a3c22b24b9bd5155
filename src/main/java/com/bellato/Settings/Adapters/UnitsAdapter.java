/*
 * Shows one two-way segmented control per UnitsModel and writes the user's choice into the shared
 * MyApplication state. onBindViewHolder labels the two segments and highlights one from the
 * model's stored value. A tap on either segment highlights it at once, then passes its index (0 or
 * 1) with the row's SettingThings to segmentAction. segmentAction stores the index through the
 * matching setter on globals. For the visibility unit it also rewrites the stored visibility
 * minimums and warning, then has MinimumsProcessor rebuild and globals save. This class never
 * changes UnitsModel, so a rebind highlights whatever the model still holds.
 */
package com.bellato.Settings.Adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.Base.MyApplication;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Models.AllWarningModel;
import com.bellato.Models.Mins;
import com.bellato.Models.SettingThings;
import com.bellato.Models.WarningModels;
import com.bellato.R;
import com.bellato.Settings.DataModels.UnitsModel;

import java.util.List;

public class UnitsAdapter extends RecyclerView.Adapter<UnitsAdapter.MyViewHolder> {

    Context mContext;
    List<UnitsModel> data;
    /**
     * Shared state that segmentAction writes; the processor is only used to rebuild minimums after
     * a visibility-unit change.
     */
    MyApplication globals;
    MinimumsProcessor minimumsProcessor;


    public UnitsAdapter(Context context, List<UnitsModel> data, MyApplication globals, MinimumsProcessor minimumsProcessor) {
        this.mContext = context;
        this.data = data;
        this.globals = globals;
        this.minimumsProcessor = minimumsProcessor;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.unitsrow, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        UnitsModel unitModel = data.get(position);
        holder.header.setText(unitModel.getUnitName());
        holder.unit1.setText(unitModel.getUnit1());
        holder.unit2.setText(unitModel.getUnit2());

        // A stored value of "0" highlights the first segment, and any other text highlights the
        // second. If getValue returns null, the call throws a NullPointerException.
        if (unitModel.getValue().equalsIgnoreCase("0")){
            holder.unit1Enabled();
        }
        else {
            holder.unit2Enabled();
        }
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView header;
        TextView unit1;
        TextView unit2;

        public MyViewHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.unitHeader);
            unit1 = itemView.findViewById(R.id.unit1);
            unit2 = itemView.findViewById(R.id.unit2);

            // The highlight changes before segmentAction runs, so the control reacts at once. The
            // setting is looked up from data at the current adapter position, so a recycled holder
            // acts on the row it now shows.
            unit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unit1Enabled();

                    segmentAction(data.get(getAdapterPosition()).getSettingThings(),0);
                }
            });

            unit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unit2Enabled();

                    segmentAction(data.get(getAdapterPosition()).getSettingThings(),1);
                }
            });
        }

        /**
         * Swaps backgrounds and text colours so the left segment looks selected. unit2Enabled is
         * its mirror, and together they are the only code that changes the highlight.
         */
        public void unit1Enabled(){

            unit1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bluesolidleft));
            unit2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitesolidbluestrokeright));
            unit1.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            unit2.setTextColor(ContextCompat.getColor(mContext, R.color.tabselectedcolor));
        }

        public void unit2Enabled(){

            unit1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitesolidbluestrokeleft));
            unit2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bluesolidright));
            unit1.setTextColor(ContextCompat.getColor(mContext, R.color.tabselectedcolor));
            unit2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    /**
     * Maps the tapped segment index onto the setter for the row's setting; a SettingThings value
     * with no case here is ignored.
     */
    public void segmentAction(SettingThings settingThing, int index) {


        switch (settingThing) {

            case VIZ_UNIT:

                // The index is stored first and then read back, so the conversion below follows
                // whatever getViz1 reports rather than the raw argument.
                globals.setViz1(index);


                int viz1 = globals.getViz1();
                // All three values are stored as strings. parseDouble throws NumberFormatException
                // if one is not numeric, and that happens before anything is changed.
                double milesVizual = Double.parseDouble(globals.getMinimums()
                        .get(Mins.VIZ).getString1());
                double milesVizWarning = Double.parseDouble(globals.getWarnings()
                        .get(Mins.VIZ).getString1());
                double milesAltVizual = Double.parseDouble(globals.getMinimums()
                       .get(Mins.ALT_VIZ).getString1());

                // Index 0 expects small values. Only when the visibility minimum is above 10 are
                // all three values divided by 1609.3 and rounded to one decimal: 4828 / 1609.3 =
                // 3.0000, ×10 rounds to 30, giving 3.0. The threshold stops a repeat tap from
                // dividing values that are already converted. Only the visibility minimum is
                // tested; the other two follow it.
                if (viz1 == 0) {
                    if (milesVizual > 10) {

                        milesVizual = (milesVizual / 1609.3);
                        milesVizual = Math.round(milesVizual * 10.0);
                        milesVizual = milesVizual / 10;
                        milesAltVizual = (milesAltVizual / 1609.3);
                        milesAltVizual = Math.round(milesAltVizual * 10.0);
                        milesAltVizual = milesAltVizual / 10;
                        milesVizWarning = (milesVizWarning / 1609.3);
                        milesVizWarning = Math.round(milesVizWarning * 10.0);
                        milesVizWarning = milesVizWarning / 10;

                        // Each result is written twice: into the current minimums or warnings
                        // keyed by Mins, and into the per-user maps keyed by Mins.VIZ or
                        // Mins.ALT_VIZ joined with a colon and getMinimumUserIndex. This keeps
                        // both maps in step.
                        globals.getMinimums()
                                .get(Mins.VIZ).setString1(String.valueOf(milesVizual));

                        globals.getMinimums()
                                .get(Mins.ALT_VIZ).setString1(String.valueOf(milesAltVizual));
                        globals.getWarnings()
                                .get(Mins.VIZ).setString1(String.valueOf(milesVizWarning));

                        globals.getAllMinimums()
                               .get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(milesVizual));
                        globals.getAllMinimums()
                                .get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(milesAltVizual));

                        globals.getAllWarnings()
                               .get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(milesVizWarning));
                    }
                } else if (viz1 == 1) {

                    // Index 1 expects large values. Only when the visibility minimum is below 11
                    // are all three values multiplied by 1609.3 and rounded to whole numbers: 3 ×
                    // 1609.3 = 4827.9, stored as "4828" with no decimal point.
                    if (milesVizual < 11) {

                        milesVizual = milesVizual * 1609.3;
                        milesAltVizual = milesAltVizual * 1609.3;
                        milesVizWarning = milesVizWarning * 1609.3;


                        int iVis = (int) Math.round(milesVizual);
                        int iAltVis = (int) Math.round(milesAltVizual);
                        int iWarnViz = (int) Math.round(milesVizWarning);

                        globals.getMinimums()
                                .get(Mins.VIZ).setString1(String.valueOf(iVis));

                        globals.getMinimums()
                                .get(Mins.ALT_VIZ).setString1(String.valueOf(iAltVis));
                        globals.getWarnings()
                                .get(Mins.VIZ).setString1(String.valueOf(iWarnViz));

                        globals.getAllMinimums()
                                .get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(iVis));
                        globals.getAllMinimums()
                                .get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(iAltVis));

                        globals.getAllWarnings()
                               .get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(iWarnViz));
                    }
                }
                // Runs after either branch, even when no conversion happened, so minimums are
                // rebuilt and saved on every tap of this setting.
                minimumsProcessor.makeMinsfromJSON();
                globals.saveMinimumns();

                break;

            case TEMPERATURE:

                globals.setTempMode1(index);
                break;

            case WXTEXT:

                globals.setWxtext(index);
                break;

            case WINDTEXT:

                globals.setWindRaw(index);
                break;

            case WIND_ARROW_DIR:
                // Stores the choice first, then calls changeWindArrow. This is the only case
                // besides VIZ_UNIT that does more than store the index.
                globals.setWindToFrom(index);
                globals.changeWindArrow();
                break;

            case AIR_PRESSURE:
                globals.setAirPressure(index);
                break;

            case FUEL:
                globals.setFuelUnit(index);
                break;
                
            case ALTITUDE_UNIT:
                globals.setAltitudeUnit(index);
                break;

            case GUST_TYPE:
                globals.setGustType(index);
                break;
        }

    }
}
