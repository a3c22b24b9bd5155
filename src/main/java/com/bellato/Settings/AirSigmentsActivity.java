/*
 * Settings screen that lists nine rows of values read from the application object: text fields,
 * switches and two pickers for ice and turbulence levels. Tapping a picker row goes through
 * showPickerLayout, which records the row, picks the option list and shows an overlay list.
 * hidePickerLayout hides the overlay and, for a real choice, writes the row text and the level
 * back to the application object. hidePickerLayout must follow showPickerLayout, because it relies
 * on the row and option list set there. The overlay's back button cancels with -1.
 */
package com.bellato.Settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Models.Mins;
import com.bellato.Models.SettingThings;
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.Settings.Adapters.AirSigmentAdapter;
import com.bellato.Settings.Adapters.PickerAdapter;
import com.bellato.Settings.DataModels.TafMetarModel;

import java.util.ArrayList;
import java.util.List;

public class AirSigmentsActivity extends AppCompatActivity implements View.OnClickListener {

    AirSigmentAdapter adapter;
    private ImageView back, circleView;

    Colors colorsClass;
    MyApplication globals;
    MinimumsProcessor minimumsProcessor;
    ConstraintLayout pickerLayout;
    private ImageView pickerback;
    private PickerAdapter pickerAdapter;
    private RecyclerView pickerRecyclerView;

    private List<TafMetarModel> models = new ArrayList<>();
    private RecyclerView recyclerView;
    DataStore dataStore;
    /**
     * Row of models whose picker is open; set by showPickerLayout and read by hidePickerLayout.
     */
    int rowPosition = 0;




    /**
     * Options of the open picker, chosen by source(); null until showPickerLayout first runs.
     */
    String[] tabledata;
    List<String> pickerData = new ArrayList<>();

    String[] TAFIceOptions = new String[]{"Light", "Moderate", "Severe", "Extreme"};
    String[] TAFTurbOptions = new String[]{"Light", "Moderate", "Severe", "Extreme"};
    String[] airmetOptions = new String[]{"Light - Moderate", "Moderate", "Moderate - Sever", "Sever"};
    /**
     * Starts as TAF_TURB. showPickerLayout changes it only for the ice and turbulence rows, so
     * other rows keep the last value.
     */
    Mins thing = Mins.TAF_TURB;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_sigments);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        globals = (MyApplication) AirSigmentsActivity.this.getApplication();
        colorsClass = Colors.getInstance(this);
        // globals must be set first, because both helpers are built from it. initViews runs after
        // them, because populateData reads globals and hands both helpers to the adapter.
        minimumsProcessor = new MinimumsProcessor(this, globals, colorsClass, globals.getStationsList(), globals.getStationsExtra());
        dataStore = new DataStore(this,globals,colorsClass);

        initViews();

        Constants.globalHideKeyboard(findViewById(R.id.airsigments), this);
    }



    private void initViews() {

        back = findViewById(R.id.back);

        circleView = findViewById(R.id.circleview);

        recyclerView = findViewById(R.id.recyclerView);

        pickerLayout = findViewById(R.id.pickerLayout);
        pickerback = findViewById(R.id.pickerback);
        pickerRecyclerView = findViewById(R.id.pickerRecyclerview);


        back.setOnClickListener(this);
        circleView.setOnClickListener(this);
        pickerback.setOnClickListener(this);
        populateData();
        pickerData.add("Light");
        pickerData.add("Moderate");
        pickerData.add("Severe");
        pickerData.add("Extreme");

    }


    /**
     * Each row gets its setting key, a position equal to its list index, a label, a widget type
     * ("text", "switch" or "picker") and its current value as a string.
     */
    private void populateData() {

        models.add(new TafMetarModel(SettingThings.CRUISE_ALT, 0, "Cruise Altitude", "text", null, String.valueOf(globals.getFlightAltitude())));
        models.add(new TafMetarModel(SettingThings.MET_CEILING, 1, "Ceiling Buffer", "text", null, String.valueOf(globals.getAlititudeBoundary())));

        models.add(new TafMetarModel(SettingThings.MET_FLOOR, 2, "Floor", "text", null, String.valueOf(globals.getEnRouteFloor())));
        models.add(new TafMetarModel(SettingThings.MET_FLOOR_RADIUS, 3, "Descent Radius nm", "text", null, String.valueOf(globals.getFloorRadius())));

        models.add(new TafMetarModel(SettingThings.MET_OUTLOOK, 4, "Outlook", "switch", null, String.valueOf(globals.isOutlook())));
        models.add(new TafMetarModel(SettingThings.MET_IFR, 5, "IFR", "switch", null, String.valueOf(globals.isIfrAirmet())));
        models.add(new TafMetarModel(SettingThings.MET_MNTOBS, 6, "Mnt Obs", "switch", null, String.valueOf(globals.isMntAirmet())));

        // A negative stored level is reset to 0 before it indexes airmetOptions, so -1 is saved as
        // 0 and shown as "Light - Moderate".
        if (globals.getIceLevel() < 0)
            globals.setIceLevel(0);

        models.add(new TafMetarModel(SettingThings.MET_ICE, 7, "Ice", "picker", null, airmetOptions[globals.getIceLevel()]));

        if(globals.getTurbLevel() < 0)
            globals.setTurbLevel(0);

        models.add(new TafMetarModel(SettingThings.MET_TURB, 8, "Turb", "picker", null, airmetOptions[globals.getTurbLevel()]));


        adapter = new AirSigmentAdapter(this, models, globals,minimumsProcessor,dataStore);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps the tapped row to MET_ICE or MET_TURB, loads the option list through source(), and
     * shows the overlay with a new adapter over airmetOptions.
     */
    public void showPickerLayout(int row) {
        rowPosition = row;
        SettingThings things = models.get(row).getThings();
        if (things == SettingThings.MET_ICE) {

            thing = Mins.MET_ICE;
        } else if (things == SettingThings.MET_TURB) {
            thing = Mins.MET_TURB;
        }
        source(thing);
        pickerLayout.setVisibility(View.VISIBLE);
        pickerAdapter = new PickerAdapter(this, airmetOptions);
        pickerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pickerRecyclerView.setAdapter(pickerAdapter);

    }

    /**
     * A position of -1 means the picker was closed without a choice. The row text and the level
     * are then left unchanged.
     */
    public void hidePickerLayout(int position) {
        pickerLayout.setVisibility(View.GONE);

        if (position >= 0) {
            // position indexes tabledata, the same airmetOptions list the overlay shows. Choosing
            // index 2 sets the row text to "Moderate - Sever" and stores level 2.
            models.get(rowPosition).setValue(tabledata[position]);
            if (thing == Mins.MET_ICE) {
                globals.setIceLevel(position);
            } else if (thing == Mins.MET_TURB) {
                globals.setTurbLevel(position);
            }
        }
        // The list is redrawn even after a cancel.
        adapter.updateAdapter(models);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.circleview:

                Intent intent = new Intent(this, CircleMainActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, leaving
                // CircleMainActivity as the screen shown.
                finishAffinity();
                break;
            case R.id.pickerback:

                hidePickerLayout(-1);
                break;
        }
    }



    /**
     * The TAF cases select the TAF lists, while both MET cases select airmetOptions; any other
     * value leaves tabledata unchanged.
     */
    private void source(Mins mins) {
        switch (mins) {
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
