/*
 * Runs the data-entry screen for weather requests. Four tabs switch between a station entry form,
 * the stations of the last search, the saved search history and an editable aircraft performance
 * table. The entry form has flight, area and list modes, and the mode sets both the request key
 * prefix and the history label. Enter builds a wx24api request, animates a progress bar while it
 * waits, records the search in the history table and in preferences, saves the raw JSON, and
 * passes the response to PopulateModels. PopulateModels fills the models through DataStore off the
 * UI thread, then opens CircleMainActivity and closes this screen.
 */
package com.bellato.AddStationsPackage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Models.AircraftData;
import com.bellato.Models.Flight;
import com.bellato.Models.Stations;
import com.bellato.Models.Trip;
import com.bellato.Networking.APIHandler;
import com.bellato.Networking.DataStore;
import com.bellato.R;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main Window for all data input
 */

public class AddStations extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab labels. The selected tab's text is light blue and the others dark blue; each *Selected
     * method sets all four.
     */
    private TextView findWxText, stationListText, historyText, aircraftText;
    /**
     * loaderView is shown from the moment a request starts until its success callback or
     * PopulateModels finishes.
     */
    private RelativeLayout findWxLayout, stationListLayout, historyLayout, aircraftLayout, loaderView;

    /**
     * Mode buttons on the Find Wx form. Each one changes keyInitial, keyInitialString and the
     * input hint together.
     */
    private RelativeLayout flightLayout,radiusLayout,listLayout;
    private TextView flightText, radiusText, listText;

    private ConstraintLayout findWxDetailsLayout;
    /**
     * Popup listing the stored aircraft. onPostResume refreshes it after NewAircraft returns.
     */
    private ConstraintLayout planePopUp;

    private Button enter;
    private EditText stationEditText;

    /**
     * Progress animation while waiting for the weather request
     */
    ProgressBar progressBar;
    /**
     * apiTimer and apiRunnable drive the fake progress animation. apiRunnable is kept in a field
     * so that the success callbacks and onPause can cancel the same runnable.
     */
    Handler apiTimer;
    Runnable apiRunnable;
    /**
     * Interval in milliseconds between progress ticks. initViews sets it to 300.
     */
    int delay;
    /**
     * Progress value shared by the tick runnable, the success callbacks and PopulateModels, which
     * passes it on to DataStore.populateData.
     */
    int counter;



    private ImageView back;
    private ImageView mapview, barview, circleview, plane;

    private RecyclerView recyclerView, aircraftRecyclerView, planeRecyclerView;
    StationListAdapter adapter;
    AircraftsAdapter aircraftsAdapter;
    AircraftsLayoutAdapter aircraftsLayoutAdapter;

    private TextView closePlane, addPlane;

    /**
     * Request path built by the Enter button or by a history Load, and read by APIHandler.GET
     * right after it is built.
     */
    String endpoint = "";
    /**
     * These three lists are taken from MyApplication in initViews. stationsOrig feeds the Station
     * List tab.
     */
    List<Stations> stationsList = new ArrayList<>();
    List<Stations> stationsOrig = new ArrayList<>();
    /**
     * Upper-cased station codes from the last search, passed to StationListAdapter.
     */
    List<String> lastSearchList = new ArrayList<>();
    List<Trip> tripList = new ArrayList<>();
    /**
     * History rows as last read by showHistory. showHistoryDialog indexes into this array by
     * position, so it must stay the array the visible list was built from.
     */
    JSONArray editSearchArray;

    /**
     * Mode prefix sent in the request key: ":D " for flight, ":R " for area, ":L " for list. It is
     * rewritten in place by setKeyInitial.
     */
    StringBuilder keyInitial = new StringBuilder(":D ");
    /**
     * Mode word stored at the start of each history entry, for example "LIST KMDW KSTL".
     * showHistoryDialog later splits off this word to restore the mode.
     */
    StringBuilder keyInitialString = new StringBuilder("FLIGHT ");

    MyApplication globals;
    Colors colorsClass;
    Gson gson;
    DatabaseHandler databaseHandler;
    PreferenceManager preferenceManager;
    /**
     * code comes from the launching intent, and 102 makes back navigation return RESULT_OK.
     * editSearchId is -1 for a new search, or the history row id being edited, which makes a
     * successful request update that row instead of adding one.
     */
    int code, editSearchId;
    DataStore dataStore;

    List<String> editTextData = new ArrayList<>();
    List<AircraftData> aircraftDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts out as a new search, so the first Enter adds a history row.
        editSearchId = -1;

        colorsClass = Colors.getInstance(this);

        globals = (MyApplication) getApplication();
        databaseHandler = new DatabaseHandler(this);

        // DataStore needs globals and colorsClass, so it is built after both of them.
        dataStore = new DataStore(this, globals, colorsClass);


        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_add_stations);

        preferenceManager = new PreferenceManager(this);
        gson = new Gson();

        Constants.globalHideKeyboard(findViewById(R.id.addStationsLayout), this);

        // A missing extra gives 0, so back navigation then finishes without setting a result.
        code = getIntent().getIntExtra("code",0);

        initViews();
        // The pre-release warning appears on every launch. fligtSelected shows it again.
        warningWindow();
    }

    private void initViews() {

        loaderView = findViewById(R.id.loaderView);
        apiTimer = new Handler();
        progressBar = findViewById(R.id.progressBar);
        // With 300 ms ticks and a step of 2, the animation runs from 0 to 50 in about eight
        // seconds unless a response arrives first.
        delay = 300;

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        stationEditText = findViewById(R.id.stationEditText);
        // Copies the existing filters and adds AllCaps after them, so filters already set on the
        // view stay in force while typed codes are upper-cased.
        InputFilter[] editFilters = stationEditText.getFilters();
        InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
        System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
        newFilters[editFilters.length] = new InputFilter.AllCaps();
        stationEditText.setFilters(newFilters);

        stationListLayout = findViewById(R.id.stationListLayout);
        findWxLayout = findViewById(R.id.findWxLayout);
        historyLayout = findViewById(R.id.historyLayout);
        aircraftLayout = findViewById(R.id.aircraftLayout);

        findWxText = findViewById(R.id.findWx);
        stationListText = findViewById(R.id.stationList);
        historyText = findViewById(R.id.history);
        aircraftText = findViewById(R.id.aircraft);

        findWxLayout.setOnClickListener(this);
        stationListLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        aircraftLayout.setOnClickListener(this);

        flightLayout = findViewById(R.id.flightLayout);
        radiusLayout = findViewById(R.id.radiusLayout);
        listLayout = findViewById(R.id.listLayout);
        flightText = findViewById(R.id.flight);
        radiusText = findViewById(R.id.radius);
        listText = findViewById(R.id.list);
        enter = findViewById(R.id.enterStation);
        flightLayout.setOnClickListener(this);
        radiusLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        enter.setOnClickListener(this);

        findWxDetailsLayout = findViewById(R.id.findWxDetailsLayout);
        recyclerView = findViewById(R.id.recyclerView);
        aircraftRecyclerView = findViewById(R.id.aircraftRecyclerView);

        mapview = findViewById(R.id.mapview);
        barview = findViewById(R.id.barview);
        circleview = findViewById(R.id.circleview);
        plane = findViewById(R.id.plane);

        mapview.setOnClickListener(this);
        barview.setOnClickListener(this);
        circleview.setOnClickListener(this);
        plane.setOnClickListener(this);

        planePopUp = findViewById(R.id.planePopUp);
        addPlane = findViewById(R.id.addPlaneTextView);
        closePlane = findViewById(R.id.closePlaneTextView);
        addPlane = findViewById(R.id.addPlaneTextView);

        planeRecyclerView = findViewById(R.id.planeRecyclerView);

        closePlane.setOnClickListener(this);
        addPlane.setOnClickListener(this);

        // These references come from MyApplication, so this screen reads the shared lists rather
        // than its own empty ones.
        stationsOrig = globals.getStationsOrig();
        tripList = globals.getTripList();
        stationsList = globals.getStationsList();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.closePlaneTextView:
                planePopUp.setVisibility(View.GONE);
                break;

            case R.id.addPlaneTextView:
                Intent intent = new Intent(AddStations.this, NewAircraft.class);
                intent.putExtra("isedit", false);
                startActivity(intent);
                break;

            case R.id.stationListLayout:
                stationListSelected();
                break;

            case R.id.plane: {

                // Rebuilds the aircraft adapter from the aircrafts table each time the plane icon
                // is tapped, then shows the popup.
                aircraftsAdapter = new AircraftsAdapter(this, databaseHandler.getTableDATA(databaseHandler.getTableAircrafts()));
                planeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                planeRecyclerView.setAdapter(aircraftsAdapter);
                planePopUp.setVisibility(View.VISIBLE);

                break;
            }

            case R.id.findWxLayout:
                // Choosing Find Wx from the tab bar starts a new search and drops any history row
                // picked through Edit Search.
                editSearchId = -1;
                findWxSelected();
                break;

            case R.id.historyLayout:
                historySelected();
                break;

            case R.id.aircraftLayout:
                aircraftSelected();
                break;

            case R.id.flightLayout:
                fligtSelected();
                break;

            case R.id.radiusLayout:
                radiusSelected();
                break;

            case R.id.listLayout:
                listSelected();
                break;

            case R.id.enterStation:
                loaderView.setVisibility(View.VISIBLE);
                try {
                    // The key is the mode prefix followed by the typed text. In list mode, "KMDW
                    // KSTL" becomes ":L KMDW KSTL", which URLEncoder turns into "%3AL+KMDW+KSTL".
                    String keyValue = URLEncoder.encode(keyInitial + stationEditText.getText().toString(), "UTF-8");
                    endpoint = "wx24api/get10andriod?SKA=" + Constants.sim
                            + "&key=" + keyValue
                            + "&mapBoundary=" + Constants.mapBoundary
                            + "&email=&sr=" + globals.getWxSource() + "&version=5.0.3";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

//                GET call
                counter = 0;
                apiTimer.postDelayed(apiRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Ticks set the progress to 0, 2, ..., 50. When counter reaches 52, the
                        // runnable stops reposting.
                        if (counter <=50) {
                            progressBar.setProgress(counter);
                            counter += 2;
                            apiTimer.postDelayed(apiRunnable, delay);

                        } else {
                            apiTimer.removeCallbacks(apiRunnable);
                        }

                    }
                }, delay);

                // The success callback stops the animation, records the search, saves the response
                // to mainjson.txt and starts PopulateModels.
                APIHandler.GET(AddStations.this, endpoint, new APIHandler.APICallback() {

                    @Override
                    public void onSuccess(JSONObject result)  {
                        loaderView.setVisibility(View.GONE);
                        apiTimer.removeCallbacks(apiRunnable);
                        // Moves the bar on from wherever the animation stopped. Another 5 is added
                        // once the response has been stored.
                        counter++;
                        progressBar.setProgress(counter);

                        // The history label uses the mode word rather than the request prefix, for
                        // example "AREA KMDW 100".
                        String keyInitialHistory = keyInitialString + stationEditText.getText().toString();
                        // A new search always adds a row, even when the same text is already
                        // stored. After Edit Search, the chosen row is overwritten instead.
                        if (editSearchId == -1) {
                            databaseHandler.addHistory(keyInitialHistory);
                        } else {
                            databaseHandler.updateHistory(editSearchId, keyInitialHistory);
                        }
                        preferenceManager.savePrefString(Constants.KEYINITIAL, keyInitialString.toString());
                        // LASTSEARCH keeps the prefixed key, for example ":R KMDW 100".
                        // showStationList and PopulateModels read it back.
                        preferenceManager.savePrefString(Constants.LASTSEARCH, keyInitial + stationEditText.getText().toString());
                        writeToFile(result.toString());

                        counter += 5;
                        progressBar.setProgress(counter);
                        // Model building runs off the UI thread. PopulateModels then opens the
                        // circle view and finishes this activity.
                        new PopulateModels(result).execute();

                    }

                    @Override
                    public void onFail(JSONObject result) {
                    }
                });

                break;

            case R.id.back:
                // Back navigation returns RESULT_OK only when the caller passed code 102, the same
                // rule as onBackPressed.
                if (code == 102) {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the entry form and highlights the first tab. Like the stationListSelected and
     * historySelected tab handlers, it ends by saving the aircraft cells, so values edited in the
     * table are stored when the user leaves it.
     */
    private void findWxSelected() {
        findWxLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokeleftroundfill));
        stationListLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerect));
        historyLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerect));
        aircraftLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerightempty));

        findWxText.setTextColor(ContextCompat.getColor(this,R.color.lightblue));
        stationListText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        historyText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        aircraftText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));

        recyclerView.setVisibility(View.GONE);
        findWxDetailsLayout.setVisibility(View.VISIBLE);
        aircraftRecyclerView.setVisibility(View.GONE);

        saveAllCells();
    }

    /**
     * Highlights the Station List tab and fills the shared recyclerView with the stations of the
     * last search.
     */
    private void stationListSelected() {
        findWxLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokeleftroundempty));
        stationListLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerectfill));
        historyLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerect));
        aircraftLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerightempty));

        findWxText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        stationListText.setTextColor(ContextCompat.getColor(this,R.color.lightblue));
        historyText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        aircraftText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));

        showStationList();
        saveAllCells();

    }

    /**
     * Highlights the History tab and lists the saved searches in the shared recyclerView.
     */
    private void historySelected() {
        findWxLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokeleftroundempty));
        stationListLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerect));
        historyLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerectfill));
        aircraftLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerightempty));

        findWxText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        stationListText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        historyText.setTextColor(ContextCompat.getColor(this,R.color.lightblue));
        aircraftText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));

        showHistory();
        saveAllCells();
    }

    /**
     * Highlights the Aircraft tab and rebuilds the aircraft table. Unlike the other tabs it does
     * not save the cells first.
     */
    private void aircraftSelected() {
        findWxLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokeleftroundempty));
        stationListLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerect));
        historyLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerect));
        aircraftLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerightroundfill));

        findWxText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        stationListText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        historyText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        aircraftText.setTextColor(ContextCompat.getColor(this,R.color.lightblue));

        showAircrafts();

    }

    /**
     * Switches to flight mode, showing the warning dialog again. keyInitial is reset through
     * setKeyInitial, and keyInitialString is rewritten in place so that its object stays the same.
     */
    private void fligtSelected() {
        warningWindow();
        flightLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokeleftroundfill));
        radiusLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerect));
        listLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerightempty));

        flightText.setTextColor(ContextCompat.getColor(this,R.color.lightblue));
        radiusText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        listText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));

        setKeyInitial("flight ");
        keyInitialString.setLength(0);
        keyInitialString.append("FLIGHT ");

        stationEditText.setHint("KDPA STL KMIA \nDeparture(Waypoints) Destination");
    }

    /**
     * Switches to area mode: prefix ":R ", history word "AREA ", and a hint asking for an airport
     * and a radius.
     */
    private void radiusSelected() {
        flightLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokeleftroundempty));
        radiusLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerectfill));
        listLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerightempty));

        flightText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        radiusText.setTextColor(ContextCompat.getColor(this,R.color.lightblue));
        listText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));

        setKeyInitial("area ");
        keyInitialString.setLength(0);
        keyInitialString.append("AREA ");

        stationEditText.setHint("KMDW 100\nAirport Radius");
    }

    /**
     * Switches to list mode: prefix ":L ", history word "LIST ", and a hint asking for a list of
     * airports.
     */
    private void listSelected() {
        flightLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokeleftroundempty));
        radiusLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerect));
        listLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.bluestrokerightroundfill));

        flightText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        radiusText.setTextColor(ContextCompat.getColor(this,R.color.darkblue));
        listText.setTextColor(ContextCompat.getColor(this,R.color.lightblue));

        setKeyInitial("list ");
        keyInitialString.setLength(0);
        keyInitialString.append("LIST ");

        stationEditText.setHint("KMDW KSTL KATL KDEN \nList of Airports");
    }


    /**
     * Maps a mode word, in any case and with its trailing space, to the request prefix. It accepts
     * the mode buttons' values and the first word of a history entry. Any word other than flight
     * or area, an empty one included, falls through to ":L ".
     */
    private void setKeyInitial(String mode) {
        if (mode.equalsIgnoreCase("flight ")) {
            keyInitial.setLength(0);
            keyInitial.append(":D ");

        } else if (mode.equalsIgnoreCase("area ")) {
            keyInitial.setLength(0);
            keyInitial.append(":R ");

        } else {
            keyInitial.setLength(0);
            keyInitial.append(":L ");
        }
    }

    /**
     * Adapters
     */

    private void showStationList() {

        // The entry form and the aircraft table are hidden because this tab reuses recyclerView.
        findWxDetailsLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        aircraftRecyclerView.setVisibility(View.GONE);

        // Strips the prefix up to the first space, then splits on spaces. ":L KMDW KSTL" gives
        // [KMDW, KSTL]. An empty preference has no space, so indexOf gives -1 and the list holds
        // one empty string.
        String lastSearchStr = preferenceManager.getPrefString(Constants.LASTSEARCH, "");
        int indexOFSpace = lastSearchStr.indexOf(' ');
        String lastSearch = lastSearchStr.substring(indexOFSpace+1);
        String array[] = lastSearch.split(" ");
        lastSearchList = new ArrayList<>();
        for (int i=0; i<array.length; i++) {
            lastSearchList.add(array[i].toUpperCase());
        }

        adapter = new StationListAdapter(stationsOrig, lastSearchList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    private void showHistory() {
        findWxDetailsLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        aircraftRecyclerView.setVisibility(View.GONE);

        // Reads every history row from the database and keeps the array for showHistoryDialog.
        editSearchArray = databaseHandler.getTableDATA(databaseHandler.getTableHistory());
        List<String> datalist = new ArrayList<>();

        if (editSearchArray.length()>0) {
             for (int i=0; i<editSearchArray.length(); i++) {
                 try {
                     // A row without a "name" string is logged and left out of the displayed list.
                     datalist.add(editSearchArray.getJSONObject(i).getString("name"));

                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
        }

        HistoryAdapter historyAdapter = new HistoryAdapter(this, datalist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyAdapter);
    }

    private void showAircrafts() {
        findWxDetailsLayout.setVisibility(View.GONE);
        aircraftRecyclerView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        refreshData();
    }

    /**
     * aircraftDataList and editTextData are parallel lists. Entry i of one describes entry i of
     * the other, and saveAllCells relies on this. They are refilled in place, so the adapter keeps
     * the same lists.
     */
    private void refreshData() {
        // The lists are cleared rather than replaced, because the adapter built on the first call
        // holds these same list objects.
        aircraftDataList.clear();
        editTextData.clear();

        String fuelUnit = "GPH";
        String fuelUnitStr = "Gallons";

        // A fuel unit of 1 switches the fuel labels to pounds. An altitude unit of 1 switches the
        // altitude label to flight levels. Any other value keeps gallons and feet.
        if (globals.getFuelUnit() == 1) {
            fuelUnit = "PPH";
            fuelUnitStr = "LBs";
        }

        String flightAltitudeUnit = "Feet";

        if (globals.getAltitudeUnit() == 1) {
            flightAltitudeUnit = "FL";
        }


        // Header rows are paired with the placeholder "Temp" and the type Flight.NONE, which
        // saveCells ignores through its default case.
        aircraftDataList.add(new AircraftData(Flight.NONE, "Flight - " + globals.getRouteStart().toUpperCase() + " to " + globals.getRouteEnd().toUpperCase(), true, "text", ""));
        editTextData.add(0, "Temp");

        // Next slot in editTextData. Each add uses this index and then moves it on, so the two
        // lists stay the same length.
        int edittextIndex = 1;

        aircraftDataList.add(new AircraftData(Flight.ETD, "ETD", false, "time", "Local"));
        editTextData.add(edittextIndex++, globals.getLocal());

        aircraftDataList.add(new AircraftData(Flight.FUEL, "Useable Fuel", false, "number", fuelUnitStr));
        editTextData.add(edittextIndex++, String.valueOf(globals.getGallons()));

        // The ETE, fuel used and distance rows are shown only when a trip exists. This gives 20
        // rows instead of 17, and it moves the index of every later row by 3.
        if (globals.getTripList().size() > 0) {

            // ETE, fuel used and distance are read-only ("none"). In saveCells they only redisplay
            // the computed values.
            aircraftDataList.add(new AircraftData(Flight.ETA, "ETE", false, "none", ""));
            editTextData.add(edittextIndex++, globals.getTripLength(globals.getTotalMiles()));

            aircraftDataList.add(new AircraftData(Flight.FUEL_USED, "Fuel", false, "none", "Gallons"));
            // The fuel-used string from globals is parsed and shown with one decimal place.
            editTextData.add(edittextIndex++, String.format("%.1f", Double.parseDouble(globals.getFuelUsed())));

            aircraftDataList.add(new AircraftData(Flight.DISTANCE, "Distance", false, "none", "km"));
            editTextData.add(edittextIndex++, String.format("%.1f", globals.getTotalMiles()));

        }

        aircraftDataList.add(new AircraftData(Flight.NONE, "Cruise", true, "text", ""));
        editTextData.add(edittextIndex++, "Temp");

        aircraftDataList.add(new AircraftData(Flight.GS, "GS", false, "number", "Knots"));
        editTextData.add(edittextIndex++, String.valueOf(globals.getOrigGs()));

        aircraftDataList.add(new AircraftData(Flight.ALTITIDE, "Altitude", false, "number", flightAltitudeUnit));
        // Shown in the cell's unit (a flight level is hundreds of feet), as saveCells reads it back.
        editTextData.add(edittextIndex++, globals.getFlightAltitudeText());

        aircraftDataList.add(new AircraftData(Flight.BURN, "Fuel Burn", false, "number", fuelUnit));
        editTextData.add(edittextIndex++, String.format("%.1f", globals.getBurn()));


        aircraftDataList.add(new AircraftData(Flight.NONE, "Climb", true, "text", ""));
        editTextData.add(edittextIndex++, "Temp");

        aircraftDataList.add(new AircraftData(Flight.CLIMB_GS, "GS", false, "number", "Knots"));
        editTextData.add(edittextIndex++, String.valueOf(globals.getClimbGS()));

        aircraftDataList.add(new AircraftData(Flight.CLIMB_FPM, "Climb Rate", false, "number", "FPM"));
        editTextData.add(edittextIndex++, String.valueOf(globals.getClimbFPM()));

        aircraftDataList.add(new AircraftData(Flight.CLIMB_BURN, "Fuel Burn", false, "number", fuelUnit));
        editTextData.add(edittextIndex++, String.format("%.1f", globals.getClimbBurn()));

        aircraftDataList.add(new AircraftData(Flight.NONE, "Descent", true, "text", ""));
        editTextData.add(edittextIndex++, "Temp");

        aircraftDataList.add(new AircraftData(Flight.DECEND_GS, "GS", false, "number", "Knots"));
        editTextData.add(edittextIndex++, String.valueOf(globals.getDecendGS()));

        aircraftDataList.add(new AircraftData(Flight.DECEND_FPM, "Climb Rate", false, "number", "FPM"));
        editTextData.add(edittextIndex++, String.valueOf(globals.getDecendFPM()));

        aircraftDataList.add(new AircraftData(Flight.DECEND_BURN, "Fuel Burn", false, "number", fuelUnit));
        editTextData.add(edittextIndex++, String.format("%.1f", globals.getDecendBurn()));

        aircraftDataList.add(new AircraftData(Flight.NONE, "Ground", true, "text", ""));
        editTextData.add(edittextIndex++, "Temp");

        aircraftDataList.add(new AircraftData(Flight.TAXI_GAL, "Taxi Fuel Use", false, "number", "Gallons"));
        // The last row uses the index without advancing it. Taxi fuel sits at index 16 without a
        // trip, or 19 with one.
        editTextData.add(edittextIndex, String.format("%.1f", globals.getTaxiGal()));

        // The adapter is created once. Later calls pass the refilled list to update, and the
        // adapter keeps its reference to editTextData.
        if (aircraftsLayoutAdapter == null) {
            aircraftsLayoutAdapter = new AircraftsLayoutAdapter(this, aircraftDataList, editTextData, false);
            aircraftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            aircraftRecyclerView.setAdapter(aircraftsLayoutAdapter);

        } else {
            aircraftsLayoutAdapter.update(aircraftDataList);
        }

    }


    /**
     * API related
     */
    private class PopulateModels extends AsyncTask<Void, Void, Void> {

        /**
         * The response handed over from an APIHandler success callback. It is used only by
         * doInBackground.
         */
        JSONObject result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        public PopulateModels(JSONObject result) {
            this.result = result;

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String lastSearchStr = preferenceManager.getPrefString(Constants.LASTSEARCH, "");
            dataStore.populateData(result, colorsClass, lastSearchStr, progressBar, counter);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread once populating finishes. It stamps the update time, persists
            // it, opens the circle view and finishes this screen.
            super.onPostExecute(aVoid);

            // The time is kept in globals and also saved in preferences under "lastUpdate".
            globals.setLastUpdate((int) globals.getNow());
            preferenceManager.savePrefInt("lastUpdate", globals.getLastUpdate());

            loaderView.setVisibility(View.GONE);
            Intent launchCircle = new Intent(AddStations.this, CircleMainActivity.class);
            startActivity(launchCircle);
            // The launched flag is cleared right before this activity finishes.
            globals.setLaunched(false);
            finish();
        }
    }

    //Writes the raw JSON response to a file

    private void writeToFile(String data) {

        // MODE_PRIVATE truncates the file, so it always holds only the latest response; the
        // stream is closed even when the write fails.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.openFileOutput("mainjson.txt", MODE_PRIVATE))) {
            outputStreamWriter.write(data);

        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Offers Load, Edit Search and Cancel for the history row at pos. pos indexes editSearchArray,
     * so it assumes the list shown still matches that array.
     */
    public void showHistoryDialog(int pos) {
        final CharSequence[] items={"Load","Edit Search","Cancel"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Choice\nConfirm load new airports");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                if(items[which].equals("Load")) {
//                    Reload complete data with new stations for sources selected
                    String savedSearch = null;
                    try {
                        // A stored entry has the form "<MODE> <stations>", for example "FLIGHT
                        // KDPA STL KMIA".
                        savedSearch = editSearchArray.getJSONObject(pos).getString("name");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The mode is restored from the entry's first word. "FLIGHT KDPA STL KMIA"
                    // sets keyInitialString to "FLIGHT " and keyInitial to ":D ".
                    keyInitialString.setLength(0);
                    keyInitialString.append(savedSearch.split(" ")[0] + " ");
                    setKeyInitial(keyInitialString.toString());

                    try {
                        // The request key is the restored prefix plus everything after the first
                        // space, for example ":D KDPA STL KMIA".
                        String keyInitialURl = keyInitial + savedSearch.substring(savedSearch.indexOf(' ')+1);
                        String keyValue = URLEncoder.encode(keyInitialURl, "UTF-8");

                        endpoint = "wx24api/get10andriod?SKA=" + Constants.sim
                                + "&key=" + keyValue
                                + "&mapBoundary=" + Constants.mapBoundary
                                + "&email=&sr=" + globals.getWxSource() + "&version=5.0.3";

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    loaderView.setVisibility(View.VISIBLE);
                    // Stations without the mode word. Captured for the callback because
                    // savedSearch is not final.
                    final String finalName = savedSearch.substring(savedSearch.indexOf(' ')+1);

                    // Same progress animation as the Enter button. Reassigning apiRunnable means
                    // the callback and onPause cancel this run.
                    counter = 0;
                    apiTimer.postDelayed(apiRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (counter <=50) {
                                progressBar.setProgress(counter);
                                counter += 2;
                                apiTimer.postDelayed(apiRunnable, delay);

                            } else {
                                apiTimer.removeCallbacks(apiRunnable);
                            }

                        }
                    }, delay);

                    APIHandler.GET(AddStations.this, endpoint, new APIHandler.APICallback() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            loaderView.setVisibility(View.GONE);
                            apiTimer.removeCallbacks(apiRunnable);
                            counter++;
                            progressBar.setProgress(counter);
                            loaderView.setVisibility(View.GONE);
                            String keyInitialHistory = keyInitialString + finalName;

                            // If Edit Search set editSearchId earlier, that row is overwritten.
                            // Otherwise the entry is added only when no row with the same name
                            // exists, so loading a saved search does not duplicate it.
                            if (editSearchId != -1) {
//                             update if editSearch option
                                databaseHandler.updateHistory(editSearchId, keyInitialHistory);

                            } else if (!databaseHandler.ifValueExists("history", "name", keyInitialHistory, "name")) {
                                databaseHandler.addHistory(keyInitialHistory);
                            }

                            preferenceManager.savePrefString(Constants.KEYINITIAL, keyInitialString.toString());
                            // Stores the prefixed key so that the Station List tab and
                            // PopulateModels see the loaded search.
                            preferenceManager.savePrefString(Constants.LASTSEARCH, keyInitial + finalName);
                            writeToFile(result.toString());

                            counter += 5;
                            progressBar.setProgress(counter);
                            new PopulateModels(result).execute();
                        }

                        @Override
                        public void onFail(JSONObject result) {
                        }
                    });


                }

                else if(items[which].equals("Edit Search")){

//                    Edit Current Station list window
                    try {
                        // Remembers the row so that the next successful Enter updates it in place.
                        // The tab handler for Find Wx resets it to -1.
                        editSearchId = editSearchArray.getJSONObject(pos).getInt("id");
                        String toEdit = editSearchArray.getJSONObject(pos).getString("name");
                        String stations = toEdit.substring(toEdit.indexOf(' ')+1);
                        keyInitialString.setLength(0);
                        // Restores the mode from the entry, for the history and the request prefix.
                        keyInitialString.append(toEdit.split(" ")[0] + " ");
                        setKeyInitial(keyInitialString.toString());
                        // Puts the stations without the mode word back into the input field and
                        // switches to the entry form. Any highlight on the mode buttons is left as
                        // it was.
                        stationEditText.setText(stations);
                        findWxSelected();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                else if(items[which].equals("Cancel")) {
                    // Dismisses the dialog without changing any state.
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();

    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (planePopUp.getVisibility() == View.VISIBLE) {
            JSONArray planesArray = databaseHandler.getTableDATA(databaseHandler.getTableAircrafts());
            if (aircraftsAdapter !=null) {
                aircraftsAdapter.updateAdapter(planesArray);
            }
        }

    }

    /**
     * Warning Alert
     */

    private void warningWindow() {
        // Cancelable warning with a single OK button whose listener does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Warning");
        builder.setMessage("This is pre-release version and has not been fully tested.  Do not use this as your only pre-flight weather source.");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // The button is styled only after show(), because AlertDialog creates its buttons when it
        // is shown and getButton returns null before that.
        Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
        params.gravity = Gravity.CENTER;
        b.setLayoutParams(params);

    }


    @Override
    public void onBackPressed() {
        if (code == 102) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Edit textView interactions
     *
     * @param timeOfActivation

     */


    public void timePickerAction(Date timeOfActivation, final EditText time) {
        long millisec = timeOfActivation.getTime();
        // Converts milliseconds to seconds and adds 60.
        long activationTime = (millisec / 1000) + 60;

        globals.setFlightStarttime((int) activationTime);

        if (globals.getFlightStarttime() < globals.getNow()) {
            globals.setFlightStarttime(globals.getFlightStarttime() + Constants.DAYSECONDS);
        }

        // The difference from now, in seconds, is cast to int before it is divided by 60. If it is
        // still negative, the delay is floored at 0.
        globals.setDeptTime((int) (globals.getFlightStarttime() - globals.getNow()) / 60);

        if (globals.getDeptTime() < 0) {
            globals.setDeptTime(0);
        }


        // Rebuilds the aircraft table so that the ETD cell shows the new value.
        refreshData();
    }

    /**
     * Clamps each edited value into its allowed range and writes it to globals. For the numeric
     * cases, a str that is not a number is not saved. When a view is given, it shows the clamped
     * value.
     */
    public void saveCells(Flight flight, String str , EditText edittextView){
        // ETD, DISTANCE, NONE and any other type not listed reach default, so header rows and
        // those cells are never written back.
        try {
        switch (flight) {
            case ALTITIDE:

                // In feet (unit 0) the value is kept between 350 and 100000: 200 becomes 350 and
                // 12500.7 becomes 12500. In flight levels it is multiplied by 100: 85 gives 8500,
                // below 1 gives 1000 and above 800 gives 80000.
                double altitude = Double.parseDouble(str);

                if (globals.getAltitudeUnit() == 0) {
                    if (altitude < 350) {
                        globals.setFlightAltitude(350);

                    } else if (altitude > 100000) {
                        globals.setFlightAltitude(100000);

                    } else {
                        globals.setFlightAltitude((int) altitude);
                    }

                } else {
                    if (altitude < 1) {
                        globals.setFlightAltitude(1000);

                    } else if (altitude > 800) {
                        globals.setFlightAltitude(80000);

                    } else {
                        globals.setFlightAltitude(((int) altitude) * 100);
                    }
                }

                // Each altitude change reruns the altitude filtering on the shared station list
                // and stores the result back.
                globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));

                    // The cell shows the altitude in its own unit, so saving its text again keeps it.
                if (edittextView !=null) {
                    edittextView.setText(globals.getFlightAltitudeText());
                }
                break;

            case FUEL:
                // Fractions are truncated. The upper limit is 5000 in unit 0 and 40000 in unit 1,
                // and the lower limit is 1 in both.
                double gallons = Double.parseDouble(str);

                if (globals.getFuelUnit() == 0) {
                    if (gallons < 1) {
                        globals.setGallons(1);

                    } else if (gallons > 5000) {
                        globals.setGallons(5000);

                    } else {
                        globals.setGallons((int) gallons);
                    }


                } else {
                    if (gallons < 1) {
                        globals.setGallons(1);

                    } else if (gallons > 40000) {
                        globals.setGallons(40000);

                    } else {
                        globals.setGallons((int) gallons);
                    }
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getGallons()));
                }
                break;
            case GS:
                // Values above 999 become 999, and others in range are truncated. The original GS
                // is set to the same value, which is what refreshData displays.
                double gsdouble = Double.parseDouble(str);

                if (gsdouble < 1) {
                    globals.setGs(10);

                } else if  (gsdouble > 999) {
                    globals.setGs(999);

                } else {
                    globals.setGs((int) gsdouble);
                }

                globals.setOrigGs(globals.getGs());

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getGs()));
                }
                break;
            case BURN:
                // Fuel burn keeps its decimals and is clamped to 1 to 500. Climb burn uses the
                // same limits, and descent burn has a floor of 0.1.
                Double fuelBurn = Double.parseDouble(str);

                if (fuelBurn < 1) {
                    globals.setBurn(1.0);

                } else if (fuelBurn > 500) {
                    globals.setBurn(500.0);

                } else {
                    globals.setBurn(fuelBurn);
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getBurn()));
                }
                break;
            case CLIMB_GS:
                // Climb and descent ground speed are clamped to 10 to 999, and any value below 11
                // becomes 10. Climb and descent rates use the same floor with an upper limit of
                // 10000.
                Double climbgs = Double.parseDouble(str);

                if (climbgs < 11) {
                    globals.setClimbGS(10);

                } else if (climbgs > 999) {
                    globals.setClimbGS(999);

                } else {
                    globals.setClimbGS(climbgs.intValue());
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getClimbGS()));
                }

                break;

            case CLIMB_FPM:
                Double climbFPM = Double.parseDouble(str);

                if (climbFPM < 11) {
                    globals.setClimbFPM(10);

                } else if (climbFPM > 10000) {
                    globals.setClimbFPM(10000);

                } else {
                    globals.setClimbFPM(climbFPM.intValue());
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getClimbFPM()));
                }

                break;

            case CLIMB_BURN:
                Double climbBurn = Double.parseDouble(str);

                if (climbBurn < 1) {
                    globals.setClimbBurn(1.0);

                } else if (climbBurn > 500) {
                    globals.setClimbBurn(500.0);

                } else {
                    globals.setClimbBurn(climbBurn);
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getClimbBurn()));
                }

                break;

            case DECEND_GS:

                double decendGS = Double.parseDouble(str);

                if (decendGS < 11) {
                    globals.setDecendGS(10);

                } else if (decendGS > 999) {
                    globals.setDecendGS(999);

                } else {
                    globals.setDecendGS((int) decendGS);
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getDecendGS()));
                }
                break;

            case DECEND_BURN:
                double decendBURN = Double.parseDouble(str);

                if (decendBURN < .1) {
                    globals.setDecendBurn(.1);

                } else if (decendBURN > 500) {
                    globals.setDecendBurn(500.0);

                } else {
                    globals.setDecendBurn(decendBURN);
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getDecendBurn()));
                }
                break;

            case DECEND_FPM:
                double decendFPM = Double.parseDouble(str);

                if (decendFPM < 11) {
                    globals.setDecendFPM(10);

                } else if (decendFPM > 10000) {
                    globals.setDecendFPM(10000);

                } else {
                    globals.setDecendFPM((int) decendFPM);
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getDecendFPM()));
                }

                break;

            case TAXI_GAL:
                // Taxi fuel is clamped to 0 to 100 and keeps its decimals, so an entry of 150
                // becomes 100.0.
                Double taxiGal = Double.parseDouble(str);

                if (taxiGal < 0) {
                    globals.setTaxiGal(0.0);

                } else if (taxiGal > 100) {
                    globals.setTaxiGal(100.0);

                } else {
                    globals.setTaxiGal(taxiGal);
                }

                if (edittextView !=null) {
                    edittextView.setText(String.valueOf(globals.getTaxiGal()));
                }
                break;

            case FUEL_USED:
                // Read-only cells: typed text is ignored, and the computed value is shown again
                // when a view is given.
                if (edittextView !=null) {
                    edittextView.setText(globals.getFuelUsed());
                }
                break;

            case ETA:
                if (edittextView !=null) {
                    edittextView.setText(globals.getTripLength(globals.getTotalMiles()));
                }
                break;

            default:
                break;
                //nothing to do
        }
        } catch (NumberFormatException e) {
            // Text that is not a number (an emptied cell, "-" or ".") leaves the value as it was.
        }
        globals.getFuelUsed();
    }

    /**
     * Saves each cell in list order. aircraftDataList must be at least as long as editTextData.
     * Before the aircraft tab is first opened, both lists are empty and this does nothing.
     */
    private void saveAllCells() {
        for (int i=0; i<editTextData.size(); i++) {
             saveCells(aircraftDataList.get(i).getFlight(), editTextData.get(i), null);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Saves the edited table whenever the activity leaves the screen, so values reach globals
        // even when no tab was changed.
        saveAllCells();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels any pending progress tick so that the animation does not keep running while the
        // screen is paused. Either field may still be null if no request was started.
        if (apiTimer != null && apiRunnable != null) {
            apiTimer.removeCallbacks(apiRunnable);
        }
    }
}
