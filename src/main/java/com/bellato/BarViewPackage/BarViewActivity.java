/*
 * Shows the stations along a route as a scrollable list of weather bars and lets the user change
 * what the bars show. Almost all state lives in the shared MyApplication object: the click
 * handlers and the slider change flags, times or the forecast model there, then either call
 * reInit() to rebuild the filtered station list or tell the adapter to redraw. onCreate must run
 * reInit() before the adapter is built, because reInit() replaces tempStations with a new list and
 * the adapter is given that list. The share button takes a screenshot, writes it to a PNG file,
 * and passes that file to other apps through a FileProvider URI.
 */
package com.bellato.BarViewPackage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellato.AddStationsPackage.AddStations;
import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.CircleView.PersonalMinimums;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Helper.Obfuscate;
import com.bellato.MapView.MapsActivity;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.Settings.SettingActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BarViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView addStation, settings, share, mapView, changeBarMode;
    private TextView tafTextView, baseTextView, minsTextView, etdText, etd, etaText, eta, offsetTextView;
    SeekBar seekBar;
    /**
     * Progress value at the last vibration; the slider only vibrates after moving more than 60
     * steps away from it.
     */
    int lastProgress = 0;
    RecyclerView recyclerView;
    File screenShot;
    /**
     * Reassigned, not only refilled, by reInit(), so any holder of the old reference must be
     * handed the new list.
     */
    List<Stations> tempStations = new ArrayList<>();
    BarViewAdapter adapter;
    MyApplication globals;
    Colors colorsClass;
    DataStore dataStore;
    DatabaseHandler databaseHandler;
    PreferenceManager preferenceManager;
    MinimumsProcessor minimumsProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_view);
        globals = (MyApplication)getApplication();
        databaseHandler = new DatabaseHandler(this);
        preferenceManager = new PreferenceManager(this);
        colorsClass = Colors.getInstance(this);

        // Built before initViews() and reInit() because reInit() calls makeMinsfromJSON() on it.
        minimumsProcessor = new MinimumsProcessor(this, globals, colorsClass, globals.getStationsList(), globals.getStationsExtra());
        dataStore = new DataStore(this, globals, colorsClass);
        initViews();
        reInit();
        getTime();

        adapter = new BarViewAdapter(this, tempStations, globals);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setSeekbar();
    }

    private void initViews() {
        etdText = findViewById(R.id.etdText);
        etd = findViewById(R.id.etd);
        etaText = findViewById(R.id.etaText);
        eta = findViewById(R.id.eta);
        offsetTextView = findViewById(R.id.offsetButton);
        addStation = findViewById(R.id.addStationIcon);
        settings = findViewById(R.id.settings);
        share = findViewById(R.id.share);

        tafTextView = findViewById(R.id.tafText);
        baseTextView = findViewById(R.id.baseText);
        minsTextView = findViewById(R.id.minsText);
        changeBarMode = findViewById(R.id.changeBarMode);

        mapView = findViewById(R.id.mapview);
        recyclerView = findViewById(R.id.barRecyclerView);
        seekBar = findViewById(R.id.seekBar1);

        offsetTextView.setOnClickListener(this);
        addStation.setOnClickListener(this);
        settings.setOnClickListener(this);
        share.setOnClickListener(this);
        tafTextView.setOnClickListener(this);
        baseTextView.setOnClickListener(this);
        minsTextView.setOnClickListener(this);
        changeBarMode.setOnClickListener(this);
        mapView.setOnClickListener(this);

        // Keyboard and step moves change the slider by 120, which sliderChanged() treats as one
        // hour (hour = progress / 120).
        seekBar.incrementProgressBy(120);

        minsTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent i = new Intent(BarViewActivity.this, PersonalMinimums.class);
                startActivity(i);
                // The long press is consumed, so the click does not also toggle minimums.
                return true;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sliderChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addStationIcon:
                startActivity(new Intent(this, AddStations.class));
                break;
            case R.id.share:
                // store() must run before shareImageText(), because that method reads the
                // screenShot file that store() sets.
                store(getScreenShot(recyclerView));
                shareImageText();
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.mapview:
                Intent i = new Intent(BarViewActivity.this, MapsActivity.class);
                // The bar view closes itself after opening the map, and any pending result is
                // forwarded to the map activity instead of coming back here.
                i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(i);
                finish();
                break;
            case R.id.changeBarMode:
                changeForecastModel();
                break;
            case R.id.offsetButton:
                // The label text is the state: Offset goes to Local (2), Local to Zulu (0), and
                // anything else, including "Device", goes to Offset (1).
                if (offsetTextView.getText().toString().equalsIgnoreCase("Offset")) {
                    globals.setTimeOffset(2);
                    offsetTextView.setText("Local");
                } else if (offsetTextView.getText().toString().equalsIgnoreCase("Local")) {
                    offsetTextView.setText("Zulu");
                    globals.setTimeOffset(0);
                } else {
                    offsetTextView.setText("Offset");
                    globals.setTimeOffset(1);
                }
                getTime();
                adapter.update();
                break;
            case R.id.minsText:
                // The current text colour decides which look to switch to, so the colours and
                // globals.isMinsOn() can drift apart if either is changed elsewhere.
                if (minsTextView.getCurrentTextColor() == ContextCompat.getColor(BarViewActivity.this, R.color.white)) {
                    minsTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.greycircle));
                    minsTextView.setTextColor(ContextCompat.getColor(BarViewActivity.this, R.color.black));
                } else {
                    minsTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.blackcircle));
                    minsTextView.setTextColor(ContextCompat.getColor(BarViewActivity.this, R.color.white));
                }
                if (globals.isMinsOn()) {
                    globals.setMinsOn(false);
                    globals.setTafData(globals.getHoldTafData());
                } else {
                    // Turning minimums on saves the current TAF data page and switches to page 6,
                    // unless page 5 is showing; turning them off restores the saved page.
                    globals.setHoldTafData(globals.getTafData());
                    if (globals.getTafData() != 5) {
                        globals.setTafData(6);
                    }
                    globals.setMinsOn(true);
                }
                reInit();
                // The adapter is passed the new list because reInit() replaced tempStations with a
                // fresh object.
                adapter.update(tempStations);
                break;
            case R.id.tafText:
                // Only redraws the bars; the station list is not rebuilt for METAR mode here.
                globals.setBarViewMetarMode(!globals.isBarViewMetarMode());
                setTafMetarButton();
                break;
            case R.id.baseText:
                if (baseTextView.getText().toString().equalsIgnoreCase("Base")) {
                    baseTextView.setText("Tempo");
                    baseTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.blackcircle));
                    baseTextView.setTextColor(ContextCompat.getColor(BarViewActivity.this, R.color.white));
                    globals.setTempoData(true);
                } else {
                    baseTextView.setText("Base");
                    baseTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.greycircle));
                    baseTextView.setTextColor(ContextCompat.getColor(BarViewActivity.this, R.color.black));
                    globals.setTempoData(false);
                }
                adapter.update();
                break;
        }
    }

    private void reInit() {
        // Clears the old list before dropping it, which also empties any adapter still holding
        // that old reference until update(tempStations) is called.
        tempStations.clear();
        tempStations = initStations();
        globals.setStationsList(tempStations);
        minimumsProcessor.makeMinsfromJSON();
    }

    // Forecast model: 0 = TAF/METAR, 1 = NDFD, 2 = MOS
    private List<Stations> initStations() {
        List<Stations> list = new ArrayList<>();

        // Station data is rebuilt from the original list and then altitude-filtered; both results
        // are stored in globals before the loop reads them.
        globals.setStationsList(dataStore.assembleDataStations2(globals.getStationsOrig()));
        globals.setStationsList(dataStore.processAltitudeFiltering(globals.getStationsList()));

        for (Stations stations : globals.getStationsList()) {
            // Stations farther from the route than the boundary, on either side, are skipped
            // whatever their weather data.
            if (Math.abs(stations.getPerp()) > globals.getBoundary())
                continue;
            if (stations.getType() == TRIP_TYPE.PIREP) {
                stations.setFixTime(globals);
                // A PIREP is marked inactive once the station's fix time is more than 7200
                // (2*60*60) past the report time, and the checks below then drop it.
                if (stations.getFixTime() > stations.getPirep().getTime() + (2 * 60 * 60))
                    stations.getPirep().setStatus(false);
            }

            // Which stations survive depends on the coupled-weather flag and the forecast model;
            // in coupled mode only models 0 and 1 add anything.
            if (globals.isWxCouple()) {
                if (globals.getForecastModel() == 0) {
                    // Model 0 keeps a station with TAF segments, a fix, a POINT, an active PIREP
                    // or MOS data.
                    if ((stations.getTaf() != null && stations.getTaf().getSegments() != null && stations.getTaf().getSegments().length > 0) || stations.isFix() || stations.getType() == TRIP_TYPE.POINT || (stations.getType() == TRIP_TYPE.PIREP && stations.getPirep().isStatus()) || (stations.getMos() != null && stations.getMos().length > 0)) {
                        list.add(stations);
                    }
                } else if (globals.getForecastModel() == 1) {
                    // Model 1 in coupled mode needs both NDFD data and an active PIREP.
                    if ((stations.getNdfds() != null && stations.getNdfds().length > 0) && (stations.getPirep() != null && stations.getPirep().isStatus())) {
                        list.add(stations);
                    }
                }
            } else {
                if (globals.getForecastModel() == 0) {
                    // Model 0 uncoupled uses TAF segments normally and a METAR with issue time
                    // above 0 in METAR mode; fixes, POINTs and active PIREPs pass either way.
                    if (!globals.isWxMetar()) {
                        if ((stations.getTaf() != null && stations.getTaf().getSegments() != null && stations.getTaf().getSegments().length > 0) || stations.isFix() || stations.getType() == TRIP_TYPE.POINT || (stations.getType() == TRIP_TYPE.PIREP && stations.getPirep().isStatus())) {
                            list.add(stations);
                        }

                    } else {
                        if ((stations.getMetar() != null && stations.getMetar().getIssueTime() > 0) || stations.isFix() || stations.getType() == TRIP_TYPE.POINT || (stations.getType() == TRIP_TYPE.PIREP && stations.getPirep().isStatus())) {
                            list.add(stations);
                        }
                    }
                } else if (globals.getForecastModel() == 2) {
                    // Model 2 keeps stations with MOS data, a fix, a POINT or an active PIREP, but
                    // only if getPirep().isStatus() is true as well.
                    if (((stations.getMos() != null && stations.getMos().length > 0) || stations.isFix() || stations.getType() == TRIP_TYPE.POINT || (stations.getType() == TRIP_TYPE.PIREP && stations.getPirep().isStatus())) && (stations.getPirep().isStatus())) {
                        list.add(stations);
                    }

                } else {
                    // Any other model value uses NDFD data plus the PIREP status.
                    if ((stations.getNdfds() != null && stations.getNdfds().length > 0) && (stations.getPirep().isStatus())) {
                        list.add(stations);
                    }
                }
            }
        }
        // The filtered list is passed through globals.reIndex() before being returned.
        return globals.reIndex(list);
    }

    private void setTafMetarButton() {
        // In METAR mode the Base/Tempo and model buttons are hidden and disabled, since they only
        // apply to forecast bars.
        if (globals.isBarViewMetarMode()) {
            tafTextView.setText("MET");
            baseTextView.setVisibility(View.INVISIBLE);
            changeBarMode.setVisibility(View.INVISIBLE);
            baseTextView.setEnabled(false);
            changeBarMode.setEnabled(false);
        } else {
            tafTextView.setText("TAF");
            baseTextView.setVisibility(View.VISIBLE);
            changeBarMode.setVisibility(View.VISIBLE);
            baseTextView.setEnabled(true);
            changeBarMode.setEnabled(true);
        }
        adapter.update();
    }

    public void changeForecastModel() {
        int count = 0;
        if (globals.isWxTAF())
            count++;
        if (globals.isWxLAMP())
            count++;
        if (globals.isWxNDFD())
            count++;
        // With only one forecast source enabled there is nothing to cycle to, so the model stays
        // as it is.
        if (count == 1)
            return;

        // Moves to the next model and skips disabled ones. Example: model 0, NDFD off, LAMP on,
        // not coupled gives 1, then 2 because NDFD is off, and 2 stays because LAMP is on. Model 2
        // is also skipped in coupled mode.
        int val = globals.getForecastModel() + 1;

        if (val > 2) val = 0;
        if (val == 0 && !globals.isWxTAF()) val = 1;
        if (val == 1 && !globals.isWxNDFD()) val = 2;
        if (val == 2 && (!globals.isWxLAMP() || globals.isWxCouple()))
            val = 0;

        // The button icon shows the chosen model: barfc for 0, barcld for 1, barmosfc for 2.
        switch (val) {
            case 0:
                changeBarMode.setImageResource(R.drawable.barfc);
                break;
            case 1:
                changeBarMode.setImageResource(R.drawable.barcld);
                break;
            case 2:
                changeBarMode.setImageResource(R.drawable.barmosfc);
                break;
        }

        globals.setForecastModel(val);
        reInit();
        adapter.update(tempStations);
    }

    private void getTime() {
        // The ETD label and value are shown only when a trip has been entered.
        if (globals.getTripList().size() > 0) {
            etdText.setVisibility(View.VISIBLE);
            etd.setVisibility(View.VISIBLE);
        } else {
            etdText.setVisibility(View.GONE);
            etd.setVisibility(View.GONE);
        }

        // Sets the ETD/ETA texts and the offset button label from the time-offset mode: 0 Zulu, 1
        // Offset, 2 Local, 3 Device.
        switch (globals.getTimeOffset()) {
            case 0:
                etdText.setText(globals.getZulu());
                etaText.setText(globals.getZuluETA());
                offsetTextView.setText("Zulu");
                break;
            case 1:
                etdText.setText(globals.getOffset());
                etaText.setText(globals.getOffsetETA());
                offsetTextView.setText("Offset");
                break;
            case 2:
                etdText.setText(globals.getLocal());
                etaText.setText(globals.getLocalETA());
                offsetTextView.setText("Local");
                break;
            case 3:
                etdText.setText(globals.getDevice());
                etaText.setText(globals.getDeviceETA());
                offsetTextView.setText("Device");
                break;
        }
    }

    /**
     * Moves the TAF data page (0 to 5) past pages whose display setting is off, going in the
     * chosen direction. The checks run once, top to bottom, so each moves at most one step.
     * Example going right: page 1 with clouds off becomes 2, and it stays at 2 if wind is shown.
     */
    public void checkTAFData(boolean goRight) {
        if (goRight) {
            if (globals.getTafData() == 0 && !globals.isShowWxIcon()) globals.setTafData(globals.getTafData() + 1);
            if (globals.getTafData() == 1 && !globals.isShowCloud()) globals.setTafData(globals.getTafData() + 1);
            if (globals.getTafData() == 2 && !globals.isShowWind()) globals.setTafData(globals.getTafData() + 1);
            if (globals.getTafData() == 3) if (!globals.isShowViz()) globals.setTafData(globals.getTafData() + 1);
            if (globals.getTafData() == 4) {
                if (!globals.isShowTemp()) globals.setTafData(5);
            }
            if (globals.getTafData() == 5) {
                // Going right from page 5 with TAF text off wraps round to page 0.
                if (!globals.isShowTafTxt()) globals.setTafData(0);
            }
        } else {
            if (globals.getTafData() == 5) {
                if (!globals.isShowTafTxt()) globals.setTafData(globals.getTafData() - 1);
            }
            if (globals.getTafData() == 4) {
                if (!globals.isShowTemp()) globals.setTafData(globals.getTafData() - 1);
            }
            // Going left from page 0 with weather icons off wraps round to page 5.
            if (globals.getTafData() == 0 && !globals.isShowWxIcon()) globals.setTafData(5);
            if (globals.getTafData() == 1 && !globals.isShowCloud()) globals.setTafData(globals.getTafData() - 1);
            if (globals.getTafData() == 2 && !globals.isShowWind()) globals.setTafData(globals.getTafData() - 1);
            if (globals.getTafData() == 3) if (!globals.isShowViz()) globals.setTafData(globals.getTafData() - 1);
        }
        // Page 5 forces raw PIREP display and saves the previous setting first; any page from 0 to
        // 4 restores the saved setting, and values above 5 reset to 0.
        if (globals.getTafData() > 5) globals.setTafData(0);
        else if (globals.getTafData() == 5) {
            globals.setHoldPirepRaw(globals.isPirepRaw());
            globals.setPirepRaw(true);
        } else {
            globals.setPirepRaw(globals.isHoldPirepRaw());
        }
    }

    public void setSeekbar() {
        // Puts the slider back at the stored departure time; this also fires onProgressChanged, so
        // sliderChanged() runs.
        seekBar.setProgress(globals.getDeptTime());
    }

    private void sliderChanged(final int progress) {
        // Resets the weather-text and raw-wind display states whenever the departure time moves.
        globals.setWxtext(0);
        globals.setWindRaw(0);

        final Vibrator vi = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        long[] morsePattern = {
                200, 200, 200, 200, 200,
                500, 500, 200, 500, 200, 500, 500,
                200, 200, 200, 200, 200,
                1000
        };

        globals.setDeptTime(progress);
        // A negative progress is clamped to 0 before the hour and start time are worked out from
        // it.
        if (globals.getDeptTime() < 0) globals.setDeptTime(0);
        int dispHr, hour = globals.getHr();
        dispHr = globals.getDeptTime() / 120;
        // vibrate only when the slider has moved more than 60 steps since the last vibration
        if (progress - lastProgress > 60 || lastProgress - progress > 60) {
            vi.vibrate(10);
            lastProgress = progress;
        }
        // Start time is the current time plus 60 per slider step, and the hour is progress / 120.
        // Example: progress 240 gives hour 2 and a start time of now + 14400.
        globals.setFlightStarttime((int) (globals.getDeptTime() * 60 + globals.getNow()));
        globals.setHr(globals.getDeptTime() / 120);
        getTime();
        adapter.update();
    }

    public Bitmap getScreenShot(View view) {
        // Captures the whole window from the root view, not just the list that was passed in.
        View v1 = view.getRootView();
        v1.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the cache can be turned off straight away
        // without losing the image.
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void store(Bitmap bm) {
        // A single fixed file in app-private storage, overwritten on each share; if writing fails,
        // the field still points at it.
        screenShot = new File(getFilesDir() + "/screenshot.png");
        try {
            FileOutputStream out = new FileOutputStream(screenShot);
            // PNG is lossless, so the quality value 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    private void shareImageText() {
        // The authority has to match the FileProvider declared for this app, otherwise
        // getUriForFile throws.
        Uri bmpUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", screenShot);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String shareBody = "Visual Wx for";
        // With a trip the text names the whole route; without one it lists the ICAO of every
        // displayed station.
        if (globals.getTripList().size() > 0) {
            shareBody += " Flight:  " + globals.getWholeRoute();
        } else {
            for (Stations station : tempStations) {
                shareBody += " " + station.getIcao();
            }
        }
        shareBody += "\n" + new Obfuscate().decrypt(Constants.baseShareUrl);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        // On KitKat and older, the URI read permission is granted explicitly to every app that can
        // handle the share intent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, bmpUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // The chooser is only opened if some app can handle the intent; otherwise nothing happens.
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(shareIntent, "Share using?"));
        }
    }
}
