/*
 * Shows one station from the application's station list as a pager page, with a clock dial, a
 * station header, a departure-time seek bar and an AIRMET label. The page index goes in through
 * newInstance and is read back in onCreate. onCreateView builds the helpers, wires the views and
 * gestures, then fills in the station data. Taps, double taps and flings are sorted by their
 * distance from the clock's center against radii held on MyApplication. They change shared display
 * settings there (METAR layer, TAF layer, PIREP raw) and then redraw the clock. Many calls cast
 * the host activity to CircleMainActivity, so it must be that class.
 */
package com.bellato.CircleView;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.MapView.AirFilterDialog;
import com.bellato.Models.Features;
import com.bellato.Models.Stations;
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.ViewTooltip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CircleViewFragment extends Fragment {

    public MyApplication globals;
    String keyInit;
    TextView stationName, nmTextView, airmetsTextView;
    private View view;
    public ClockView clockView;
    LineIndicator lineView;
    SeekBar seekBar;
    DataStore dataStore;
    private Stations currentStation;
    Colors colorsClass;
    GestureDetector gesture;
    private TextView seekbarText;
    ConstraintLayout mainLayout;
    MinimumsProcessor minimumsProcessor;
    PreferenceManager preferenceManager;
    JSONArray stationBarData = new JSONArray();
    /**
     * currentPosition stays -1 until onCreate reads the arguments. The two tooltip values are
     * passed straight to ViewTooltip's corner and padding in showToolTip.
     */
    int currentPosition = -1, toolTipCornerRadius = 15, toolTipPadding = 30;
    /**
     * isFragmentLoaded makes the timezone hand-off in setMenuVisibility happen once.
     * enableAirmetButton gates the AIRMET ring tap and is set only from outside through
     * setEnableAirmetButton.
     */
    private boolean isFragmentLoaded = false, enableAirmetButton = false;
    /**
     * Dial angle for the current time, computed once in setInitialData and reused by every later
     * clockView.setData call.
     */
    double nowDegrees = 0;

    public ClockView getClockView() {
        return clockView;
    }

    public void setClockView(ClockView clockView) {
        this.clockView = clockView;
    }

    /**
     * Stores the page index under "value", the same key onCreate reads. Using fragment arguments
     * means the index comes back when the system recreates the fragment.
     */
    public static CircleViewFragment newInstance(int i) {
        CircleViewFragment f = new CircleViewFragment();
        Bundle b = new Bundle();
        b.putInt("value", i);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle myBundle) {
        super.onCreate(myBundle);
        if (getArguments() != null) {
            currentPosition = getArguments().getInt("value");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: preferenceManager must exist before initViews reads the seek-bar
        // preference, and initViews must assign the views before setInitialData writes into them.
        view = inflater.inflate(R.layout.fragment_circle_view, container, false);
        globals = (MyApplication) getActivity().getApplication();
        colorsClass = Colors.getInstance(getContext());
        preferenceManager = PreferenceManager.getInstance(getContext());
        minimumsProcessor = new MinimumsProcessor(getContext(), globals, colorsClass, globals.getStationsList(), globals.getStationsExtra());
        dataStore = new DataStore(getContext(), globals, colorsClass);
        initViews();
        setInitialData();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setSeekbar also moves the bar through setProgress, which calls this listener
                // with fromUser false. Filtering on fromUser keeps those programmatic updates from
                // being written back as a new departure time.
                if (fromUser) {
                    changeTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    /**
     * Looks up the station for this page and converts the current time to a dial angle using the
     * station's DST-aware timezone and the global timespan. It then fills the clock, the header
     * and the AIRMET label.
     */
    private void setInitialData() {

        // If the position is past the end of the list, currentStation keeps its old value, null on
        // first use, and the rest of the method is skipped.
        if (currentPosition < globals.getStationsList().size()) {
            currentStation = globals.getStationsList().get(currentPosition);
        }
        if (currentStation != null) {

            nowDegrees = globals.toDegrees((int) globals.getNow(), currentStation.getTzdst(), true, globals.getTimespan());
            clockView.setData(this, true, currentPosition, currentStation, nowDegrees);

            String stationInfoText = currentStation.getIcao().toUpperCase() + "\n" + currentStation.getName() + " " + currentStation.getState();
            SpannableString selectStationSpan = new SpannableString(stationInfoText);
            // Only the ICAO characters are enlarged. For "KSFO" the span covers characters 0 to 4,
            // and the name and state on the second line keep the normal size.
            selectStationSpan.setSpan(new RelativeSizeSpan(1.5f), 0, currentStation.getIcao().length(), 0);
            stationName.setText(selectStationSpan);

            // Only visibility depends on the activity flag; setAirmetsTextView still fills the
            // text when the label is hidden.
            if (getActivity() != null && ((CircleMainActivity) getActivity()).showAirmets)
                airmetsTextView.setVisibility(View.VISIBLE);
            else airmetsTextView.setVisibility(View.GONE);
            setAirmetsTextView();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && getActivity() != null && currentStation != null) {
            setSeekbar();
            getTime();
        }
        // isFragmentLoaded is set on the first visible call even when the activity or station is
        // missing. In that case setTz is not sent on any later call either.
        if (menuVisible && !isFragmentLoaded) {
            isFragmentLoaded = true;
            if (getActivity() != null && currentStation != null) {
                ((CircleMainActivity) getActivity()).setTz(currentStation.getTzdst());
                setSeekbar();
                getTime();
            }
        }
    }

    /**
     * Finds the views, syncs the seek bar and time text, decides whether the seek bar shows, and
     * installs the click and gesture handlers.
     */
    private void initViews() {
        mainLayout = view.findViewById(R.id.mainLayout);
        lineView = view.findViewById(R.id.lineView);
        clockView = view.findViewById(R.id.clockView);
        stationName = view.findViewById(R.id.stationName);
        nmTextView = view.findViewById(R.id.nmTextView);
        airmetsTextView = view.findViewById(R.id.airmetsText);
        seekBar = view.findViewById(R.id.seekBar1);
        seekbarText = view.findViewById(R.id.seekbarText);
        // These run only after the lookups above because both read seekBar and seekbarText.
        setSeekbar();
        getTime();

        keyInit = preferenceManager.getPrefString(Constants.KEYINITIAL, "");
        // The bar shows only when the stored value matches "FLIGHT " with its trailing space,
        // ignoring case. The default "" hides it.
        if (keyInit.equalsIgnoreCase("FLIGHT ")) {
            seekBar.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.GONE);
        }
        // The demo flag hides the bar whatever the preference says.
        if (getActivity() != null && ((CircleMainActivity) getActivity()).hideSeekbarDemo) {
            seekBar.setVisibility(View.GONE);
        }

        stationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    CircleMainActivity activity = (CircleMainActivity) getActivity();
                    activity.showStationsList();
                }
            }
        });
        // A GestureDetector sorts root-view touches into single taps, double taps and flings.
        // Single taps only arrive once the detector has ruled out a double tap, so a double tap
        // never also cycles layers.
        gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                float clockX, clockY, touchDistance;
                // The clock's center uses its position in its parent plus half its size, in
                // pixels. It is compared directly with touch coordinates on the root view.
                clockX = clockView.getX() + (clockView.getWidth() / 2);
                clockY = clockView.getY() + (clockView.getHeight() / 2);
                // Straight-line distance. With the center at (500,500) and a touch at (530,540),
                // the distance is sqrt(900+1600) = 50.
                touchDistance = (float) Math.sqrt(Math.pow((e.getX() - clockX), 2) + Math.pow((e.getY() - clockY), 2));
                // The rings are checked with strict inequalities: inside the METAR radius, then up
                // to the TAF radius, then up to the AIRMET radius. A touch exactly on a boundary
                // radius matches no ring.
                if (touchDistance < globals.getMetarRadius()) {
                    int metarData = globals.getMetarData();
                    metarData += 1;
                    // Cycles the METAR layer through 0..3: 3 becomes 4, which wraps to 0.
                    if (metarData > 3) metarData = 0;
                    globals.setMetarData(metarData);
                    clockView.setData(CircleViewFragment.this, true, currentPosition, currentStation, nowDegrees);
                } else if (touchDistance > globals.getMetarRadius() && touchDistance < globals.getTafRadius()) {
                    tafDataToggleTouched();
                } else if (touchDistance > globals.getTafRadius() && touchDistance < globals.getAirmetCONVRadius()) {
                    // The AIRMET ring does nothing until setEnableAirmetButton(true) has been
                    // called.
                    if (isEnableAirmetButton()) {
                        if (getActivity() != null) {
                            CircleMainActivity activity = (CircleMainActivity) getActivity();
                            activity.airmetTouched(currentStation.getAirmet());
                        }
                    }
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float clockX, clockY, touchDistance;
                clockX = clockView.getX() + (clockView.getWidth() / 2);
                clockY = clockView.getY() + (clockView.getHeight() / 2);
                touchDistance = (float) Math.sqrt(Math.pow((e.getX() - clockX), 2) + Math.pow((e.getY() - clockY), 2));
                // The inner circle opens the station's METAR in the activity; the TAF ring hands
                // the whole station to tafDoubleTap.
                if (getActivity() != null) {
                    if (touchDistance < globals.getMetarRadius()) {
                        ((CircleMainActivity) getActivity()).metarTouchedWithMetar(currentStation.getMetar());
                    } else if (touchDistance > globals.getMetarRadius() && touchDistance < globals.getTafRadius()) {
                        ((CircleMainActivity) getActivity()).tafDoubleTap(currentStation);
                    }
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // A downward fling steps the TAF layer back and an upward fling steps it
                    // forward, wrapping within 0..4. This range differs from the 0..5 used by tap
                    // cycling; from the PIREP layer 5 a fling leaves to 4 or 0 and restores the
                    // PIREP raw setting.
                    if (e1.getY() < e2.getY()) {
                        int currentTafData = globals.getTafData();
                        if (currentTafData == 5) globals.setPirepRaw(globals.isHoldPirepRaw());
                        if (currentTafData != 0) {
                            globals.setTafData(--currentTafData);
                            clockView.setData(CircleViewFragment.this, true, currentPosition, currentStation, nowDegrees);
                        } else {
                            globals.setTafData(4);
                            clockView.setData(CircleViewFragment.this, true, currentPosition, currentStation, nowDegrees);
                        }
                    }
                    if (e1.getY() > e2.getY()) {
                        int currentTafData = globals.getTafData();
                        if (currentTafData == 5) globals.setPirepRaw(globals.isHoldPirepRaw());
                        if (currentTafData < 4) {
                            globals.setTafData(++currentTafData);
                            clockView.setData(CircleViewFragment.this, true, currentPosition, currentStation, nowDegrees);
                        } else {
                            globals.setTafData(0);
                            clockView.setData(CircleViewFragment.this, true, currentPosition, currentStation, nowDegrees);
                        }
                    }
                } catch (Exception e) {
                }
                // Flings set the TAF layer directly and do not go through checkTAFData, so unlike
                // taps they do not skip hidden layers.
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        // Every touch on the page root is fed to the detector, and its result decides whether the
        // event counts as consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        airmetsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AirFilterDialog().show(getFragmentManager(), "");
            }
        });
    }

    /**
     * Shows or hides the station name, distance text and line view together. Showing them passes
     * the station, index and screen width in pixels to the line view. It needs an attached
     * activity to read the display metrics.
     */
    public void populateStationBar(boolean showTripCards) {
        if (!showTripCards) {
            nmTextView.setVisibility(View.GONE);
            stationName.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            nmTextView.setVisibility(View.VISIBLE);
            stationName.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            stationBarData = new JSONArray();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            lineView.setData(currentStation, currentPosition, screenWidth);
        }
    }

    /**
     * Returns false while detached instead of reading the activity flag.
     */
    public boolean isShowAirmets() {
        if (getActivity() != null) {
            return ((CircleMainActivity) getActivity()).showAirmets;
        } else return false;
    }

    /**
     * Redraws with the stored nowDegrees; the dial angle is not recomputed here.
     */
    public void updateFragment() {
        clockView.setData(CircleViewFragment.this, true, currentPosition, currentStation, nowDegrees);
        getTime();
    }

    public void updateSlider() {
        getTime();
        setSeekbar();
    }

    public void updateLocationText(String locationText) {

        nmTextView.setText(locationText);
    }

    /**
     * With a trip loaded, shows the alert altitude (flight altitude plus boundary) and the
     * station's AIRMET display floor, both through Constants.decimalFormat. Without a trip it
     * shows only the unformatted sum, for example 8000 + 500 = 8500. Landscape puts everything on
     * one line; portrait stacks it. The trip branch needs a non-null currentStation.
     */
    @SuppressLint("SetTextI18n")
    private void setAirmetsTextView() {
        if (globals.getTripList().size() > 0) {
            int airmetBottomFloor = currentStation.getAirmet().getDisplay_floor();
            String ALT = Constants.decimalFormat.format((globals.getFlightAltitude() + globals.getAlititudeBoundary()));
            String BTM = Constants.decimalFormat.format(airmetBottomFloor);
            if (globals.isLandscape())
                airmetsTextView.setText("Airmets: " + ALT + " " + BTM);
            else
                airmetsTextView.setText("Airmets: \n" + ALT + "\n" + BTM);
        } else {
            if (globals.isLandscape())
                airmetsTextView.setText("Airmets: " + (globals.getFlightAltitude() + globals.getAlititudeBoundary()));
            else
                airmetsTextView.setText("Airmets: \n" + (globals.getFlightAltitude() + globals.getAlititudeBoundary()));
        }
    }

    /**
     * Runs setInitialData inside doInBackground, then repeats the header and AIRMET label in
     * onPostExecute when a station was found.
     */
    private class SetInitialDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            setInitialData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (currentStation != null) {
                String stationInfoText = currentStation.getIcao().toUpperCase() + "\n" + currentStation.getName() + " " + currentStation.getState();
                SpannableString selectStationSpan = new SpannableString(stationInfoText);
                selectStationSpan.setSpan(new RelativeSizeSpan(1.5f), 0, currentStation.getIcao().length(), 0);
                stationName.setText(selectStationSpan);
                setAirmetsTextView();
            }
        }
    }

    /**
     * In Italian mode the tap keeps the current layer and changes a display setting for it.
     * Otherwise the layer advances with wrap, so 5 becomes 6 and then 0, and checkTAFData skips
     * layers that are switched off. Either way the clock is redrawn.
     */
    private void tafDataToggleTouched() {
        if (globals.isItalianMode()) changeTafDataFormat();
        else {
            globals.setTafData(globals.getTafData() + 1);
            if (globals.getTafData() > 5) globals.setTafData(0);
            checkTAFData(true);
        }
        clockView.setData(CircleViewFragment.this, true, currentPosition, currentStation, nowDegrees);
    }

    @SuppressLint("SetTextI18n")
    private void changeTafDataFormat() {
        if (globals.isTapSettingMode()) {
            switch (globals.getTafData()) {
                case 0:
                    if (globals.getWxtext() == 0) globals.setWxtext(1);
                    else globals.setWxtext(0);
                    break;
                case 1:
                    if (globals.isShowCeilingOnlyTAF()) globals.setShowCeilingOnlyTAF(false);
                    else globals.setShowCeilingOnlyTAF(true);
                    break;
                case 2:
                    if (globals.getWindRaw() == 0) globals.setWindRaw(1);
                    else globals.setWindRaw(0);
                    break;
                case 3:
                    if (globals.getForecastModel() == 1) {
                        if (globals.getCldCover() == 1) globals.setCldCover(0);
                        else globals.setCldCover(1);
                    }
                    break;
                case 4:
                    if (globals.getTemp_format() == 0) globals.setTemp_format(1);
                    else globals.setTemp_format(0);
                    break;
            }
        }
    }

    /**
     * Sets visibility and wind flags, moves the TAF layer past layers that are switched off, and
     * handles entry to and exit from the PIREP layer 5.
     */
    public void checkTAFData(boolean forward) {

        String station = currentStation.getIcao();
        // With a trip and flight data, visibility and wind show only at the route's start or end
        // station; otherwise they always show.
        if (globals.getTripList().size() > 0 && globals.isFlightData()) {
            globals.setShowViz(false);
            globals.setShowWind(false);
            if (station.equalsIgnoreCase(globals.getRouteStart()) || station.equalsIgnoreCase(globals.getRouteEnd())) {
                globals.setShowViz(true);
                globals.setShowWind(true);
            }
        } else {
            globals.setShowViz(true);
            globals.setShowWind(true);
        }
        // The forward checks run once in ascending order, so skips cascade. For example, 0 with
        // the wx icon off and clouds off goes to 1, then to 2. A hidden layer 4 wraps to 0, but 0
        // is not checked again in that pass.
        if (forward) {
            if (globals.getTafData() == 0 && !globals.isShowWxIcon()) {
                globals.setTafData(globals.getTafData() + 1);
            }
            if (globals.getTafData() == 1 && !globals.isShowCloud()) {
                globals.setTafData(globals.getTafData() + 1);
            }
            if (globals.getTafData() == 2 && !globals.isShowWind()) {
                globals.setTafData(globals.getTafData() + 1);
            }
            if (globals.getTafData() == 3 && !globals.isShowViz()) {
                globals.setTafData(globals.getTafData() + 1);
            }
            if (globals.getTafData() == 4 && !globals.isShowTemp()) {
                globals.setTafData(0);
            }
        } else {
            // The backward checks run in descending order and stop at 1, so layer 0 is never
            // skipped going backward.
            if (globals.getTafData() == 4 && !globals.isShowTemp()) {
                globals.setTafData(globals.getTafData() - 1);
            }
            if (globals.getTafData() == 3 && !globals.isShowViz()) {
                globals.setTafData(globals.getTafData() - 1);
            }
            if (globals.getTafData() == 2 && !globals.isShowWind()) {
                globals.setTafData(globals.getTafData() - 1);
            }
            if (globals.getTafData() == 1 && !globals.isShowCloud()) {
                globals.setTafData(globals.getTafData() - 1);
            }
        }
        // Entering layer 5 saves the current PIREP raw setting into the hold and forces raw on.
        // Any layer from 0 to 4 restores the held value.
        if (globals.getTafData() > 5) globals.setTafData(0);
        else if (globals.getTafData() == 5) {
            globals.setHoldPirepRaw(globals.isPirepRaw());
            globals.setPirepRaw(true);
        } else globals.setPirepRaw(globals.isHoldPirepRaw());
    }

    public boolean isEnableAirmetButton() {
        return enableAirmetButton;
    }

    public void setEnableAirmetButton(boolean enableAirmetButton) {
        this.enableAirmetButton = enableAirmetButton;
    }

    /**
     * Returns a fresh empty list while detached.
     */
    public List<Features> getDemos() {
        if (getActivity() != null) {
            return ((CircleMainActivity) getActivity()).demos;
        } else return new ArrayList<Features>();
    }

    public void showMapView() {
        if (getActivity() != null) {
            ((CircleMainActivity) getActivity()).showMapView();
        }
    }

    public void hideMapView() {
        if (getActivity() != null) {
            ((CircleMainActivity) getActivity()).hideMapView();
        }
    }

    /**
     * Sets the bar from the global departure time; the listener then sees fromUser false and does
     * not write the value back.
     */
    public void setSeekbar() {
        seekBar.setProgress(globals.getDeptTime());
    }

    /**
     * The null check covers calls made before initViews has assigned seekbarText. Modes 0 to 2
     * prefix "ETD: " to the zulu, offset or local string. Mode 3 shows the device string without a
     * prefix. Any other value leaves the text as it was. The activity's hideTimes flag then sets
     * visibility.
     */
    private void getTime() {
        if (seekbarText != null) {
            switch (globals.getTimeOffset()) {
                case 0:
                    seekbarText.setText("ETD: " + globals.getZulu() + ",");
                    break;
                case 1:
                    seekbarText.setText(("ETD: " + globals.getOffset() + ","));
                    break;
                case 2:
                    seekbarText.setText("ETD: " + globals.getLocal() + ",");
                    break;
                case 3:
                    seekbarText.setText(globals.getDevice() + ",");
                    break;
            }
            if (getActivity() != null)
                if (((CircleMainActivity) getActivity()).hideTimes)
                    seekbarText.setVisibility(View.GONE);
                else
                    seekbarText.setVisibility(View.VISIBLE);
        }
    }

    // SeekBar listener
    private void changeTime(int progress) {
        globals.setDeptTime(progress);
        // A negative value is stored as 0 before it is saved or used.
        if (globals.getDeptTime() < 0) {
            globals.setDeptTime(0);
        }
        // Saved under "deptTime" so the departure time survives restarts.
        preferenceManager.savePrefInt("deptTime", globals.getDeptTime());
        getTime();
        // Start time = deptTime × 60 + now; for example deptTime 90 and now 1000 give 1000 + 5400
        // = 6400.
        globals.setFlightStarttime((int) (globals.getDeptTime() * (60) + globals.getNow()));
        // Integer division by 120, so 90 gives 0 and 240 gives 2.
        globals.setHr(globals.getDeptTime() / 120);
        updateFragment();
    }

    public void showLineViewToolTip(List<ViewTooltip> myTooltips) {
        showToolTip(seekBar, "See the flight categories\nchange according to\ndeparture time change.",
                ViewTooltip.Position.BOTTOM, myTooltips);
    }

    /**
     * autoHide(false) keeps the tip up until it is removed. Adding it to the caller's list lets
     * the caller dismiss it later. Reading the background color needs an attached activity.
     */
    private void showToolTip(View view, String message, ViewTooltip.Position position, List<ViewTooltip> myTooltips) {
        ViewTooltip viewTooltip = ViewTooltip
                .on(this, view)
                .autoHide(false, 1000)
                .corner(toolTipCornerRadius)
                .withShadow(true)
                .padding(toolTipPadding, toolTipPadding, toolTipPadding, toolTipPadding)
                .position(position)
                .textColor(Color.WHITE)
                .text(message)
                .setTextGravity(Gravity.CENTER)
                .color(ContextCompat.getColor(getActivity(), R.color.tipbackground));
        viewTooltip.show();
        myTooltips.add(viewTooltip);
    }
}
