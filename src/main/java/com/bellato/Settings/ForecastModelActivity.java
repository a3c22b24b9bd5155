/*
 * Lists five forecast switches taken from the globals and hands them, with a MinimumsProcessor and
 * a DataStore, to TafMetarAdapter. onCreate builds the helpers before initViews, because
 * populateData passes them to the adapter. The back arrow finishes this screen. The circle icon
 * opens the circle view and then calls finishAffinity on this screen.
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
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.Settings.Adapters.TafMetarAdapter;
import com.bellato.Settings.DataModels.TafMetarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen switching the forecast sources on and off (TAF, NDFD, MOS/LAMP, TAF coupled with
 * LAMP, METAR); TafMetarAdapter writes each switch straight into globals.
 */
public class ForecastModelActivity extends AppCompatActivity implements View.OnClickListener {

    MyApplication globals;
    private ImageView back, circleView;
    private RecyclerView recyclerView;
    TafMetarAdapter adapter;
    Colors colorsClass;
    MinimumsProcessor minimumsProcessor;
    DataStore dataStore;

    /**
     * Row i of models has index i, and the adapter receives this list directly.
     */
    private List<TafMetarModel> models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast_model);

        globals = (MyApplication) getApplication();
        colorsClass = Colors.getInstance(this);
        // The processor gets the station and extra lists held in globals at this moment.
        minimumsProcessor = new MinimumsProcessor(this, globals, colorsClass,
                globals.getStationsList(), globals.getStationsExtra());
        dataStore = new DataStore(this, globals, colorsClass);

        // The helpers above must exist before this call, since the adapter built inside it
        // receives them.
        initViews();
    }

    /** Views */
    private void initViews() {
        back = findViewById(R.id.back);
        circleView = findViewById(R.id.circleview);
        recyclerView = findViewById(R.id.recyclerView);

        back.setOnClickListener(this);
        circleView.setOnClickListener(this);

        // populateData appends to models, so it runs once per activity instance.
        populateData();
    }

    private void populateData() {
        // Each row is a switch whose value is "true" or "false", from String.valueOf on the
        // current global flag.
        models.add(new TafMetarModel(SettingThings.WX_TAF, 0, "TAF", "switch", null, String.valueOf(globals.isWxTAF())));
        models.add(new TafMetarModel(SettingThings.WX_NDFD, 1, "NDFD", "switch", null, String.valueOf(globals.isWxNDFD())));
        models.add(new TafMetarModel(SettingThings.WX_LAMP, 2, "MOS/LAMP", "switch", null, String.valueOf(globals.isWxLAMP())));
        models.add(new TafMetarModel(SettingThings.WX_COUPLE, 3, "Couple TAF with LAMP", "switch", null, String.valueOf(globals.isWxCouple())));
        models.add(new TafMetarModel(SettingThings.WX_METAR, 4, "METAR", "switch", null, String.valueOf(globals.isWxMetar())));

        // The same globals, processor and data store built in onCreate go to the adapter.
        adapter = new TafMetarAdapter(this,
                models,
                globals,
                minimumsProcessor,
                dataStore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back just finishes this screen and saves nothing itself.
                finish();
                break;
            case R.id.circleview:
                startActivity(new Intent(this, CircleMainActivity.class));
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity, leaving the circle view started above.
                finishAffinity();
                break;
        }
    }
}
