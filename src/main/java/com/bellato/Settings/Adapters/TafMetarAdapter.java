/*
 * Backs a RecyclerView of settings rows, each shown as a text field, an on/off switch or a
 * two-choice segment according to its model's type, and applies every edit at once to the shared
 * MyApplication state. onBindViewHolder shows the stored value. The listeners set up in
 * MyViewHolder write the new value back into the row model and then pass the row's SettingThings
 * key to segmentAction, switchAction or textFieldAction. Those three methods switch on the key,
 * clamp or convert the input, and call the matching setter on globals. Some also re-filter the
 * station list through dataStore, rebuild minimums through minimumsProcessor or request a forced
 * update.
 */
package com.bellato.Settings.Adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bellato.Base.MyApplication;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Models.Mins;
import com.bellato.Models.SettingThings;
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.Settings.DataModels.TafMetarModel;

import java.util.List;

public class TafMetarAdapter extends RecyclerView.Adapter<TafMetarAdapter.MyViewHolder> {

    /**
     * Used only to inflate rows and to look up the drawables and colors for the segment buttons.
     */
    Context mContext;
    /**
     * The same list object the caller passed in. Listeners change its models' values in place, so
     * the caller's list reflects every edit.
     */
    List<TafMetarModel> data;
    /**
     * Target of every setter in the action methods below.
     */
    MyApplication globals;
    /**
     * Called only after a visibility unit change.
     */
    MinimumsProcessor minimumsProcessor;
    /**
     * Used to re-run altitude filtering on the station list after altitude-related fields change.
     */
    DataStore dataStore;

    /**
     * Keeps references only. No listener or view state is set up until rows are created.
     */
    public TafMetarAdapter(Context mContext, List<TafMetarModel> data, MyApplication globals, MinimumsProcessor minimumsProcessor, DataStore dataStore) {
        this.mContext = mContext;
        this.data = data;
        this.globals = globals;
        this.minimumsProcessor = minimumsProcessor;
        this.dataStore = dataStore;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. Listeners are
     * wired once per holder in MyViewHolder, not on each bind.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.tafmetarrow, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Exactly one of editText, mySwitch and unitsLayout is made visible for each of the three
        // known types, and pickerTextView is hidden in all of them. A type other than these three
        // leaves the views as the holder last had them, since holders are recycled.
        TafMetarModel item = data.get(position);
        holder.header.setText(item.getHeader());
        if (item.getType().equalsIgnoreCase("text")) {
            holder.editText.setVisibility(View.VISIBLE);
            holder.mySwitch.setVisibility(View.GONE);
            holder.unitsLayout.setVisibility(View.GONE);
            holder.pickerTextView.setVisibility(View.GONE);
            // setText also runs the TextWatcher added in MyViewHolder, so during binding the value
            // passes back through setValue and textFieldAction.
            holder.editText.setText(item.getValue());
        } else if (item.getType().equalsIgnoreCase("switch")) {
            holder.editText.setVisibility(View.GONE);
            holder.mySwitch.setVisibility(View.VISIBLE);
            holder.unitsLayout.setVisibility(View.GONE);
            holder.pickerTextView.setVisibility(View.GONE);
            // Stored values may be "true" or "1" for on, but the switch listener always writes
            // back "true" or "false" through String.valueOf. setChecked calls the checked-change
            // listener when the state changes, so binding can also reach switchAction.
            if (item.getValue().equalsIgnoreCase("true") || item.getValue().equalsIgnoreCase("1")) {
                holder.mySwitch.setChecked(true);
            } else {
                holder.mySwitch.setChecked(false);
            }
        } else if (item.getType().equalsIgnoreCase("segment")) {
            holder.editText.setVisibility(View.GONE);
            holder.mySwitch.setVisibility(View.GONE);
            holder.unitsLayout.setVisibility(View.VISIBLE);
            holder.pickerTextView.setVisibility(View.GONE);
            // getUnitsModel is read only for segment rows and supplies the two button labels.
            holder.unit1.setText(item.getUnitsModel().getUnit1());
            holder.unit2.setText(item.getUnitsModel().getUnit2());
            // Only "0" selects the first unit. Any other value, such as the "1" written by the
            // unit2 listener, selects the second.
            if (item.getValue().equalsIgnoreCase("0")) {
                holder.unit1Enabled();
            } else {
                holder.unit2Enabled();
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per model in data.
        return data.size();
    }

    /**
     * Inner, not static, so its listeners can reach data, mContext and the adapter's action
     * methods. Listeners are registered once here and find their row through getAdapterPosition
     * when the event fires, so a recycled holder acts on whichever row it currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView header, unit1, unit2, pickerTextView;
        EditText editText;
        LinearLayout unitsLayout;
        Switch mySwitch;

        public MyViewHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.headerText);
            unit1 = itemView.findViewById(R.id.unit1);
            unit2 = itemView.findViewById(R.id.unit2);
            editText = itemView.findViewById(R.id.editText);
            unitsLayout = itemView.findViewById(R.id.buttonsLayout);
            mySwitch = itemView.findViewById(R.id.mySwitch);
            pickerTextView = itemView.findViewById(R.id.pickerTextView);

            // A tap on the first unit restyles the pair, records "0" in the row and applies index
            // 0 through segmentAction. The unit2 listener below does the same with "1" and index
            // 1.
            unit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unit1Enabled();
                    // The row keeps what is shown, so a rebind (scrolling) shows and writes the
                    // current value rather than the one the screen opened with.
                    data.get(getAdapterPosition()).setValue("0");
                    // getThings gives the key that picks the case in segmentAction.
                    segmentAction(data.get(getAdapterPosition()).getThings(), 0);
                }
            });

            unit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unit2Enabled();
                    data.get(getAdapterPosition()).setValue("1");
                    segmentAction(data.get(getAdapterPosition()).getThings(), 1);
                }
            });

            // Writes "true" or "false" into the row, then applies the boolean through
            // switchAction.
            mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.get(getAdapterPosition()).setValue(String.valueOf(isChecked));
                    switchAction(data.get(getAdapterPosition()).getThings(), isChecked);
                }
            });

            // Only afterTextChanged does work. The other two callbacks are required by TextWatcher
            // and left empty.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every keystroke, so each partial value is parsed and applied. Text
                    // that Double.parseDouble cannot read yet, such as a lone "." left while a
                    // threshold is edited, leaves the setting as it was.
                    data.get(getAdapterPosition()).setValue(editText.getText().toString());
                    try {
                        textFieldAction(data.get(getAdapterPosition()).getThings(), editText.getText().toString());
                    } catch (NumberFormatException e) {
                        // applied once the text reads as a number
                    }
                }
            });

        }

        /****** UNIT *****/

        public void unit1Enabled() {
            // Purely visual: the filled left half with white text marks the first unit as chosen,
            // and the right half gets the outlined style. No model or setting changes here.
            unit1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bluesolidleft));
            unit2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitesolidbluestrokeright));
            unit1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            unit2.setTextColor(ContextCompat.getColor(mContext, R.color.tabselectedcolor));
        }

        /**
         * Mirror of unit1Enabled, marking the second unit as chosen.
         */
        public void unit2Enabled() {
            unit1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitesolidbluestrokeleft));
            unit2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bluesolidright));
            unit1.setTextColor(ContextCompat.getColor(mContext, R.color.tabselectedcolor));
            unit2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

    }


    /**
     * Maps a segment index, 0 for the first unit and 1 for the second, to the setter for the given
     * key. Keys with no case here are ignored. Only WIND_ARROW_DIR and VIZ_UNIT do more than store
     * the index.
     */
    public void segmentAction(SettingThings thing, int position) {

        switch (thing) {
            case FUEL:
                globals.setFuelUnit(position);
                break;
            case WIND_ARROW_DIR:
                // Once the new direction mode is stored, changeWindArrow is called right after it.
                globals.setWindToFrom(position);
                globals.changeWindArrow();
                break;
            case WXTEXT:
                globals.setWxtext(position);
                break;
            case WINDTEXT:
                globals.setWindRaw(position);
                break;
            case AIR_PRESSURE:
                globals.setAirPressure(position);
                break;
            case ALTITUDE_UNIT:
                globals.setAltitudeUnit(position);
                break;
            case TEMPERATURE:
                globals.setTempMode1(position);
                break;
            case GUST_TYPE:
                    globals.setGustType(position);
                break;
            case VIZ_UNIT:
                globals.setViz1(position);
                // The visibility minimum, the visibility warning and the alternate visibility
                // minimum are each read as a decimal string from string1 before any conversion.
                double vizM = Double.parseDouble(globals.getMinimums().get(Mins.VIZ).getString1());
                double vizW = Double.parseDouble(globals.getWarnings().get(Mins.VIZ).getString1());
                double alt_vizM = Double.parseDouble(globals.getMinimums().get(Mins.ALT_VIZ).getString1());

                // vizM alone decides whether all three values are converted, by judging which unit
                // they are still in. Above 10 they are taken as meters, and below 11 as miles;
                // otherwise they are left as they are.
                if (globals.getViz1() == 0) {
                    //miles
                    if (vizM > 10) {
                        // Meters to miles at 1609.3 meters per mile, rounded to one decimal. For
                        // example, 4828 / 1609.3 = 3.00006, times 10 is 30.0006, which rounds to
                        // 30, and dividing by 10 gives 3.0.
                        vizM = Math.round(vizM / 1609.3 * 10.0) / 10.0;
                        alt_vizM = Math.round(alt_vizM / 1609.3 * 10.0) / 10.0;
                        vizW = Math.round(vizW / 1609.3 * 10.0) / 10.0;
                        globals.getMinimums().get(Mins.VIZ).setString1(String.valueOf(vizM));
                        globals.getMinimums().get(Mins.ALT_VIZ).setString1(String.valueOf(alt_vizM));
                        globals.getWarnings().get(Mins.VIZ).setString1(String.valueOf(vizW));

                        // The same values are also stored in the per-user maps under keys such as
                        // VIZ:index and ALT_VIZ:index, where index comes from getMinimumUserIndex,
                        // so the active minimums and the per-user records agree.
                        globals.getAllMinimums().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(vizM));
                        globals.getAllMinimums().get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(alt_vizM));
                        globals.getAllWarnings().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(vizW));

                    }
                } else if (globals.getViz1() == 1) {
                    //meters
                    if (vizM < 11) {
                        // Miles to whole meters: 3.0 × 1609.3 = 4827.9, which rounds to 4828 and
                        // undoes the example above.
                        int vizMeters = (int) Math.round(vizM * 1609.3);
                        int altVizMeters = (int) Math.round(alt_vizM * 1609.3);
                        int vizWMeters = (int) Math.round(vizW * 1609.3);
                        globals.getMinimums().get(Mins.VIZ).setString1(String.valueOf(vizMeters));
                        globals.getMinimums().get(Mins.ALT_VIZ).setString1(String.valueOf(altVizMeters));
                        globals.getWarnings().get(Mins.VIZ).setString1(String.valueOf(vizWMeters));

                        globals.getAllMinimums().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(vizMeters));
                        globals.getAllMinimums().get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(altVizMeters));
                        globals.getAllWarnings().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(vizWMeters));

                    }
                }
                // Runs whether or not a conversion happened: makeMinsfromJSON runs first, then
                // saveMinimumns stores the minimums.
                minimumsProcessor.makeMinsfromJSON();
                globals.saveMinimumns();
                break;
        }

    }


    /******** switch *****/

    private void switchAction(final SettingThings thing, boolean isChecked) {


        // Most keys pass isChecked straight to one setter. The ones with extra steps are
        // AUTO_NEAREST, WX_COUPLE and the three weather-source keys. Keys with no case are
        // ignored.
        switch (thing) {
            case AUTO_NEAREST:
                // Turning this off also drops the first original station if it is flagged as
                // nearest, then reindexes the list and stores it back. An empty list is left
                // alone.
                if (isChecked) {
                    globals.setAutoNearest(true);
                } else {
                    globals.setAutoNearest(false);
                    if (globals.getStationsOrig().size() > 0) {
                        if (globals.getStationsOrig().get(0).isNearest()) {
                            globals.getStationsOrig().remove(0);
                        }
                        globals.setStationsOrig(globals.reIndex(globals.getStationsOrig()));
                    }
                }
                break;
            case FLIGHT_DATA:
                if (isChecked) {
                    globals.setFlightData(true);
                } else {
                    globals.setFlightData(false);
                }
                break;
            case IFR_HOUR:
                if (isChecked) {
                    globals.setIfr(true);
                } else {
                    globals.setIfr(false);
                }
                break;
            case ITALIAN:
                if (isChecked) {
                    globals.setItalianMode(true);
                } else {
                    globals.setItalianMode(false);
                }
                break;
            case HIGH_NOON:
                if (isChecked) {
                    globals.setHighNoon(true);
                } else {
                    globals.setHighNoon(false);
                }
                break;
            case MIN_FOLLOW_AIRMET_FILTER:
                if (isChecked) {
                    globals.setMinsFollowAirmetFiltering(true);
                } else {
                    globals.setMinsFollowAirmetFiltering(false);
                }
                break;
            case AUTO_UPDATE:
                if (isChecked) {
                    globals.setAutomaticUpdates(true);
                } else {
                    globals.setAutomaticUpdates(false);
                }
                break;
            case CLOCKVIEW_MODE:
                if (isChecked) {
                    globals.setClockCircleView(true);
                } else {
                    globals.setClockCircleView(false);
                }
                break;
            case BARVIEW_GRID:
                if (isChecked) {
                    // Stored as an int, 1 for on and 0 for off, unlike most switches here.
                    globals.setBarGrid(1);
                } else {
                    globals.setBarGrid(0);
                }
                break;
            case TAF_HOUR_HIDE:
                if (isChecked) {
                    globals.setHideFirstTAFHourData(true);
                } else {
                    globals.setHideFirstTAFHourData(false);
                }
                break;
            case SHOW_CLOUDS:
                if (isChecked) {
                    globals.setShowCloud(true);
                } else {
                    globals.setShowCloud(false);
                }
                break;
            case SHOW_VIZ:
                if (isChecked) {
                    globals.setShowViz(true);
                } else {
                    globals.setShowViz(false);
                }
                break;
            case SHOW_WIND:
                if (isChecked) {
                    globals.setShowWind(true);
                } else {
                    globals.setShowWind(false);
                }
                break;
            case SHOW_WX_ICONS:
                if (isChecked) {
                    globals.setShowWxIcon(true);
                } else {
                    globals.setShowWxIcon(false);
                }
                break;
            case CV_TEMP_COLOR:
                if (isChecked) {
                    globals.setShowCVTempColor(true);
                } else {
                    globals.setShowCVTempColor(false);
                }
                break;
            case BV_TEMP_COLOR:
                if (isChecked) {
                    globals.setShowBVTempColor(true);
                } else {
                    globals.setShowBVTempColor(false);
                }
                break;
            case CIRCLEVIEW_LOCATION_DISPLAY:
                if (isChecked) {
                    globals.setShowLocation(true);
                } else {
                    globals.setShowLocation(false);
                }
                break;
            case CEILING_ONLY:
                if (isChecked) {
                    globals.setShowCeilingOnlyTAF(true);
                } else {
                    globals.setShowCeilingOnlyTAF(false);
                }
                break;
            case WX_METAR:
                if (isChecked) {
                    globals.setWxMetar(true);
                } else {
                    globals.setWxMetar(false);
                }
                break;
            case RADAR:
                if (isChecked) {
                    globals.setShowRadar(true);
                } else {
                    globals.setShowRadar(false);
                }
                break;
            case WX_COUPLE:
                // Coupling changes only while both the LAMP and TAF sources are on. Otherwise
                // globals is untouched, though the listener has already written the row value.
                if (globals.isWxLAMP() && globals.isWxTAF()) {
                    if (isChecked) {
                        globals.setWxCouple(true);
                    } else {
                        globals.setWxCouple(false);
                    }
                }
                break;
            case WX_LAMP:
                // The old value is kept so that a forced update is requested only when the setting
                // actually flips against what globals held.
                boolean lamp = globals.isWxLAMP();
                if (isChecked) {
                    globals.setWxLAMP(true);
                } else {
                    globals.setWxLAMP(false);
                }
                if (lamp != globals.isWxLAMP()) {
                    globals.setForceUpdate(true);
                }
                break;
            case WX_TAF:
                // Same before-and-after check as WX_LAMP.
                boolean wxtaf = globals.isWxTAF();
                if (isChecked) {
                    globals.setWxTAF(true);
                } else {
                    globals.setWxTAF(false);
                }
                if (wxtaf != globals.isWxTAF()) {
                    globals.setForceUpdate(true);
                }
                break;
            case WX_NDFD:
                // Same before-and-after check as WX_LAMP.
                boolean wxndfd = globals.isWxNDFD();
                if (isChecked) {
                    globals.setWxNDFD(true);
                } else {
                    globals.setWxNDFD(false);
                }
                if (wxndfd != globals.isWxNDFD()) {
                    globals.setForceUpdate(true);
                }
                break;
            case TAP_SETTING_MODE:
                if (isChecked) {
                    globals.setTapSettingMode(true);
                } else {
                    globals.setTapSettingMode(false);
                }
                break;
            case MET_IFR:
                if (isChecked) {
                    globals.setIfrAirmet(true);
                } else {
                    globals.setIfrAirmet(false);
                }
                break;
            case MET_MNTOBS:
                if (isChecked) {
                    globals.setMntAirmet(true);
                } else {
                    globals.setMntAirmet(false);
                }
                break;
            case MET_OUTLOOK:
                if (isChecked) {
                    globals.setOutlook(true);
                } else {
                    globals.setOutlook(false);
                }
                break;
            case WX_REPORTING:
                if (isChecked) {
                    // Stored as 1 or 0 rather than a boolean.
                    globals.setNearestTaf(1);
                } else {
                    globals.setNearestTaf(0);
                }
                break;
        }
    }


    /******** text field *****/

    private void textFieldAction(final SettingThings thing, String text) {

        // Every case skips empty text. Double.parseDouble throws NumberFormatException on
        // unreadable text, which the TextWatcher catches, so nothing is set. Values are clamped
        // into a range for each key, and integer settings drop the fraction of the parsed double.
        switch (thing) {
            case MAPVIEW_WX_TIME:
                if (text.length() > 0) {
                    // Hours from 1 to 30 are stored as minutes: "2.7" becomes 2 and stores 120.
                    // Values of 0 or below, or 31 and above, are ignored and the old range stays.
                    int hour = (int) Double.parseDouble(text);
                    if (hour > 0 && hour < 31) {
                        globals.setWxTimeRange(hour * 60);
                    }
                }
                break;
            case CRUISE_ALT:
                if (text.length() > 0) {
                    int altitude = (int) Double.parseDouble(text);

                    // With altitude unit 0 the number is stored as typed, held between 350 and
                    // 100000. Otherwise it is taken in hundreds, so "85" stores 8500, and anything
                    // over 800 stores 80000.
                    if (globals.getAltitudeUnit() == 0) {
                        if (altitude < 350) {
                            globals.setFlightAltitude(350);
                        } else if (altitude > 100000) {
                            globals.setFlightAltitude(100000);
                        } else {
                            globals.setFlightAltitude(altitude);
                        }
                    } else {
                        if (altitude < 1) {
                            globals.setFlightAltitude(1000);
                        } else if (altitude > 800) {
                            globals.setFlightAltitude(80000);
                        } else {
                            globals.setFlightAltitude(altitude * 100);
                        }
                    }
                    // The station list is re-filtered by altitude with the new value and stored
                    // back.
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                    globals.getFuelUsed();
                }
                break;
            case MAP_BOUNDARY:
                if (text.length() > 0) {
                    int boundary = (int) Double.parseDouble(text);
                    int oldBoundary = globals.getMapBoundary();
                    // Held between 10 and 150: "200" stores 150 and "5" stores 10.
                    if (boundary > 150) {
                        globals.setMapBoundary(150);
                    } else if (boundary <= 10) {
                        globals.setMapBoundary(10);
                    } else {
                        globals.setMapBoundary(boundary);
                    }
                    // An update is forced only when the stored boundary changed.
                    if (oldBoundary != globals.getMapBoundary()) {
                        globals.setForceUpdate(true);
                    }
                }
                break;
            case BOUNDARY:
                if (text.length() > 0) {
                    // Values of 10 or below store 10, and 11 through 50 are stored as typed.
                    int boundary = (int) Double.parseDouble(text);
                    if (boundary > 50) {
                        globals.setBoundary(1000);
                    } else if (boundary <= 10) {
                        globals.setBoundary(10);
                    } else {
                        globals.setBoundary(boundary);
                    }
                }
                break;
            case MET_FLOOR_RADIUS:
                if (text.length() > 0) {
                    double radius = Double.parseDouble(text);
                    // Kept within 0 to 1000 and truncated, so "12.9" stores 12. The station list
                    // is then re-filtered by altitude.
                    if (radius > 1000) {
                        globals.setFloorRadius(1000);
                    } else if (radius <= 0) {
                        globals.setFloorRadius(0);
                    } else {
                        globals.setFloorRadius((int) radius);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }
                break;
            case HG_THRESH_2:
                if (text.length() > 0) {
                    // Writes element 2 of the array returned by getHg_threshold, clamped to 0
                    // through 30 and kept as a double, so "29.92" stays 29.92 while "31" stores
                    // 30.
                    double threshold = Double.parseDouble(text);
                    if (threshold > 30) {
                        globals.getHg_threshold()[2] = 30;
                    } else if (threshold < 0) {
                        globals.getHg_threshold()[2] = 0;
                    } else {
                        globals.getHg_threshold()[2] = threshold;
                    }
                }
                break;
            case HG_THRESH_1:
                if (text.length() > 0) {
                    // Same clamp as HG_THRESH_2, applied to element 1.
                    double threshold = Double.parseDouble(text);
                    if (threshold > 30) {
                        globals.getHg_threshold()[1] = 30;
                    } else if (threshold < 0) {
                        globals.getHg_threshold()[1] = 0;
                    } else {
                        globals.getHg_threshold()[1] = threshold;
                    }
                }
                break;
            case HG_THRESH_0:
                if (text.length() > 0) {
                    // Same clamp as HG_THRESH_2, applied to element 0.
                    double threshold = Double.parseDouble(text);
                    if (threshold > 30) {
                        globals.getHg_threshold()[0] = 30;
                    } else if (threshold < 0) {
                        globals.getHg_threshold()[0] = 0;
                    } else {
                        globals.getHg_threshold()[0] = threshold;
                    }
                }
                break;
            case MET_FLOOR:
                if (text.length() > 0) {
                    double floor = Double.parseDouble(text);
                    // Clamped to 0 through 59999 and truncated before the altitude re-filter.
                    if (floor > 59999) {
                        globals.setEnRouteFloor(59999);
                    } else if (floor < 0) {
                        globals.setEnRouteFloor(0);
                    } else {
                        globals.setEnRouteFloor((int) floor);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }

                break;
            case MET_CEILING:
                if (text.length() > 0) {
                    double ceiling = Double.parseDouble(text);
                    // Clamped to 0 through 60000 and stored through setAlititudeBoundary, after
                    // which the station list is re-filtered.
                    if (ceiling > 60000) {
                        globals.setAlititudeBoundary(60000);
                    } else if (ceiling < 0) {
                        globals.setAlititudeBoundary(0);
                    } else {
                        globals.setAlititudeBoundary((int) ceiling);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }
                break;
            case CLOUD_LAYER_LIMIT:
                if (text.length() > 0) {
                    double limit = Double.parseDouble(text);
                    // Only an upper cap of 35000 applies here. Below it, the value is truncated
                    // and stored.
                    if (limit > 35000) {
                        globals.setCeilingTAF(35000);
                    } else {
                        globals.setCeilingTAF((int) limit);
                    }
                }
                break;

        }
    }

}
