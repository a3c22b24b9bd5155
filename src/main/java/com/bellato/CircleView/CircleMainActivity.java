/*
 * Main screen of an aviation weather viewer that shows one circular clock page per airport and
 * also hosts a guided tutorial, a small radar map, sharing and in-app subscription checks. A
 * search goes out through APIHandler, the JSON reply is parsed by DataStore (on a background
 * AsyncTask for user searches), and reInit then filters the parsed stations into the shared
 * station list held by MyApplication. copyList copies that list into stationsList, which
 * SectionsPagerAdapter reads to build one CircleViewFragment per page. Most toggles change a
 * setting in globals and then rebuild the pages through fragment.updateFragment,
 * pagerAdapter.notifyDataSetChanged and circleIndicator.setViewPager. The tutorial is a step
 * machine driven by globals' demo mode counter, and the map shows the route polyline plus looping
 * radar frames read from local files.
 */
package com.bellato.CircleView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bellato.BarViewPackage.BarViewActivity;
import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Helper.DialogManager;
import com.bellato.Helper.Obfuscate;
import com.bellato.Helper.ViewPagerCustomDuration;
import com.bellato.IAP.IabHelper;
import com.bellato.IAP.IabResult;
import com.bellato.IAP.Inventory;
import com.bellato.IAP.Purchase;
import com.bellato.Models.Airmet;
import com.bellato.Models.AirmetSegment;
import com.bellato.Models.Features;
import com.bellato.Models.HeadingMode;
import com.bellato.Models.Metar;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Networking.APIHandler;
import com.bellato.Networking.DataStore;
import com.bellato.R;
import com.bellato.Settings.AircraftSettings;
import com.bellato.Settings.SettingActivity;
import com.bellato.Settings.TutorialList;
import com.bellato.ViewTooltip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for most of its own controls in onClick and receives the map through onMapReady
 * after getMapAsync is called in initViews.
 */
public class CircleMainActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    private TextView currentTime;
    private TextView zuluTime;
    private TextView airportTime;
    private TextView offsetTextView;
    private ImageView addStationIcon;
    private ImageView barview;
    private ConstraintLayout topBarContent;
    private ConstraintLayout bottomBarContent;
    private RelativeLayout loaderView;
    private RelativeLayout loaderViewCircle;
    private TextView minTextView;
    private TextView baseTextView;
    private RelativeLayout backLayout;
    private View dismissLayout;
    private RelativeLayout popUpLayout;
    private RelativeLayout mainRelativeLayout;
    private TextView popupHeader;
    private TextView popupText;
    private ImageView aircraftSettings;
    private ConstraintLayout addStationLAyout;
    private EditText editTextAddStation;
    private ImageView helpAddStation;
    private ImageView cancelAddStation;
    private ImageView settings;
    private ImageView share;
    private ImageView colortype;
    private ImageView handImage;
    private TextView helpText;
    private TextView helpTafText;
    private ImageView helpImage;
    private RelativeLayout helpTafLayout;
    private RelativeLayout locationAddStation;
    private RelativeLayout areaAddStation;
    private RelativeLayout flightAddStation;
    private Button exitTutorial;
    private Button nextTutorial;
    private ImageView help;
    private ImageView areaIcon;
    private ImageView flightIcon;
    private TextView update;

    /**
     * Index of the page the user last selected; drawPath uses it to pick which station the map
     * centres on and which METAR colour tints the dot.
     */
    public int currentPage;
    /**
     * Set by the adapter's getItem, so it holds the last page position a fragment was built for,
     * which can be a neighbour of the visible page.
     */
    public int currentPosition;
    /**
     * Index into files of the radar frame now shown on the map overlay; updateRadarImages advances
     * it and wraps it to 0.
     */
    int currentRadarIndex=0;
    /**
     * Delay in milliseconds before the next radar frame; startRadarTimer switches it between 200
     * and 1500.
     */
    int timeInterval = 200;
    DatabaseHandler databaseHandler;
    MinimumsProcessor minimumsProcessor;
    /**
     * Screen size in pixels, read once in onCreate and used to place the invisible tooltip anchor
     * buttons in the tutorial.
     */
    int height, width;
    /**
     * Built by initStations in step with icaoList: entry k is "ICAO,Name State" for station k in
     * the shared list and feeds the station picker list.
     */
    List<String> stationsNames;
    /**
     * Upper-case ICAO codes in page order; onActivityResult uses it to find which page a code from
     * the bar view belongs to.
     */
    List<String> icaoList;
    ViewPagerCustomDuration viewpager;
    MyApplication globals ;
    SectionsPagerAdapter pagerAdapter;
    PreferenceManager preferenceManager;
    DataStore dataStore;
    Colors colorsClass;
    /**
     * The fragment most recently returned by the adapter's getItem; null until the pager is first
     * filled, and several paths test it to choose between building a new adapter and refreshing
     * the current one.
     */
    CircleViewFragment fragment;
    RecyclerView stationRecyclerView;
    StationListAdapter stationListAdapter;

    /**
     * Page index captured from the view pager when the forecast model changes, also used by the
     * tutorial help text and reset to 0 by an unknown theme id.
     */
    int curPageIdx = 0;

    /**
     * Seconds counted by the clock timer; the "Update" label is refreshed once it reaches 60 and
     * stations are loaded.
     */
    int timerCounter = 0;
    /**
     * Time zone offset of the current airport in seconds, set from the station in the adapter's
     * getItem and added to UTC time in setAirportTime.
     */
    int tz=0;
    /**
     * Progress value shared by the progress-bar animation timer and the success callbacks, which
     * keep adding to it after the timer stops.
     */
    int counter=0;
    /**
     * Interval in milliseconds between progress-bar animation ticks.
     */
    int delay=300;

    /**
     * Radar frame files in the app's "radar" folder, sorted by file name so they play in name
     * order; null when the folder does not exist.
     */
    File[] files;

    public List<Stations> filteredStations = new ArrayList<>();
    String endpoint = "";

    /**
     * The adapter's data source: copies of the shared station list made by copyList, with possibly
     * one extra station appended by onActivityResult.
     */
    List<Stations> stationsList = new ArrayList<>();
    HeadingMode headingMode = HeadingMode.route;

    Stations currentStation;
    /**
     * Saved search type label such as "FLIGHT "; minsOnTouchData checks it for "FLIGHT" to decide
     * how the station bar is filled.
     */
    String keyInit;
    /**
     * Last search text without its leading type token, shown in the load dialog and tutorial
     * tooltip.
     */
    String lastSearch;
    /**
     * Features switched on for the current tutorial step; each step clears or replaces it and adds
     * the ones that step should show.
     */
    List<Features> demos = new ArrayList<>();

    Handler timerHandler;
    ProgressBar progressBar ;
    CircleIndicator circleIndicator;
    Runnable updater, apiRunnable;
    private CardView mapViewLayout;
    private View mapTouchView;
    private ImageView dotImage;

    private MapView mapView;
    private GoogleMap map;
    private Polyline routePolyline;
    private PolylineOptions options;

    /**
     * Route points built by addFlightPath: known stations plus ad hoc points parsed from
     * coordinate strings.
     */
    List<Stations> path = new ArrayList<>();
    /**
     * Map coordinates of the same route points in the same order, used for the magenta polyline.
     */
    List<LatLng> polyLinePoints = new ArrayList<>();

    /**
     * Set when the map is shown after the pager settles on a page while METAR display mode 3 is
     * active.
     */
    boolean pageSelected = false;
    /**
     * True while the radar ground overlay is on the map; drawPath adds a new overlay only when
     * this is false.
     */
    boolean isOverlayShowing = false;
    /**
     * True after onActivityResult appended an extra station page; onStop removes that last page
     * and clears the flag.
     */
    boolean isExtraStationAdded = false;

    GroundOverlay imageOverlay;
    boolean showAirmets = true;

    boolean hideTimes = false;
    /**
     * Handler that drives the progress-bar animation while a request is in flight; onPause removes
     * its runnable.
     */
    Handler apiTimer = new Handler();

    /**
     * Prefix sent in the search key: ":D " for a flight, ":R " for an area and ":L " for a list,
     * set by setKeyInitial.
     */
    StringBuilder keyInitial = new StringBuilder(":D ");
    /**
     * Readable search type saved with the search history and in preferences, kept in step with
     * keyInitial by the click handlers.
     */
    StringBuilder keyInitialString = new StringBuilder("FLIGHT ");
    /**
     * History row to overwrite after a successful search; -1 means a new history row is added
     * instead.
     */
    int editSearchId = -1;

    int toolTipCornerRadius = 15,toolTipPadding = 30;
    /**
     * Characters allowed in a search; addStationDropDown drops every typed character that is not
     * in this array.
     */
    char[] alphaArray = Constants.alpha.toCharArray();

    /**
     * SKU lists and their request codes are filled when billing setup succeeds and are queried one
     * after the other in checkAnnualSubscriptions.
     */
    private List<String> additionalSkuList = new ArrayList<String>();
    private List<Integer> skuCodeList= new ArrayList<Integer>();
    private int SKU_REQUEST_CODE_ANNUAL = 201;
    private int SKU_REQUEST_CODE_WEEK = 203;
    private List<String> additionalSkuListWeek = new ArrayList<String>();
    private List<Integer> skuCodeListWeek= new ArrayList<Integer>();
    /**
     * Weekly purchases found to be older than seven days, handed to consumeAsync so they can be
     * bought again.
     */
    ArrayList<Purchase> consumedLists = new ArrayList<>();
    /**
     * Every tooltip opened by showToolTip, so clearToolTipList can close them all before the next
     * tutorial step.
     */
    List<ViewTooltip> viewTooltipList = new ArrayList<ViewTooltip>();

    /**
     * Set while the tutorial hides the departure-time slider; step 10 and resetDemoOff set it back
     * to false.
     */
    public boolean hideSeekbarDemo = false;


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super . onCreate (savedInstanceState);
        setContentView(R.layout.activity_circle_main);

        // Shared app state (station lists, settings, demo mode) lives in MyApplication; it must be
        // fetched before the helpers below, which all receive it.
        globals = (MyApplication) getApplication();
        databaseHandler = new DatabaseHandler(this);
        preferenceManager = new PreferenceManager(this);
        colorsClass = Colors.getInstance(this);
        minimumsProcessor = new MinimumsProcessor(this,globals,colorsClass,globals.getStationsList(),globals.getStationsExtra());
        dataStore = new DataStore(this,globals,colorsClass);
        // Drops the first token, the search type prefix: ":D KMDW KSVN" becomes "KMDW KSVN". With
        // no space, indexOf gives -1 and the whole string is kept.
        lastSearch = preferenceManager.getPrefString(Constants.LASTSEARCH,"");
        lastSearch = lastSearch.substring(lastSearch.indexOf(' ') + 1);
        keyInit = preferenceManager.getPrefString(Constants.KEYINITIAL,"");

        // Screen size must be known before initViews, because globals.updateData receives it first
        // and mapViewSettings later sizes the map from globals' radius.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        globals.updateData(width,height);
        initViews(savedInstanceState);

        addStationLAyout.setVisibility(View.GONE);
        // When the build is not flagged live the annual subscription is granted locally and the
        // paid area and flight buttons are shown, then one of three start paths runs: first-run
        // tutorial, the search popup after a launch, or loading saved data.
        if(!Constants.ISAPPLIVE) {
            preferenceManager.savePrefBoolean(Constants.ANNUALSUB, true);
            areaIcon.setVisibility(View.VISIBLE);
            flightIcon.setVisibility(View.VISIBLE);
            if(globals.isRunTutorial()){
                globals.setFirstMessage(false);
                globals.setRunTutorial(false);
                initialRunTutorial();
            }else if (globals.isLaunched()) {
                globals.setLaunched(false);
                addStationLAyout.setVisibility(View.VISIBLE);
            } else {
                initData();
            }
        } else {
            // In a live build the same three-way start choice runs only after the billing queries
            // finish.
            checkAnnualSubscriptions();
        }

        mapViewSettings();
        // Listens for the local "radarreceiver" broadcast so the radar frame list can be reloaded
        // when new files arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("radarreceiver"));
        // Frames are sorted by file name so the radar loop plays in that order; listFiles gives
        // null when the folder is missing, hence the check.
        files = new File(getFilesDir() + File.separator + "radar").listFiles();
        if (files != null) Arrays.sort(files);
    }

    private void initViews(Bundle savedInstanceState){

        progressBar = findViewById(R.id.progressBar);
        topBarContent = findViewById(R.id.topBarContent);
        bottomBarContent = findViewById(R.id.bottomBarContent);
        helpText = findViewById(R.id.helpText);
        helpTafText = findViewById(R.id.helpTafText);
        helpTafLayout = findViewById(R.id.helpTafTextLayout);
        stationRecyclerView = findViewById(R.id.stationRecyclerView);
        aircraftSettings = findViewById(R.id.plane);
        helpImage = findViewById(R.id.helpImage);
        areaIcon = findViewById(R.id.areaAddAiportImage);
        flightIcon = findViewById(R.id.flightAddAiportImage);
        mainRelativeLayout = findViewById(R.id.mainRelativeLayout);
        exitTutorial = findViewById(R.id.exitTutorial);
        nextTutorial = findViewById(R.id.nextTutorial);
        handImage = findViewById(R.id.handImage);
        currentTime = findViewById(R.id.currentLocationText);
        loaderView = findViewById(R.id.loaderView);
        loaderViewCircle = findViewById(R.id.loaderViewCircle);
        airportTime = findViewById(R.id.aiportText);
        zuluTime = findViewById(R.id.zuluText);
        update = findViewById(R.id.update);
        // Shows the time since the last update divided by 60; the update button treats the same
        // value as minutes.
        update.setText("Update: "+ ((globals.getNow() - globals.getLastUpdate()) /60));
        addStationIcon = findViewById(R.id.addStationIcon);
        settings = findViewById(R.id.settings);
        share = findViewById(R.id.share);
        help = findViewById(R.id.help);
        colortype = findViewById(R.id.colortype);
        barview = findViewById(R.id.barview);
        viewpager = findViewById(R.id.viewpager);
        // Pages scroll 1.5 times slower than the default animation.
        viewpager.setScrollDurationFactor(1.5);// slow down the page animation

        circleIndicator = findViewById(R.id.indicator);
        minTextView = findViewById(R.id.personalMinText);
        offsetTextView = findViewById(R.id.offsetText);
        baseTextView = findViewById(R.id.baseText);
        dismissLayout = findViewById(R.id.dismissLayout);
        popUpLayout = findViewById(R.id.popUpLayout);
        backLayout = findViewById(R.id.backLayout);
        popupHeader = findViewById(R.id.headerText);
        popupText = findViewById(R.id.text);
        addStationLAyout = findViewById(R.id.addStationPopUp);
        helpAddStation = findViewById(R.id.helpAddAirport);
        cancelAddStation = findViewById(R.id.cancelAddAirport);
        editTextAddStation = findViewById(R.id.editTextAddAirport);
        locationAddStation = findViewById(R.id.locationAddAiport);
        areaAddStation = findViewById(R.id.areaAddAiport);
        flightAddStation = findViewById(R.id.flightAddAiport);
        helpAddStation.setOnClickListener(this);
        cancelAddStation.setOnClickListener(this);
        locationAddStation.setOnClickListener(this);
        areaAddStation.setOnClickListener(this);
        flightAddStation.setOnClickListener(this);

        // Touching the search box clears the hint so it does not sit behind the text being typed.
        editTextAddStation.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editTextAddStation.setHint("");
                return false;
            }
        });

        // Appends an all-caps filter to the box's existing filters instead of replacing them, so
        // limits set in the layout still apply; typed ICAO codes arrive in upper case.
        InputFilter[] oldFilters = editTextAddStation.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length );
        newFilters[oldFilters.length] = new InputFilter.AllCaps();
        editTextAddStation.setFilters(newFilters);

        mapViewLayout = findViewById(R.id.mapViewLayout);
        mapTouchView = findViewById(R.id.mapTouchView);
        mapView = findViewById(R.id.mapview);
        dotImage = findViewById(R.id.dotImage);
        // MapView needs the activity's lifecycle calls forwarded by hand; onCreate and onResume
        // are passed on here and getMapAsync later calls onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);


        // A tap on the map advances the METAR display mode 0,1,2,3 and wraps to 0; as the map is
        // only shown in mode 3, the tap hides it and moves to mode 0, after which the pages are
        // rebuilt.
        mapTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMapView();
                isOverlayShowing = false;
                int data = globals.getMetarData() +1;
                if (data > 3){
                    data =0;
                }
                globals.setMetarData(data);

                fragment.updateFragment();
                pagerAdapter.notifyDataSetChanged();
                circleIndicator.setViewPager(viewpager);

            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpLayout.setVisibility(View.GONE);
            }
        });

        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpLayout.setVisibility(View.GONE);
            }
        });

        // Restores the dark "mins on" look if personal minimums were left on.
        if(globals.isMinsOn()){
            minTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.blackcircle));
            minTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        // A long press opens the personal minimums editor; returning true stops the normal click
        // toggle from also firing.
        minTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(CircleMainActivity.this,PersonalMinimums.class);
                startActivity(intent);
                return true;
            }
        });

        // The shared hour-minute-second formatter is switched to UTC so the timer's zulu clock
        // shows UTC time.
        Constants.hourMinuteSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        addStationIcon.setOnClickListener(this);
        settings.setOnClickListener(this);
        share.setOnClickListener(this);
        help.setOnClickListener(this);
        colortype.setOnClickListener(this);
        barview.setOnClickListener(this);
        update.setOnClickListener(this);
        baseTextView.setOnClickListener(this);
        minTextView.setOnClickListener(this);
        offsetTextView.setOnClickListener(this);
        exitTutorial.setOnClickListener(this);
        nextTutorial.setOnClickListener(this);
        aircraftSettings.setOnClickListener(this);

        // The clock timer starts before the pager is filled; it tests isDestroyed itself, so it
        // stops once the activity is gone.
        startTimer();
        setOffsetTextView();
        hideTempoButton();

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Any scroll hides the map, since it shows the station of the page that is
                // leaving.
                fragment.updateSlider();
                if(mapViewLayout.getVisibility() == View.VISIBLE){
                    hideMapView();
                }
            }
            @Override
            public void onPageSelected(int i) {
                System.out.println("---  onPageSelcet:  "+currentPosition + "  "+globals.getStationsList().size());
                currentPage = i;
                // The bounds check is needed because the pager list can be one longer than the
                // shared list when an extra station page was appended.
                if(i < globals.getStationsList().size()){
                    System.out.println("---  onPageSelcet2:  "+i + "  "+globals.getStationsList().size());
                    // The Base/Tempo button is only offered in TAF model 0 and only for stations
                    // flagged as having tempo data.
                    if(globals.getForecastModel() == 0 && globals.getStationsList().get(i).isTempoButton()) {
                        showTempoButton();
                    }
                    else {
                        hideTempoButton();
                    }
                }

                if(globals.isMinsOn()){
                    minTextView.setBackground(ContextCompat.getDrawable(CircleMainActivity.this, R.drawable.blackcircle));
                    minTextView.setTextColor(ContextCompat.getColor(CircleMainActivity.this, R.color.white));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Once scrolling stops, the map is shown if METAR mode 3 is active; while dragging
                // or settling it stays hidden.
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    if(globals.getMetarData() == 3){
                        if(mapViewLayout.getVisibility() == View.GONE){
                            showMapView();
                            pageSelected = true;
                        }
                    }

                } else {
                    if(mapViewLayout.getVisibility() == View.VISIBLE){
                        hideMapView();
                    }
                }
            }
        });


    }

    /**
     * Adds the airport offset to the current UTC time and formats the sum in UTC, giving airport
     * wall-clock time; a tz of -18000 seconds shows a time 5 hours behind zulu.
     */
    private void setAirportTime() {
        Constants.airFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        airportTime.setText(Constants.airFormatter.format(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis()+(tz*1000)));
    }

    /**
     * Stations must be filtered into the shared list before setUpViewPager copies them into the
     * pager.
     */
    private void initData(){
        reInit();
        setUpViewPager();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Opens the search popup with an empty box and the ICAO hint.
            case R.id.addStationIcon:
                addStationLAyout.setVisibility(View.VISIBLE);
                editTextAddStation.setHint("Enter Airport Icao Code");
                editTextAddStation.setText("");
                break;
            case R.id.areaAddAiport:
                Constants.hideKeyboard(this);
                // A visible area icon means a subscription is active; otherwise the tap offers the
                // weekly purchase instead of searching.
                if(areaIcon.getVisibility() == View.VISIBLE){
                    setKeyInitial("AREA ");
                    keyInitialString.setLength(0);
                    keyInitialString.append("AREA ");
                    addStationDropDown();
                } else{
                    Subscription24hr(Constants.ITEM_ID_WEEK,SKU_REQUEST_CODE_WEEK);
                }

                break;
            case R.id.barview:
                Intent intent = new Intent(this,BarViewActivity.class);
                startActivityForResult(intent,100);

                break;
            case R.id.baseText:
                // Toggles between base and tempo TAF data: the label, its circle style and
                // globals' tempo flag change together, then the pages are rebuilt.
                if(baseTextView.getText().toString().equalsIgnoreCase("Base")){
                    baseTextView.setText("Tempo");
                    baseTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.blackcircle));
                    baseTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                    globals.setTempoData(true);

                    if(fragment != null) {
                        fragment.updateFragment();
                        pagerAdapter.notifyDataSetChanged();
                        circleIndicator.setViewPager(viewpager);
                    }

                } else {
                    baseTextView.setText("Base");
                    baseTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.greycircle));
                    baseTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
                    globals.setTempoData(false);

                    if(fragment != null) {
                        fragment.updateFragment();
                        pagerAdapter.notifyDataSetChanged();
                        circleIndicator.setViewPager(viewpager);
                    }
                }

                break;
            case R.id.cancelAddAirport:
                // The popup can only be cancelled once a search has succeeded and set the cancel
                // flag, so a first launch cannot leave the app with no data.
                if(globals.isCancelPopup()){
                    addStationLAyout.setVisibility(View.GONE);
                }
                break;
            case R.id.colortype:
                changeForecastModel();
                break;
            case R.id.exitTutorial:
                clearToolTipList();
                resetDemoOff();
                break;
            case R.id.flightAddAiport:
                // Same subscription gate as the area search, using the flight icon's visibility.
                if(flightIcon.getVisibility() == View.VISIBLE){

                    Constants.hideKeyboard(this);

                    setKeyInitial("flight ");
                    keyInitialString.setLength(0);
                    keyInitialString.append("FLIGHT ");
                    addStationDropDown();
                } else{
                    Constants.hideKeyboard(this);
                    Subscription24hr(Constants.ITEM_ID_WEEK,SKU_REQUEST_CODE_WEEK);
                }

                break;

            case R.id.help:
                // Help only starts from demo mode 0; with no flight loaded (total miles 0) a demo
                // route is fetched first and the tips start from its success callback.
                if(globals.getDemomode() == 0) {
                    if(globals.getTotalMiles() == 0){
                        progressBar.setProgress(0);
                        firstSearch(false,true, new FirstSeacrhNotify() {
                            @Override
                            public void onSuccess() {
                                globals.setDemomode(1);
                                reInit();
                                copyList();
                                startTips();
                            }
                            @Override
                            public void onFail() {

                            }
                        });
                    }else{
                        startTips();
                    }
                }
                break;
            case R.id.helpAddAirport:
                errorMessage("Search Help", "Use ICAO airport code separted by spaces. \n\n i.e.: KMDW KSVN KDRO\n\nFlight:KMTN TDT KSLH");
                break;
            case R.id.locationAddAiport:
                Constants.hideKeyboard(this);
                setKeyInitial("list ");
                keyInitialString.setLength(0);
                keyInitialString.append("LIST ");
                addStationDropDown();
                break;
            case R.id.nextTutorial:
                showTutorialSlide();
                break;
            case R.id.offsetText:
                // Cycles the time label Offset → Local → Zulu → Offset, storing 2, 0 and 1 in
                // globals; any unexpected label text falls into the last branch and becomes
                // Offset.
                if(offsetTextView.getText().toString().equalsIgnoreCase("Offset")){
                    globals.setTimeOffset(2);
                    offsetTextView.setText("Local");
                } else if(offsetTextView.getText().toString().equalsIgnoreCase("Local")){
                    offsetTextView.setText("Zulu");
                    globals.setTimeOffset(0);
                } else {
                    offsetTextView.setText("Offset");
                    globals.setTimeOffset(1);
                }
                if(fragment != null) {
                    fragment.updateFragment();
                    pagerAdapter.notifyDataSetChanged();
                    circleIndicator.setViewPager(viewpager);
                }
                break;
            case R.id.personalMinText:
                // The text colour doubles as the on/off state: white text means minimums are on,
                // so the tap switches to the grey off look, and the reverse.
                if (minTextView.getCurrentTextColor() == ContextCompat.getColor(this, R.color.white)) {
                    minTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.greycircle));
                    minTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
                } else {
                    minTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.blackcircle));
                    minTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                minsOnTouchData();
                break;
            case R.id.plane:
                Intent aircraftSettingsIntent = new Intent(CircleMainActivity.this,AircraftSettings.class);
                startActivity(aircraftSettingsIntent);
                break;
            case R.id.settings:
                Intent settingsIntent = new Intent(CircleMainActivity.this,SettingActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.share:
                store(getScreenShot(viewpager));
                shareImageText();
                break;
            case R.id.update:
                // Reloads are refused for the first 3 units of this difference since the last
                // update.
                long minutesSinceUpdate = (globals.getNow() - globals.getLastUpdate()) /60;
                if(minutesSinceUpdate < 3){
                    Toast.makeText(this,"Try again in a minute or two",Toast.LENGTH_LONG).show();
                } else {
                    apiCall();
                }

                break;
        }
    }

    /**
     * Turning minimums on saves the current TAF data mode and forces mode 4; turning them off
     * restores the saved mode.
     */
    private void minsOnTouchData(){
        if(globals.isMinsOn()){
            globals.setTafData(globals.getHoldTafData());
            globals.setMinsOn(false);
        }else {
            globals.setHoldTafData(globals.getTafData());
            globals.setTafData(4);
            globals.setMinsOn(true);
        }
        // A new processor is built because the shared station lists may have been replaced since
        // the last one was made.
        minimumsProcessor = new MinimumsProcessor(this,globals,colorsClass,globals.getStationsList(),globals.getStationsExtra());
        minimumsProcessor.makeMinsfromJSON();

        if(fragment!= null){
            fragment.updateFragment();
            pagerAdapter.notifyDataSetChanged();
            circleIndicator.setViewPager(viewpager);
            // Flight searches fill the station bar in flight form, all other search types in the
            // plain form.
            if (keyInit.contains("FLIGHT")) {
                fragment.populateStationBar(true);
            } else {
                fragment.populateStationBar(false);
            }
        }
    }

    /**
     * Cycles the forecast model 0 → 1 → 2 → 0, skipping sources that are off, then refilters
     * stations for the new model and rebuilds the pages.
     */
    public void changeForecastModel() {

        int cnt = 0;

        curPageIdx = viewpager.getCurrentItem();
        cnt = globals.isWxTAF() ? ++cnt : cnt;
        cnt = globals.isWxLAMP() ? ++cnt : cnt;
        cnt = globals.isWxNDFD() ? ++cnt : cnt;
        // With exactly one source on there is nothing to cycle to.
        if(cnt == 1){
            return;
        }

        int model = globals.getForecastModel();
        model = ++model;
        // Each check skips an unavailable model. Example: TAF on, NDFD off, LAMP on, coupling off,
        // current 0 → 1, NDFD off → 2, LAMP on and not coupled, so 2 is kept. When LAMP is coupled
        // with TAF, model 2 is skipped and 0 is used.
        if(model>2){
            model = 0;
        }
        if(model == 0 && !globals.isWxTAF()){
            model = 1;
        }
        if(model == 1 && !globals.isWxNDFD()){
            model = 2;
        }
        if(model == 2 && (!globals.isWxLAMP() || globals.isWxCouple())){
            model = 0;
        }

        if(globals.isUsContingent()){
            colortype.setVisibility(View.VISIBLE);
        }else {
            colortype.setVisibility(View.GONE);
        }

        switch (model){

            case 0:
                colortype.setImageResource(R.drawable.circle_fc);
                break;
            case 1:
                colortype.setImageResource(R.drawable.circle_cld);
                break;
            case 2:
                colortype.setImageResource(R.drawable.circle_mos_fc);
                break;
        }

        globals.setForecastModel(model);

        // initStations keeps different stations for each model, so the list must be rebuilt before
        // the tempo button and current ICAO are checked.
        reInit();

        List<Stations>stations = globals.getStationsList();

        if(model == 0 && curPageIdx < globals.getStationsList().size()  &&  stations.get(curPageIdx).isTempoButton()){
            showTempoButton();
        }  else {
            hideTempoButton();
        }


        // For TAF and MOS the current ICAO is set to the station on the current page if it has
        // data of that model, so a later reInit can keep it; otherwise it is cleared.
        if (model == 0) {

            globals.setCurIcao("");
            for (int i = 0; i < stations.size(); i++) {
                Stations station = stations.get(i);
                if(station.getTaf() != null && station.getTaf().getSegments() != null) {
                    if (curPageIdx == station.getIdx() && station.getTaf().getSegments().length > 0) {
                        globals.setCurIcao(station.getIcao());
                        break;
                    }
                }
            }
        } else if (model == 2) {

            globals.setCurIcao("");
            for (int i = 0; i < stations.size(); i++) {
                Stations station = stations.get(i);
                if (curPageIdx == station.getIdx() && station.getMos().length > 0) {
                    globals.setCurIcao(station.getIcao());
                    break;
                }
            }
        }

        if(fragment != null) {
            fragment.updateFragment();
            pagerAdapter.notifyDataSetChanged();
            circleIndicator.setViewPager(viewpager);
        }
    }

    public void update() {
        copyList();
        pagerAdapter.notifyDataSetChanged();
        circleIndicator.setViewPager(viewpager);

    }

    /**
     * Works out the current ICAO, keeps the stations that suit the current forecast model,
     * reindexes them into the shared list and rebuilds the picker name lists.
     */
    public void initStations() {

        List<Stations> orig;
        List<Stations> extras;



        // With no ICAO passed from the bar view, the current ICAO is taken from the extra station
        // whose unique key matches globals' key.
        if (globals.getBarIcao().length() == 0) {

            extras = globals.getStationsExtra();
            for(int j=0; j<extras.size(); j++) {
                if (globals.getUniKey() == extras.get(j).getUnikey()) {
                    globals.setCurIcao(extras.get(j).getIcao());
                    break;
                }
            }

        } else {

            // A bar view ICAO is only adopted when no current ICAO is set; otherwise the
            // unique-key lookup runs as above.
            if (globals.getCurIcao().length() > 0){

                extras = globals.getStationsExtra();
                for(int j=0; j<extras.size(); j++) {
                    if (globals.getUniKey() == extras.get(j).getUnikey()) {
                        globals.setCurIcao(extras.get(j).getIcao());
                        break;
                    }
                }
            }
            else
                globals.setCurIcao(globals.getBarIcao());
        }
        // The bar ICAO is cleared after each run so it applies to one rebuild only.
        globals.setBarIcao("");

        orig = globals.getStationsOrig();

        ArrayList<Stations> newList = new ArrayList<>();
        boolean selectedIcaoFound = false;

        for (int i = 0; i < orig.size(); i++) {
            Stations station = orig.get(i);
            // Only airport stations that are not extras and lie within the boundary distance of
            // the route (absolute perpendicular offset not above the limit) are considered.
            if (!(Math.abs(station.getPerp()) > globals.getBoundary()) && !station.isExtra() && station.getType() == TRIP_TYPE.AIRPORT) {

                // With TAF and LAMP coupled, model 0 keeps stations with TAF segments, with MOS
                // data when there is no TAF, or fixes; model 1 keeps stations with NDFD data.
                // Model 2 keeps none, as the model cycle skips it when coupled.
                if(globals.isWxTAF() && globals.isWxLAMP() && globals.isWxCouple()){
                    if (globals.getForecastModel() == 0) {
                        int taf = 0, mos = 0;
                        if (station.getTaf().getSegments() != null)
                            taf = station.getTaf().getSegments().length;
                        if (station.getMos() != null)
                            mos = station.getMos().length;
                        if (taf > 0 || ((taf == 0 && mos > 0) || station.isFix())) {
                            newList.add(station);
                            if (globals.getCurIcao().equalsIgnoreCase(station.getIcao())) {
                                selectedIcaoFound = true;
                            }
                        }
                    } else if (globals.getForecastModel() == 1) {
                        if (station.getNdfds().length > 0) {
                            newList.add(station);
                            if (globals.getCurIcao().equalsIgnoreCase(station.getIcao())) {
                                selectedIcaoFound = true;
                            }
                        }
                    }
                } else {
                    if (globals.getForecastModel() == 0) {
                        // Outside coupling, model 0 keeps stations with TAF segments or fixes, or
                        // when the METAR-only setting is on, fixes with an issued METAR.
                        if(!globals.isWxMetar()){
                            int taf = 0;
                            if (station.getTaf().getSegments() != null)
                                taf = station.getTaf().getSegments().length;
                            if (taf > 0 || station.isFix()) {
                                newList.add(station);
                                if (globals.getCurIcao().equalsIgnoreCase(station.getIcao())) {
                                    selectedIcaoFound = true;
                                }
                            }
                        } else {
                            if (station.getMetar().getIssueTime() > 0 && station.isFix()) {
                                newList.add(station);
                                if (globals.getCurIcao().equalsIgnoreCase(station.getIcao())) {
                                    selectedIcaoFound = true;
                                }
                            }
                        }
                    } else if (globals.getForecastModel() == 2) {
                        // Model 2 keeps stations with MOS data or fixes; any other model keeps
                        // stations with NDFD data.
                        if (station.getMos().length > 0 || station.isFix()) {
                            newList.add(station);
                            if (globals.getCurIcao().equalsIgnoreCase(station.getIcao())) {
                                selectedIcaoFound = true;
                            }
                        }
                    } else {
                        if (station.getNdfds() != null && station.getNdfds().length > 0) {
                            newList.add(station);
                            if (globals.getCurIcao().equalsIgnoreCase(station.getIcao())) {
                                selectedIcaoFound = true;
                            }
                        }
                    }
                }

            }
        }

        // When the selected station did not pass the filters, its matching extra station is
        // appended so the selected page is not lost.
        if (!selectedIcaoFound) {
            List<Stations> extraStations = globals.getStationsExtra();
            for (int i = 0; i < extraStations.size(); i++) {
                if (globals.getCurIcao().equals(extraStations.get(i).getIcao())) {
                    newList.add(extraStations.get(i));
                    break;
                }
            }
        }
        filteredStations = new ArrayList<>();
        filteredStations = globals.reIndex(newList);
        globals.setStationsList(filteredStations);

        // Points the current page at the station whose ICAO matches, ignoring case.
        if (globals.getCurIcao().length() > 0) {

            for (int k=0; k<globals.getStationsList().size(); k++) {
                if (globals.getCurIcao().toUpperCase().equals((globals.getStationsList().get(k).getIcao()).toUpperCase())){
                    globals.setCurPageIdx(globals.getStationsList().get(k).getIdx());
                    break;
                }
            }
        }

        stationsNames =  new ArrayList<>();
        icaoList =  new ArrayList<>();
        for(int i=0;i<globals.getStationsList().size();i++){
            Stations station1 = globals.getStationsList().get(i);

            stationsNames.add(station1.getIcao().toUpperCase() +"," + station1.getName() + " " + station1.getState());
            icaoList.add(station1.getIcao().toUpperCase());
        }
    }

    /**
     * Reloads the last saved search from the server and parses the reply off the main thread.
     */
    private void apiCall(){

        loaderView.setVisibility(View.VISIBLE);
        hideMapView();

        try {
            // URLEncoder turns spaces into "+", so they are replaced by "%20" in the key.
            String query = URLEncoder.encode(preferenceManager.getPrefString(Constants.LASTSEARCH, "").toUpperCase(), "utf-8");
            String encryptedQuery = query.replace("+", "%20");
            endpoint = "wx24api/get10?SKA=" + Constants.sim + "&key=" +
                    encryptedQuery + "&mapBoundary=" + Constants.mapBoundary + "&email=" +
                    "&sr="+globals.getWxSource()+"&version=5.0.3";

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        counter = 0;
        // Fakes progress while waiting: every 300 ms the bar goes up by 2 while the counter is at
        // most 50, so it reaches 50 after 26 ticks, about 7.8 seconds.
        apiTimer.postDelayed(apiRunnable = new Runnable() {

            public void run() {

                if (counter <= 50) {
                    progressBar.setProgress(counter);
                    counter = counter+2;

                } else {
                    apiTimer.removeCallbacks(apiRunnable);

                }
                apiTimer.postDelayed(apiRunnable, delay);
            }
        }, delay);

        APIHandler.GET(this, endpoint, new APIHandler.APICallback() {

            @Override
            public void onSuccess(JSONObject response) {
                globals.setCancelPopup(true);
                globals.setLaunched(false);
                // The animation is stopped before the counter is bumped so the timer does not keep
                // changing it while the reply is being parsed.
                apiTimer.removeCallbacks(apiRunnable);
                counter = counter+1;
                progressBar.setProgress(counter);
                globals.writeToFile(response.toString());
                counter = counter +5;
                progressBar.setProgress(counter);
                new PopulateModels(response).execute();
            }

            @Override
            public void onFail(JSONObject response) {
                loaderView.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(loaderView, "Error", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }

    /**
     * Order matters: stations are filtered first, then theme colours are set, and minimums are
     * only computed when at least one station passed the filters.
     */
    private void reInit(){

        initStations();
        makeTheme(globals.getThemeId());
        if(globals.getStationsList().size()>0){
            minimumsProcessor.makeMinsfromJSON();
        }

    }

    /**
     * Offers to reload the last search, labelled with the saved search type, or to open the search
     * popup; the dialog cannot be dismissed without a choice.
     */
    private void initialPopUp(String lastSearch){

        ArrayList<CharSequence> initialList = new ArrayList<>();
        if(lastSearch.length() >0){
            initialList.add(keyInit + ": "+lastSearch);
            initialList.add("Add New Flight");
        } else {
            initialList.add("Add New Flight");
        }

        final CharSequence[] items = initialList.toArray(new CharSequence[initialList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Load Data");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(items[which].toString().contains("Add New Flight")){
                    addStationLAyout.setVisibility(View.VISIBLE);
                } else  if(items[which].toString().contains(lastSearch)){
                    apiCall();
                }

            }

        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * End-of-tutorial menu: more tutorials, load a flight, or go back to normal use; each choice
     * first turns demo mode off.
     */
    private void tutorialComplete(){

        ArrayList<CharSequence> initialList = new ArrayList<>();
        initialList.add("See More Tutorials");
        initialList.add("Load Flight");
        initialList.add("Use App");

        final CharSequence[] items = initialList.toArray(new CharSequence[initialList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Complete");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(items[which].toString().contains("See More Tutorials")){
                    resetDemoOff();
                    Intent intent = new Intent(CircleMainActivity.this,TutorialList.class);
                    startActivity(intent);

                } else  if(items[which].toString().contains("Load Flight")){
                    clearToolTipList();
                    resetDemoOff();
                    addStationLAyout.setVisibility(View.VISIBLE);
                } else {
                    resetDemoOff();
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * First-run menu: the tutorial loads the demo route and then starts the tips; "Load Demo
     * Flight" only loads it and fills the pager; the last choice opens the search popup.
     */
    private void initialRunTutorial(){

        ArrayList<CharSequence> initialList = new ArrayList<>();

        initialList.add("Start Tutorial");

        initialList.add("Load Demo Flight");
        initialList.add("Load Weather");

        final CharSequence[] items = initialList.toArray(new CharSequence[initialList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setTextColor(Color.BLACK);
        title.setPadding(25, 25, 25, 25);
        title.setTextSize(15);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        title.setText("Welcome to a new way of thinking about aviation weather. " +
                "It would be a good idea to start with the tutorial.");
        builder.setCustomTitle(title);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(items[which].toString().contains("Start Tutorial")){

                    firstSearch(false,true, new FirstSeacrhNotify() {
                        @Override
                        public void onSuccess() {
                            globals.setDemomode(1);
                            reInit();
                            copyList();
                            startTips();
                        }
                        @Override
                        public void onFail() {

                        }
                    });


                } else  if(items[which].toString().contains("Load Demo Flight")){
                    firstSearch(false,false, new FirstSeacrhNotify() {
                        @Override
                        public void onSuccess() {
                            // nothing to do
                        }
                        @Override
                        public void onFail() {

                        }
                    });

                } else {
                    addStationLAyout.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Shown when the tutorial runs with no flight loaded; loading the demo route passes
     * reload=true so a "Flight Loaded" message follows.
     */
    private void zeroMilesAlertDialogTutorial(){
        ArrayList<CharSequence> initialList = new ArrayList<>();

        initialList.add("Load Demo Flight");
        initialList.add("Cancel");

        final CharSequence[] items = initialList.toArray(new CharSequence[initialList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setTextColor(Color.BLACK);
        title.setPadding(25, 25, 25, 25);
        title.setTextSize(15);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        title.setText("Demo Mode\nA flight needs to be loaded first.");
        builder.setCustomTitle(title);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(items[which].toString().contains("Load Demo Flight")){
                    firstSearch(true,false, new FirstSeacrhNotify() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onFail() {
                        }
                    });
                } else if(items[which].toString().contains("Cancel")) {
                    resetDemoOff();
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }




    /**
     * The double offset is cut to whole seconds.
     */
    public void setTz(double tz) {
        this.tz = (int) tz;
    }
    /**
     * INVISIBLE rather than GONE keeps the button's space, so the layout around it does not move.
     */
    public void hideTempoButton(){
        baseTextView.setVisibility(View.INVISIBLE);
        baseTextView.setEnabled(false);
    }
    public void showTempoButton(){
        baseTextView.setVisibility(View.VISIBLE);
        baseTextView.setEnabled(true);
    }

    /**
     * Builds a fresh adapter from a new copy of the shared list; used when the set of stations may
     * have changed.
     */
    private void setUpViewPager(){
        copyList();
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), stationsList);
        viewpager.setAdapter(pagerAdapter);
        circleIndicator.setViewPager(viewpager);
        minTextView.setVisibility(View.VISIBLE);
        offsetTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Ticks once a second on the main thread, first after 10 ms, updating the device, zulu and
     * airport clocks.
     */
    private void startTimer() {
        timerHandler = new Handler(getMainLooper());
        timerHandler.postDelayed(new Runnable() {
            public void run() {
                if (isDestroyed()) return;
                String time = Constants.hourMinuteFormat.format(new Date());
                String timeZulu = Constants.hourMinuteSecondFormat.format(new Date());

                currentTime.setText(time);
                zuluTime.setText(timeZulu);
                setAirportTime();
                // The counter is only reset when stations exist, so with none loaded it keeps
                // rising and the label refreshes on the first tick after stations appear.
                if (timerCounter >= 60) {
                    if(globals.getStationsList().size() > 0){
                        timerCounter = 0;
                        update.setText("Update: " + ((globals.getNow() - globals.getLastUpdate()) / 60));
                    }
                }
                timerCounter++;
                timerHandler.postDelayed(this, 1000);
            }
        }, 10);
    }

    public void metarTouchedWithMetar(Metar metar){
        popUpLayout.setVisibility(View.VISIBLE);
        popupHeader.setText("METAR");
        // Colons in the raw METAR are turned into line breaks for the popup.
        String metarStr = metar.getRaw().replace(":", "\n");
        popupText.setText(metarStr);
    }

    public void tafDoubleTap(Stations station){

        popUpLayout.setVisibility(View.VISIBLE);

        // For US stations the popup depends on the model: raw TAF for model 0, or a MOS note when
        // the TAF is empty; an NDFD note for 1; a MOS note for 2. Other stations always show the
        // raw TAF.
        if(station.getCountryAbv().equalsIgnoreCase("US")){

            switch (globals.getForecastModel()) {
                case 0:

                    if(station.getTaf().getRaw().length() > 0){
                        tafTouchedWithTAF(station.getTaf().getRaw(),"RAW TAF");
                    } else {
                        if(station.getMos() != null && station.getMos().length > 0){
                            tafTouchedWithTAF("Ceilings and visiblity are shown as the average of data provided.",station.getMos()[0].getModel());
                        }
                    }
                    break;
                case 1:
                    tafTouchedWithTAF("National Digital Forecast Data.\n\nShaded blue background represents percentage of cloud cover.","NDFD");
                    break;
                case 2:
                    tafTouchedWithTAF("Ceilings and visiblity are shown as the average of data provided.",station.getMos()[0].getModel());
                    break;
            }
        } else {
            tafTouchedWithTAF(station.getTaf().getRaw(),"RAW TAF");
        }
    }

    private void tafTouchedWithTAF(String textString,String header){

        String tafStr = textString.replace(":", "\n");
        popupText.setText(tafStr);
        popupHeader.setText(header);
    }

    /**
     * Builds the airmet popup text for one component and shows "None" when nothing qualifies.
     */
    public void airmetTouched(Airmet component) {
        String airmetText = "";
        int countaimet = 1;
        // Only the first non-outlook convective segment is listed, as the loop ends after it;
        // floor and top appear only when above -1.
        for (AirmetSegment segment : component.getConvSegments()) {

            String convfl = airmetFormatter().format(segment.getFloor());
            String convTop = airmetFormatter().format(segment.getCeiling());

            if (segment.getType().equalsIgnoreCase("OUTLOOK")) {
                continue;
            } else {
                countaimet++;
                airmetText = airmetText + "CONV. SIGMET:  " + segment.getSeverity() + "\n";
                if (segment.getFloor() > -1) {
                    airmetText = airmetText + "\t\t Floor:  " + convfl + "\n";
                }
                if (segment.getCeiling() > -1) {
                    airmetText = airmetText + "\t\t Top:  " + convTop + "\n";
                }
            }
            break;
        }
            // With outlooks enabled, one "OUTLOOK" line is added if any convective segment is an
            // outlook.
            if (globals.isOutlook()) {
                for (AirmetSegment segment : component.getConvSegments()) {
                    if (segment.getType().equalsIgnoreCase("OUTLOOK")) {
                        countaimet++;
                        airmetText = airmetText + "OUTLOOK\n";
                        break;
                    }
                }
            }

            // Mountain and IFR airmets add a single line each when any segment's end time converts
            // to a positive angle on the clock.
            if (globals.isMntAirmet()) {
                for (AirmetSegment segment : component.getMtnSegments()) {
                    double endDegrees = globals.toDegrees(segment.getEt(), 0, true, globals.getTimespan());
                    if (endDegrees > 0) {
                        countaimet++;
                        airmetText = airmetText + "MTN OBS Airmet\n";
                        break;
                    }
                }
            }

            if (globals.isIfrAirmet()) {
                for (AirmetSegment segment : component.getIfrSegments()) {
                    double endDegrees = globals.toDegrees(segment.getEt(), 0, true, globals.getTimespan());
                    if (endDegrees > 0) {
                        countaimet++;
                        airmetText = airmetText + "IFR Airmet\n";
                        break;
                    }
                }
            }

            // Every ice and turbulence segment is listed whose severity index is at least the
            // chosen level, whose end converts to a positive angle and whose status flag is set.
            for (AirmetSegment segment : component.getIceSegments()) {

                String fl = airmetFormatter().format(segment.getFloor());
                String ceiling = airmetFormatter().format(segment.getCeiling());
                double endDegrees = globals.toDegrees(segment.getEt(), 0, true, globals.getTimespan());
                if (globals.getIceLevel() <= segment.getSevIdx() && endDegrees > 0 && segment.isStatus()) {
                    countaimet++;
                    airmetText = airmetText + "ICE:  " + segment.getSeverity() + " " + fl + " to " + ceiling + "\n";
                }
            }
            for (AirmetSegment segment : component.getTurbSegments()) {

                String fl = airmetFormatter().format(segment.getFloor());
                String ceiling = airmetFormatter().format(segment.getCeiling());
                double endDegrees = globals.toDegrees(segment.getEt(), 0, true, globals.getTimespan());
                if (globals.getTurbLevel() <= segment.getSevIdx() && endDegrees > 0 && segment.isStatus()) {
                    countaimet++;
                    airmetText = airmetText + "TURB: " + segment.getSeverity() + " " + fl + " to " + ceiling + "\n";
                }
            }

        // The counter starts at 1, so still being 1 means no line was added.
        if (countaimet == 1) {
            airmetText = "None";
        }

        popUpLayout.setVisibility(View.VISIBLE);
        popupHeader.setText("Airmets");
        popupText.setText(airmetText);


    }

    /**
     * Pattern "#,##0.###" with fixed separators: 12000 becomes "12,000" and 1.5 becomes "1.5",
     * whatever the device locale.
     */
    private DecimalFormat airmetFormatter() {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(',');
        return new DecimalFormat("#,##0.###", dfs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the bar view returning an ICAO in "result". A code not already paged is
        // looked up among the extra stations, appended as a last page, selected, and marked for
        // removal in onStop.
        if(requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (viewpager != null) {

                    String resultIcao = data.getStringExtra("result");
                    if (!icaoList.contains(resultIcao)) {
                        for(int j=0; j<globals.getStationsExtra().size(); j++) {
                            if (resultIcao.equals(globals.getStationsExtra().get(j).getIcao().toUpperCase())) {
                                reInit();
                                copyList();
                                stationsList.add(globals.getStationsExtra().get(j));
                                pagerAdapter.notifyDataSetChanged();
                                circleIndicator.setViewPager(viewpager);
                                viewpager.setCurrentItem(stationsList.size()-1);
                                isExtraStationAdded = true;
                                break;
                            }
                        }
                    } else {
                        // A code already in the list is reached by rebuilding and jumping to its
                        // index in icaoList.
                        reInit();
                        copyList();
                        pagerAdapter.notifyDataSetChanged();
                        circleIndicator.setViewPager(viewpager);
                        int idx = icaoList.indexOf(resultIcao);
                        viewpager.setCurrentItem(idx);
                    }
                }

            }
        } else if(requestCode == 102){
            if (resultCode == Activity.RESULT_OK) {
                initialRunTutorial();
            }

        }

        // mHelper exists only after checkAnnualSubscriptions runs, so in non-live builds billing
        // results are not forwarded.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Maps the stored offset to its label: 2 Local, 0 Zulu, anything else Offset.
     */
    private void setOffsetTextView(){
        if(globals.getTimeOffset() == 2){
            offsetTextView.setText("Local");
        } else if(globals.getTimeOffset() == 0){
            offsetTextView.setText("Zulu");
        } else {
            offsetTextView.setText("Offset");
        }
    }

    /**
     * Puts the screen into tutorial state in the same way as startTips, but shows help text
     * instead of tooltips and first asks for a demo flight when none is loaded.
     */
    private void testChange(){

        globals.setTimespan(1);
        setCircleViewMode();

        globals.setMetarData(0);
        globals.setTimeOffset(2);
        setClockLabels();
        offsetTextView.setText("Local");
        globals.setTafData(1);

        minTextView.setVisibility(View.GONE);
        offsetTextView.setVisibility(View.GONE);
        baseTextView.setVisibility(View.GONE);
        circleIndicator.setVisibility(View.GONE);
        topBarContent.setVisibility(View.GONE);
        bottomBarContent.setVisibility(View.GONE);

        showAirmets = false;

        globals.setForecastModel(0);

        GradientDrawable shape =	new GradientDrawable();
        shape.setCornerRadius(10);
        shape.setColor(colorsClass.NIGHT);
        helpTafLayout.setBackground(shape);

        if(globals.getTotalMiles() == 0){
            zeroMilesAlertDialogTutorial();
        }
        helpText.setVisibility(View.VISIBLE);
        helpText.setText("A 24 Hour clock and hour hand.");


        demos.add(Features.NIGHT);
        demos.add(Features.METAR);
        demos.add(Features.TAF);
        demos.add(Features.TAF_DATA);
        demos.add(Features.CIRCLE_FLIGHTPATH);
        demos.add(Features.ETA);

        // The couple setting is saved and switched off during the demo; resetDemoOff restores it.
        globals.setWxCoupleHold(globals.isWxCouple());
        globals.setWxCouple(false);

        refreshView();
        globals.setDemomode(1);
    }

    private void setClockLabels() {
    }

    private void setCircleViewMode() {
    }

    /**
     * Rebuilds or refreshes the pages for the current station list, then syncs the current ICAO
     * and the tempo button to the current page index.
     */
    private void refreshView(){

        setClockLabels();

        if(globals.getStationsList().size() > 0){
            baseTextView.setVisibility(View.GONE);

            if (fragment!=null){
                fragment.updateFragment();
                pagerAdapter.notifyDataSetChanged();
                circleIndicator.setViewPager(viewpager);
            } else {
                copyList();
                pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), stationsList);
                viewpager.setAdapter(pagerAdapter);
                circleIndicator.setViewPager(viewpager);

            }

            for (Stations station : globals.getStationsList()) {
                if(globals.getCurPageIdx() == station.getIdx()){
                    globals.setCurIcao(station.getIcao());
                    break;
                }
            }

            if(globals.getStationsList().size() > globals.getCurPageIdx() && globals.getStationsList().get(globals.getCurPageIdx()).isTempoButton()) {
                baseTextView.setVisibility(View.VISIBLE);
                baseTextView.setEnabled(true);
            }

            if(globals.getStationsList().size() > globals.getCurPageIdx()){
                Stations station = globals.getStationsList().get(globals.getCurPageIdx());
                int routeIndex = station.getRouteIndex();
            }
        }
    }






    /**
     * Text-only tutorial step machine: adds one to demo mode, sets that step's help text and
     * features, and ends with tutorialComplete at step 10; any other value turns demo mode off.
     */
    private void gotItAction() {

        globals.setDemomode(globals.getDemomode()+1);
        demos.clear();
        switch (globals.getDemomode()){

            case 2:
                helpText.setText("Night Time");

                demos.add(Features.METAR);
                demos.add(Features.TAF);
                demos.add(Features.TAF_DATA);
                demos.add(Features.ETA);
                break;
            case 3:
                setHelpText();
                demos.add(Features.METAR);
                demos.add(Features.TAF);
                demos.add(Features.TAF_DATA);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);
                break;
            case 4:
                helpText.setText("TAF segments rendered around the 24 hour clock.\nDouble Tap to see raw TAF.");
                helpTafLayout.setVisibility(View.GONE);
                demos.add(Features.METAR);
                demos.add(Features.TAF_DATA);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);
                refreshPages();
                break;
            case 5:
                helpImage.setVisibility(View.VISIBLE);
                setHelpText();
                demos.add(Features.METAR);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);
                break;
            case 6:
                helpImage.setVisibility(View.GONE);
                helpText.setText("Tap the red button to toggle local, offset, and zulu times where hour labels are shown.");
                offsetTextView.setVisibility(View.VISIBLE);
                offsetTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.redcircle));
                offsetTextView.setTextColor(Color.WHITE);
                demos.add(Features.METAR);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);
                break;
            case 7:
                offsetTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.greycircle));
                offsetTextView.setTextColor(Color.BLACK);
                helpText.setText("Flight summary. Current airport is highlighted.");
                offsetTextView.setVisibility(View.VISIBLE);
                demos.add(Features.METAR);
                demos.add(Features.ETA);
                helpImage.setVisibility(View.VISIBLE);
                helpImage.setImageResource(R.drawable.swipehoriz);
                break;
            case 8:
                helpImage.setVisibility(View.GONE);
                helpText.setText("Visual ETA overlaid on the Visual TAF.");
                demos.add(Features.METAR);

                break;

            case 9:
                helpImage.setVisibility(View.GONE);
                helpText.setText("Metar in the middle. Tap metar to cycle data.");
                break;
            case 10:
                helpText.setText("");
                tutorialComplete();
                break;
            default:
                resetDemoOff();
                break;
        }

        refreshPages();
    }

    /**
     * Step 3 shows a raw TAF; if the current page's station has no issued TAF, the first station
     * that has one becomes current and the list is rebuilt.
     */
    private void setHelpText() {
        switch (globals.getDemomode()){
            case 3:

                if(globals.getStationsList().get(curPageIdx).getTaf().getIssue() == 0){
                    int idx = 0;
                    for (Stations station : globals.getStationsList()) {
                        if(station.getTaf().getIssue() > 0){
                            curPageIdx = idx;
                            globals.setCurIcao(stationsList.get(curPageIdx).getIcao());
                            reInit();
                            break;
                        }
                        idx++;
                    }
                }

                helpTafLayout.setVisibility(View.VISIBLE);
                helpText.setText("A raw TAF for "+globals.getStationsList().get(curPageIdx).getIcao().toUpperCase()+".\n\n");
                helpTafText.setText(globals.getStationsList().get(curPageIdx).getTaf().getRaw().replace(":","\n"));
                break;
            case 5:
                helpImage.setVisibility(View.VISIBLE);
                if(globals.isItalianMode()){
                    helpText.setText("Swipe vertically in circle area to cycle through TAF data.\nTry it now.\n\n");
                    helpImage.setImageResource(R.drawable.swipevert);
                }else {
                    helpText.setText("Tap circle area to cycle through TAF data.\nTry it now.\n\n");
                    helpImage.setImageResource(R.drawable.singletap);
                }
                // Step 5 appends the description of the current TAF data mode, indexed by that
                // mode number.
                helpText.setText(helpText.getText()+globals.getTafinfo()[globals.getTafData()]);
        }
    }

    /**
     * Leaves tutorial mode: closes tooltips, restores hidden controls, airmets and the couple
     * setting, sets demo mode to 0 and rebuilds the pages.
     */
    private void resetDemoOff() {
        clearToolTipList();

        minTextView.setVisibility(View.VISIBLE);
        offsetTextView.setVisibility(View.VISIBLE);
        baseTextView.setVisibility(View.VISIBLE);
        nextTutorial.setVisibility(View.GONE);
        exitTutorial.setVisibility(View.GONE);
        hideTimes = false;
        hideSeekbarDemo = false;
        baseTextView.setVisibility(View.VISIBLE);
        baseTextView.setEnabled(true);
        topBarContent.setVisibility(View.VISIBLE);
        bottomBarContent.setVisibility(View.VISIBLE);
        circleIndicator.setVisibility(View.VISIBLE);

        helpTafLayout.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
        helpImage.setVisibility(View.GONE);
        showAirmets = true;
        offsetTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.greycircle));
        offsetTextView.setTextColor(Color.BLACK);
        globals.setWxCouple(globals.isWxCoupleHold());
        globals.setDemomode(0);
        demos.clear();
        refreshPages();
    }

    /**
     * Expects a fragment to exist, as it calls updateFragment directly.
     */
    private void refreshPages() {

        setClockLabels();

        fragment.updateFragment();
        pagerAdapter.notifyDataSetChanged();
        circleIndicator.setViewPager(viewpager);

    }

    public void setShowAirmets(boolean showAirmets) {
        this.showAirmets = showAirmets;
    }


    /**
     * Sets the theme colours, then, without internet, replaces the background with the
     * no-connection colour.
     */
    private void makeTheme(int themeId){
        setThemeColors(themeId);
        if(!globals.isInternetAvailable()) {
            colorsClass.CURRENT_BACKGROUND = colorsClass.BACKGROUND_NO_CONNECTION;
        }
    }

    private void setThemeColors(int themeId){

        // The inactive page indicator colour is white at alpha 76 of 255, about 30% opaque, for
        // every theme.
        colorsClass.inactivePageIndx = Color.argb(76, 255, 255, 255);

        // Theme 0 is the dark set, 3 the blue set, and 1 and 2 keep the current colours; any other
        // id resets the page index and refreshes the view.
        switch (themeId) {
            case 0:
                colorsClass.CURRENT_BACKGROUND = Color.argb(255, 42, 42, 42);
                colorsClass.NIGHT = Color.BLACK;
                colorsClass.CURIDX = colorsClass.VFR;
                colorsClass.dataTextColor = Color.WHITE;

                colorsClass.TOP = Color.BLACK;
                colorsClass.BOT = Color.BLACK;
                break;
            case 1:
            case 2:
                break;
            case 3:
                colorsClass.CURRENT_BACKGROUND = Color.argb(255, 105, 148, 195);
                colorsClass.BACKGROOUND_UPDATE = Color.argb(255, 147, 174, 203);
                colorsClass.NIGHT = Color.argb(255,52, 79, 120);
                colorsClass.TOP = Color.argb(255,162,162,162);
                colorsClass.BOT = Color.argb(255, 143, 176, 213);
                colorsClass.CURIDX = colorsClass.VERY_DARK_GREY;
                colorsClass.BACKGROUND_NO_CONNECTION = colorsClass.BOT;

                colorsClass.dataTextColor = Color.WHITE;
                colorsClass.TICKMARK_GREY = Color.argb(153, 255, 255, 255);
                colorsClass.NOONMARK = Color.WHITE;
                colorsClass.dataTextColor = Color.WHITE;
                break;
            default:
                curPageIdx = 0;
                refreshView();
                break;
        }

    }

    /**
     * Loads the demo route from the server on the main thread. reload shows a "Flight Loaded"
     * message, and testChange=true leaves pager setup to the caller's onSuccess.
     */
    private void firstSearch(boolean reload, boolean testChange, final FirstSeacrhNotify firstSeacrhNotify){
        loaderView.setVisibility(View.VISIBLE);
        // The old route is cleared and the pager refreshed first, so stale pages are not shown
        // while loading.
        globals.clearRoute();
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
            circleIndicator.setViewPager(viewpager);
        }


        endpoint = "wx24api/firstSearchRoute" + globals.getXrt() + "?SKA=" + Constants.sim+"&version="+globals.getVersion();
        counter = 0;
        apiTimer.postDelayed(apiRunnable = new Runnable() {

            public void run() {

                if (counter <= 50) {
                    progressBar.setProgress(counter);
                    counter = counter + 2;

                } else {
                    apiTimer.removeCallbacks(apiRunnable);

                }
                apiTimer.postDelayed(apiRunnable, delay);
            }
        }, delay);

        APIHandler.GET(this, endpoint, new APIHandler.APICallback() {

            @Override
            public void onSuccess(JSONObject response) {

                loaderView.setVisibility(View.GONE);
                apiTimer.removeCallbacks(apiRunnable);
                counter = counter + 1;
                progressBar.setProgress(counter);
                globals.writeToFile(response.toString());
                try {
                    // The first token of the returned route names the search type: ":D" is saved
                    // as FLIGHT, ":R" as AREA and ":L" as LIST; other tokens leave the saved type
                    // unchanged.
                    lastSearch = response.getJSONObject("resInfo").getString("route");
                    preferenceManager.savePrefString(Constants.LASTSEARCH, lastSearch);
                    String keyValue = lastSearch.split(" ")[0];

                    if(keyValue.equalsIgnoreCase(":D")){
                        preferenceManager.savePrefString(Constants.KEYINITIAL, "FLIGHT ");
                    } else if(keyValue.equalsIgnoreCase(":R")){
                        preferenceManager.savePrefString(Constants.KEYINITIAL, "AREA ");
                    } else if(keyValue.equalsIgnoreCase(":L")){
                        preferenceManager.savePrefString(Constants.KEYINITIAL, "LIST ");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                globals.setLastUpdate((int) globals.getNow());
                globals.setLaunched(false);
                counter = counter + 5;
                progressBar.setProgress(counter);

                dataStore.populateData(response, colorsClass, preferenceManager.getPrefString(Constants.LASTSEARCH,""),progressBar,counter);

                // The demo departure is set one hour ahead: start = now + 3600, so the departure
                // time stored is 3600 / 60 = 60.
                globals.setFlightStarttime((int) globals.getNow() + 60 * 60);
                globals.setDeptTime((int) (globals.getFlightStarttime() - globals.getNow()) / 60);
                globals.setStationsOrig(globals.reIndex(globals.getStationsOrig()));
                globals.setCurPageIdx(0);

                update.setText("Update: "+ ((globals.getNow() - globals.getLastUpdate()) /60));

                reInit();
                if(reload){
                    flightLoadedMsg();
                }

                firstSeacrhNotify.onSuccess();

                // Without testChange the pager is filled here: a new adapter when none has built a
                // fragment yet, otherwise a refresh that goes back to page 0.
                if(!testChange){
                    copyList();
                    if (fragment==null){
                        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), stationsList);
                        viewpager.setAdapter(pagerAdapter);
                        circleIndicator.setViewPager(viewpager);

                    }else {
                        fragment.updateFragment();
                        pagerAdapter.notifyDataSetChanged();
                        circleIndicator.setViewPager(viewpager);
                        viewpager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onFail(JSONObject response) {
                loaderView.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(loaderView, "Error", Snackbar.LENGTH_LONG);
                snackbar.show();
                firstSeacrhNotify.onFail();
            }
        });
    }

    public interface FirstSeacrhNotify {
        void onSuccess();
        void onFail();
    }

    /**
     * Shows the loaded route with its ":D" marker removed.
     */
    private void flightLoadedMsg(){

        String titleStr = "Flight Loaded";
        String msg = lastSearch.replace(":D","");
        final DialogManager manager = new DialogManager(CircleMainActivity.this);
        manager.setCustomButtonListener(new DialogManager.ButtonListener() {

            @Override
            public void yesButtonListener() {
                manager.dismissDialog();
            }

            @Override
            public void noButtonListener() {
                manager.dismissDialog();

            }
        });
        manager.showAlertDialog(titleStr, msg+" has been loaded.", "", "Ok", 1);
    }

    /**
     * Asks to confirm before launching the purchase flow for the given SKU and request code.
     */
    private void Subscription24hr(final String sku, final int requestCode){

        final DialogManager manager = new DialogManager((Activity) CircleMainActivity.this);
        manager.setCustomButtonListener(new DialogManager.ButtonListener() {

            @Override
            public void yesButtonListener() {
                purchaseItem(sku,requestCode);
                manager.dismissDialog();
            }

            @Override
            public void noButtonListener() {
                manager.dismissDialog();

            }
        });
        manager.showAlertDialog("Subscription", "Do you Want to subscibe", "No", "Yes", 2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the radar loop, since it only plays while the map is visible.
        if(timerHandler != null && updater != null){
            timerHandler.removeCallbacks(updater);
        }

        if(imageOverlay != null){
            imageOverlay.remove();
            isOverlayShowing = false;
        }

        // Drops the extra page appended from the bar view so the pager again matches the filtered
        // list.
        if(isExtraStationAdded){
            stationsList.remove(stationsList.size()-1);
            pagerAdapter.notifyDataSetChanged();
            circleIndicator.setViewPager(viewpager);
            isExtraStationAdded = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress animation so it does not keep running in the background.
        if(apiTimer != null && apiRunnable != null ){
            apiTimer.removeCallbacks(apiRunnable);
        }

        if(mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The map's onDestroy is forwarded before super.onDestroy, as MapView requires.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if(mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * When new radar files are reported the frame list is reloaded and sorted; the receiver
     * unregisters itself after its first broadcast, so later broadcasts are not received.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getBooleanExtra("updatefiles",false)){
                File directory = new File(getFilesDir() + File.separator + "radar");
                files = directory.listFiles();
                if (files != null) Arrays.sort(files);
            }
            LocalBroadcastManager.getInstance(CircleMainActivity.this).unregisterReceiver(mMessageReceiver);
        }
    };

    /**
     * Shows the station picker, built from the "ICAO,Name State" strings.
     */
    public void showStationsList() {
        stationRecyclerView.setVisibility(View.VISIBLE);
        stationListAdapter = new StationListAdapter(this,stationsNames);
        stationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        stationRecyclerView.setAdapter(stationListAdapter);
    }
    public void hideStationsList(){
        stationRecyclerView.setVisibility(View.GONE);
    }
    /**
     * Hides the picker and jumps to the chosen page.
     */
    public void updateViewPagerFragment(int i) {
        hideStationsList();
        viewpager.setCurrentItem(i);
    }

    /**
     * Used after a new search: parses the reply on a background thread, then on the main thread
     * rebuilds stations, stamps and saves the update time, and builds a fresh pager because the
     * set of stations changed.
     */
    private class PopulateModelsAddStations extends AsyncTask<Void, Void, Void> {

        JSONObject result;

        public PopulateModelsAddStations(JSONObject result) {
            this.result = result;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            dataStore.populateData(result, colorsClass, preferenceManager.getPrefString(Constants.LASTSEARCH,""),progressBar,counter);
            return null;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(Void result) {

            reInit();
            progressBar.setProgress(100);
            globals.setLastUpdate((int) globals.getNow());
            update.setText("Update: " +((globals.getNow() - globals.getLastUpdate()) /60));
            preferenceManager.savePrefInt("lastUpdate", globals.getLastUpdate());

            if(globals.getStationsList().size() > currentPosition && globals.getStationsList().get(currentPosition).isTempoButton()){
                showTempoButton();
            }

            loaderView.setVisibility(View.GONE);
            setUpViewPager();

        }
    }

    /**
     * Used for reloads of the same search: same parsing, but an existing pager is refreshed in
     * place instead of being replaced.
     */
    private class PopulateModels extends AsyncTask<Void, Void, Void> {

        JSONObject result;

        public PopulateModels(JSONObject result) {
            this.result = result;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            dataStore.populateData(result, colorsClass, preferenceManager.getPrefString(Constants.LASTSEARCH,""),progressBar,counter);
            return null;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(Void result) {

            reInit();
            if (fragment==null){
                setUpViewPager();
            }else {
                fragment.updateFragment();
                pagerAdapter.notifyDataSetChanged();
                circleIndicator.setViewPager(viewpager);
            }

            progressBar.setProgress(100);
            globals.setLastUpdate((int) globals.getNow());
            update.setText("Update: " +((globals.getNow() - globals.getLastUpdate()) /60));
            preferenceManager.savePrefInt("lastUpdate", globals.getLastUpdate());

            if(globals.getStationsList().size() > currentPosition && globals.getStationsList().get(currentPosition).isTempoButton()){
                showTempoButton();
            }

            loaderView.setVisibility(View.GONE);


        }
    }

    /**
     * Builds a new Stations from each entry of the shared list, so the pager shows the state as of
     * this call until copyList runs again.
     */
    private void copyList(){
        stationsList = new ArrayList<>();
        for (Stations station : globals.getStationsList()) {
            stationsList.add(new Stations(station));
        }

    }

    /**
     * Makes the map card a square of twice the METAR radius with corners of that radius, which
     * draws it as a circle, centred between the top and bottom bars.
     */
    private void mapViewSettings(){
        ConstraintLayout.LayoutParams mapparams = new ConstraintLayout.LayoutParams((int)globals.getMetarRadius()*2,(int)globals.getMetarRadius()*2);
        mapparams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        mapparams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        mapparams.topToBottom = R.id.topBar;
        mapparams.bottomToTop = R.id.bottomBar;
        mapViewLayout.setLayoutParams(mapparams);
        mapViewLayout.setRadius((int)globals.getMetarRadius());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Gestures are turned off so the map stays fixed; taps are taken by the separate touch
        // view on top of it.
        map.getUiSettings().setAllGesturesEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if(mapView != null) {
            mapView.onLowMemory();
        }
    }
    /**
     * The map is not shown while a search is loading.
     */
    public void showMapView() {

        if(loaderView.getVisibility() != View.VISIBLE){

            mapViewLayout.setVisibility(View.VISIBLE);
            addFlightPath();
        }

    }

    /**
     * Hiding also removes the radar overlay and stops its frame loop.
     */
    public void hideMapView() {

        mapViewLayout.setVisibility(View.GONE);
        if(imageOverlay != null){
            imageOverlay.remove();
            isOverlayShowing = false;
        }
        if(timerHandler !=null && updater != null){
            timerHandler.removeCallbacks(updater);
        }

    }

    /**
     * Route order is start, fixes, end. Each name is matched against the parsed stations; a name
     * that is not an exact ICAO match must be "name*lng*lat", so "WPT*-87.7*41.8" becomes a point
     * at latitude 41.8, longitude -87.7. Other names are skipped.
     */
    private void addFlightPath(){

        List<String> stationStr = new ArrayList<>();
        stationStr.add(globals.getRouteStart());
        for (int i=0; i <globals.getFixes().size();i++){
            stationStr.add(globals.getFixes().get(i));
        }
        stationStr.add(globals.getRouteEnd());

        path = new ArrayList<>();
        polyLinePoints = new ArrayList<>();

        for (String station : stationStr) {

            Stations item = dataStore.findStation(station, globals.getStationsOrig());

            if(station.equalsIgnoreCase(item.getIcao())){
                path.add(item);
                LatLng latLng = new LatLng(item.getLat(), item.getLng());
                polyLinePoints.add(latLng);

            } else{
                String[] cindex = station.split("\\*");
                if (cindex.length == 3) {
                    double lng = Double.parseDouble(cindex[1]);
                    double lat = Double.parseDouble(cindex[2]);
                    Stations point = new Stations();
                    point.setLng(lng);
                    point.setLat(lat);
                    point.setType(TRIP_TYPE.POINT);
                    point.setIcao(cindex[0]);
                    path.add(point);

                    LatLng latLng = new LatLng(lat, lng);
                    polyLinePoints.add(latLng);
                }
            }
        }

        drawPath();
    }

    private void drawPath(){

        if(map != null) {
            // With fewer than two route points there is no line to draw, so the map only centres
            // on the current page's station at zoom 4.
            if(path.size()<2){
                LatLng zoomLoc = new LatLng(stationsList.get(currentPage).getLat(), stationsList.get(currentPage).getLng());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(zoomLoc, 4.0f));
                dotImage.setColorFilter(stationsList.get(currentPage).getMetar().getColor());
            } else {
                // A new polyline is made when none exists or its points were cleared
                // (addStationDropDown clears the options); otherwise the existing line just gets
                // the new points.
                if(routePolyline == null || routePolyline.getPoints().size() == 0 || options.getPoints().size() == 0) {
                    options = new PolylineOptions();
                    options.addAll(polyLinePoints);
                    routePolyline = map.addPolyline(options);
                    routePolyline.setWidth(10);
                    routePolyline.setColor(Color.MAGENTA);
                } else {
                    routePolyline.setPoints(polyLinePoints);
                }

                LatLng zoomLoc = new LatLng(stationsList.get(currentPage).getLat(), stationsList.get(currentPage).getLng());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(zoomLoc, 4.0f));
                dotImage.setColorFilter(stationsList.get(currentPage).getMetar().getColor());

                if (files == null || files.length == 0) return;   // no radar frames downloaded yet
                // The first time, the overlay is added using the current frame and the fixed
                // bounds from Constants; after that the loop restarts from index 0 and
                // updateRadarImages moves to the next frame.
                if(!isOverlayShowing){
                    GroundOverlayOptions radarOverlayOptions = new GroundOverlayOptions()
                            .image(BitmapDescriptorFactory.fromPath(files[currentRadarIndex].getAbsolutePath()))
                            .positionFromBounds(Constants.newarkBounds);

                     imageOverlay = map.addGroundOverlay(radarOverlayOptions);
                    isOverlayShowing = true;
                } else {
                    currentRadarIndex = 0;
                    updateRadarImages();
                }

                // The loop only starts when the current frame file exists and the map is visible.
                if (files != null) {
                    if (files[currentRadarIndex] != null && files[currentRadarIndex].exists() && mapViewLayout.getVisibility() == View.VISIBLE) {
                        startRadarTimer();
                    }
                }
            }
        }
    }

    /**
     * Moves to the next frame and wraps: with 5 files, index 4 becomes 5, which equals the length,
     * so it goes back to 0.
     */
    private void updateRadarImages() {
        int len = files.length;
        currentRadarIndex = currentRadarIndex + 1;
        if (len == currentRadarIndex) {
            currentRadarIndex = 0;
        }

        if (files[currentRadarIndex].exists() && mapViewLayout.getVisibility() == View.VISIBLE && imageOverlay !=null) {
            imageOverlay.setImage(BitmapDescriptorFactory.fromPath(files[currentRadarIndex].getAbsolutePath()));
        }
    }

    /**
     * Posts at once, then waits 1500 ms after showing the last frame and 200 ms after any other,
     * so the loop pauses on the last frame before starting over.
     */
    private void startRadarTimer() {

        timerHandler = new Handler();
        updater = new Runnable() {
            public void run() {
                updateRadarImages();
                timeInterval = (currentRadarIndex == files.length- 1)?1500:200;
                timerHandler.postDelayed(updater, timeInterval);
            }
        };
        timerHandler.post(updater);
    }

    /**
     * Fits the camera to the stations when there is no route, or to the route points in route
     * heading mode.
     */
    private void getCenter(){

        List<LatLng> bounds = new ArrayList<>();
        if(path.size()<2){
            List<Stations> stationses = globals.getStationsExtra();

            if(globals.getStationsExtra().size() == 0) {
                stationses = globals.getStationsList();
            }
            if (stationses.size() == 0)
                return;
            // Seeds the box from the second station when the first is a "nearest" station, since
            // nearest stations are left out of the bounds.
            int firstNearest = stationses.get(0).isNearest() && stationses.size() > 1 ? 1 : 0;
            double MinLat = stationses.get(firstNearest).getLat();
            double MaxLat = stationses.get(firstNearest).getLat();
            double MinLng = stationses.get(firstNearest).getLng();
            double MaxLng = stationses.get(firstNearest).getLng();

            for (Stations item : stationses) {

                if(!item.isNearest()) {
                        MaxLng = Math.max(item.getLng(), MaxLng);
                        MinLng = Math.min(item.getLng(), MinLng);
                        MaxLat = Math.max(item.getLat(), MaxLat);
                        MinLat = Math.min(item.getLat(), MinLat);
                }
            }
            LatLng northeast = new LatLng(MaxLat, MaxLng);
            LatLng southwest = new LatLng(MinLat, MinLng);
            bounds.add(northeast);
            bounds.add(southwest);

            // All stations at one point give an empty box, so the camera zooms to that point at
            // level 4 instead.
            if(southwest.equals(northeast)){
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(northeast,4.0f));
            } else {
                zoomRoute(map,bounds);
            }

        }
        else if (headingMode == HeadingMode.route) {
            List<LatLng> latLngList = new ArrayList<>();
            for (int i=0; i <path.size();i++){
                latLngList.add(new LatLng(path.get(i).getLat(), path.get(i).getLng()));
            }
            zoomRoute(map, latLngList);
        }
    }

    public void zoomRoute(GoogleMap googleMap, List<LatLng> lstLatLngRoute) {

        // An empty list returns early because LatLngBounds.Builder.build throws when no point was
        // included.
        if (googleMap == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty()) return;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLngPoint : lstLatLngRoute)
            boundsBuilder.include(latLngPoint);

        int routePadding = 0;
        LatLngBounds latLngBounds = boundsBuilder.build();

        // Passes explicit width and height so the camera can be set before the map view has been
        // laid out; the height is the screen height less 500 pixels.
        googleMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                        latLngBounds,
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels - 500,
                        routePadding)
        );
    }

    File screenShot;
    /**
     * Draws the view pager through its drawing cache, sized to its first child page, and copies
     * the bitmap before the cache is turned off.
     */
    public Bitmap getScreenShot(View view) {

        View content = findViewById(R.id.viewpager);
        content.setDrawingCacheEnabled(true);

        ViewPager pager = findViewById(R.id.viewpager);
        View fragmentView = pager.getChildAt(0);
        int height = fragmentView.getHeight();

        Bitmap bitmap = null;
        int measuredWidth = pager.getChildAt(0).getWidth();

        content.layout(0, 0, measuredWidth, height);
        content.buildDrawingCache(true);
        bitmap = Bitmap.createBitmap(content.getDrawingCache());
        content.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG to "screenshot.png" in internal storage, replacing any earlier
     * one; a write failure is only logged.
     */
    public void store(Bitmap bm) {

        screenShot = new File(getFilesDir() + "/screenshot.png");

        try {
            FileOutputStream fos = new FileOutputStream(screenShot);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    private void shareImageText(){

        // The authority must match the FileProvider declared for this package with the
        // ".fileprovider" suffix, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider", screenShot);

        String inforStation = "Weather for: station not selected";
        // The text names the station on the visible page, or a fallback when no stations are
        // loaded.
        if(stationsList.size() > 0){
            inforStation = "Weather for:  "+stationsList.get(viewpager.getCurrentItem()).getIcao().toUpperCase() + "  "+stationsList.get(viewpager.getCurrentItem()).getName();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, inforStation+"\n"+new Obfuscate().decrypt(Constants.baseShareUrl));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // On KitKat and older, read access to the file URI is granted to each app that can receive
        // the share, since such versions do not pass it on from the intent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resInfoList) {
                this.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // The chooser only opens when some app can handle the share.
        if(intent.resolveActivity(getPackageManager()) != null){
            startActivity(Intent.createChooser(intent, "Share using?"));
        }
    }

    public void updateAdapter(){
        pagerAdapter.notifyDataSetChanged();
        circleIndicator.setViewPager(viewpager);
    }

    /**
     * Reads the activity's stationsList field, not a list of its own, so assigning a new list to
     * the field and notifying is enough to change the pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm, List<Stations> stations) {
            super(fm);
        }
        /**
         * Besides making the fragment, this records the position, station, time zone and airport
         * clock, and stores the fragment in the activity; since pages next to the visible one are
         * built too, these can belong to a neighbour.
         */
        @Override
        public Fragment getItem(int position) {
            currentPosition = position;
            currentStation = stationsList.get(position);
            setTz(currentStation.getTzdst());

            setAirportTime();

            fragment = CircleViewFragment.newInstance(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return stationsList.size();
        }

        public void update(List<Stations> stationsList) {
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is
            // how settings changes reach the circles; the indicator is reset after each one to
            // match.
            return POSITION_NONE;
        }

    }
    /**
     * Runs a search from the popup: cleans the text, adds the type prefix, sends it, and on
     * success saves history and preferences before parsing in the background.
     */
    private void addStationDropDown(){
        //get text from edittext
        addStationLAyout.setVisibility(View.GONE);
        if(editTextAddStation.getText().toString().length() == 0){
            errorMessage("Alert","I 'm gonna need something to search for.");
            return;
        }

        String userText ="";
        // Line breaks become spaces, then each character not in the allowed set is dropped,
        // ignoring case; if fewer than 3 characters remain, nothing is sent and no message is
        // shown.
        char[] charArray = editTextAddStation.getText().toString().toUpperCase().trim().replace("\n"," ").toCharArray();
        for(char strChar:charArray){
            for(char alpha:alphaArray){
                if(String.valueOf(strChar).equalsIgnoreCase(String.valueOf(alpha))){
                    userText = userText + String.valueOf(strChar);
                    break;
                }
            }
        }
        if(userText.length() < 3){
            return;
        }

        switch (keyInitial.toString()){

            // A flight needs at least a departure and a destination separated by a space.
            case ":D ":
                circleIndicator.setVisibility(View.GONE);
                String[] strings = userText.split(" ");

                if(strings.length < 2){
                    errorMessage("Alert","A departure and destination are required for a flight.");
                    return;
                }
                userText = keyInitial + userText;
                break;
            // An area search with no trailing number gets a radius of 75: ":R KMDW" becomes ":R
            // KMDW 75".
            case ":R ":
                circleIndicator.setVisibility(View.VISIBLE);
                userText = keyInitial + userText;
                String[] airportStr = userText.split(" ");
                if(!Constants.isInteger(airportStr[airportStr.length-1])){
                    userText = userText + " 75";
                }

                break;
            case ":L ":
                circleIndicator.setVisibility(View.VISIBLE);

                if(userText.substring(0).equalsIgnoreCase("&")){
                    String query1 = userText.replace("&","");
                    userText = globals.getLastSearch() + keyInitial +query1;
                } else {
                    userText = keyInitial +userText;
                }

                // On the free tier a list is cut to its first five airports: ":L A B C D E F"
                // becomes ":L A B C D E " with a trailing space.
                if(globals.checkFree()){
                    String[] airportStr1 = userText.substring(keyInitial.length()).split(" ");
                    if (airportStr1.length > 5){
                        userText = keyInitial +airportStr1[0]+" "+airportStr1[1]+" "+airportStr1[2]+" "+airportStr1[3]+" "+airportStr1[4]+" ";
                    }
                }
                break;
                default:
                break;
        }

        String keyword = userText;

        try {
            final String encryptedQuery = URLEncoder.encode(keyword,"UTF-8");
            endpoint = "wx24api/get10andriod?SKA=" + Constants.sim+"&key=" +
                    encryptedQuery + "&mapBoundary="+Constants.mapBoundary+"&email="+"&sr="+
                    globals.getWxSource() +"&version=5.0.3";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        counter = 0;
        loaderView.setVisibility(View.VISIBLE);
        apiTimer.postDelayed(apiRunnable = new Runnable() {
            public void run() {
                if (counter <= 50) {
                    progressBar.setProgress(counter);
                    counter = counter+2;

                } else {
                    apiTimer.removeCallbacks(apiRunnable);
                }
                apiTimer.postDelayed(apiRunnable, delay);
            }
        }, delay);

        // The map, polyline and option points are cleared so drawPath builds a new line for the
        // new route.
        if(map != null){
            map.clear();
            if (routePolyline != null){
                routePolyline.remove();
            }

            if (options != null) {
                options.getPoints().clear();
            }
            hideMapView();
        }
        APIHandler.GET(this, endpoint, new APIHandler.APICallback() {

            @Override
            public void onSuccess(JSONObject response) {

                globals.setCancelPopup(true);
                globals.setLaunched(false);
                apiTimer.removeCallbacks(apiRunnable);
                counter = counter+1;
                progressBar.setProgress(counter);
                // History stores the readable type plus the box text as typed, not the filtered
                // query.
                String keyStrings = keyInitialString +editTextAddStation.getText().toString();


                if(editSearchId == -1){
                    databaseHandler.addHistory(keyStrings);
                } else {
                    databaseHandler.updateHistory(editSearchId,keyStrings);
                }

                preferenceManager.savePrefString(Constants.KEYINITIAL,keyInitialString.toString());
                preferenceManager.savePrefString(Constants.LASTSEARCH,keyword);
                writeToFile(response.toString());

                counter = counter + 5;
                progressBar.setProgress(counter);
                new PopulateModelsAddStations(response).execute();
            }

            @Override
            public void onFail(JSONObject response) {
                loaderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * "flight " gives ":D ", "area " gives ":R ", and any other name gives ":L ", ignoring case.
     */
    private void setKeyInitial(String name){

        if(name.equalsIgnoreCase("flight ")) {
            keyInitial.setLength(0);
            keyInitial.append(":D ");
        } else if(name.equalsIgnoreCase("area ")) {
            keyInitial.setLength(0);
            keyInitial.append(":R ");
        } else {
            keyInitial.setLength(0);
            keyInitial.append(":L ");
        }
    }

    /**
     * Overwrites "mainjson.txt" in private app storage with the latest reply; a failure is only
     * logged.
     */
    private void writeToFile(String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("mainjson.txt", Context.MODE_PRIVATE));

            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Shows a dialog with a single Ok button that closes it.
     */
    private void errorMessage(String titleStr,String meassge){

        final DialogManager manager = new DialogManager(CircleMainActivity.this);
        manager.setCustomButtonListener(new DialogManager.ButtonListener() {

            @Override
            public void yesButtonListener() {
                manager.dismissDialog();
            }

            @Override
            public void noButtonListener() {
                manager.dismissDialog();

            }
        });
        manager.showAlertDialog(titleStr, meassge, "", "Ok", 1);
    }

    /**
     * Sets up billing, then checks the annual SKU and after that the weekly SKU, nesting the
     * second query in the first's callback so they run one after the other. Only then does the
     * normal start choice run.
     */
    private void checkAnnualSubscriptions(){
        mHelper = new IabHelper(this, Constants.base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // If setup fails the error is shown and none of the start paths run.
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                if (mHelper == null) return;
                // IAB is fully set up. Now, let's get an inventory of stuff we own.

                loaderViewCircle.setVisibility(View.VISIBLE);

                additionalSkuList.add(Constants.ITEM_ID_ANNUAL);
                skuCodeList.add(SKU_REQUEST_CODE_ANNUAL);

                additionalSkuListWeek.add(Constants.ITEM_ID_WEEK);
                skuCodeListWeek.add(SKU_REQUEST_CODE_WEEK);

                mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        if (result.isFailure()) {
                            // query failed; nothing is updated
                        }
                        else {
                            for (String additionalSku : additionalSkuList) {
                                if(inv.hasDetails(additionalSku)){
                                    Purchase purchase = inv.getPurchase(additionalSku);
                                    // Owning the annual SKU saves the flag and shows the area and
                                    // flight buttons.
                                    if(purchase != null && additionalSku.equalsIgnoreCase(Constants.ITEM_ID_ANNUAL)){
                                        preferenceManager.savePrefBoolean(Constants.ANNUALSUB,true);
                                        areaIcon.setVisibility(View.VISIBLE);
                                        flightIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            mHelper.queryInventoryAsync(true, additionalSkuListWeek, new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                    if (result.isFailure()) {
                                        // query failed; nothing is updated
                                    }
                                    else {
                                        consumedLists = new ArrayList<>();
                                        for(String sku: additionalSkuListWeek){
                                            if(inv.hasDetails(sku)){
                                                Purchase purchase = inv.getPurchase(sku);

                                                long timeItemRaw = System.currentTimeMillis();
                                                Long timeItem = timeItemRaw;

                                                if(purchase != null && sku.equalsIgnoreCase(Constants.ITEM_ID_WEEK)){
                                                    // Seven days in milliseconds is 604,800,000, which
                                                    // fits in an int, so the multiplication does not
                                                    // overflow before widening to long.
                                                    long weektime = 7 * 24 * 60 * 60* 1000;
                                                    long purchaseTime = purchase.getPurchaseTime();
                                                    long timeIn = Math.abs(timeItem - purchaseTime);

                                                    // A weekly purchase is active when it was made
                                                    // within the last seven days; older ones are
                                                    // collected to be consumed.
                                                    if(timeIn <= weektime){
                                                        preferenceManager.savePrefBoolean(Constants.WEEKLYSUB,true);
                                                        areaIcon.setVisibility(View.VISIBLE);
                                                        flightIcon.setVisibility(View.VISIBLE);
                                                    } else {
                                                        // expired weekly purchase
                                                        consumedLists.add(purchase);
                                                    }
                                                }
                                            }
                                        }

                                        if(consumedLists.size() >0){
                                            // Once the old weekly purchases are consumed, the
                                            // loader is hidden and the same start choice runs as
                                            // in onCreate.
                                            mHelper.consumeAsync(consumedLists, new IabHelper.OnConsumeMultiFinishedListener() {
                                                @Override
                                                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

                                                    loaderViewCircle.setVisibility(View.GONE);
                                                    if(globals.isRunTutorial()){
                                                        globals.setFirstMessage(false);
                                                        globals.setRunTutorial(false);
                                                        initialRunTutorial();
                                                    }else if (globals.isLaunched()) {
                                                        globals.setLaunched(false);
                                                        addStationLAyout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        initData();
                                                    }
                                                }
                                            });
                                        } else {

                                            loaderViewCircle.setVisibility(View.GONE);
                                            if(globals.isRunTutorial()) {
                                                globals.setFirstMessage(false);
                                                globals.setRunTutorial(false);
                                                initialRunTutorial();
                                            }else if (globals.isLaunched()){
                                                globals.setLaunched(false);

                                                if(globals.isLaunched()){
                                                    globals.setLaunched(false);
                                                }
                                            } else {
                                                initData();
                                            }
                                        }


                                    }
                                }
                            });
                        }
                    }
                });
            }
        });


    }

    void complain(String message) {
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    IabHelper mHelper;
    /**
     * A successful weekly purchase saves the flag and shows the area and flight buttons.
     */
    IabHelper.OnIabPurchaseFinishedListener
            mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);

            } else if (purchase.getSku().equals(Constants.ITEM_ID_WEEK)) {
                preferenceManager.savePrefBoolean(Constants.WEEKLYSUB,true);
                flightIcon.setVisibility(View.VISIBLE);
                areaIcon.setVisibility(View.VISIBLE);
            }

        }
    };

    public void purchaseItem(String sku, int SKU_REQUEST_CODE) {
        // flagEndAsync clears a leftover busy flag first, so a purchase can start when setup is
        // done and nothing else is running.
        mHelper.flagEndAsync();
        if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()){
            mHelper.launchPurchaseFlow(this, sku, SKU_REQUEST_CODE, mPurchaseFinishedListener, "onetime");
        } else {
            errorMessage("Error","Could not connect to playstore");
        }
    }

    /**
     * Starts the tooltip tutorial: fixes display settings (timespan 1, METAR mode 0, Local time,
     * TAF data 1), hides most controls, opens the first tooltips and sets demo mode to 1, so the
     * first Next shows step 2.
     */
    private void startTips() {
        globals.setTimespan(1);
        setCircleViewMode();

        globals.setMetarData(0);
        globals.setTimeOffset(2);
        setClockLabels();
        offsetTextView.setText("Local");
        globals.setTafData(1);
        nextTutorial.setVisibility(View.VISIBLE);
        exitTutorial.setVisibility(View.VISIBLE);
        minTextView.setVisibility(View.GONE);
        offsetTextView.setVisibility(View.GONE);
        baseTextView.setVisibility(View.GONE);
        circleIndicator.setVisibility(View.GONE);
        topBarContent.setVisibility(View.INVISIBLE);
        hideSeekbarDemo = true;
        showAirmets = false;
        hideTimes = true;
        globals.setForecastModel(0);

        // invisible anchor view for the intro tooltip
        Button button = new Button(this);
        // A 1×100 pixel button added at half the screen width and 300 pixels down gives the intro
        // tooltip something to point at.
        RelativeLayout.LayoutParams btnlp = new RelativeLayout.LayoutParams(1,100);
        btnlp.setMargins(width/2,300,0,0);
        mainRelativeLayout.addView(button,btnlp);
        showToolTip(button,"A Quick Tutorial.\nA demo flight\n"+lastSearch.replace(":D", "")+"\nhas been loaded.", ViewTooltip.Position.TOP);



        showToolTip(nextTutorial,"Tap to see\nthe next page.",ViewTooltip.Position.TOP);
        showToolTip(exitTutorial,"Exit Tutorial", ViewTooltip.Position.RIGHT);

        demos.add(Features.NIGHT);
        demos.add(Features.METAR);
        demos.add(Features.TAF);
        demos.add(Features.TAF_DATA);
        demos.add(Features.CIRCLE_FLIGHTPATH);
        demos.add(Features.ETA);

        // Coupling is saved and turned off for the tutorial, and resetDemoOff puts it back.
        globals.setWxCoupleHold(globals.isWxCouple());
        globals.setWxCouple(false);

        refreshView();
        globals.setDemomode(1);
    }

    /**
     * Closes every tracked tooltip and starts a new list.
     */
    private void clearToolTipList() {

        for(int i=0; i<viewTooltipList.size();i++){
            viewTooltipList.get(i).close();
        }
        viewTooltipList=new ArrayList<>();
    }

    /**
     * Tooltips stay up until closed (auto-hide off) and are tracked so the next step can close
     * them.
     */
    private void showToolTip(View view,String text,ViewTooltip.Position position){
        ViewTooltip viewTooltip = ViewTooltip
                .on(this, view)
                .autoHide(false, 1000)
                .corner(toolTipCornerRadius)
                .withShadow(true)
                .padding(toolTipPadding,toolTipPadding,toolTipPadding,toolTipPadding)
                .position(position)
                .textColor(Color.WHITE)
                .text(text)
                .setTextGravity(Gravity.CENTER)
                .color(ContextCompat.getColor(this, R.color.tipbackground));
        viewTooltip.show();

        viewTooltipList.add(viewTooltip);
    }

    /**
     * Each Next tap adds one to demo mode and shows that step's tooltips and features, from step 2
     * to step 19, which opens the completion menu; any later value turns demo mode off.
     */
    private void showTutorialSlide() {

        globals.setDemomode(globals.getDemomode()+1);
        demos = new ArrayList<>();
        switch (globals.getDemomode()){

            case 2:

                clearToolTipList();
                demos.add(Features.NIGHT);
                demos.add(Features.METAR);
                demos.add(Features.TAF);
                demos.add(Features.TAF_DATA);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);

                    Button button1 = new Button(this);
                    RelativeLayout.LayoutParams btnlp1 = new RelativeLayout.LayoutParams(10,50);
                btnlp1.setMargins(width / 2,(int)(height/2 -(globals.getTafMiddle() * 1.9)),0,0);
                    mainRelativeLayout.addView(button1,btnlp1);
                    showToolTip(button1,"This is a\n24 Hour clock.\nNoon at the top and\nmidnight at the bottom.",ViewTooltip.Position.TOP);




                // The hour hand position is taken from the angle of the current time for the
                // current station, less 91 degrees, passed with radius tafMiddle - 5 and the
                // screen centre to globals.circum1; the anchor sits 100 pixels above the returned
                // point.
                double angle = globals.toDegrees3((int) globals.getNow(), currentStation.getTzdst(), true, 1) - 91;
                Point point1 = globals.circum1(Math.toRadians(angle), (int) (globals.getTafMiddle() - 5), 180, 0, 0, width / 2, height / 2);
                Button button3 = new Button(this);
                RelativeLayout.LayoutParams mlp3 = new RelativeLayout.LayoutParams(1, 1);
                mlp3.setMargins(point1.x, point1.y - 100, 0, 0);
                mainRelativeLayout.addView(button3, mlp3);
                showToolTip(button3, "Hour Hand", ViewTooltip.Position.BOTTOM);



                break;
            case 3:

                clearToolTipList();

                Button button2 = new Button(this);
                RelativeLayout.LayoutParams btnlp2 = new RelativeLayout.LayoutParams(1,1);
                // Night and day anchors sit at one fifth of the height below and above the screen
                // centre, 30 pixels right of the middle.
                btnlp2.setMargins(width / 2+30,(height/5)+(height/2),0,0);
                mainRelativeLayout.addView(button2,btnlp2);
                showToolTip(button2,"Night",ViewTooltip.Position.BOTTOM);

                Button dayButton = new Button(this);
                RelativeLayout.LayoutParams btnlp3 = new RelativeLayout.LayoutParams(1,1);
                btnlp3.setMargins(width / 2+30,(height/5),0,0);
                mainRelativeLayout.addView(dayButton,btnlp3);
                showToolTip(dayButton,"Day",ViewTooltip.Position.TOP);

                demos.add(Features.METAR);
                demos.add(Features.TAF);
                demos.add(Features.TAF_DATA);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);
                break;
            case 4:
                clearToolTipList();

                Button button4 = new Button(this);
                RelativeLayout.LayoutParams btnlp4 = new RelativeLayout.LayoutParams(1,1);
                // Anchors on the right and left of the TAF ring, at tafMiddle from the centre,
                // point at its segments.
                btnlp4.setMargins((int)(width / 2 +globals.getTafMiddle()),(height/2)+30,0,0);
                mainRelativeLayout.addView(button4,btnlp4);
                showToolTip(button4,"TAF segments are\n rendered around the\n 24 hour clock.",ViewTooltip.Position.BOTTOM);

                Button button5 = new Button(this);
                RelativeLayout.LayoutParams btnlp5 = new RelativeLayout.LayoutParams(1,1);
                btnlp5.setMargins((int)(width / 2 -globals.getTafMiddle()),(height/2)+20,0,0);
                mainRelativeLayout.addView(button5,btnlp5);
                showToolTip(button5,"TAF segment",ViewTooltip.Position.BOTTOM);

                demos.add(Features.METAR);
                demos.add(Features.TAF_DATA);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);

                refreshPages();

                break;
            case 5:
                clearToolTipList();

                handImage.setImageResource(R.drawable.swipevert);
                handImage.setVisibility(View.VISIBLE);

                Button button6 = new Button(this);
                RelativeLayout.LayoutParams btnlp6 = new RelativeLayout.LayoutParams(1,1);
                btnlp6.setMargins((int)(width / 2 -globals.getMetarRadius()),(height/2),0,0);
                mainRelativeLayout.addView(button6,btnlp6);
                showToolTip(button6,"Swipe vertically to\ncycle through TAF\ndata.Try it now.",ViewTooltip.Position.RIGHT);


                Button button7 = new Button(this);
                RelativeLayout.LayoutParams btnlp7 = new RelativeLayout.LayoutParams(1,1);
                btnlp7.setMargins((int)(width / 2 +globals.getTafMiddle()),(height/2)+30,0,0);
                mainRelativeLayout.addView(button7,btnlp7);
                showToolTip(button7,"Double tap to\nsee raw TAF.",ViewTooltip.Position.BOTTOM);


                demos.add(Features.METAR);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);
                break;
            case 6:
                clearToolTipList();

                handImage.setVisibility(View.GONE);
                offsetTextView.setVisibility(View.VISIBLE);

                showToolTip(offsetTextView,"Tap to toggle\nlocal, offset, and\nzulu times anywhere\ntimes are shown.\nTry it now.",ViewTooltip.Position.LEFT);

                demos.add(Features.METAR);
                demos.add(Features.CIRCLE_FLIGHTPATH);
                demos.add(Features.ETA);
                break;
            case 7:
                clearToolTipList();

                Button button8 = new Button(this);
                RelativeLayout.LayoutParams btnlp8 = new RelativeLayout.LayoutParams(1,1);
                // Departure, arrival and enroute anchors sit just below the top bar, at the left
                // edge, right edge and centre.
                btnlp8.setMargins(50,topBarContent.getHeight()+50,0,0);
                mainRelativeLayout.addView(button8,btnlp8);
                showToolTip(button8,"Departure Airport",ViewTooltip.Position.TOP);

                Button button9 = new Button(this);
                RelativeLayout.LayoutParams btnlp9 = new RelativeLayout.LayoutParams(1,1);
                btnlp9.setMargins(width -50,topBarContent.getHeight()+50,0,0);
                mainRelativeLayout.addView(button9,btnlp9);
                showToolTip(button9,"Arrival Airport",ViewTooltip.Position.TOP);

                Button button10 = new Button(this);
                RelativeLayout.LayoutParams btnlp10 = new RelativeLayout.LayoutParams(1,1);
                btnlp10.setMargins((width/2),topBarContent.getHeight()+100,0,0);
                mainRelativeLayout.addView(button10,btnlp10);
                showToolTip(button10,"Enroute airports and\ntheir fight categories\nwhen the aircraft is\nabeam of that location. ",ViewTooltip.Position.BOTTOM);

                demos.add(Features.METAR);
                demos.add(Features.ETA);
                break;
            case 8:
                clearToolTipList();

                handImage.setImageResource(R.drawable.swipehoriz);
                handImage.setVisibility(View.VISIBLE);

                Button button11 = new Button(this);
                RelativeLayout.LayoutParams btnlp11 = new RelativeLayout.LayoutParams(1,1);
                btnlp11.setMargins((int)(width / 2 -(globals.getTafMiddle()/4)),height/2,0,0);
                mainRelativeLayout.addView(button11,btnlp11);
                showToolTip(button11,"Swipe horizontally to\ncycle through enroute\nairports with TAFs.\nTry it now.",ViewTooltip.Position.RIGHT);

                demos.add(Features.METAR);
                demos.add(Features.ETA);
                break;
            case 9:
                clearToolTipList();
                handImage.setVisibility(View.GONE);

                // The ETA anchor converts the ETA for the station's miles from hours to seconds
                // (times 3600), adds it to the flight start, and places the anchor at the clock
                // angle of that time minus 90 degrees.
                int eta1 = (int) (globals.getETAtime(currentStation.getMiles()) * 60 * 60);

                    final double etaS = (globals.getFlightStarttime() + eta1);

                    double angleETA = globals.toDegrees((int) etaS, currentStation.getTzdst(), true,globals.getTimespan()) - 90 ;

                    Point point = globals.circum1(Math.toRadians(angleETA), (globals.getTafMiddle() - 5), 180, 0, 0, width / 2, height / 2);
                    Button button12 = new Button(this);
                    RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(1,5);
                    mlp.setMargins(point.x, point.y + 10, 0, 0);
                    mainRelativeLayout.addView(button12,mlp);
                    showToolTip(button12,"Visual ETA indicator\noverlaid on the\nvisual TAF\nfor a quick read\nof enroute conditions.",ViewTooltip.Position.BOTTOM);

                break;
            case 10:
                clearToolTipList();

                Button button13 = new Button(this);
                RelativeLayout.LayoutParams btnlp13 = new RelativeLayout.LayoutParams(1,1);
                btnlp13.setMargins((width/2),topBarContent.getHeight()+100,0,0);
                mainRelativeLayout.addView(button13,btnlp13);
                showToolTip(button13,"See the flight categories\nchange according to\ndeparture time change.",ViewTooltip.Position.BOTTOM);

                // From this step on the departure slider is shown again so it can be tried.
                hideSeekbarDemo = false;
                Button button14 = new Button(this);
                RelativeLayout.LayoutParams btnlp14 = new RelativeLayout.LayoutParams(1,1);
                btnlp14.setMargins((width/2),height-(bottomBarContent.getHeight()+150),0,0);
                mainRelativeLayout.addView(button14,btnlp14);
                showToolTip(button14,"Slide to change\ndeparture time and see\n Visual ETA indcator adjust\n. Try it now!",ViewTooltip.Position.TOP);

                demos.add(Features.METAR);
                break;
            case 11:

                clearToolTipList();
                Button button15 = new Button(this);
                RelativeLayout.LayoutParams btnlp15 = new RelativeLayout.LayoutParams(1,1);
                btnlp15.setMargins((width/2),height / 2,0,0);
                mainRelativeLayout.addView(button15,btnlp15);
                showToolTip(button15,"METAR in the middle.\nTap to cycle\nthrough METAR data.",ViewTooltip.Position.BOTTOM);
                break;
            case 12:
                clearToolTipList();

                // Restores the top controls and airmets hidden at the start of the tutorial.
                minTextView.setVisibility(View.VISIBLE);
                offsetTextView.setVisibility(View.VISIBLE);
                baseTextView.setVisibility(View.VISIBLE);
                topBarContent.setVisibility(View.VISIBLE);
                showToolTip(zuluTime,"Device, Airport,\nand Zulu Time.",ViewTooltip.Position.BOTTOM);
                showAirmets = true;
                break;
            case 13:
                clearToolTipList();
                showToolTip(addStationIcon,"Tap to load\nnew weather.",ViewTooltip.Position.LEFT);
                break;
            case 14:
                clearToolTipList();
                showToolTip(barview,"Navigate to\nBar View.",ViewTooltip.Position.TOP);
                break;
            case 15:
                clearToolTipList();
                showToolTip(minTextView,"Press and hold\nfor 2 seconds\nto set personal minimums,\nthen tap to enable.",ViewTooltip.Position.RIGHT);


                break;
            case 16:
                clearToolTipList();
                showToolTip(colortype,"Toggle TAF,\nMOS or LAMP,\nand NDFD forecast.",ViewTooltip.Position.TOP);
                break;


            case 17:
                clearToolTipList();

                showToolTip(share,"Share this screen\nwith friends, a CFI,\nor social media.",ViewTooltip.Position.TOP);
                break;
            case 18:
                clearToolTipList();

                Button button16 = new Button(this);
                RelativeLayout.LayoutParams btnlp16 = new RelativeLayout.LayoutParams(1,1);
                btnlp16.setMargins(70,height - bottomBarContent.getHeight() - 170,0,0);
                mainRelativeLayout.addView(button16,btnlp16);
                showToolTip(button16,"Tap to set Airmet\nSigmet filtering.",ViewTooltip.Position.BOTTOM);
                break;

            case 19:
                clearToolTipList();
                tutorialComplete();
                break;

            default:
                resetDemoOff();
                break;
        }

        refreshPages();
    }



    /**
     * Converts density-independent pixels to pixels with the display density and truncates: 10 dp
     * at density 2.0 gives 20, and 10.5 dp at density 1.5 gives 15.75, which becomes 15.
     */
    public static int dpToPx(float dps, Context context) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
    }

}
