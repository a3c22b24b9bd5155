/*
 * Shows the TAF and METAR display settings as a list of editable rows. Each row is built from the
 * current values held in MyApplication. The rows go to TafMetarAdapter together with a
 * MinimumsProcessor and a DataStore built from the same globals and colors. Back closes the
 * screen, and the circle view icon opens CircleMainActivity and finishes this task's activities.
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

public class TafMetarSettings extends AppCompatActivity implements View.OnClickListener {

    MyApplication globals;
    private ImageView back, circleView;
    private RecyclerView recyclerView;
    TafMetarAdapter adapter;
    Colors colorsClass;
    MinimumsProcessor minimumsProcessor;
    DataStore dataStore;

    private List<TafMetarModel> models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taf_metar_settings);

        // Keeps the soft keyboard closed when the screen first opens, even though some rows take
        // text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        globals = (MyApplication)getApplication();
        colorsClass = Colors.getInstance(this);
        minimumsProcessor = new MinimumsProcessor(this, globals, colorsClass,
                globals.getStationsList(), globals.getStationsExtra());
        dataStore = new DataStore(this,
                globals,
                colorsClass);

        initViews();

        // Applies the shared keyboard-hiding behaviour to the root layout of this screen.
        Constants.globalHideKeyboard(findViewById(R.id.tafMetar), this);
    }

    /** Views */
    private void initViews(){
        back = findViewById(R.id.back);
        circleView = findViewById(R.id.circleview);
        recyclerView = findViewById(R.id.recyclerView);

        back.setOnClickListener(this);
        circleView.setOnClickListener(this);

        // populateData needs recyclerView, so it runs only after the views are found.
        populateData();
    }

    private void populateData(){
        // Each row has a setting key, a position from 0 to 6, a label, a widget kind ("text",
        // "switch" or "segment"), optional unit labels and the current value as a string.
        models.add(new TafMetarModel(SettingThings.CLOUD_LAYER_LIMIT, 0, "Cloud Layer Limit", "text", null, String.valueOf(globals.getCeilingTAF())));
        // The three barometric trend thresholds come from indices 0, 1 and 2 of one array, and
        // each index gets its own row.
        models.add(new TafMetarModel(SettingThings.HG_THRESH_0, 1, "Bar Trend Threshold \u25b3", "text", null,  String.valueOf(globals.getHg_threshold()[0])));
        models.add(new TafMetarModel(SettingThings.HG_THRESH_1, 2, "Bar Trend Threshold \u25b2", "text", null,  String.valueOf(globals.getHg_threshold()[1])));
        models.add(new TafMetarModel(SettingThings.HG_THRESH_2, 3, "Bar Trend Threshold \u25b2\u25b2", "text", null,  String.valueOf(globals.getHg_threshold()[2])));
        // String.valueOf turns the boolean settings into "true" or "false" for the switch rows.
        models.add(new TafMetarModel(SettingThings.CEILING_ONLY, 4, "Show Ceiling Only", "switch", null,  String.valueOf(globals.isShowCeilingOnlyTAF())));
        models.add(new TafMetarModel(SettingThings.TAF_HOUR_HIDE, 5, "Hide TAF 1st Hr Data", "switch", null,  String.valueOf(globals.isHideFirstTAFHourData())));

        // The segment row gets its two choices, "Difference" and "Total", from the UnitsModel, and
        // its current choice from getGustType.
        models.add(new TafMetarModel(SettingThings.GUST_TYPE,
                6,
                "Wind Gust Arw",
                "segment",
                new UnitsModel(null,0, "", "Difference", "Total", ""),
                String.valueOf(globals.getGustType())));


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
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.circleview:
                startActivity(new Intent(this, CircleMainActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so the
                // circle view screen is left as the one running.
                finishAffinity();
                break;

        }
    }
}
