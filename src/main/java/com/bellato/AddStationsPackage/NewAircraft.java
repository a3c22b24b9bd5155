/*
 * Lets the user create an aircraft or edit one. It fills an 18-row form whose positions map to
 * fields of an Aircraft, then saves it through DatabaseHandler. onCreate reads the isedit flag
 * and, in edit mode, the aircraft JSON, which initViews uses to prefill editTextData before the
 * adapter is built. Save checks that every entry is filled, parses the numbers into an Aircraft,
 * and then either updates the record with the JSON's id or adds a new one before closing.
 */
package com.bellato.AddStationsPackage;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Models.Aircraft;
import com.bellato.Models.AircraftData;
import com.bellato.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAircraft extends AppCompatActivity implements View.OnClickListener {

    NewAircraftAdapter adapter;
    private ImageView save, back;
    private RecyclerView recyclerView;
    Gson gson;
    DatabaseHandler databaseHandler;
    /**
     * Row descriptions, added in display order so each index matches the same index in
     * editTextData.
     */
    private List<AircraftData> aircraftDataList = new ArrayList<>();
    /**
     * One text per form row, indexed like aircraftDataList and handed to the adapter as the same
     * list.
     */
    List<String> editTextData = new ArrayList<>();
    boolean isEdit;
    /**
     * The aircraft as passed in; its id picks the database record that save updates.
     */
    JSONObject editObject;
    Aircraft editAircraftModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_aircraft);
        databaseHandler = new DatabaseHandler(this);
        Constants.globalHideKeyboard(findViewById(R.id.newAircrafts), this);
        gson = new Gson();
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isedit", false);
        if (isEdit) {
            try {
                // A JSONException here is printed and leaves editObject and editAircraftModel
                // unset.
                editObject = new JSONObject(intent.getStringExtra("json"));
                // Gson maps the same JSON onto Aircraft so its getters can prefill the form.
                editAircraftModel = gson.fromJson(editObject.toString(), Aircraft.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initViews();
    }

    private void initViews() {

        recyclerView = findViewById(R.id.recyclerViewNewAircraft);
        save = findViewById(R.id.save);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        save.setOnClickListener(this);

        // Starts all 18 entries empty so the set calls below can address any index.
        for (int i = 0; i < 18; i++) {
            editTextData.add("");
        }


        aircraftDataList.add(new AircraftData("Airplane", true, "text"));
        // Headers have no entry box, so they get a non-empty placeholder; without it, the
        // empty-entry check at save would always fail.
        editTextData.set(0, "Temp");
        aircraftDataList.add(new AircraftData("Tail Number", false, "text"));
        aircraftDataList.add(new AircraftData("Model", false, "text"));
        aircraftDataList.add(new AircraftData("Service Ceiling", false, "number"));

        aircraftDataList.add(new AircraftData("Cruise", true, "text"));
        editTextData.set(4, "Temp");
        aircraftDataList.add(new AircraftData("GS-Kts", false, "number"));
        aircraftDataList.add(new AircraftData("Typical Altitude", false, "number"));
        aircraftDataList.add(new AircraftData("Fuel Burn- Gallons", false, "number"));

        aircraftDataList.add(new AircraftData("Climb", true, "text"));
        editTextData.set(8, "Temp");
        aircraftDataList.add(new AircraftData("GS-Kts", false, "number"));
        aircraftDataList.add(new AircraftData("Climb Rate-FPM", false, "number"));
        aircraftDataList.add(new AircraftData("Fuel Burn- Gallons", false, "number"));

        aircraftDataList.add(new AircraftData("Descent", true, "text"));
        editTextData.set(12, "Temp");
        aircraftDataList.add(new AircraftData("GS-Kts", false, "number"));
        aircraftDataList.add(new AircraftData("Descent Rate-FPM", false, "number"));
        aircraftDataList.add(new AircraftData("Fuel Burn- GPH", false, "number"));


        // Rows 0, 4, 8, 12 and 16 are headers; the data rows between them are the indices that
        // save reads.
        aircraftDataList.add(new AircraftData("Ground", true, "number"));
        editTextData.set(16, "Temp");
        if (isEdit) {
            // A null tail number or model stays null in the list, and the null check at save then
            // refuses it.
            editTextData.set(1, editAircraftModel.getTailNumber());
            editTextData.set(2, editAircraftModel.getModel());
            editTextData.set(3, String.valueOf(editAircraftModel.getServiceCeiling()));

            editTextData.set(5, String.valueOf(editAircraftModel.getCruise_Kts()));
            // Altitude is stored in feet and shown as a flight level when that is the altitude unit.
            editTextData.set(6, String.valueOf(editAircraftModel.getCruise_Altitude() / altitudeFactor()));
            editTextData.set(7, String.valueOf(editAircraftModel.getCruise_FuelBurn()));

            editTextData.set(9, String.valueOf(editAircraftModel.getClimb_Kts()));
            editTextData.set(10, String.valueOf(editAircraftModel.getClimb_climbRate()));
            editTextData.set(11, String.valueOf(editAircraftModel.getClimb_FuelBurn()));

            editTextData.set(13, String.valueOf(editAircraftModel.getDescent_Kts()));
            editTextData.set(14, String.valueOf(editAircraftModel.getDescent_descentRate()));
            editTextData.set(15, String.valueOf(editAircraftModel.getDescent_FuelBurn()));

            editTextData.set(17, String.valueOf(editAircraftModel.getGround_FuelUse()));
        }
        // Added after the prefill but still at index 17, which matches the ground fuel entry set
        // above.
        aircraftDataList.add(new AircraftData("Fuel Use- Gallons", false, "number"));


        adapter = new NewAircraftAdapter(this, aircraftDataList, editTextData, isEdit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


    }

    /**
     * Feet per unit of the altitude box: 100 when altitudes are entered as flight levels, else 1.
     */
    private double altitudeFactor() {
        return ((MyApplication) getApplication()).getAltitudeUnit() == 1 ? 100 : 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Checks all 18 entries, headers included; nothing is parsed until every one is
                // filled.
                if (editTextData.contains(null) || editTextData.contains("")) {
                    Toast.makeText(this, "Some text fields missing", Toast.LENGTH_SHORT).show();
                } else {
                    Aircraft aircraft = new Aircraft();
                    try {
                        aircraft.setTailNumber(String.valueOf(editTextData.get(1)));
                        aircraft.setModel(String.valueOf(editTextData.get(2)));
                        // Each Double.valueOf reads the entry at the index its label was given in
                        // initViews.
                        aircraft.setServiceCeiling(Double.valueOf(editTextData.get(3)));

                        aircraft.setCruise_Kts(Double.valueOf(editTextData.get(5)));
                        // The factor undoes the division used when prefilling, e.g. an entry of
                        // 250 with unit 1 saves as 25000 feet, while any other unit keeps 250.
                        aircraft.setCruise_Altitude(Double.valueOf(editTextData.get(6)) * altitudeFactor());
                        aircraft.setCruise_FuelBurn(Double.valueOf(editTextData.get(7)));

                        aircraft.setClimb_Kts(Double.valueOf(editTextData.get(9)));
                        aircraft.setClimb_climbRate(Double.valueOf(editTextData.get(10)));
                        aircraft.setClimb_FuelBurn(Double.valueOf(editTextData.get(11)));

                        aircraft.setDescent_Kts(Double.valueOf(editTextData.get(13)));
                        aircraft.setDescent_descentRate(Double.valueOf(editTextData.get(14)));
                        aircraft.setDescent_FuelBurn(Double.valueOf(editTextData.get(15)));

                        aircraft.setGround_FuelUse(Double.valueOf(editTextData.get(17)));
                    } catch (NumberFormatException e) {
                        // Text that is not a number, such as "-" or ".", is not saved.
                        Toast.makeText(this, "Some numbers are not valid", Toast.LENGTH_SHORT).show();
                        // Leaves the switch without saving, so the form stays open for correction.
                        break;
                    }

                    if (isEdit) {
                        try {
                            // The id comes from the JSON passed in, not from the parsed model; a
                            // missing id prints the JSONException and keeps the screen open.
                            databaseHandler.updateAircrafts(editObject.getInt("id"), aircraft);
                            Toast.makeText(NewAircraft.this, "Aircraft updated", Toast.LENGTH_SHORT).show();
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A new record is added and the screen closes; no result data is set for
                        // the caller.
                        databaseHandler.addAircrafts(aircraft);
                        Toast.makeText(this, "Aircraft added", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }
}
