/*
 * Shows the unit choices (visibility, pressure, temperature, wind arrow direction and fuel) as
 * rows of a RecyclerView handled by UnitsAdapter. onCreate first gets the MyApplication instance,
 * the Colors singleton and a MinimumsProcessor built from the application's station data. Only
 * then does it call initViews, because building the rows reads current values from the application
 * object and the adapter receives the processor. Back closes this screen; circle view opens
 * CircleMainActivity and closes the task's same-affinity activities.
 */
package com.bellato.Settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Models.SettingThings;
import com.bellato.R;
import com.bellato.Settings.Adapters.UnitsAdapter;
import com.bellato.Settings.DataModels.UnitsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnitSettings extends AppCompatActivity implements View.OnClickListener {

    private ImageView back, circleView;
    private RecyclerView recyclerView;
    private List<UnitsModel> models = new ArrayList<>();

    MyApplication globals;
    Colors colorsClass;
    MinimumsProcessor minimumsProcessor;

    HashMap<SettingThings, UnitsModel> map = new HashMap<>();

    UnitsAdapter unitsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_settings);
        globals  = (MyApplication)getApplication();
        colorsClass = Colors.getInstance(this);
        // Built before initViews because populateUnitsModel passes it to UnitsAdapter;
        // constructing it later would hand the adapter null.
        minimumsProcessor = new MinimumsProcessor(this , globals , colorsClass ,globals.getStationsList() , globals.getStationsExtra());
        initViews();
    }

    private void initViews() {

        back = findViewById(R.id.back);
        circleView = findViewById(R.id.circleview);
        recyclerView = findViewById(R.id.recyclerView);

        back.setOnClickListener(this);
        circleView.setOnClickListener(this);
        populateUnitsModel();
    }

    private void populateUnitsModel() {
        // Each row carries its SettingThings key, a number from 1 to 5, a label, the two option
        // names and the current setting read from MyApplication and turned into a String. For
        // example, the visibility row holds getViz1() as text.
        models.add(new UnitsModel(SettingThings.VIZ_UNIT, 1, "Visibility", "Miles", "Meters", String.valueOf(globals.getViz1())));
        models.add(new UnitsModel(SettingThings.AIR_PRESSURE, 2, "Pressure", "Hg", "hPa", String.valueOf(globals.getAirPressure())));
        models.add(new UnitsModel(SettingThings.TEMPERATURE, 3, "Temperature", "°F", "°C", String.valueOf(globals.getTempMode1())));
        models.add(new UnitsModel(SettingThings.WIND_ARROW_DIR, 4, "Wind Arrow", "To", "From", String.valueOf(globals.getWindToFrom())));
        models.add(new UnitsModel(SettingThings.FUEL, 5, "Fuel", "Gal", "LB", String.valueOf(globals.getFuelUnit())));

        unitsAdapter = new UnitsAdapter(this, models , globals , minimumsProcessor);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(unitsAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.circleview:
                startActivity(new Intent(this, CircleMainActivity.class));
                finishAffinity();
                break;
        }
    }
}
