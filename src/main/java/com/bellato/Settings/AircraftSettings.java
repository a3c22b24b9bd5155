/*
 * Shows saved aircraft profiles and editable performance rows, and writes each edit back to the
 * application globals. onCreate loads the profile list from the database and builds the rows
 * through refreshData; onActivityResult reloads the profiles when NewAircraft returns. The rows
 * live in two parallel lists handed once to AirCraftsLayoutAdapter2. saveCells clamps a row's text
 * into range and stores it, and onStop sends every row through saveCells again. timePickerAction
 * stores a departure time and rebuilds the rows.
 */
package com.bellato.Settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellato.AddStationsPackage.AirCraftsLayoutAdapter2;
import com.bellato.AddStationsPackage.AircraftsAdapter;
import com.bellato.AddStationsPackage.NewAircraft;
import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Models.AircraftData;
import com.bellato.Models.Flight;
import com.bellato.Networking.DataStore;
import com.bellato.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Aircraft screen opened from the circle view: the saved aircraft profiles (edit opens NewAircraft)
 * and the flight performance cells, which are written to globals with the same clamps as the
 * aircraft tab of AddStations.
 */
public class AircraftSettings extends AppCompatActivity implements View.OnClickListener {

    MyApplication globals;
    /**
     * dataStore is used only to refilter the station list after an altitude change.
     */
    DatabaseHandler databaseHandler;
    DataStore dataStore;
    private ImageView back;
    private TextView addPlane;
    private RecyclerView planeRecyclerView, aircraftRecyclerView;
    AircraftsAdapter aircraftsAdapter;
    AirCraftsLayoutAdapter2 aircraftsLayoutAdapter;

    /**
     * Parallel lists: entry i of editTextData is the field text of row i of aircraftDataList. They
     * are refilled in place, so the adapter keeps seeing the same lists.
     */
    List<AircraftData> aircraftDataList = new ArrayList<>();
    List<String> editTextData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircraft_settings);

        globals = (MyApplication) getApplication();
        databaseHandler = new DatabaseHandler(this);
        dataStore = new DataStore(this, globals, Colors.getInstance(this));

        back = findViewById(R.id.back);
        addPlane = findViewById(R.id.addPlaneTextView);
        planeRecyclerView = findViewById(R.id.planeRecyclerView);
        aircraftRecyclerView = findViewById(R.id.aircraftRecyclerView);
        back.setOnClickListener(this);
        addPlane.setOnClickListener(this);

        // The profile list is read from the aircraft table once here, and again only after request
        // 999 returns.
        aircraftsAdapter = new AircraftsAdapter(this, databaseHandler.getTableDATA(databaseHandler.getTableAircrafts()));
        planeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        planeRecyclerView.setAdapter(aircraftsAdapter);

        // refreshData needs aircraftRecyclerView found above, since its first call attaches the
        // adapter to it.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addPlaneTextView:
                Intent intent = new Intent(this, NewAircraft.class);
                intent.putExtra("isedit", false);
                // Request code 999 is the one onActivityResult checks before reloading the profile
                // list.
                startActivityForResult(intent, 999);
                break;
        }
    }

    /**
     * NewAircraft sets no result, so the list is reloaded whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            aircraftsAdapter.updateAdapter(databaseHandler.getTableDATA(databaseHandler.getTableAircrafts()));
        }
    }

    /**
     * Appends to both lists together, so index i of one always matches index i of the other.
     */
    private void addRow(Flight flight, String text, boolean isHeader, String inputType, String unit, String value) {
        aircraftDataList.add(new AircraftData(flight, text, isHeader, inputType, unit));
        editTextData.add(value);
    }

    /**
     * Same rows as AddStations' aircraft tab; header rows hold the placeholder "Temp".
     */
    private void refreshData() {
        aircraftDataList.clear();
        editTextData.clear();
        // Fuel unit 1 gives PPH and LBs, and any other value gives GPH and Gallons; altitude unit
        // 1 gives FL, else Feet.
        String fuelUnit = globals.getFuelUnit() == 1 ? "PPH" : "GPH";
        String fuelUnitStr = globals.getFuelUnit() == 1 ? "LBs" : "Gallons";
        String flightAltitudeUnit = globals.getAltitudeUnit() == 1 ? "FL" : "Feet";

        addRow(Flight.NONE, "Flight", true, "text", "", "Temp");
        addRow(Flight.ETD, "ETD", false, "time", "Local", globals.getLocal());
        addRow(Flight.FUEL, "Useable Fuel", false, "number", fuelUnitStr, String.valueOf(globals.getGallons()));
        // The three trip rows appear only with a non-empty trip list, so every later row moves
        // down three positions: without a trip the fuel row is 2 and cruise GS is 4, and with one
        // cruise GS is 7.
        if (globals.getTripList().size() > 0) {
            addRow(Flight.ETA, "ETE", false, "none", "", globals.getTripLength(globals.getTotalMiles()));
            addRow(Flight.FUEL_USED, "Fuel", false, "none", "Gallons", String.format("%.1f", Double.parseDouble(globals.getFuelUsed())));
            addRow(Flight.DISTANCE, "Distance", false, "none", "km", String.format("%.1f", globals.getTotalMiles()));
        }
        addRow(Flight.NONE, "Cruise", true, "text", "", "Temp");
        addRow(Flight.GS, "GS", false, "number", "Knots", String.valueOf(globals.getOrigGs()));
        addRow(Flight.ALTITIDE, "Altitude", false, "number", flightAltitudeUnit, globals.getFlightAltitudeText());
        addRow(Flight.BURN, "Fuel Burn", false, "number", fuelUnit, String.format("%.1f", globals.getBurn()));
        addRow(Flight.NONE, "Climb", true, "text", "", "Temp");
        addRow(Flight.CLIMB_GS, "GS", false, "number", "Knots", String.valueOf(globals.getClimbGS()));
        addRow(Flight.CLIMB_FPM, "Climb Rate", false, "number", "FPM", String.valueOf(globals.getClimbFPM()));
        addRow(Flight.CLIMB_BURN, "Fuel Burn", false, "number", fuelUnit, String.format("%.1f", globals.getClimbBurn()));
        addRow(Flight.NONE, "Descent", true, "text", "", "Temp");
        addRow(Flight.DECEND_GS, "GS", false, "number", "Knots", String.valueOf(globals.getDecendGS()));
        addRow(Flight.DECEND_FPM, "Descent Rate", false, "number", "FPM", String.valueOf(globals.getDecendFPM()));
        addRow(Flight.DECEND_BURN, "Fuel Burn", false, "number", fuelUnit, String.format("%.1f", globals.getDecendBurn()));
        addRow(Flight.NONE, "Ground", true, "text", "", "Temp");
        addRow(Flight.TAXI_GAL, "Taxi Fuel Use", false, "number", "Gallons", String.format("%.1f", globals.getTaxiGal()));

        // The adapter is created on the first call only; later calls refill the same lists and
        // hand them to update.
        if (aircraftsLayoutAdapter == null) {
            aircraftsLayoutAdapter = new AirCraftsLayoutAdapter2(this, aircraftDataList, editTextData, false);
            aircraftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            aircraftRecyclerView.setAdapter(aircraftsLayoutAdapter);
        } else {
            aircraftsLayoutAdapter.update(aircraftDataList);
        }
    }

    /**
     * Departure time as in AddStations: a time already past today means the same time tomorrow;
     * the departure delay is kept in whole minutes from now, never negative.
     */
    public void timePickerAction(Date timeOfActivation) {
        // Milliseconds become seconds, plus 60. Example: a picked time of 1000 s with now at 2000
        // s gives 1060, which is earlier than now, so Constants.DAYSECONDS is added.
        globals.setFlightStarttime((int) ((timeOfActivation.getTime() / 1000) + 60));
        if (globals.getFlightStarttime() < globals.getNow()) {
            globals.setFlightStarttime(globals.getFlightStarttime() + Constants.DAYSECONDS);
        }
        // Whole minutes until departure, truncated: a start of 5000 s with now at 2000 s gives
        // 3000 / 60 = 50, and a start behind now gives 0.
        globals.setDeptTime(Math.max(0, (int) (globals.getFlightStarttime() - globals.getNow()) / 60));
        // Rebuilding the rows lets them read the updated globals.
        refreshData();
    }

    /**
     * Value of str, or low when it is below min, or max when above max.
     */
    private double clamp(String str, double min, double max, double low) {
        double value = Double.parseDouble(str);
        // A value below min yields low, which can differ from min: clamp("0.5", 1, 999, 10) gives
        // 10, and clamp("1500", 11, 999, 10) gives 999. Text that is not a number throws
        // NumberFormatException to the caller.
        return value < min ? low : (value > max ? max : value);
    }

    /**
     * Clamps an edited value into the same ranges as AddStations.saveCells and writes it to
     * globals; the view, when given, shows the stored value. Text that is not a number (an emptied
     * field) is ignored.
     */
    public void saveCells(Flight flight, String str, EditText edittextView) {
        String shown = null;
        try {
            switch (flight) {
                case ALTITIDE:
                    if (globals.getAltitudeUnit() == 0) {
                        // Feet: a value under 350 becomes 350, and one over 100000 becomes 100000.
                        globals.setFlightAltitude((int) clamp(str, 350, 100000, 350));
                    } else {
                        // Flight level: the clamped level is cut to an int before the multiply, so
                        // "85" stores 8500, and "0.5" falls below 1 and stores 1000.
                        globals.setFlightAltitude((int) clamp(str, 1, 800, 10) * 100);
                    }
                    // The station list is refiltered after every altitude write.
                    globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));
                    shown = globals.getFlightAltitudeText();
                    break;
                case FUEL:
                    // Fuel caps at 5000 when the fuel unit is 0 and at 40000 otherwise, so "9000"
                    // with unit 0 stores 5000.
                    globals.setGallons((int) clamp(str, 1, globals.getFuelUnit() == 0 ? 5000 : 40000, 1));
                    shown = String.valueOf(globals.getGallons());
                    break;
                case GS:
                    globals.setGs((int) clamp(str, 1, 999, 10));
                    // origGs follows every GS edit.
                    globals.setOrigGs(globals.getGs());
                    shown = String.valueOf(globals.getGs());
                    break;
                case BURN:
                    globals.setBurn(clamp(str, 1, 500, 1));
                    shown = String.valueOf(globals.getBurn());
                    break;
                case CLIMB_GS:
                    globals.setClimbGS((int) clamp(str, 11, 999, 10));
                    shown = String.valueOf(globals.getClimbGS());
                    break;
                case CLIMB_FPM:
                    globals.setClimbFPM((int) clamp(str, 11, 10000, 10));
                    shown = String.valueOf(globals.getClimbFPM());
                    break;
                case CLIMB_BURN:
                    globals.setClimbBurn(clamp(str, 1, 500, 1));
                    shown = String.valueOf(globals.getClimbBurn());
                    break;
                case DECEND_GS:
                    globals.setDecendGS((int) clamp(str, 11, 999, 10));
                    shown = String.valueOf(globals.getDecendGS());
                    break;
                case DECEND_FPM:
                    globals.setDecendFPM((int) clamp(str, 11, 10000, 10));
                    shown = String.valueOf(globals.getDecendFPM());
                    break;
                case DECEND_BURN:
                    globals.setDecendBurn(clamp(str, .1, 500, .1));
                    shown = String.valueOf(globals.getDecendBurn());
                    break;
                case TAXI_GAL:
                    // Taxi fuel has zero as both floor and replacement, so "-3" stores 0.
                    globals.setTaxiGal(clamp(str, 0, 100, 0));
                    shown = String.valueOf(globals.getTaxiGal());
                    break;
                // Fuel used and ETA are derived values: nothing is written, and the view just gets
                // the current figure back.
                case FUEL_USED:
                    shown = globals.getFuelUsed();
                    break;
                case ETA:
                    shown = globals.getTripLength(globals.getTotalMiles());
                    break;
                // Headers, ETD, Distance and any other flight leave shown null, so the view is not
                // touched.
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // Non-numeric text returns before the view is touched, and the stored value stays as
            // it was.
            return;
        }
        // The field is rewritten only when its text differs from the stored value.
        if (edittextView != null && shown != null && !shown.equals(edittextView.getText().toString())) {
            edittextView.setText(shown);
        }
    }

    /**
     * Edits are written back to globals whenever the screen stops, as in AddStations.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Each row is replayed with a null view, since no field is redrawn here; header and ETD
        // rows fall to the default case and change nothing.
        for (int i = 0; i < editTextData.size(); i++) {
            saveCells(aircraftDataList.get(i).getFlight(), editTextData.get(i), null);
        }
    }
}
