/*
 * Turns a list of TafMetarModel settings into RecyclerView rows, each showing one input chosen by
 * the model's type: a text field, a switch, a two-choice segment or a picker label. Input on a row
 * is routed by that row's SettingThings key into segmentAction, switchAction or textFieldAction.
 * These write the choice into the shared MyApplication state, and in some cases also clamp
 * numbers, refilter the station list through DataStore, rewrite the stored visibility minimums or
 * set the force-update flag. Picker rows instead hand their position to
 * AirSigmentsActivity.showPickerLayout. Listeners look rows up in the data field when they fire,
 * so updateAdapter can swap the list under existing holders.
 */
package com.bellato.Settings.Adapters;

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
import com.bellato.Settings.AirSigmentsActivity;
import com.bellato.Settings.DataModels.TafMetarModel;

import java.util.List;

public class AirSigmentAdapter extends RecyclerView.Adapter<AirSigmentAdapter.MyViewHolder> {
    /**
     * Used as the inflater context, as the source of the segment drawables and colours, and as the
     * receiver of picker taps.
     */
    AirSigmentsActivity mContext;
    MyApplication globals;
    DataStore dataStore;
    /**
     * Replaced as a whole by updateAdapter; switch and text input also write the row's value back
     * into these models.
     */
    List<TafMetarModel> data;
    /**
     * Rebuilds the minimums after segmentAction converts the visibility units.
     */
    MinimumsProcessor minimumsProcessor;

    /**
     * The list is kept by reference, so value changes made through switch and text input reach the
     * caller's model objects too.
     */
    public AirSigmentAdapter(AirSigmentsActivity mContext, List<TafMetarModel> data, MyApplication globals, MinimumsProcessor minimumsProcessor, DataStore dataStore) {
        this.mContext = mContext;
        this.data = data;
        this.globals = globals;
        this.minimumsProcessor = minimumsProcessor;
        this.dataStore = dataStore;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout and onBindViewHolder decides which of its inputs is
        // visible, so viewType is not used.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tafmetarrow, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TafMetarModel model = data.get(position);
        holder.header.setText(model.getHeader());

        // Exactly one of the four inputs is made visible for each known type; the type is compared
        // ignoring case, so "Text" and "text" bind the same way.
        if (model.getType().equalsIgnoreCase("text")) {
            holder.editText.setVisibility(View.VISIBLE);
            holder.mySwitch.setVisibility(View.GONE);
            holder.unitsLayout.setVisibility(View.GONE);
            holder.pickerTextView.setVisibility(View.GONE);

            // setText fires the TextWatcher added in MyViewHolder, which stores the text back into
            // a model and runs textFieldAction with it.
            holder.editText.setText(model.getValue());
        } else if (model.getType().equalsIgnoreCase("switch")) {
            holder.editText.setVisibility(View.GONE);
            holder.mySwitch.setVisibility(View.VISIBLE);
            holder.unitsLayout.setVisibility(View.GONE);
            holder.pickerTextView.setVisibility(View.GONE);

            // A stored value of "true" (in any case) or "1" checks the switch; anything else,
            // including "false" or "0", leaves it off. setChecked can fire the checked-change
            // listener below when the state differs.
            if (model.getValue().equalsIgnoreCase("true") || model.getValue().equalsIgnoreCase("1")) {
                holder.mySwitch.setChecked(true);
            } else {
                holder.mySwitch.setChecked(false);
            }
        } else if (model.getType().equalsIgnoreCase("segment")) {
            holder.editText.setVisibility(View.GONE);
            holder.mySwitch.setVisibility(View.GONE);
            holder.unitsLayout.setVisibility(View.VISIBLE);
            holder.pickerTextView.setVisibility(View.GONE);

            holder.unit1.setText(model.getUnitsModel().getUnit1());
            holder.unit2.setText(model.getUnitsModel().getUnit2());

            // Value "0" highlights the first unit and any other value the second; only the
            // highlight changes here, and segmentAction is not called during binding.
            if (model.getValue().equalsIgnoreCase("0")) {
                holder.unit1Enabled();
            } else {
                holder.unit2Enabled();
            }
        } else if (model.getType().equalsIgnoreCase("picker")) {
            holder.editText.setVisibility(View.GONE);
            holder.mySwitch.setVisibility(View.GONE);
            holder.unitsLayout.setVisibility(View.GONE);
            holder.pickerTextView.setVisibility(View.VISIBLE);

            // The picker shows the stored value as plain text; a new choice is made through the
            // activity's picker layout.
            holder.pickerTextView.setText(model.getValue());
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list, which updateAdapter can replace.
        return data.size();
    }


    /**
     * Listeners are attached once per holder in the constructor and find their model through
     * getAdapterPosition when they fire, so a recycled holder acts on whatever row it currently
     * shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView header, unit1, unit2, pickerTextView;
        EditText editText;
        Switch mySwitch;
        LinearLayout unitsLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.headerText);

            unit1 = itemView.findViewById(R.id.unit1);
            unit2 = itemView.findViewById(R.id.unit2);
            editText = itemView.findViewById(R.id.editText);
            unitsLayout = itemView.findViewById(R.id.buttonsLayout);
            mySwitch = itemView.findViewById(R.id.mySwitch);
            pickerTextView = itemView.findViewById(R.id.pickerTextView);

            // A tap first highlights the segment, then applies index 0 to the row's setting; unit2
            // does the same with index 1.
            unit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unit1Enabled();
                    segmentAction(data.get(getAdapterPosition()).getThings(), 0);
                }
            });

            unit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unit2Enabled();
                    segmentAction(data.get(getAdapterPosition()).getThings(), 1);
                }
            });

            mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The row keeps what is shown, so a rebind does not write the old value back.
                    data.get(getAdapterPosition()).setValue(String.valueOf(isChecked));
                    switchAction(data.get(getAdapterPosition()).getThings(), isChecked);
                }
            });

            // Only afterTextChanged does work; it fires on each edit, so textFieldAction runs once
            // per keystroke with the whole current text.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Saving the text in the model means a later rebind puts back what the user
                    // typed.
                    data.get(getAdapterPosition()).setValue(editText.getText().toString());
                    textFieldAction(data.get(getAdapterPosition()).getThings(), editText.getText().toString());
                }
            });

            pickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity receives the row position; PickerAdapter later reports the
                    // chosen option's index through hidePickerLayout.
                    mContext.showPickerLayout(getAdapterPosition());
                }
            });
        }

        /**
         * Marks unit1 as selected by giving it the solid left drawable and white text, while unit2
         * gets the outlined right drawable and the tab-selected colour; unit2Enabled is the mirror
         * image.
         */
        public void unit1Enabled() {
            unit1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bluesolidleft));
            unit2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitesolidbluestrokeright));
            unit1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            unit2.setTextColor(ContextCompat.getColor(mContext, R.color.tabselectedcolor));
        }

        public void unit2Enabled() {
            unit1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.whitesolidbluestrokeleft));
            unit2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bluesolidright));
            unit1.setTextColor(ContextCompat.getColor(mContext, R.color.tabselectedcolor));
            unit2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }

    /**
     * Applies a segment choice, 0 for the first unit and 1 for the second, to the setting named by
     * things; keys not listed are ignored. Most cases only store the index, while VIZ_UNIT also
     * converts the stored visibility values.
     */
    public void segmentAction(SettingThings things, int selected) {
        switch (things) {
            case VIZ_UNIT: {

                // Stored before the checks below, so getViz1 reads the new choice.
                globals.setViz1(selected);

                // The three visibility values are read as strings and must parse as numbers, or
                // parseDouble throws NumberFormatException.
                double planeViz = Double.parseDouble(globals.getMinimums().get(Mins.VIZ).getString1());
                double warnViz = Double.parseDouble(globals.getWarnings().get(Mins.VIZ).getString1());
                double altViz = Double.parseDouble(globals.getMinimums().get(Mins.ALT_VIZ).getString1());


                if (globals.getViz1() == 0) {

                    // Only values above 10 are treated as meters and converted, so a value already
                    // in miles is left alone; only planeViz is tested, and the alternate and
                    // warning values follow it. Example: 5000 m gives 5000 / 1609.3 ≈ 3.107, times
                    // 10 rounds to 31, and divided by 10 gives 3.1.
                    if (planeViz > 10) {
                        // convert meters to miles, rounded to one decimal
                        planeViz = Math.round(((planeViz / 1609.3) * 10)) / 10.0;
                        altViz = Math.round(((altViz / 1609.3) * 10)) / 10.0;
                        warnViz = Math.round(((warnViz / 1609.3) * 10)) / 10.0;

                        globals.getMinimums().get(Mins.VIZ).setString1(String.valueOf(planeViz));
                        globals.getMinimums().get(Mins.ALT_VIZ).setString1(String.valueOf(altViz));
                        globals.getWarnings().get(Mins.VIZ).setString1(String.valueOf(warnViz));

                        // The same numbers are written into the per-user tables, keyed by the Mins
                        // name, then ":", then the current minimum user index.
                        globals.getAllMinimums().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(planeViz));
                        globals.getAllMinimums().get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(altViz));
                        globals.getAllWarnings().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(warnViz));
                    }
                } else if (globals.getViz1() == 1) {
                    // convert miles to meters
                    if (planeViz < 11) {
                        // Values under 11 are taken as miles; for example 3 gives 3 × 1609.3 =
                        // 4827.9, rounded to 4828 m. Larger values are kept as they are.
                        int planeMeters = (int) Math.round(planeViz * 1609.3);
                        int altMeters = (int) Math.round(altViz * 1609.3);
                        int warnMeters = (int) Math.round(warnViz * 1609.3);

                        globals.getMinimums().get(Mins.VIZ).setString1(String.valueOf(planeMeters));
                        globals.getMinimums().get(Mins.ALT_VIZ).setString1(String.valueOf(altMeters));
                        globals.getWarnings().get(Mins.VIZ).setString1(String.valueOf(warnMeters));

                        globals.getAllMinimums().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(planeMeters));
                        globals.getAllMinimums().get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(altMeters));
                        globals.getAllWarnings().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(warnMeters));
                    }
                }
                // Runs after either branch, even when no value changed, rebuilding the minimums
                // from the stored data and then saving them.
                minimumsProcessor.makeMinsfromJSON();
                globals.saveMinimumns();
                break;
            }
            case TEMPERATURE: {
                // TEMPERATURE and the remaining cases below only store the index; WIND_ARROW_DIR
                // is the one that also redraws something.
                globals.setTempMode1(selected);
                break;
            }
            case WIND_ARROW_DIR: {
                // The arrow is redrawn right after the direction flag changes.
                globals.setWindToFrom(selected);
                globals.changeWindArrow();
                break;
            }
            case FUEL: {
                globals.setFuelUnit(selected);
                break;
            }
            case ALTITUDE_UNIT: {
                globals.setAltitudeUnit(selected);
                break;
            }
            case AIR_PRESSURE: {
                globals.setAirPressure(selected);
                break;
            }
            case WXTEXT: {
                globals.setWxtext(selected);
                break;
            }
            case WINDTEXT: {
                globals.setWindRaw(selected);
                break;
            }
            case GUST_TYPE: {
                globals.setGustType(selected);
                break;
            }
        }
    }

    /**
     * Applies a switch state to the setting named by things; keys not listed are ignored. Most
     * cases copy the flag straight into globals, a few as 1 or 0 instead of true or false.
     */
    private void switchAction(SettingThings things, boolean isChecked) {
        switch (things) {
            case WX_REPORTING: {
                if (isChecked) {
                    // Stored as 1 or 0 rather than a boolean; BARVIEW_GRID follows the same
                    // pattern.
                    globals.setNearestTaf(1);
                } else {
                    globals.setNearestTaf(0);
                }
                break;
            }
            case CLOCKVIEW_MODE: {
                if (isChecked) {
                    globals.setClockCircleView(true);
                } else {
                    globals.setClockCircleView(false);
                }
                break;
            }
            case BARVIEW_GRID: {
                if (isChecked) {
                    globals.setBarGrid(1);
                } else {
                    globals.setBarGrid(0);
                }
                break;
            }
            case CEILING_ONLY: {
                if (isChecked) {
                    globals.setShowCeilingOnlyTAF(true);
                } else {
                    globals.setShowCeilingOnlyTAF(false);
                }
                break;
            }
            case SHOW_CLOUDS: {
                if (isChecked) {
                    globals.setShowCloud(true);
                } else {
                    globals.setShowCloud(false);
                }
                break;
            }
            case SHOW_VIZ: {
                if (isChecked) {
                    globals.setShowViz(true);
                } else {
                    globals.setShowViz(false);
                }
                break;
            }
            case SHOW_WIND: {
                if (isChecked) {
                    globals.setShowWind(true);
                } else {
                    globals.setShowWind(false);
                }
                break;
            }

            case SHOW_WX_ICONS: {
                if (isChecked) {
                    globals.setShowWxIcon(true);
                } else {
                    globals.setShowWxIcon(false);
                }
                break;
            }
            case TAF_HOUR_HIDE: {
                if (isChecked) {
                    globals.setHideFirstTAFHourData(true);
                } else {
                    globals.setHideFirstTAFHourData(false);
                }
                break;
            }
            case MET_OUTLOOK: {
                if (isChecked) {
                    globals.setOutlook(true);
                } else {
                    globals.setOutlook(false);
                }
                break;
            }
            case MET_IFR: {
                if (isChecked) {
                    globals.setIfrAirmet(true);
                } else {
                    globals.setIfrAirmet(false);
                }
                break;
            }
            case MET_MNTOBS: {
                if (isChecked) {
                    globals.setMntAirmet(true);
                } else {
                    globals.setMntAirmet(false);
                }
                break;
            }
            case TAP_SETTING_MODE: {
                if (isChecked) {
                    globals.setTapSettingMode(true);
                } else {
                    globals.setTapSettingMode(false);
                }
                break;
            }
            case CIRCLEVIEW_LOCATION_DISPLAY: {
                if (isChecked) {
                    globals.setShowLocation(true);
                } else {
                    globals.setShowLocation(false);
                }
                break;
            }
            case AUTO_NEAREST: {
                if (isChecked) {
                    globals.setAutoNearest(true);
                } else {
                    globals.setAutoNearest(false);

                    // remove nearest location;
                    if (globals.getStationsOrig().size() > 0) {
                        // Turning auto nearest off drops the first station only when it is flagged
                        // as nearest, and only index 0 is checked. The list is reindexed whenever
                        // it is non-empty, even if nothing was removed.
                        if (globals.getStationsOrig().get(0).isNearest()) {
                            globals.getStationsOrig().remove(0);
                        }
                        globals.setStationsOrig(globals.reIndex(globals.getStationsOrig()));
                    }
                }
                break;
            }
            case IFR_HOUR: {
                if (isChecked) {
                    globals.setIfr(true);
                } else {
                    globals.setIfr(false);
                }
                break;
            }
            case FLIGHT_DATA: {
                if (isChecked) {
                    globals.setFlightData(true);
                } else {
                    globals.setFlightData(false);
                }
                break;
            }
            case MIN_FOLLOW_AIRMET_FILTER: {
                if (isChecked) {
                    globals.setMinsFollowAirmetFiltering(true);
                } else {
                    globals.setMinsFollowAirmetFiltering(false);
                }
                break;
            }
            case ITALIAN: {
                if (isChecked) {
                    globals.setItalianMode(true);
                } else {
                    globals.setItalianMode(false);
                }
                break;
            }
            case HIGH_NOON: {
                if (isChecked) {
                    globals.setHighNoon(true);
                } else {
                    globals.setHighNoon(false);
                }
                break;
            }
            case RADAR: {
                if (isChecked) {
                    globals.setShowRadar(true);
                } else {
                    globals.setShowRadar(false);
                }
                break;
            }
            case AUTO_UPDATE: {
                if (isChecked) {
                    globals.setAutomaticUpdates(true);
                } else {
                    globals.setAutomaticUpdates(false);
                }
                break;
            }
            case WX_METAR: {
                if (isChecked) {
                    globals.setWxMetar(true);
                } else {
                    globals.setWxMetar(false);
                }
                break;
            }
            case WX_TAF: {
                // The old flag is kept so that a force update is requested only when the source
                // actually changes, not when the same state is written again; WX_LAMP and WX_NDFD
                // follow the same steps.
                boolean oldValue = globals.isWxTAF();
                if (isChecked) {
                    globals.setWxTAF(true);
                } else {
                    globals.setWxTAF(false);
                }

                if (oldValue != globals.isWxTAF()) {
                    globals.setForceUpdate(true);
                }
                break;
            }
            case WX_LAMP: {
                boolean oldValue = globals.isWxLAMP();
                if (isChecked) {
                    globals.setWxLAMP(true);
                } else {
                    globals.setWxLAMP(false);
                }

                if (oldValue != globals.isWxLAMP()) {
                    globals.setForceUpdate(true);
                }
                break;
            }
            case WX_NDFD: {
                boolean oldValue = globals.isWxNDFD();
                if (isChecked) {
                    globals.setWxNDFD(true);
                } else {
                    globals.setWxNDFD(false);
                }

                if (oldValue != globals.isWxNDFD()) {
                    globals.setForceUpdate(true);
                }
                break;
            }
            case WX_COUPLE: {
                // Coupling is stored only while both LAMP and TAF are on; otherwise the toggle
                // leaves the flag as it was.
                if (globals.isWxLAMP() && globals.isWxTAF()) {
                    if (isChecked) {
                        globals.setWxCouple(true);
                    } else {
                        globals.setWxCouple(false);
                    }
                }
                break;
            }
            case CV_TEMP_COLOR: {
                if (isChecked) {
                    globals.setShowCVTempColor(true);
                } else {
                    globals.setShowCVTempColor(false);
                }
                break;
            }
            case BV_TEMP_COLOR: {
                if (isChecked) {
                    globals.setShowBVTempColor(true);
                } else {
                    globals.setShowBVTempColor(false);
                }
                break;
            }
        }
    }

    /**
     * Applies the text of a numeric field to the setting named by things. Every case skips empty
     * text, so clearing a field keeps the last stored value. Text is parsed with
     * Double.parseDouble and, for integer settings, cut down by the int cast, so "1500.9" becomes
     * 1500; text that is not a number makes parseDouble throw NumberFormatException.
     */
    private void textFieldAction(SettingThings things, String text) {
        switch (things) {
            case HG_THRESH_0: {
                if (text.length() > 0) {
                    double threshold = Double.parseDouble(text);
                    if (threshold > 30) {
                        // Each threshold is clamped to 0 through 30 and written into its slot of
                        // the array getHg_threshold returns; for example 42 becomes 30 and -3
                        // becomes 0.
                        globals.getHg_threshold()[0] = 30;
                    } else if (threshold < 0) {
                        globals.getHg_threshold()[0] = 0;
                    } else {
                        globals.getHg_threshold()[0] = threshold;
                    }
                }
                break;
            }
            case HG_THRESH_1: {
                if (text.length() > 0) {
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
            }
            case HG_THRESH_2: {
                if (text.length() > 0) {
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
            }
            case CLOUD_LAYER_LIMIT: {
                if (text.length() > 0) {
                    int tempCeiling = (int) Double.parseDouble(text);
                    // Only an upper cap of 35000 applies here; lower values, including negatives,
                    // are stored as typed.
                    if (tempCeiling > 35000) {
                        globals.setCeilingTAF(35000);
                    } else {
                        globals.setCeilingTAF(tempCeiling);
                    }
                }
                break;
            }
            case BOUNDARY: {
                if (text.length() > 0) {
                    int tempBoundary = (int) Double.parseDouble(text);
                    if (tempBoundary > 50) {
                        globals.setBoundary(1000);
                    } else if (tempBoundary <= 10) {
                        // Values of 10 or less become 10; values from 11 to 50 are stored as
                        // typed.
                        globals.setBoundary(10);
                    } else {
                        globals.setBoundary(tempBoundary);
                    }
                }
                break;
            }
            case MAP_BOUNDARY: {

                if (text.length() > 0) {
                    int tempBoundary = (int) Double.parseDouble(text);
                    // Kept for comparison after clamping, so a force update is requested only if
                    // the stored boundary changed. Example: typing 200 stores 150, 5 stores 10 and
                    // 80 stores 80.
                    int oldBoundary = globals.getMapBoundary();

                    if (tempBoundary > 150) {
                        globals.setMapBoundary(150);
                    } else if (tempBoundary <= 10) {
                        globals.setMapBoundary(10);
                    } else {
                        globals.setMapBoundary(tempBoundary);
                    }
                    if (oldBoundary != globals.getMapBoundary()) {
                        globals.setForceUpdate(true);
                    }
                }
                break;
            }
            case CRUISE_ALT: {
                if (text.length() > 0) {
                    int tempAlt = (int) Double.parseDouble(text);
                    // Altitude unit 0 takes the text as the altitude itself, clamped to 350
                    // through 100000. Any other unit reads it in hundreds of feet, so 45 becomes
                    // 4500, values under 1 give 1000 and values over 800 give 80000.
                    if (globals.getAltitudeUnit() == 0) {
                        // altitude entered directly
                        if (tempAlt < 350) {
                            globals.setFlightAltitude(350);
                        } else if (tempAlt > 100000) {
                            globals.setFlightAltitude(100000);
                        } else {
                            globals.setFlightAltitude(tempAlt);
                        }
                    } else {
                        //100 feet

                        if (tempAlt < 1) {
                            globals.setFlightAltitude(1000);
                        } else if (tempAlt > 800) {
                            globals.setFlightAltitude(80000);
                        } else {
                            globals.setFlightAltitude(tempAlt * 100);
                        }
                    }
                    // The station list is refiltered after the new altitude is stored, and the
                    // result replaces it; MET_CEILING, MET_FLOOR and MET_FLOOR_RADIUS do the same.
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                    globals.getFuelUsed();
                }
                break;
            }
            case MAPVIEW_WX_TIME: {

                if (text.length() > 0) {
                    int hours = (int) Double.parseDouble(text);
                    // Only 1 to 30 hours are accepted and stored as minutes, so 6 becomes 360;
                    // anything outside that range leaves the setting unchanged.
                    if (hours > 0 && hours < 31) {
                        globals.setWxTimeRange(hours * 60);
                    }
                }

                break;
            }
            case MET_CEILING: {
                if (text.length() > 0) {
                    int tempAlt = (int) Double.parseDouble(text);
                    // The ceiling is clamped to 0 through 60000, and the floor below it to 0
                    // through 59999, one under the ceiling's maximum.
                    if (tempAlt > 60000) {
                        globals.setAlititudeBoundary(60000);
                    } else if (tempAlt < 0) {
                        globals.setAlititudeBoundary(0);
                    } else {
                        globals.setAlititudeBoundary(tempAlt);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }

                break;
            }
            case MET_FLOOR: {
                if (text.length() > 0) {
                    int tempAlt = (int) Double.parseDouble(text);
                    if (tempAlt > 59999) {
                        globals.setEnRouteFloor(59999);
                    } else if (tempAlt < 0) {
                        globals.setEnRouteFloor(0);
                    } else {
                        globals.setEnRouteFloor(tempAlt);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }
                break;
            }
            case MET_FLOOR_RADIUS: {
                if (text.length() > 0) {
                    int radius = (int) Double.parseDouble(text);
                    // The radius is clamped to 0 through 1000; zero and negative values both store
                    // 0.
                    if (radius > 1000) {
                        globals.setFloorRadius(1000);
                    } else if (radius <= 0) {
                        globals.setFloorRadius(0);
                    } else {
                        globals.setFloorRadius(radius);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }
                break;
            }
        }
    }

    /**
     * Replaces the list reference and redraws every row; existing holders read data when their
     * listeners fire, so they act on the new list.
     */
    public void updateAdapter(List<TafMetarModel> models) {
        data = models;
        notifyDataSetChanged();
    }
}
