/*
 * Shows the main settings menu as a list of grouped titles and offers header buttons to leave it.
 * onCreate loads the layout, takes the application object, then wires the header buttons and
 * builds the menu rows that SettingsAdapter renders. Each row is a SettingsData entry holding a
 * title and a flag; only the version row reads live data.
 */
package com.bellato.Settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bellato.BarViewPackage.BarViewActivity;
import com.bellato.Base.MyApplication;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.R;
import com.bellato.Settings.Adapters.SettingsAdapter;
import com.bellato.Settings.DataModels.SettingsData;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    MyApplication globals;

    SettingsAdapter adapter;

    private ImageView back;
    private ImageView circleView;
    private ImageView barView;
    private ImageView mapView;

    /**
     * Menu rows in display order; populateSettings only appends, so it runs once, from initViews.
     */
    private List<SettingsData> settingsData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // globals must be set before initViews, because populateSettings reads the version string
        // from it.
        globals = (MyApplication) getApplication();


        initViews();

    }

    private void initViews() {

        back = findViewById(R.id.back);
        circleView = findViewById(R.id.circleview);
        barView = findViewById(R.id.barview);
        mapView = findViewById(R.id.mapview);

        recyclerView = findViewById(R.id.settingRecyclerView);

        back.setOnClickListener(this);
        circleView.setOnClickListener(this);
        barView.setOnClickListener(this);
        mapView.setOnClickListener(this);

        populateSettings();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.circleview:
                startActivity(new Intent(this, CircleMainActivity.class));
                // finishAffinity clears this screen and those below it that share its affinity.
                // The bar view case below finishes only this screen, so back from bar view returns
                // to whatever opened settings.
                finishAffinity();
                break;
            case R.id.barview:
                startActivity(new Intent(this, BarViewActivity.class));
                finish();
                break;
        }
    }

    private void populateSettings() {

        // Add Settings Titles
        settingsData.add(new SettingsData("Settings", true));
        // Entries flagged true start each group (Settings, Tutorials, General, Extras) and the
        // false ones after them belong to that group, giving 16 rows in all.
        settingsData.add(new SettingsData("Interface", false));
        settingsData.add(new SettingsData("Units", false));
        settingsData.add(new SettingsData("TAF & METAR", false));
        settingsData.add(new SettingsData("Air/Sigments", false));
        settingsData.add(new SettingsData("Forecast Models", false));


        // Tutorials
        settingsData.add(new SettingsData("Tutorials", true));
        settingsData.add(new SettingsData("Tutorial List", false));
        settingsData.add(new SettingsData("Wx Icon Legend", false));

        // General
        settingsData.add(new SettingsData("General", true));
        settingsData.add(new SettingsData("Subscription", false));
        // The version is read once when the list is built and stays fixed in the row text.
        settingsData.add(new SettingsData("Version: " + globals.getVersion(), false));
        settingsData.add(new SettingsData("Rate This App", false));


        // Extra
        settingsData.add(new SettingsData("Extras", true));
        settingsData.add(new SettingsData("Squak (Support)", false));
        settingsData.add(new SettingsData("Legal", false));

        // The adapter gets the finished list; row positions follow the order of the add calls
        // above.
        adapter = new SettingsAdapter(this, settingsData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }
}
