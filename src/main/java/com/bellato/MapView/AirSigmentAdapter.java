/*
 * Shows settings as a list of rows and writes each change back into the shared application state.
 * Each TafMetarModel row is bound as one of four controls: a text field, a switch, a two-option
 * segment, or a picker label. The listeners attached in MyViewHolder first record the new value in
 * the row's model, where the switch and text field do this. They then pass the row's SettingThings
 * key to segmentAction, switchAction or textFieldAction, which clamp or convert the value and
 * store it in MyApplication. Picker taps are handed back to the owning fragment. Several settings
 * also re-filter the station list through DataStore or set the force-update flag.
 */
package com.bellato.MapView;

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
import com.bellato.Models.AllWarningModel;
import com.bellato.Models.Mins;
import com.bellato.Models.SettingThings;
import com.bellato.Models.Stations;
import com.bellato.Models.WarningModels;
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.Settings.DataModels.TafMetarModel;

import java.util.List;

/**
 * Rows come from the data list by adapter position, so the list order must match the displayed
 * order.
 */
public class AirSigmentAdapter extends RecyclerView.Adapter<AirSigmentAdapter.MyViewHolder> {

    /**
     * The owning fragment supplies the Context for inflating views and loading drawables, and
     * opens the picker for picker rows.
     */
    AirFilterFargment mContext;
    /**
     * Each entry describes one row: its header, control type, current value as a string, and the
     * SettingThings key that decides which setting a change writes.
     */
    List<TafMetarModel> data;
    MyApplication globals;
    /**
     * Used only after a visibility unit change, to rebuild minimums from their stored form.
     */
    MinimumsProcessor minimumsProcessor;
    /**
     * Used to re-run altitude filtering on the station list after ceiling, floor, radius or cruise
     * altitude changes.
     */
    DataStore dataStore;


    public AirSigmentAdapter(AirFilterFargment context, List<TafMetarModel> listItem, MyApplication globals, MinimumsProcessor minimumsProcessor, DataStore dataStore) {
        this.mContext = context;
        this.data = listItem;
        this.globals = globals;
        this.minimumsProcessor = minimumsProcessor;
        this.dataStore = dataStore;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, which holds all four controls; binding hides the ones a
        // row does not use.
        return new MyViewHolder(LayoutInflater.from(mContext.getContext()).inflate(R.layout.tafmetarrow, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The type string is compared case-insensitively, so "Switch" and "switch" select the same
        // control.
        TafMetarModel model = data.get(position);
        holder.header.setText(model.getHeader());
        // Exactly one of the four controls is made visible and the other three are hidden, because
        // a recycled holder may still show the control of its previous row.
        if (model.getType().equalsIgnoreCase("text")) {
            holder.editText.setVisibility(View.VISIBLE);
            holder.mySwitch.setVisibility(View.GONE);
            holder.unitsLayout.setVisibility(View.GONE);
            holder.pickerTextView.setVisibility(View.GONE);
            // setText fires the holder's TextWatcher, so binding a text row also runs
            // textFieldAction with the stored value and applies its clamping again.
            holder.editText.setText(model.getValue());
        } else if (model.getType().equalsIgnoreCase("switch")) {
            holder.editText.setVisibility(View.GONE);
            holder.mySwitch.setVisibility(View.VISIBLE);
            holder.unitsLayout.setVisibility(View.GONE);
            holder.pickerTextView.setVisibility(View.GONE);
            // Only "true" or "1" in any letter case count as on; any other string, such as
            // "false", "0" or "yes", shows the switch off.
            if (model.getValue().equalsIgnoreCase("true") || model.getValue().equalsIgnoreCase("1")) {
                // If this changes the switch state, the holder's OnCheckedChangeListener fires and
                // passes the same value through switchAction.
                holder.mySwitch.setChecked(true);
            } else {
                holder.mySwitch.setChecked(false);
            }
        } else if (model.getType().equalsIgnoreCase("segment")) {
            holder.editText.setVisibility(View.GONE);
            holder.mySwitch.setVisibility(View.GONE);
            holder.unitsLayout.setVisibility(View.VISIBLE);
            holder.pickerTextView.setVisibility(View.GONE);
            // The two option labels come from the row's units model, for example the names of two
            // measuring units.
            holder.unit1.setText(model.getUnitsModel().getUnit1());
            holder.unit2.setText(model.getUnitsModel().getUnit2());

            // The value holds the index of the selected option: "0" highlights the first label,
            // and any other value highlights the second.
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
            // The picker row only shows the current value; choosing a new one is left to the
            // fragment through showPickerLayout.
            holder.pickerTextView.setText(model.getValue());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Stores the selected option index, 0 or 1, for the setting named by things; it is called from
     * the segment label click handlers. Most cases only store the index. Visibility units also
     * convert the stored minimums, and wind arrow direction also refreshes the arrow.
     */
    public void segmentAction(SettingThings things, int index) {
        switch (things) {
            case VIZ_UNIT:
                globals.setViz1(index);
                // The three visibility values are kept as strings, and Double.parseDouble throws
                // NumberFormatException if a stored string is not numeric.
                double minVis = Double.parseDouble(globals.getMinimums().get(Mins.VIZ).getString1());
                double warnVis = Double.parseDouble(globals.getWarnings().get(Mins.VIZ).getString1());
                double altVis = Double.parseDouble(globals.getMinimums().get(Mins.ALT_VIZ).getString1());

                // Convert stored visibility values between meters and statute miles
                if (globals.getViz1() == 0) {
                    if (minVis > 10) {
                        // Meters to miles with one decimal: 1600 m gives 1600 / 1609.3 = 0.994,
                        // times 10 is 9.94, which rounds to 10, divided by 10 gives 1.0.
                        double convertedMinVis = Math.round((minVis / 1609.3) * 10) / 10.0;
                        double convertedAltVis = Math.round((altVis / 1609.3) * 10) / 10.0;
                        double convertedWarnVis = Math.round((warnVis / 1609.3) * 10) / 10.0;

                        globals.getMinimums().get(Mins.VIZ).setString1(String.valueOf(convertedMinVis));
                        globals.getMinimums().get(Mins.ALT_VIZ).setString1(String.valueOf(convertedAltVis));
                        globals.getWarnings().get(Mins.VIZ).setString1(String.valueOf(convertedWarnVis));


                        // The same converted values are also written into the per-user maps, keyed
                        // as the Mins name, a colon and the current minimum user index, so the
                        // saved copy matches the active one.
                        globals.getAllMinimums().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(convertedMinVis));
                        globals.getAllMinimums().get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(convertedAltVis));
                        globals.getAllWarnings().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(convertedWarnVis));
                    }


                } else if (globals.getViz1() == 1) {
                    if (minVis < 11) {
                        // Miles to whole meters: 3 miles gives 3 * 1609.3 = 4827.9, which rounds
                        // to 4828.
                        int convertedMinVis = (int) Math.round(minVis * 1609.3);
                        int convertedAltVis = (int) Math.round(altVis * 1609.3);
                        int convertedWarnVis = (int) Math.round(warnVis * 1609.3);
                        globals.getMinimums().get(Mins.VIZ).setString1(String.valueOf(convertedMinVis));
                        globals.getMinimums().get(Mins.ALT_VIZ).setString1(String.valueOf(convertedAltVis));
                        globals.getWarnings().get(Mins.VIZ).setString1(String.valueOf(convertedWarnVis));
                        globals.getAllMinimums().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(convertedMinVis));
                        globals.getAllMinimums().get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(convertedAltVis));
                        globals.getAllWarnings().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).setString(String.valueOf(convertedWarnVis));
                    }
                }
                // The minimums are rebuilt first and then saved, so the saved state includes the
                // converted values.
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
                globals.setWindToFrom(index);
                // Changing between wind to and from needs the arrow redrawn, so the stored index
                // alone is not enough here.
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

    /**
     * Applies a switch change to the setting named by things. Most settings are booleans.
     * WX_REPORTING and BARVIEW_GRID are stored as 1 for on and 0 for off. Keys with no case here
     * are ignored.
     */
    private void switchAction(SettingThings things, boolean isChecked) {
        switch (things) {
            case WX_REPORTING:
                if (isChecked) {
                    globals.setNearestTaf(1);
                } else {
                    globals.setNearestTaf(0);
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
                    globals.setBarGrid(1);
                } else {
                    globals.setBarGrid(0);
                }
                break;
            case CEILING_ONLY:
                if (isChecked) {
                    globals.setShowCeilingOnlyTAF(true);
                } else {
                    globals.setShowCeilingOnlyTAF(false);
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
                    globals.setShowViz(true);;
                } else {globals.setShowViz(false);}
                break;
            case SHOW_WIND:
                if (isChecked) {
                    globals.setShowWind(true);;
                } else {globals.setShowWind(false);}
                break;
            case SHOW_WX_ICONS:
                if (isChecked) {
                    globals.setShowWxIcon(true);;
                } else {globals.setShowWxIcon(false);}
                break;
            case TAF_HOUR_HIDE:
                if (isChecked) {
                    globals.setHideFirstTAFHourData(true);;
                } else {globals.setHideFirstTAFHourData(false);}
                break;
            case MET_OUTLOOK:
                if (isChecked) {
                    globals.setOutlook(true);;
                } else {globals.setOutlook(false);}
                break;
            case MET_IFR:
                if (isChecked) {
                    globals.setIfrAirmet(true);;
                } else {globals.setIfrAirmet(false);}
                break;
            case MET_MNTOBS:
                if (isChecked) {
                    globals.setMntAirmet(true);;
                } else {globals.setMntAirmet(false);}
                break;
            case TAP_SETTING_MODE:
                if (isChecked) {
                    globals.setTapSettingMode(true);
                } else {globals.setTapSettingMode(false);}
                break;
            case CIRCLEVIEW_LOCATION_DISPLAY:
                if (isChecked) {
                    globals.setShowLocation(true);
                } else {globals.setShowLocation(false);}
                break;
            // Turning automatic nearest off also drops the automatically added nearest station. It
            // is removed only when it sits at index 0 and is flagged nearest, and the list is
            // re-indexed afterwards. An empty list is skipped, so get(0) is never called on it.
            case AUTO_NEAREST:
                if (isChecked) {
                    globals.setAutoNearest(true);
                } else {
                    globals.setAutoNearest(false);
                    if (globals.getStationsOrig().size() > 0) {
                        boolean nearest = globals.getStationsOrig().get(0).isNearest();
                        if (nearest) {
                            globals.getStationsOrig().remove(0);
                        }
                        globals.setStationsOrig(globals.reIndex(globals.getStationsOrig()));
                    }
                }
                break;
            case IFR_HOUR:
                if (isChecked) {
                    globals.setIfr(true);
                } else {globals.setIfr(false);}
                break;
            case FLIGHT_DATA:
                if (isChecked) {
                    globals.setFlightData(true);
                } else {globals.setFlightData(false);}
                break;
            case MIN_FOLLOW_AIRMET_FILTER:
                if (isChecked) {
                    globals.setMinsFollowAirmetFiltering(true);
                } else {globals.setMinsFollowAirmetFiltering(false);}
                break;
            case ITALIAN:
                if (isChecked) {
                    globals.setItalianMode(true);
                } else {globals.setItalianMode(false);}
                break;
            case HIGH_NOON:
                if (isChecked) {
                    globals.setHighNoon(true);
                } else {globals.setHighNoon(false);}
                break;
            case RADAR:
                if (isChecked) {
                    globals.setShowRadar(true);
                } else {globals.setShowRadar(false);}
                break;
            case AUTO_UPDATE:
                if (isChecked) {
                    globals.setAutomaticUpdates(true);
                } else {globals.setAutomaticUpdates(false);}
                break;
            case WX_TAF:
                // The old value is kept so that a forced data update is requested only when the
                // TAF source really changes; a rebind that writes the same value back does not
                // trigger a reload. The LAMP and NDFD cases reuse this variable in the same way.
                boolean old_wx = globals.isWxTAF();
                if (isChecked) {
                    globals.setWxTAF(true);
                } else {globals.setWxTAF(false);}
                if (old_wx != globals.isWxTAF()) {
                    globals.setForceUpdate(true);
                }
                break;
            case WX_LAMP:
                old_wx = globals.isWxLAMP();
                if (isChecked) {
                    globals.setWxLAMP(true);
                } else {globals.setWxLAMP(false);}
                if (old_wx != globals.isWxLAMP()) {
                    globals.setForceUpdate(true);
                }
                break;
            case WX_NDFD:
                old_wx = globals.isWxNDFD();
                if (isChecked) {
                    globals.setWxNDFD(true);
                } else {globals.setWxNDFD(false);}
                if (old_wx != globals.isWxNDFD()) {
                    globals.setForceUpdate(true);
                }
                break;
            case WX_COUPLE:
                // Coupling is stored only while both the LAMP and TAF sources are on; otherwise
                // the switch moves but the stored setting stays as it was.
                if (globals.isWxLAMP() && globals.isWxTAF()) {
                    if (isChecked) {
                        globals.setWxCouple(true);
                    } else {globals.setWxCouple(false);}
                }
                break;
            case WX_METAR:
                if (isChecked) {
                    globals.setWxMetar(true);
                } else {globals.setWxMetar(false);}
                break;
            case CV_TEMP_COLOR:
                if (isChecked) {
                    globals.setShowCVTempColor(true);
                } else {globals.setShowCVTempColor(false);}
                break;
            case BV_TEMP_COLOR:
                if (isChecked) {
                    globals.setShowBVTempColor(true);
                } else {globals.setShowBVTempColor(false);}
                break;

        }
    }


    /**
     * Applies a text field change. It runs after every edit, so partial input is applied while the
     * user types. An empty string is ignored, leaving the previous setting. Input is parsed as a
     * double, and integer settings truncate it, so "1500.9" becomes 1500.
     */
    private void textFieldAction(SettingThings things, String value) {
        switch (things) {
            case CLOUD_LAYER_LIMIT:
                if (value.length() > 0) {
                    int entered = (int) Double.parseDouble(value);
                    // Only an upper bound applies here: 40000 is stored as 35000, while any lower
                    // number, including a negative one, is stored as typed.
                    if (entered > 35000) {
                        globals.setCeilingTAF(35000);
                    } else {
                        globals.setCeilingTAF(entered);
                    }
                }
                break;
            case MET_CEILING:
                if (value.length() > 0) {
                    int entered = (int) Double.parseDouble(value);
                    // The ceiling is clamped to 0 through 60000. The stations are then re-filtered
                    // so the list reflects the new altitude band at once.
                    if (entered > 60000) {
                        globals.setAlititudeBoundary(60000);
                    } else if (entered < 0) {
                        globals.setAlititudeBoundary(0);
                    } else {
                        globals.setAlititudeBoundary(entered);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }
                break;
            case MET_FLOOR:
                if (value.length() > 0) {
                    int entered = (int) Double.parseDouble(value);
                    // The floor is capped one foot below the ceiling's maximum, at 59999, with the
                    // same lower bound of 0 and the same re-filtering.
                    if (entered > 59999) {
                        globals.setEnRouteFloor(59999);
                    } else if (entered < 0) {
                        globals.setEnRouteFloor(0);
                    } else {
                        globals.setEnRouteFloor(entered);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }
                break;
            // The three threshold cases write slots 0, 1 and 2 of the array returned by
            // getHg_threshold directly, each clamped to 0 through 30 and kept as a double, so 12.5
            // stays 12.5.
            case HG_THRESH_0:
                if (value.length() > 0) {
                    double entered = Double.parseDouble(value);
                    if (entered > 30) {
                        globals.getHg_threshold()[0] = 30;
                    } else if (entered < 0) {
                        globals.getHg_threshold()[0] = 0;
                    } else {
                        globals.getHg_threshold()[0]=entered;
                    }
                }
                break;
            case HG_THRESH_1:
                if (value.length() > 0) {
                    double entered = Double.parseDouble(value);
                    if (entered > 30) {
                        globals.getHg_threshold()[1] = 30;
                    } else if (entered < 0) {
                        globals.getHg_threshold()[1] = 0;
                    } else {
                        globals.getHg_threshold()[1]=entered;
                    }
                }
                break;
            case HG_THRESH_2:
                if (value.length() > 0) {
                    double entered = Double.parseDouble(value);
                    if (entered > 30) {
                        globals.getHg_threshold()[2] = 30;
                    } else if (entered < 0) {
                        globals.getHg_threshold()[2]=0;
                    } else {
                        globals.getHg_threshold()[2]=entered;
                    }
                }
                break;
            case MET_FLOOR_RADIUS:
                if (value.length() > 0) {
                    int entered = (int) Double.parseDouble(value);
                    // The radius is clamped to 0 through 1000 and the stations are re-filtered;
                    // negative input and zero both store 0.
                    if (entered > 1000) {
                        globals.setFloorRadius(1000);
                    } else if (entered <= 0) {
                        globals.setFloorRadius(0);
                    } else {
                        globals.setFloorRadius(entered);
                    }
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                }
                break;
            case BOUNDARY:
                if (value.length() > 0) {
                    int entered = (int) Double.parseDouble(value);
                    if (entered > 50) {
                        globals.setBoundary(1000);
                    } else if (entered <= 10) {
                        globals.setBoundary(10);
                    } else {
                        globals.setBoundary(entered);
                    }
                }
                break;
            case MAP_BOUNDARY:
                if (value.length() > 0) {
                    int entered = (int) Double.parseDouble(value);
                    int oldBoundary = globals.getMapBoundary();
                    // The map boundary is clamped to 10 through 150. A forced update is requested
                    // only if the clamped value differs from the old one, so retyping the current
                    // value does not reload.
                    if (entered > 150) {
                        globals.setMapBoundary(150);
                    } else if (entered <= 10) {
                        globals.setMapBoundary(10);
                    } else {
                        globals.setMapBoundary(entered);
                    }
                    if (oldBoundary != globals.getMapBoundary()) {
                        globals.setForceUpdate(true);
                    }
                }
                break;
            case CRUISE_ALT:
                if (value.length() > 0) {
                    int entered = (int) Double.parseDouble(value);
                    // Altitude unit 0 takes plain feet clamped to 350 through 100000. Because each
                    // keystroke is applied, typing "35000" first stores 350 for the "3", then 350
                    // again for "35", then 350, 3500 and finally 35000.
                    if (globals.getAltitudeUnit() == 0) {
                        if (entered < 350) {
                            globals.setFlightAltitude(350);
                        } else if (entered > 100000) {
                            globals.setFlightAltitude(100000);
                        } else {
                            globals.setFlightAltitude(entered);
                        }
                    } else {
                        // Flight level input: hundreds of feet
                        if (entered < 1) {
                            globals.setFlightAltitude(1000);
                        } else if (entered > 800) {
                            globals.setFlightAltitude(80000);
                        } else {
                            globals.setFlightAltitude(entered * 100);
                        }
                    }
                    // Stations are re-filtered for the new altitude, then getFuelUsed is called.
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                    globals.getFuelUsed();
                }
                break;
            case MAPVIEW_WX_TIME:
                if (value.length() > 0) {
                    int entered = (int) Double.parseDouble(value);
                    // Only whole numbers from 1 to 30 are accepted and multiplied by 60, so 5
                    // stores 300. Anything outside that range leaves the previous value.
                    if (entered > 0 && entered < 31) {
                        globals.setWxTimeRange(entered * 60);
                    }
                }
                break;
        }
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row. Later edits
     * write into the models of the new list.
     */
    public void updateAdapter(List<TafMetarModel> list) {
        this.data = list;
        notifyDataSetChanged();
    }


    /**
     * Holds one row's views. Its listeners are attached once, when the holder is built. Because a
     * recycled holder serves different rows, each listener looks up its row through
     * getAdapterPosition at the moment it fires, not when it was attached.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView pickerTextView,header;
        TextView unit1, unit2;
        EditText editText;
        LinearLayout unitsLayout;
        Switch mySwitch;

        public MyViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.headerText);
            unit1 = itemView.findViewById(R.id.unit1);
            unit2 = itemView.findViewById(R.id.unit2);
            editText=itemView.findViewById(R.id.editText);
            unitsLayout=itemView.findViewById(R.id.buttonsLayout);
            mySwitch= itemView.findViewById(R.id.mySwitch);
            pickerTextView=itemView.findViewById(R.id.pickerTextView);
            // Set here, not in onBindViewHolder, because the background is the same for every row.
            editText.setBackground(ContextCompat.getDrawable(mContext.getContext(), R.drawable.greyfill));


            unit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The highlight changes at once, before the setting is stored, and index 0 is
                    // passed on as the selected option.
                    unit1Enabled();
                    segmentAction(data.get(getAdapterPosition()).getThings(),0);
                }
            });

            unit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unit2Enabled();
                    // Same as the first label, but index 1 marks the second option.
                    segmentAction(data.get(getAdapterPosition()).getThings(),1);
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

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // The model is updated before the setting is applied, so a later rebind of
                    // this row shows what was typed, not the old stored text.
                    data.get(getAdapterPosition()).setValue(editText.getText().toString());
                    textFieldAction(data.get(getAdapterPosition()).getThings(),editText.getText().toString());
                }
            });


            pickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the row position is passed, and the fragment reads the rest from its
                    // own copy of the data.
                    mContext.showPickerLayout(getAdapterPosition());
                }
            });

        }

        /**
         * Marks the first option as selected: solid blue with white text on the left, outlined
         * white with blue text on the right. unit2Enabled is its mirror image, and one of the two
         * is always applied on bind so a recycled row never keeps another row's highlight.
         */
        public void unit1Enabled() {
            unit1.setBackground(ContextCompat.getDrawable(mContext.getContext(), R.drawable.bluesolidleft));
            unit2.setBackground(ContextCompat.getDrawable(mContext.getContext(), R.drawable.whitesolidbluestrokeright));
            unit1.setTextColor(ContextCompat.getColor(mContext.getContext(), R.color.white));
            unit2.setTextColor(ContextCompat.getColor(mContext.getContext(), R.color.tabselectedcolor));
        }
        public void unit2Enabled() {
            unit1.setBackground(ContextCompat.getDrawable(mContext.getContext(), R.drawable.whitesolidbluestrokeleft));
            unit2.setBackground(ContextCompat.getDrawable(mContext.getContext(), R.drawable.bluesolidright));
            unit1.setTextColor(ContextCompat.getColor(mContext.getContext(), R.color.tabselectedcolor));
            unit2.setTextColor(ContextCompat.getColor(mContext.getContext(), R.color.white));
        }
    }

}
