/*
 * Shows a list of airmet and sigmet filter settings built from values held in MyApplication, and
 * lets the ice and turbulence rows be changed through an in-place picker list. showPickerLayout
 * takes a row position, chooses the option table for that row and shows the picker.
 * hidePickerLayout takes the chosen index, or -1 when the back view is tapped, hides the picker
 * and redraws the rows. A real choice first updates that row's text and the level stored in
 * MyApplication.
 */
package com.bellato.MapView;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Models.Mins;
import com.bellato.Models.SettingThings;
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.Settings.DataModels.TafMetarModel;

import java.util.ArrayList;
import java.util.List;

public class AirFilterFargment extends Fragment {

    View view;
    MyApplication globals;
    private RecyclerView recyclerView;
    ConstraintLayout pickerLayout;
    private ImageView pickerback;
    private RecyclerView pickerRecyclerView;
    private OnFragmentInteractionListener mListener;
    AirSigmentAdapter adapter;
    /**
     * Rows in a fixed order; each model's second argument equals its index, and showPickerLayout
     * looks rows up by that index.
     */
    private List<TafMetarModel> models = new ArrayList<>();
    Colors colorsClass;
    DataStore dataStore;
    MinimumsProcessor minimumsProcessor;
    List<String> pickerData = new ArrayList<>();
    private PickerAdapter pickerAdapter;
    int rowPosition = 0;
    String[] TAFIceOptions = {"Light", "Moderate", "Severe", "Extreme"};
    String[] TAFTurbOptions = {"Light", "Moderate", "Severe", "Extreme"};
    /**
     * Ice and turbulence levels index this array, so a stored level must stay between 0 and 3.
     */
    String[] airmetOptions = {"Light - Moderate", "Moderate", "Moderate - Sever", "Sever"};
    String[] tabledata;
    /**
     * Starts as TAF_TURB and changes only when a MET_ICE or MET_TURB row opens the picker.
     */
    Mins thing = Mins.TAF_TURB;

    public AirFilterFargment() {
        // Required empty public constructor
    }

    public static AirFilterFargment newInstance() {
        AirFilterFargment fragment = new AirFilterFargment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_air_filter_fargment, container, false);
        // The cast requires the application class to be MyApplication.
        globals = (MyApplication) getActivity().getApplication();
        colorsClass = Colors.getInstance(getContext());
        // MinimumsProcessor and DataStore are built before initViews because populateData passes
        // them to the row adapter.
        minimumsProcessor = new MinimumsProcessor(getContext(), globals, colorsClass, globals.getStationsList(), globals.getStationsExtra());
        dataStore = new DataStore(getContext(), globals, colorsClass);
        initViews();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initViews(){
        recyclerView = view.findViewById(R.id.recyclerView);
        pickerLayout = view.findViewById(R.id.pickerLayout);
        pickerback = view.findViewById(R.id.pickerback);
        pickerRecyclerView = view.findViewById(R.id.pickerRecyclerview);

        pickerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks no choice, so hidePickerLayout only hides the picker and redraws the
                // rows.
                hidePickerLayout(-1);
            }
        });

        populateData();
        pickerData.add("Light");pickerData.add("Moderate");pickerData.add("Severe");pickerData.add("Extreme");
    }

    private void populateData(){
        models.add(new TafMetarModel( SettingThings.CRUISE_ALT, 0, "Cruise Altitude", "text", null,
                String.valueOf(globals.getFlightAltitude()) ));

        models.add(new TafMetarModel( SettingThings.MET_CEILING, 1, "Ceiling Buffer", "text", null,
                String.valueOf(globals.getAlititudeBoundary()) ));

        models.add(new TafMetarModel( SettingThings.MET_FLOOR, 2, "Floor", "text", null,
                String.valueOf(globals.getEnRouteFloor()) ));

        models.add(new TafMetarModel( SettingThings.MET_FLOOR_RADIUS, 3, "Descent Radius nm", "text", null,
                String.valueOf(globals.getFloorRadius()) ));

        models.add(new TafMetarModel( SettingThings.MET_OUTLOOK, 4, "Outlook", "switch", null,
                String.valueOf(globals.isOutlook()) ));

        models.add(new TafMetarModel( SettingThings.MET_IFR, 5, "IFR", "switch", null,
                String.valueOf(globals.isIfrAirmet()) ));

        models.add(new TafMetarModel( SettingThings.MET_MNTOBS, 6, "Mnt Obs", "switch", null,
                String.valueOf(globals.isMntAirmet()) ));

        // A negative level is reset to 0 and saved back before it indexes airmetOptions, so a
        // stored -1 shows as "Light - Moderate".
        if (globals.getIceLevel() < 0)
        {globals.setIceLevel(0);}
        models.add(new TafMetarModel( SettingThings.MET_ICE, 7, "Ice", "picker", null,
                airmetOptions[globals.getIceLevel()] ));

        if (globals.getTurbLevel() < 0)
        {globals.setTurbLevel(0);}
        models.add(new TafMetarModel( SettingThings.MET_TURB, 8, "Turb", "picker", null,
                airmetOptions[globals.getTurbLevel()] ));

        adapter = new AirSigmentAdapter(this, models, globals, minimumsProcessor, dataStore);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void showPickerLayout(int position){
        rowPosition = position;
        TafMetarModel model = models.get(rowPosition);
        SettingThings things = model.getThings();

        // Only the two airmet rows change thing; any other row keeps the previous value, so the
        // table chosen below depends on the last ice or turbulence row opened, or is TAF
        // turbulence at first.
        if (things == SettingThings.MET_ICE)
            thing = Mins.MET_ICE;
        else if (things == SettingThings.MET_TURB)
            thing = Mins.MET_TURB;

        // tabledata must be set here before hidePickerLayout reads a choice from it.
        source(thing);

        pickerLayout.setVisibility(View.VISIBLE);
        // A new picker adapter is made on each opening, always over airmetOptions; the returned
        // index is read from tabledata, which is the same array for both airmet rows.
        pickerAdapter = new PickerAdapter(this, airmetOptions);
        pickerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pickerRecyclerView.setAdapter(pickerAdapter);
    }

    public void hidePickerLayout(int position){
        pickerLayout.setVisibility(View.GONE);
        // The row value and the level only change for a real choice.
        if (position >= 0) {
            // For example, choosing index 2 on the Ice row sets its text to "Moderate - Sever" and
            // stores ice level 2.
            models.get(rowPosition).setValue(tabledata[position]);
            if (thing == Mins.MET_ICE)
                globals.setIceLevel(position);
            else if (thing == Mins.MET_TURB)
                globals.setTurbLevel(position);
        }
        // Runs for -1 as well, so the rows are redrawn on every close.
        adapter.updateAdapter(models);
    }

    /**
     * Any Mins value not listed here leaves tabledata unchanged.
     */
    private void source(Mins mins){
        switch (mins){
            case TAF_ICE:
                tabledata = TAFIceOptions;
                break;
            case TAF_TURB:
                tabledata = TAFTurbOptions;
                break;
            case MET_ICE:
                tabledata = airmetOptions;
                break;
            case MET_TURB:
                tabledata = airmetOptions;
                break;
        }
    }
}
