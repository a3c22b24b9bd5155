/*
 * Lists the tutorial topics in a vertical RecyclerView backed by TutorialAdapter. A back button
 * closes this screen, and a circle view button opens CircleMainActivity and closes the task's
 * activities that share this one's affinity. onCreate inflates the layout, then initViews binds
 * the views, sets this activity as the click handler and builds the list in one pass.
 */
package com.bellato.Settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bellato.CircleView.CircleMainActivity;
import com.bellato.R;
import com.bellato.Settings.Adapters.TutorialAdapter;
import com.bellato.Settings.DataModels.SettingsData;

import java.util.ArrayList;
import java.util.List;

public class TutorialList extends AppCompatActivity implements View.OnClickListener {

    private ImageView back, circleView;
    private RecyclerView recyclerView;
    TutorialAdapter adapter;

    /**
     * Filled once by populateTutorials. Its order is the order in which rows appear, and the
     * adapter receives this same list.
     */
    private List<SettingsData> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_list);
        initViews();
    }

    private void initViews() {

        back = findViewById(R.id.back);
        circleView = findViewById(R.id.circleview);
        recyclerView = findViewById(R.id.recyclerView);

        back.setOnClickListener(this);
        circleView.setOnClickListener(this);

        populateTutorials();
    }

    private void populateTutorials() {

        // Only "Quick Start" and "Videos" pass true, and each is followed by the entries of its
        // group. Titles such as "Circle View", "Bar View" and "Visual TAF" occur in both groups,
        // so a title alone does not identify a row.
        data.add(new SettingsData("Quick Start", true));
        data.add(new SettingsData("Fundamentals", false));

        data.add(new SettingsData("Circle View", false));
        data.add(new SettingsData("Visual TAF", false));
        data.add(new SettingsData("Bar View", false));
        data.add(new SettingsData("Map View", false));
        data.add(new SettingsData("Example Flight", false));
        data.add(new SettingsData("Personal Mins", false));
        data.add(new SettingsData("Graphics & Symbols", false));
        data.add(new SettingsData("Pireps", false));
        data.add(new SettingsData("Wx Icon Legend", false));

        data.add(new SettingsData("Videos", true));
        data.add(new SettingsData("Overview & Circle View", false));
        data.add(new SettingsData("Forecast Models", false));
        data.add(new SettingsData("Temperature Color Map", false));
        data.add(new SettingsData("Circle View", false));
        data.add(new SettingsData("Personal Minimums", false));
        data.add(new SettingsData("Bar View", false));
        data.add(new SettingsData("Settings", false));
        data.add(new SettingsData("Visual TAF", false));

        adapter = new TutorialAdapter(this, data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        // Both image buttons are routed through this one listener by view id; any other id falls
        // through with no action.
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
