/*
 * Shows the interface settings as a scrolling list. onCreate gets the shared application object
 * and builds the helpers, loads the layout, then builds one row model per setting from the current
 * values held in the application object. These rows go to TafMetarAdapter together with the
 * minimums processor and data store. Each row carries a setting key, its position, a label, a
 * control kind ("text", "switch" or "segment") and the current value as a string. The back button
 * closes the screen, and the circle view button opens the circle view and clears the screens below
 * it.
 */
package com.bellato.Settings;

import android.content.Intent;
import android.os.Bundle;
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
import com.bellato.Models.SettingThings;
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.Settings.Adapters.TafMetarAdapter;
import com.bellato.Settings.DataModels.TafMetarModel;
import com.bellato.Settings.DataModels.UnitsModel;

import java.util.ArrayList;
import java.util.List;

public class InterfaceActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Built in onCreate from the application object and handed only to the adapter, which needs it
     * alongside the minimums processor.
     */
    DataStore dataStore;
    MyApplication globals;
    Colors colorsClass;
    MinimumsProcessor minimumsProcessor;
    private ImageView back;
    private ImageView circleView;

    private RecyclerView recyclerView;
    TafMetarAdapter adapter;

    /**
     * Row models in display order; populateData only appends, so it must run once per activity
     * instance or the rows would repeat.
     */
    private List<TafMetarModel> models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //    Highly Accessed Classes
        globals = (MyApplication) getApplication();
        colorsClass = Colors.getInstance(this);
        // The minimums processor and data store are built from the application object's station
        // data, so globals has to be assigned before these two lines.
        minimumsProcessor = new MinimumsProcessor(this, globals, colorsClass, globals.getStationsList(), globals.getStationsExtra());
        dataStore = new DataStore(this, globals, colorsClass);

        // The layout must be set before initViews, since findViewById looks up views in it.
        setContentView(R.layout.activity_interface);

        // Layout Views
        initViews();
        // Hide Keyboard when Clicked Out
        Constants.globalHideKeyboard(findViewById(R.id.activityInterface), this);

    }

    private void initViews() {

        back = findViewById(R.id.back);
        circleView = findViewById(R.id.circleview);
        recyclerView = findViewById(R.id.recyclerView);

        back.setOnClickListener(this);
        circleView.setOnClickListener(this);

        // Populate data
        populateData();

    }

    private void populateData() {

        // Every value is turned into a string with String.valueOf, so booleans arrive at the
        // adapter as "true" or "false".
        models.add(new TafMetarModel(SettingThings.BOUNDARY, 0, "View Boundary", "text", null, String.valueOf(globals.getBoundary())));
        models.add(new TafMetarModel(SettingThings.MAP_BOUNDARY, 1, "Map View Boundary", "text", null, String.valueOf(globals.getMapBoundary())));
        // The stored time range is divided by 60 for display, so a stored 120 shows as 2.
        models.add(new TafMetarModel(SettingThings.MAPVIEW_WX_TIME, 2, "Map View Wx Time Boundary", "text", null, String.valueOf(globals.getWxTimeRange() / 60)));
        models.add(new TafMetarModel(SettingThings.CV_TEMP_COLOR, 3, "Show Temp Color Circle View", "switch", null, String.valueOf(globals.isShowCVTempColor())));
        models.add(new TafMetarModel(SettingThings.BV_TEMP_COLOR, 4, "Show Temp Color Bar View", "switch", null, String.valueOf(globals.isShowBVTempColor())));
        models.add(new TafMetarModel(SettingThings.TAP_SETTING_MODE, 5, "Enable Tap Settings", "switch", null, String.valueOf(globals.isTapSettingMode())));
        // Only the segment rows get a UnitsModel, here holding the labels Icons and Text; the text
        // and switch rows pass null instead.
        models.add(new TafMetarModel(SettingThings.WXTEXT, 6, "Wx", "segment", new UnitsModel(null, 0, "", "Icons", "Text", ""), String.valueOf(globals.getWxtext())));
        models.add(new TafMetarModel(SettingThings.WINDTEXT, 7, "Wind", "segment", new UnitsModel(null, 0, "", "Icons", "Text", ""), String.valueOf(globals.getWindRaw())));
        models.add(new TafMetarModel(SettingThings.CIRCLEVIEW_LOCATION_DISPLAY, 8, "Circle View Location", "switch", null, String.valueOf(globals.isShowLocation())));
        models.add(new TafMetarModel(SettingThings.IFR_HOUR, 9, "IFR Hour", "switch", null, String.valueOf(globals.isIfr())));
        models.add(new TafMetarModel(SettingThings.FLIGHT_DATA, 10, "Enroute Cloud & Wx Only", "switch", null, String.valueOf(globals.isFlightData())));
        models.add(new TafMetarModel(SettingThings.MIN_FOLLOW_AIRMET_FILTER, 11, "Mins user Airmet Filtering", "switch", null, String.valueOf(globals.isMinsFollowAirmetFiltering())));
        models.add(new TafMetarModel(SettingThings.AUTO_UPDATE, 12, "Automatic Wx update", "switch", null, String.valueOf(globals.isAutomaticUpdates())));
        models.add(new TafMetarModel(SettingThings.HIGH_NOON, 13, "High Noon", "switch", null, String.valueOf(globals.isHighNoon())));
        // The radar row, at position 14, is added only when the subscription list from the
        // application object is non-empty, so the list holds either 14 or 15 rows.
        if (!globals.getSubs().isEmpty()) {
            models.add(new TafMetarModel(SettingThings.RADAR, 14, "Show Radar Circle View", "switch", null, String.valueOf(globals.isShowRadar())));
        }

        // The adapter is created after every row has been added, so it receives the complete list.
        adapter = new TafMetarAdapter(this, models, globals, minimumsProcessor, dataStore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.circleview:
                startActivity(new Intent(this, CircleMainActivity.class));
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so pressing back in circle view does not lead here.
                finishAffinity();
                break;
        }
    }
}
