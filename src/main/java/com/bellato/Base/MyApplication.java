/*
 * Holds the app-wide state in one Application object: user settings, personal minimums, purchase
 * status, the loaded stations and route, the clock ring sizes, and the calculations that several
 * screens share. onCreate fills it in a fixed order: minimum row tables, settings from
 * preferences, saved minimums laid over defaults, the stored purchase key, user points from the
 * database, then the departure time and ring geometry from the display size. Persisted setters
 * write a "set_"-prefixed preference at once, so loadSettings finds the same keys on the next
 * start. Flight times, fuel figures and AIRMET timing all go through flightProfile, which splits
 * totalMiles into climb, cruise and descent using the aircraft fields.
 */
package com.bellato.Base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.bellato.Database.DatabaseHandler;
import com.bellato.Models.AirmetAll;
import com.bellato.Models.AirmetType;
import com.bellato.Models.AllWarningModel;
import com.bellato.Models.ClosestAirportInfo;
import com.bellato.Models.ForecastType;
import com.bellato.Models.Mins;
import com.bellato.Models.Page;
import com.bellato.Models.PersonalMinsGlobalModel;
import com.bellato.Models.Pirep;
import com.bellato.Models.Points;
import com.bellato.Models.Products;
import com.bellato.Models.Stations;
import com.bellato.Models.TAF;
import com.bellato.Models.TAFSegment;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Models.TimeSegment;
import com.bellato.Models.Trip;
import com.bellato.Models.WarningModels;
import com.bellato.Networking.DataStore;
import com.bellato.Networking.OutlookImageLoader;
import com.bellato.Networking.PrognosisImageLoader;
import com.bellato.Networking.RadarImageLoader;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The app's globals: settings, the loaded search (stations, trip, route), the clock geometry and
 * the shared calculations. Settings changed on the settings screens are written to the
 * "BellaToPrefs" preferences by their setters and read back in onCreate.
 */
public class MyApplication extends Application {

    /**
     * Only getVersion reads this; nothing in the class derives anything from it.
     */
    private static final String VERSION = "5.0.3";
    /**
     * Each of these keys holds one whole table as a Gson JSON string. loadMinimums reads and
     * saveMinimumns writes the same four keys, so renaming one makes the next start fall back to
     * defaults for that table.
     */
    private static final String PREF_MINIMUMS = "mins_minimums";
    private static final String PREF_WARNINGS = "mins_warnings";
    private static final String PREF_ALL_MINIMUMS = "mins_allminimums";
    private static final String PREF_ALL_WARNINGS = "mins_allwarnings";
    /**
     * Holds the three-element threshold array as JSON. It is written on every activity pause and
     * read back in loadSettings, where any array whose length is not three is ignored.
     */
    private static final String PREF_HG_THRESHOLD = "set_hgThreshold";

    /**
     * Assigned first in onCreate. Every load step and every persisted setter goes through it, so
     * none of them may run before onCreate.
     */
    private PreferenceManager preferenceManager;
    /**
     * Created on the first startDownloads and reused by later calls, so each AIRMET fetch after
     * the first goes through the same instance.
     */
    private DataStore dataStore;
    /**
     * One shared instance serves the minimums tables, the Hg thresholds and their JSON round
     * trips.
     */
    private final Gson gson = new Gson();

    // ---- Loaded search: stations, trip and route ----
    private List<Stations> stationsList = new ArrayList<>();
    /**
     * getCoords, closestAirportsOrPoints and changeWindArrow search stationsOrig, stationsList and
     * stationsExtra together. The same Stations object can sit in more than one list, which is why
     * changeWindArrow tracks objects by identity.
     */
    private List<Stations> stationsExtra = new ArrayList<>();
    private List<Stations> stationsOrig = new ArrayList<>();
    /**
     * retrieveCustomPoints replaces this list wholesale rather than merging into it, so a
     * reference obtained earlier from getCustomPoints goes stale after a reload.
     */
    private List<Stations> customPoints = new ArrayList<>();
    private List<Trip> tripList = new ArrayList<>();
    private List<String> tripAry = new ArrayList<>();
    /**
     * Entries are either plain names or "NAME*lng*lat" user fixes. getCoords and getWholeRoute
     * split on '*'. The list is seeded from the "fixes" list preference in loadSettings.
     */
    private List<String> fixes = new ArrayList<>();
    private List<String> icaoDelete = new ArrayList<>();
    private List<Pirep> pirepList = new ArrayList<>();
    private List<AirmetAll> airmets = new ArrayList<>();
    /**
     * An empty string means no endpoint. setRoute and getWholeRoute still append it, and
     * getWholeRoute trims the result.
     */
    private String routeStart = "";
    private String routeEnd = "";
    private String nearest = "";
    /**
     * Route length in nautical miles. At 0 or below, getETAtime falls back to cruise ground speed
     * only, and flightProfile does no phase scaling.
     */
    private double totalMiles = 0;
    /**
     * Subtracted from flightAltitude to get the climb height in flightProfile. It can only be set,
     * never read back.
     */
    private int startAltitude = 0;
    private boolean usContingent = false;
    private Page page = Page.NONE;

    // ---- Chart downloads ----
    private long lastRadarUpdate = 0;
    /**
     * The class only stores and returns these timestamps; it never compares them itself.
     */
    private long lastOutlookUpdate = 0;
    private long lastPrognosisUpdate = 0;
    private int lastAirmetUpdate = 0;
    private List<Integer> radarTimestamps = new ArrayList<>();
    private List<Integer> outLookTimeStamps = new ArrayList<>();
    private ForecastType forecastType = ForecastType.prognosis;
    private List<Integer> prognosisTimeStamps = new ArrayList<>();

    // ---- Screen state ----
    private int timespan = 1;
    private int tafData = 0;
    private int holdTafData = 0;
    private int metarData = 0;
    private int forecastModel = 0;
    private int timeOffset = 2;
    /**
     * Minutes from now to departure. onCreate turns it into flightStarttime once. Calling
     * setDeptTime later leaves flightStarttime unchanged until it is set separately.
     */
    private int deptTime = 60;
    /**
     * Departure time in epoch seconds. Every time string without an argument and every ETA is
     * measured from it.
     */
    private int flightStarttime = 0;
    private int hr = 0;
    private int lastUpdate = 0;
    private int curPageIdx = 0;
    private int cldCover = 0;
    private int temp_format = 0;
    private int demomode = 0;
    private String curIcao = "";
    private String barIcao = "";
    private boolean barViewMetarMode = false;
    private boolean tempoData = false;
    private boolean minsOn = false;
    private boolean pirepRaw = false;
    private boolean holdPirepRaw = false;
    private boolean wxCoupleHold = false;
    private boolean launched = false;
    /**
     * Unlike its neighbours in this group, this flag is persisted. It is read from
     * "set_runTutorial" in loadSettings and written by setRunTutorial.
     */
    private boolean runTutorial;
    private boolean firstMessage = true;
    private boolean cancelPopup = false;
    private boolean forceUpdate = false;
    /**
     * Holds the wind setting in force when winds were last adjusted. The -1 start matches neither
     * 0 nor 1 until adjustWind or changeWindArrow records a real setting.
     */
    private int loadedWindToFrom = -1;
    /**
     * Both arrays start as copies of NOT_HIGH_NOON_BASE in onCreate. Writing into them therefore
     * leaves the constant table untouched.
     */
    private int[] base;
    private int[] circleViewHourLabel;

    // ---- Persisted settings (see loadSettings) ----
    private boolean outlook = true;
    /**
     * Each initializer in this group is also the fallback loadSettings passes when no preference
     * is saved. Changing an initial value changes the default for fresh installs only.
     */
    private boolean ifrAirmet = true;
    private boolean mntAirmet = true;
    private int iceLevel = 0;
    private int turbLevel = 0;
    private boolean ifr = true;
    private boolean wxCouple = false;
    private boolean showBVTempColor = false;
    private boolean showCVTempColor = false;
    private boolean showWxIcon = true;
    private boolean showCloud = true;
    private boolean showWind = true;
    private boolean showViz = true;
    private int wxtext = 0;
    private int windRaw = 0;
    private int viz1 = 0;
    private int altitudeUnit = 0;
    private int boundary = 25;
    /**
     * Also mirrored as a string into Constants.mapBoundary, both in loadSettings and in
     * setMapBoundary.
     */
    private int mapBoundary = 75;
    private boolean wxMetar = false;
    private boolean wxTAF = true;
    private boolean wxLAMP = true;
    private boolean wxNDFD = true;
    private boolean italianMode = false;
    private boolean tapSettingMode = true;
    private boolean showCeilingOnlyTAF = false;
    private int gustType = 0;
    private int ceilingTAF = 35000;
    private int airPressure = 0;
    private int tempMode1 = 0;
    private int windToFrom = 0;
    private int fuelUnit = 0;
    private int nearestTaf = 0;
    private boolean clockCircleView = true;
    private int barGrid = 0;
    private boolean hideFirstTAFHourData = false;
    private boolean showLocation = false;
    private boolean autoNearest = false;
    private boolean flightData = false;
    private boolean minsFollowAirmetFiltering = false;
    private boolean highNoon = true;
    private boolean showRadar = false;
    private boolean automaticUpdates = false;
    /**
     * Cruise altitude in feet. flightProfile uses it for the climb and descent heights, and
     * filterAirmets uses it for the icing and turbulence floor test.
     */
    private int flightAltitude = 8500;
    private int wxTimeRange = 360;
    /**
     * Margin in feet added to flightAltitude in filterAirmets. With 8500 and 3000, ICE and TURB
     * AIRMETs whose floor lies above 11500 are dropped.
     */
    private int alititudeBoundary = 3000;
    private int enRouteFloor = 0;
    private int floorRadius = 20;
    /**
     * Always three values. Screens edit the array in place, and loadSettings only replaces it with
     * a saved array of length three.
     */
    private double[] hg_threshold = {1, 3, 6};

    // ---- Aircraft (AddStations cells) ----
    private int gallons = 50;
    /**
     * Speeds divide nautical miles, so they act as knots. Burn values are multiplied by hours,
     * giving fuel per hour. FPM values divide feet to give minutes. taxiGal is charged once,
     * before the climb.
     */
    private int gs = 120;
    private int origGs = 120;
    private double burn = 10.0;
    private int climbGS = 90;
    private int climbFPM = 700;
    private double climbBurn = 14.0;
    private int decendGS = 130;
    private int decendFPM = 500;
    private double decendBurn = 8.0;
    private double taxiGal = 1.5;

    // ---- Personal minimums ----
    private HashMap<Mins, WarningModels> minimums = new HashMap<>();
    private HashMap<Mins, WarningModels> warnings = new HashMap<>();
    /**
     * Keys have the form "NAME:userIndex", for example "CEILING:0". Entries saved under other user
     * indexes are kept too, so saving writes them back.
     */
    private HashMap<String, AllWarningModel> allMinimums = new HashMap<>();
    private HashMap<String, AllWarningModel> allWarnings = new HashMap<>();
    /**
     * No method in this class changes it, so loadMinimums builds only the ":0" keys from defaults.
     */
    private int minimumUserIndex = 0;
    /**
     * These three row lists are filled once by buildMinimumRows in onCreate and handed out live by
     * their getters.
     */
    private final List<PersonalMinsGlobalModel> minimumIndex = new ArrayList<>();
    private final List<PersonalMinsGlobalModel> alternateIndex = new ArrayList<>();
    private final List<PersonalMinsGlobalModel> warningIndex = new ArrayList<>();

    // ---- Purchase (parsed from the server's key string, pref Constants.SIM) ----
    private String sim = "";
    /**
     * The first dot-separated part of the key string. It is cleared on every parse and stays empty
     * when the string has fewer than four parts.
     */
    private String key = "";
    /**
     * Both start at 1 and are overwritten only once parts 1 and 2 parse as ints. expireSecs is
     * compared with getNow in epoch seconds.
     */
    private int installSecs = 1;
    private int expireSecs = 1;
    /**
     * prod and subs change together: either FREE with an empty list, or one product that is also
     * the single list entry.
     */
    private Products prod = Products.FREE;
    private List<Products> subs = new ArrayList<>();

    // ---- Clock geometry (updateData) ----
    private double metarRadius, tfrRadius, tafRadius, tafMiddle, tempoThickness;
    /**
     * Pixel radii from the dial centre, set by updateGeometry.
     */
    private double airmetCONVRadius, airmetTURBRadius, airmetICERadius, airmetIFRRadius, airmetMTNRadius;
    /**
     * updateGeometry does not assign these two, so they keep their initial 0.
     */
    private double airmetPadding = 0, tafOuterPadding = 0;
    private int tafThickness, planeRadius, markerStep;

    /**
     * Index i is the hour label shown in clock slot i. The high-noon table starts at 12 so that
     * noon sits at the top of the dial.
     */
    private static final int[] HIGH_NOON_BASE = {12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] NOT_HIGH_NOON_BASE = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
    /**
     * The order here is the order the TAF info choices are handed out by getTafinfo.
     */
    private static final String[] TAF_INFO = {"Weather", "Clouds", "Wind", "Visibility", "Temperature", "TAF text", "Minimums"};

    /**
     * Runs before any activity. The load steps need preferenceManager, so the order below matters.
     * flightStarttime must come after loadSettings so a saved deptTime is used.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        preferenceManager = new PreferenceManager(this);
        // The clones keep later edits through setBase or in-place writes away from the shared
        // constant.
        base = NOT_HIGH_NOON_BASE.clone();
        circleViewHourLabel = NOT_HIGH_NOON_BASE.clone();
        // The row tables do not depend on preferences, so they can be built before anything is
        // loaded.
        buildMinimumRows();
        loadSettings();
        // Runs after loadSettings and uses minimumUserIndex, which is still its initial 0 at this
        // point.
        loadMinimums();
        // Parsing compares the saved expiry with the current clock, so a subscription that has
        // lapsed reads as free from this start on.
        parseKeyParts(preferenceManager.getPrefString(Constants.SIM, ""));
        retrieveCustomPoints();
        // With the default deptTime of 60, this gives now + 3600 seconds. A saved deptTime of 30
        // gives now + 1800.
        flightStarttime = (int) (getNow() + deptTime * 60L);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes the rings from the full display right away, so the ring getters return real values
        // even before updateData is called with the view size.
        updateGeometry(dm.widthPixels, dm.heightPixels);
        // Hg thresholds are edited in place through getHg_threshold(); save them when a screen pauses.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Saves on every pause rather than in a setter, because edits happen directly on the
            // array returned by getHg_threshold.
            public void onActivityPaused(Activity activity) {
                preferenceManager.savePrefString(PREF_HG_THRESHOLD, gson.toJson(hg_threshold));
            }
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    private void loadSettings() {
        PreferenceManager p = preferenceManager;
        // The default is a literal true, not the field's value, so a fresh install starts with the
        // tutorial.
        runTutorial = p.getPrefBoolean("set_runTutorial", true);
        // Each read passes the current field value as the default, so an unsaved key keeps its
        // initializer value.
        outlook = p.getPrefBoolean("set_outlook", outlook);
        ifrAirmet = p.getPrefBoolean("set_ifrAirmet", ifrAirmet);
        mntAirmet = p.getPrefBoolean("set_mntAirmet", mntAirmet);
        iceLevel = p.getPrefInt("set_iceLevel", iceLevel);
        turbLevel = p.getPrefInt("set_turbLevel", turbLevel);
        ifr = p.getPrefBoolean("set_ifr", ifr);
        wxCouple = p.getPrefBoolean("set_wxCouple", wxCouple);
        showBVTempColor = p.getPrefBoolean("set_showBVTempColor", showBVTempColor);
        showCVTempColor = p.getPrefBoolean("set_showCVTempColor", showCVTempColor);
        showWxIcon = p.getPrefBoolean("set_showWxIcon", showWxIcon);
        showCloud = p.getPrefBoolean("set_showCloud", showCloud);
        showWind = p.getPrefBoolean("set_showWind", showWind);
        showViz = p.getPrefBoolean("set_showViz", showViz);
        wxtext = p.getPrefInt("set_wxtext", wxtext);
        windRaw = p.getPrefInt("set_windRaw", windRaw);
        viz1 = p.getPrefInt("set_viz1", viz1);
        altitudeUnit = p.getPrefInt("set_altitudeUnit", altitudeUnit);
        boundary = p.getPrefInt("set_boundary", boundary);
        mapBoundary = p.getPrefInt("set_mapBoundary", mapBoundary);
        // Keeps the string copy in Constants in step with the loaded value. setMapBoundary does
        // the same on every change.
        Constants.mapBoundary = String.valueOf(mapBoundary);
        wxMetar = p.getPrefBoolean("set_wxMetar", wxMetar);
        wxTAF = p.getPrefBoolean("set_wxTAF", wxTAF);
        wxLAMP = p.getPrefBoolean("set_wxLAMP", wxLAMP);
        wxNDFD = p.getPrefBoolean("set_wxNDFD", wxNDFD);
        italianMode = p.getPrefBoolean("set_italianMode", italianMode);
        tapSettingMode = p.getPrefBoolean("set_tapSettingMode", tapSettingMode);
        showCeilingOnlyTAF = p.getPrefBoolean("set_showCeilingOnlyTAF", showCeilingOnlyTAF);
        gustType = p.getPrefInt("set_gustType", gustType);
        ceilingTAF = p.getPrefInt("set_ceilingTAF", ceilingTAF);
        airPressure = p.getPrefInt("set_airPressure", airPressure);
        tempMode1 = p.getPrefInt("set_tempMode1", tempMode1);
        windToFrom = p.getPrefInt("set_windToFrom", windToFrom);
        fuelUnit = p.getPrefInt("set_fuelUnit", fuelUnit);
        nearestTaf = p.getPrefInt("set_nearestTaf", nearestTaf);
        clockCircleView = p.getPrefBoolean("set_clockCircleView", clockCircleView);
        barGrid = p.getPrefInt("set_barGrid", barGrid);
        hideFirstTAFHourData = p.getPrefBoolean("set_hideFirstTAFHourData", hideFirstTAFHourData);
        showLocation = p.getPrefBoolean("set_showLocation", showLocation);
        autoNearest = p.getPrefBoolean("set_autoNearest", autoNearest);
        flightData = p.getPrefBoolean("set_flightData", flightData);
        minsFollowAirmetFiltering = p.getPrefBoolean("set_minsFollowAirmetFiltering", minsFollowAirmetFiltering);
        highNoon = p.getPrefBoolean("set_highNoon", highNoon);
        showRadar = p.getPrefBoolean("set_showRadar", showRadar);
        automaticUpdates = p.getPrefBoolean("set_automaticUpdates", automaticUpdates);
        flightAltitude = p.getPrefInt("set_flightAltitude", flightAltitude);
        wxTimeRange = p.getPrefInt("set_wxTimeRange", wxTimeRange);
        alititudeBoundary = p.getPrefInt("set_alititudeBoundary", alititudeBoundary);
        enRouteFloor = p.getPrefInt("set_enRouteFloor", enRouteFloor);
        floorRadius = p.getPrefInt("set_floorRadius", floorRadius);
        gallons = p.getPrefInt("set_gallons", gallons);
        gs = p.getPrefInt("set_gs", gs);
        origGs = p.getPrefInt("set_origGs", origGs);
        // The double fields are stored as floats, so the default is narrowed here and the value
        // comes back as float precision widened to double.
        burn = p.getPrefDouble("set_burn", (float) burn);
        climbGS = p.getPrefInt("set_climbGS", climbGS);
        climbFPM = p.getPrefInt("set_climbFPM", climbFPM);
        climbBurn = p.getPrefDouble("set_climbBurn", (float) climbBurn);
        decendGS = p.getPrefInt("set_decendGS", decendGS);
        decendFPM = p.getPrefInt("set_decendFPM", decendFPM);
        decendBurn = p.getPrefDouble("set_decendBurn", (float) decendBurn);
        taxiGal = p.getPrefDouble("set_taxiGal", (float) taxiGal);
        // These two keys have no "set_" prefix, and no setter in this class writes them.
        lastUpdate = p.getPrefInt("lastUpdate", lastUpdate);
        deptTime = p.getPrefInt("deptTime", deptTime);
        // An empty string means no saved thresholds, and the defaults {1, 3, 6} stay.
        String hg = p.getPrefString(PREF_HG_THRESHOLD, "");
        if (hg.length() > 0) {
            double[] saved = gson.fromJson(hg, double[].class);
            // Rejects a null parse or an array of the wrong length. Any other saved array replaces
            // the field wholesale.
            if (saved != null && saved.length == 3) hg_threshold = saved;
        }
        // Copies the saved list so later edits to fixes never touch the list object the preference
        // reader returned.
        List<String> savedFixes = p.getListString("fixes");
        if (savedFixes != null) fixes = new ArrayList<>(savedFixes);
    }

    // =====================================================================================
    // Personal minimums
    // =====================================================================================

    /** The rows PersonalMinimums shows on its three tabs: (key, "text"/"switch"/"picker", label). */
    private void buildMinimumRows() {
        // Row order here is the display order on the minimums tab. The middle value selects the
        // cell kind, and the Mins key is what the row reads and writes in the minimums map.
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.CEILING, "text", "Ceiling (ft)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.VIZ, "text", "Visibility"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.WIND, "text", "Wind (kt)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.TS, "switch", "Thunderstorm (TS)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.VCTS, "switch", "Vicinity Thunderstorm (VCTS)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.CB, "switch", "Cumulonimbus (CB)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.FZ, "switch", "Freezing (FZ)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.FG, "switch", "Fog (FG)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.PLUS, "switch", "Heavy (+)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.FC, "switch", "Funnel Cloud (FC)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.SQ, "switch", "Squall (SQ)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.GR, "switch", "Hail (GR)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.GS, "switch", "Small Hail (GS)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.SS, "switch", "Sandstorm (SS)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.DS, "switch", "Duststorm (DS)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.PO, "switch", "Dust Whirls (PO)"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.TAF_ICE, "picker", "TAF Icing"));
        minimumIndex.add(new PersonalMinsGlobalModel(Mins.TAF_TURB, "picker", "TAF Turbulence"));

        // The alternate tab has only the two alternate keys, both as text cells.
        alternateIndex.add(new PersonalMinsGlobalModel(Mins.ALT_CEILING, "text", "Alternate Ceiling (ft)"));
        alternateIndex.add(new PersonalMinsGlobalModel(Mins.ALT_VIZ, "text", "Alternate Visibility (sm)"));

        // The warning tab mirrors the minimums tab but adds RA, SN and BR and has no FC row: 20
        // rows against 18.
        warningIndex.add(new PersonalMinsGlobalModel(Mins.CEILING, "text", "Ceiling (ft)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.VIZ, "text", "Visibility"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.WIND, "text", "Wind (kt)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.TS, "switch", "Thunderstorm (TS)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.VCTS, "switch", "Vicinity Thunderstorm (VCTS)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.CB, "switch", "Cumulonimbus (CB)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.FZ, "switch", "Freezing (FZ)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.FG, "switch", "Fog (FG)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.PLUS, "switch", "Heavy (+)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.RA, "switch", "Rain (RA)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.SN, "switch", "Snow (SN)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.BR, "switch", "Mist (BR)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.SQ, "switch", "Squall (SQ)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.GR, "switch", "Hail (GR)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.GS, "switch", "Small Hail (GS)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.SS, "switch", "Sandstorm (SS)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.DS, "switch", "Duststorm (DS)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.PO, "switch", "Dust Whirls (PO)"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.TAF_ICE, "picker", "TAF Icing"));
        warningIndex.add(new PersonalMinsGlobalModel(Mins.TAF_TURB, "picker", "TAF Turbulence"));
    }

    /** Default value of a minimum (warn == false) or warning (warn == true): {value, enabled}. */
    private static String[] defaultMinimum(Mins mins, boolean warn) {
        // Returns {value, enabled} as strings, which loadMinimums parses. For example CEILING
        // gives {"1000", "true"} as a minimum and {"3000", "true"} as a warning.
        switch (mins) {
            case CEILING: return new String[]{warn ? "3000" : "1000", "true"};
            case VIZ: return new String[]{warn ? "5.0" : "3.0", "true"};
            // The enabled flag follows warn, so the wind limit starts on for warnings ("20") and
            // off for minimums ("30").
            case WIND: return new String[]{warn ? "20" : "30", String.valueOf(warn)};
            case ALT_CEILING: return new String[]{"2000", "true"};
            case ALT_VIZ: return new String[]{"3.0", "true"};
            case TAF_ICE: return new String[]{"1", "false"};
            case TAF_TURB: return new String[]{"1", "false"};
            case TS: return new String[]{"0", "true"};
            // Freezing starts enabled only on the warning side.
            case FZ: return new String[]{"0", String.valueOf(warn)};
            // Every key not listed above, such as FG or SQ, starts as "0" and disabled on both
            // sides.
            default: return new String[]{"0", "false"};
        }
    }

    /** Starts from the defaults for every Mins key, then lays the saved values over them. */
    private void loadMinimums() {
        // Each readMap call returns an empty map on a missing or unreadable preference, so the
        // loop below always has maps to look into.
        HashMap<String, WarningModels> savedMins = readMap(PREF_MINIMUMS, new TypeToken<HashMap<String, WarningModels>>() {});
        HashMap<String, WarningModels> savedWarn = readMap(PREF_WARNINGS, new TypeToken<HashMap<String, WarningModels>>() {});
        HashMap<String, AllWarningModel> savedAllMins = readMap(PREF_ALL_MINIMUMS, new TypeToken<HashMap<String, AllWarningModel>>() {});
        HashMap<String, AllWarningModel> savedAllWarn = readMap(PREF_ALL_WARNINGS, new TypeToken<HashMap<String, AllWarningModel>>() {});
        for (Mins mins : Mins.values()) {
            // NONE gets no entry, so the maps never hold a value for it.
            if (mins == Mins.NONE) continue;
            String[] m = defaultMinimum(mins, false);
            String[] w = defaultMinimum(mins, true);
            WarningModels min = new WarningModels(m[0], Boolean.parseBoolean(m[1]), mins.name());
            WarningModels warn = new WarningModels(w[0], Boolean.parseBoolean(w[1]), mins.name());
            // A saved entry wins only when its getString2 is non-null. Otherwise the default built
            // above stays, even if some saved entry exists.
            if (savedMins.get(mins.name()) != null && savedMins.get(mins.name()).getString2() != null) min = savedMins.get(mins.name());
            if (savedWarn.get(mins.name()) != null && savedWarn.get(mins.name()).getString2() != null) warn = savedWarn.get(mins.name());
            minimums.put(mins, min);
            warnings.put(mins, warn);
            // Only the current user index is filled from defaults. With index 0, CEILING becomes
            // "CEILING:0".
            String userKey = mins.name() + ":" + minimumUserIndex;
            AllWarningModel allMin = savedAllMins.get(userKey);
            AllWarningModel allWarn = savedAllWarn.get(userKey);
            // A missing per-user entry is seeded from the value and flag just chosen for the plain
            // minimum, so both tables start out agreeing.
            allMinimums.put(userKey, allMin != null ? allMin : new AllWarningModel(min.getString1(), min.isaBoolean()));
            allWarnings.put(userKey, allWarn != null ? allWarn : new AllWarningModel(warn.getString1(), warn.isaBoolean()));
        }
        // Saved entries for keys the loop did not build, such as other user indexes, are carried
        // over unchanged so saveMinimumns writes them back.
        for (Map.Entry<String, AllWarningModel> e : savedAllMins.entrySet()) {
            if (!allMinimums.containsKey(e.getKey())) allMinimums.put(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, AllWarningModel> e : savedAllWarn.entrySet()) {
            if (!allWarnings.containsKey(e.getKey())) allWarnings.put(e.getKey(), e.getValue());
        }
    }

    /**
     * The TypeToken carries the full generic type, so Gson builds values of type T rather than
     * untyped maps.
     */
    private <T> HashMap<String, T> readMap(String prefKey, TypeToken<HashMap<String, T>> token) {
        try {
            String json = preferenceManager.getPrefString(prefKey, "");
            if (json.length() > 0) {
                HashMap<String, T> map = gson.fromJson(json, token.getType());
                if (map != null) return map;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    /** Saves the minimums, warnings and the per-user tables (Gson into the preferences). */
    public void saveMinimumns() {
        // Enum keys are turned into their names so the JSON matches the mins.name() lookups in
        // loadMinimums.
        HashMap<String, WarningModels> mins = new HashMap<>();
        for (Map.Entry<Mins, WarningModels> e : minimums.entrySet()) mins.put(e.getKey().name(), e.getValue());
        HashMap<String, WarningModels> warn = new HashMap<>();
        for (Map.Entry<Mins, WarningModels> e : warnings.entrySet()) warn.put(e.getKey().name(), e.getValue());
        preferenceManager.savePrefString(PREF_MINIMUMS, gson.toJson(mins));
        preferenceManager.savePrefString(PREF_WARNINGS, gson.toJson(warn));
        // The per-user tables already have String keys and are written as they are.
        preferenceManager.savePrefString(PREF_ALL_MINIMUMS, gson.toJson(allMinimums));
        preferenceManager.savePrefString(PREF_ALL_WARNINGS, gson.toJson(allWarnings));
    }

    /**
     * These getters hand out the live maps and lists. Screens edit them in place, and the edits
     * persist only once saveMinimumns is called.
     */
    public HashMap<Mins, WarningModels> getMinimums() { return minimums; }
    public HashMap<Mins, WarningModels> getWarnings() { return warnings; }
    public HashMap<String, AllWarningModel> getAllMinimums() { return allMinimums; }
    public HashMap<String, AllWarningModel> getAllWarnings() { return allWarnings; }
    public int getMinimumUserIndex() { return minimumUserIndex; }
    public List<PersonalMinsGlobalModel> getMinimumIndex() { return minimumIndex; }
    public List<PersonalMinsGlobalModel> getAlternateIndex() { return alternateIndex; }
    public List<PersonalMinsGlobalModel> getWarningIndex() { return warningIndex; }

    // =====================================================================================
    // Purchase
    // =====================================================================================

    /**
     * Reads the key string the server returns for a purchase or restore:
     * "key.installSecs.expireSecs.PRODUCT" (PRODUCT is a Products name, AREA or FLIGHT). The
     * product counts as a subscription only while expireSecs lies in the future. Anything else
     * leaves the free version.
     */
    public void parseKeyParts(String sim) {
        // Every parse starts by resetting to the free state, so a failed or partial parse never
        // leaves an earlier product active.
        this.sim = sim == null ? "" : sim;
        key = "";
        prod = Products.FREE;
        subs = new ArrayList<>();
        // For example "abc.100.2000000000.AREA" splits into four parts. A dot inside any part
        // shifts the later parts, and the product name no longer lands in part 3.
        String[] parts = this.sim.split("\\.");
        // With fewer than four parts, key stays empty and installSecs and expireSecs keep their
        // earlier values.
        if (parts.length < 4) return;
        key = parts[0];
        try {
            // A number outside the int range, or anything non-numeric, throws here and leaves the
            // free state. key has already been set by this point.
            installSecs = Integer.parseInt(parts[1]);
            expireSecs = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return;
        }
        // Matching ignores case, and FREE itself is never accepted as a purchased product.
        Products product = null;
        for (Products p : Products.values()) {
            if (p != Products.FREE && p.name().equalsIgnoreCase(parts[3])) product = p;
        }
        // The expiry must be strictly later than now. A product whose expiry equals or precedes
        // the current second stays FREE.
        if (product != null && expireSecs > getNow()) {
            prod = product;
            subs.add(product);
        }
    }

    /**
     * After a parse this holds either nothing or exactly one product, so checkFree simply tests
     * for emptiness.
     */
    public List<Products> getSubs() { return subs; }

    /** True for the free version: no live subscription recorded. */
    public boolean checkFree() { return subs.isEmpty(); }

    public Products getProd() { return prod; }

    /** The recorded key string, or the app's id when nothing has been purchased. */
    public String getSim() { return sim.length() > 0 ? sim : Constants.sim; }

    public String getKey() { return key; }

    public int getInstallSecs() { return installSecs; }
    public void setInstallSecs(int installSecs) { this.installSecs = installSecs; }
    public int getExpireSecs() { return expireSecs; }
    public void setExpireSecs(int expireSecs) { this.expireSecs = expireSecs; }

    public String getVersion() { return VERSION; }

    // =====================================================================================
    // Start-up of the circle view: geometry and chart downloads
    // =====================================================================================

    /** Called by CircleMainActivity.onCreate with the screen size, before the clocks draw. */
    public void updateData(int width, int height) {
        // Geometry comes before downloads, so the ring sizes are current by the time any loader
        // result is drawn.
        updateGeometry(width, height);
        startDownloads();
    }

    /**
     * Rings from the centre out: METAR face (metarRadius), TFR ring up to tfrRadius, TAF ring from
     * tfrRadius to tafRadius, then the airmet rings MTN, IFR, ICE, TURB and CONV, each one step wide.
     */
    private void updateGeometry(int width, int height) {
        // Half the shorter side, so the dial fits either orientation. For a 1080 × 1920 view, r =
        // 540.
        double r = Math.min(width, height) / 2.0;
        // A zero or negative size would give negative radii, so a fixed radius of 160 is used
        // instead.
        if (r <= 0) r = 160;
        // The ring width grows with the dial. With r = 540 the step is 5 + 16.2 = 21.2, CONV is
        // 513, TURB is 491.8, ICE is 470.6, IFR is 449.4, MTN is 428.2 and TAF is 407.0.
        double step = 5 + r * 0.03;
        airmetCONVRadius = r * 0.95;
        airmetTURBRadius = airmetCONVRadius - step;
        airmetICERadius = airmetTURBRadius - step;
        airmetIFRRadius = airmetICERadius - step;
        airmetMTNRadius = airmetIFRRadius - step;
        tafRadius = airmetMTNRadius - step;
        // TFR is 62 % of the TAF radius, which is 252.34 for r = 540, so the TAF ring takes the
        // outer 38 %.
        tfrRadius = tafRadius * 0.62;
        // Leaves a gap of at least 4 px between the METAR face and the TFR ring: max(4, 8.1) gives
        // 244.24 for r = 540.
        metarRadius = tfrRadius - Math.max(4, r * 0.015);
        tafMiddle = (tafRadius + tfrRadius) / 2;
        // Truncated to whole pixels: (int)(407.0 - 252.34) gives 154.
        tafThickness = (int) (tafRadius - tfrRadius);
        tempoThickness = Math.max(1, r * 0.006);
        // Places the plane one step outside the TAF ring, which lands on the MTN radius: (int)(407
        // + 21.2) gives 428.
        planeRadius = (int) (tafRadius + step);
        markerStep = (int) Math.max(2, r * 0.01);
    }

    private void startDownloads() {
        // Each updateData call starts all three chart loaders again. This class never checks
        // whether a download is already running.
        new RadarImageLoader(this, this).downloadImagesWithTimeStamp();
        new OutlookImageLoader(this, this).downloadImagesWithTimeStamp();
        new PrognosisImageLoader(this, this).downloadImagesWithTimeStamp();
        // DataStore is created once and reused, and every call asks it for AIRMETs again.
        if (dataStore == null) dataStore = new DataStore(this, this, new Colors(this));
        dataStore.getAirmets();
    }

    public double getMetarRadius() { return metarRadius; }
    public double getTfrRadius() { return tfrRadius; }
    public double getTafRadius() { return tafRadius; }
    public double getTafMiddle() { return tafMiddle; }
    public int getTafThickness() { return tafThickness; }
    public double getTempoThickness() { return tempoThickness; }
    public double getTafOuterPadding() { return tafOuterPadding; }
    public double getAirmetCONVRadius() { return airmetCONVRadius; }
    public double getAirmetTURBRadius() { return airmetTURBRadius; }
    public double getAirmetICERadius() { return airmetICERadius; }
    public double getAirmetIFRRadius() { return airmetIFRRadius; }
    public double getAirmetMTNRadius() { return airmetMTNRadius; }
    public double getAirmetPadding() { return airmetPadding; }
    public int getPlaneRadius() { return planeRadius; }
    public int getMarkerStep() { return markerStep; }

    /**
     * Returns the shared constant array itself, not a copy, so writing into it changes the table
     * for every caller.
     */
    public int[] getHighNoonBase() { return HIGH_NOON_BASE; }
    public int[] getNotHighNoonBase() { return NOT_HIGH_NOON_BASE; }
    public int[] getBase() { return base; }
    public void setBase(int[] base) { this.base = base; }
    public int[] getCircleViewHourLabel() { return circleViewHourLabel; }
    public void setCircleViewHourLabel(int[] circleViewHourLabel) { this.circleViewHourLabel = circleViewHourLabel; }

    // =====================================================================================
    // Device and time
    // =====================================================================================

    /** Current time in epoch seconds. */
    public long getNow() { return System.currentTimeMillis() / 1000L; }

    /**
     * 600 dp is the smallest-width threshold commonly used for tablets, whatever the orientation.
     */
    public boolean isTab() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Reads the orientation at call time, so the result changes with each rotation.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Hour scale of the bar view: 1 shows 24 hours across the bar, 2 shows 12. */
    public int getTimeLength() { return (isTab() || isLandscape()) ? 1 : 2; }

    /** Seconds from now to the departure. */
    public long getOffsetSeconds() { return deptTime * 60L; }

    /** Maps an epoch time to x on a bar of the given width (24 h / hourlength across), clamped to 0..width. */
    public double toBarTime(int time, int width, int hourlength) {
        // With width 1000 and hourlength 1, a time six hours ahead gives 21600 × 1000 / 86400 =
        // 250. With hourlength 2 it gives 500. Past times clamp to 0.
        double x = (time - getNow()) * (width / 86400.0) * hourlength;
        if (x < 0) return 0;
        if (x > width) return width;
        return x;
    }

    /**
     * Clock angle of an epoch time at a station (tz offset in seconds): 15 × timespan degrees per
     * hour, clockwise from the top of the dial (midnight, or noon in high-noon mode). "Now" lies in
     * 0..360 and other times continue from it, so later times may exceed 360 and earlier ones go
     * below 0. The flag is accepted for the callers and does not change the result.
     */
    public double toDegrees(int time, int tz, boolean continuous, int timespan) {
        long now = getNow();
        double degPerHour = 15.0 * timespan;
        // The double modulo keeps the local time of day in 0 up to one day, even when now + tz
        // comes out negative. It is then converted to hours.
        double localHours = (((now + tz) % Constants.DAYSECONDS) + Constants.DAYSECONDS) % Constants.DAYSECONDS / 3600.0;
        // High-noon mode shifts the dial back by 12 hours so noon sits at the top. At 15:00 local
        // with timespan 1 this gives 225 - 180 = 45 degrees. Without high noon it gives 225.
        double nowDegrees = localHours * degPerHour - (highNoon ? 12 * degPerHour : 0);
        // Normalises only "now" into 0..360. The offset added below is left unbounded, so angles
        // on either side of now stay continuous.
        nowDegrees = ((nowDegrees % 360) + 360) % 360;
        // Continuing the example, a time two hours after now gives 45 + 2 × 15 = 75 degrees. With
        // timespan 2, now is at 90 and two hours later at 150.
        return nowDegrees + (time - now) / 3600.0 * degPerHour;
    }

    /**
     * The cast truncates toward zero, so 74.9 becomes 74 and -10.7 becomes -10.
     */
    public int toDegrees3(int time, int tz, boolean continuous, int timespan) {
        return (int) toDegrees(time, tz, continuous, timespan);
    }

    /**
     * Point on a circle: angle in radians plus a rotation in degrees (180 keeps the angle as is,
     * 0 turns it half way round), radius, pixel offsets dx/dy and the centre.
     */
    public Point circum1(double angle, double radius, int rotation, double dx, double dy, int cx, int cy) {
        // With angle 0, radius 100, rotation 180 and centre (200, 200) the point is (300, 200).
        // Rotation 0 would turn it to (100, 200). Positive sine moves down, since screen y grows
        // downward.
        double a = angle + Math.toRadians(rotation - 180);
        return new Point((int) Math.round(cx + radius * Math.cos(a) + dx), (int) Math.round(cy + radius * Math.sin(a) + dy));
    }

    /** Linear map of value from in1..in2 onto out1..out2. */
    public double mapnumber(int value, int in1, int in2, int out1, int out2) {
        return mapnumberF(value, in1, in2, out1, out2);
    }

    public double mapnumberF(int value, double in1, double in2, double out1, double out2) {
        // Equal input ends would divide by zero, so out1 is returned instead. Otherwise, for
        // example, 5 mapped from 0..10 onto 0..100 gives 50.
        if (in2 == in1) return out1;
        return out1 + (value - in1) * (out2 - out1) / (in2 - in1);
    }

    /**
     * Locale.US keeps the digits and separators ASCII whatever the device language. A new
     * formatter is built on each call.
     */
    private String format(long epoch, String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(new Date(epoch * 1000L));
    }

    /** Time zone offset (seconds) of the departure station, or of the first station. */
    private int departureTz() {
        // Matches routeStart ignoring case. It falls back to the first station's offset, and to 0
        // when no stations are loaded.
        for (Stations s : stationsList) {
            if (s.getIcao() != null && s.getIcao().equalsIgnoreCase(routeStart)) return s.getTzdst();
        }
        return stationsList.isEmpty() ? 0 : stationsList.get(0).getTzdst();
    }

    /**
     * For example epoch 0 gives "00:00Z".
     */
    public String getZulu(int time) { return format(time, "HH:mm", TimeZone.getTimeZone("UTC")) + "Z"; }

    /**
     * Adds the station's offset to the epoch and formats the result as UTC, which shows the
     * departure station's wall clock instead of the device zone.
     */
    public String getLocal(int time) {
        return format(time + (long) departureTz(), "HH:mm", TimeZone.getTimeZone("UTC")) + "L";
    }

    /**
     * Uses the device's default zone and adds no suffix, unlike the Z and L forms.
     */
    public String getDevice(int time) { return format(time, "HH:mm", TimeZone.getDefault()); }

    /** Hours and minutes from now, e.g. "+1:30". */
    public String getOffset(int time) {
        // 5400 seconds ahead gives 90 minutes and "+1:30". 125 seconds ago gives "-0:02". Seconds
        // are truncated, so anything under a minute ahead shows "+0:00".
        long diff = time - getNow();
        String sign = diff < 0 ? "-" : "+";
        diff = Math.abs(diff) / 60;
        return String.format(Locale.US, "%s%d:%02d", sign, diff / 60, diff % 60);
    }

    /**
     * These four forms are all measured from flightStarttime rather than from now.
     */
    public String getZulu() { return getZulu(flightStarttime); }
    public String getLocal() { return getLocal(flightStarttime); }
    public String getDevice() { return getDevice(flightStarttime); }
    public String getOffset() { return getOffset(flightStarttime); }

    /** Arrival time at the end of the route. */
    private int eta() { return flightStarttime + (int) (getETAtime(totalMiles) * 3600); }

    /**
     * Each ETA form calls eta(), which recomputes flightProfile on every call.
     */
    public String getZuluETA() { return getZulu(eta()); }
    public String getLocalETA() { return getLocal(eta()); }
    public String getDeviceETA() { return getDevice(eta()); }
    public String getOffsetETA() { return getOffset(eta()); }

    // =====================================================================================
    // Flight performance
    // =====================================================================================

    /** Climb, cruise and descent distances (nm) and times (h) for the whole route. */
    private double[] flightProfile() {
        // With the defaults (8500 ft from 0, 700 fpm at 90 kt), the climb takes 8500 / 700 / 60 =
        // 0.2024 h and covers 18.21 nm.
        double climbFeet = Math.max(0, flightAltitude - startAltitude);
        // Descent is always modelled from cruise altitude down to 0, regardless of startAltitude.
        // At 500 fpm and 130 kt that is 0.2833 h and 36.83 nm.
        double descentFeet = Math.max(0, flightAltitude);
        // A non-positive FPM turns the phase into zero time and zero distance, so there is no
        // division by zero.
        double climbHours = climbFPM > 0 ? climbFeet / climbFPM / 60.0 : 0;
        double descentHours = decendFPM > 0 ? descentFeet / decendFPM / 60.0 : 0;
        double climbMiles = climbHours * climbGS;
        double descentMiles = descentHours * decendGS;
        // When climb plus descent exceed the route, both are shrunk in proportion and no cruise
        // remains. A 40 nm route scales 55.04 nm by 0.7267, giving a 13.23 nm climb and a 26.77 nm
        // descent.
        if (totalMiles > 0 && climbMiles + descentMiles > totalMiles) {
            double scale = totalMiles / (climbMiles + descentMiles);
            climbMiles *= scale;
            descentMiles *= scale;
            climbHours *= scale;
            descentHours *= scale;
        }
        // A 200 nm route leaves 200 - 55.04 = 144.96 nm of cruise, which takes 1.208 h at 120 kt.
        double cruiseMiles = Math.max(0, totalMiles - climbMiles - descentMiles);
        double cruiseHours = gs > 0 ? cruiseMiles / gs : 0;
        return new double[]{climbMiles, climbHours, cruiseMiles, cruiseHours, descentMiles, descentHours};
    }

    /** Hours from departure to the given route distance (nm): climb, cruise, then descent. */
    public double getETAtime(double miles) {
        // Zero or negative distance takes no time. Without a route length, 60 nm at 120 kt gives
        // 0.5 h.
        if (miles <= 0) return 0;
        if (totalMiles <= 0) return gs > 0 ? miles / gs : 0;
        double[] p = flightProfile();
        // Inside the climb the time is distance over climb speed. 10 nm gives 10 / 90 = 0.111 h.
        if (miles <= p[0]) return climbGS > 0 ? miles / climbGS : 0;
        // Within cruise, for example 60 nm on the 200 nm route gives 0.2024 + (60 - 18.21) / 120 =
        // 0.5507 h.
        if (miles <= p[0] + p[2]) return p[1] + (gs > 0 ? (miles - p[0]) / gs : 0);
        // The distance into the descent is capped at the route end. 190 nm gives 190 - 18.21 -
        // 144.96 = 26.83 nm descended, so 0.2024 + 1.208 + 0.2064 = 1.617 h.
        double descended = Math.min(miles, totalMiles) - p[0] - p[2];
        double hours = p[1] + p[3] + (decendGS > 0 ? descended / decendGS : 0);
        // Distance past the destination is flown at cruise speed. 220 nm adds 20 / 120 to the full
        // 1.694 h, giving 1.860 h.
        if (miles > totalMiles && gs > 0) hours += (miles - totalMiles) / gs;
        return hours;
    }

    /** Fuel for the whole route: taxi plus climb, cruise and descent burn. */
    public String getFuelUsed() {
        // With the defaults on a 200 nm route: 1.5 + 0.2024 × 14 + 1.208 × 10 + 0.2833 × 8 =
        // 18.68, shown as "18.7".
        double[] p = flightProfile();
        double used = taxiGal + p[1] * climbBurn + p[3] * burn + p[5] * decendBurn;
        return String.format(Locale.US, "%.1f", used);
    }

    /** Route distance (nm) at which the usable fuel runs out; past the destination at cruise burn. */
    public double milesTillEmpty() {
        // Taxi fuel is taken first. With 50 gallons, 48.5 remain for flight, and none left gives 0
        // nm.
        double fuel = gallons - taxiGal;
        if (fuel <= 0) return 0;
        double[] p = flightProfile();
        // Each row is {miles, hours, burn per hour} for one phase, walked in flight order.
        double[][] phases = {{p[0], p[1], climbBurn}, {p[2], p[3], burn}, {p[4], p[5], decendBurn}};
        double miles = 0;
        for (double[] phase : phases) {
            double need = phase[1] * phase[2];
            // When a phase needs at least the remaining fuel, the miles are prorated by the
            // fraction of it that fuel covers. A zero-burn phase never ends the walk.
            if (need >= fuel && phase[2] > 0) {
                return miles + phase[0] * (fuel / need);
            }
            fuel -= need;
            miles += phase[0];
        }
        // Fuel left at the destination is converted to extra miles at cruise burn and speed. In
        // the default example 31.32 gallons remain, giving 200 + 31.32 / 10 × 120 = 575.9 nm.
        return burn > 0 ? miles + fuel / burn * gs : miles;
    }

    /** Time en route for the given distance as "h:mm". */
    public String getTripLength(double miles) {
        // The hours are rounded to whole minutes before splitting. 1.694 h becomes 102 minutes,
        // shown as "1:42".
        int minutes = (int) Math.round(getETAtime(miles) * 60);
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    public int getMeasuredGs() { return 0; }

    // =====================================================================================
    // Stations and route
    // =====================================================================================

    /** Numbers the stations 0..n-1 in list order. */
    public List<Stations> reIndex(List<Stations> list) {
        // Sets each index in place and returns the same list, not a copy.
        for (int i = 0; i < list.size(); i++) list.get(i).setIdx(i);
        return list;
    }

    /** The stations shown on the clock pages: those that are not marked extra on the trip. */
    public List<Stations> calculateExtras(List<Trip> trips, List<Stations> stations) {
        // Trip ids are lowercased here and station ICAOs below, so the match ignores case. Trips
        // with no id exclude nothing.
        Set<String> extraIds = new HashSet<>();
        for (Trip trip : trips) {
            if (trip.isExtra() && trip.getId() != null) extraIds.add(trip.getId().toLowerCase());
        }
        List<Stations> result = new ArrayList<>();
        for (Stations s : stations) {
            // A station with no ICAO is compared as an empty string, so it is kept unless it is
            // itself marked extra.
            String icao = s.getIcao() == null ? "" : s.getIcao().toLowerCase();
            if (!s.isExtra() && !extraIds.contains(icao)) result.add(s);
        }
        return result;
    }

    /** Haversine distance with R = 3959 scaled by 0.869, as MapsActivity.calculateMiles. */
    public double calculateMiles(double lon1, double lat1, double lon2, double lat2) {
        // One degree of latitude gives 3959 × 0.017453 = 69.09, times 0.869 = 60.04, close to the
        // 60 nm of a degree, so the result reads as nautical miles.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return 3959 * c * .869;
    }

    /** Position of a station, custom point or "NAME*lng*lat" fix; null when unknown. */
    public LatLng getCoords(String icao) {
        if (icao == null) return null;
        // Searches stationsOrig, then stationsList, then the user points, and takes the first ICAO
        // match ignoring case.
        List<Stations> all = new ArrayList<>(stationsOrig);
        all.addAll(stationsList);
        all.addAll(customPoints);
        for (Stations s : all) {
            if (icao.equalsIgnoreCase(s.getIcao())) return new LatLng(s.getLat(), s.getLng());
        }
        // Fixes are tried only when no station matched, and only entries with exactly three '*'
        // parts and numeric coordinates count.
        for (String fix : fixes) {
            String[] p = fix.split("\\*");
            if (p.length == 3 && p[0].equalsIgnoreCase(icao) && isParsable(p[1]) && isParsable(p[2])) {
                // The stored order is longitude then latitude, so "WPT1*-97.5*35.2" becomes
                // LatLng(35.2, -97.5).
                return new LatLng(Double.parseDouble(p[2]), Double.parseDouble(p[1]));
            }
        }
        return null;
    }

    /** Airports (and custom points when includePoints) within maxMiles of the point, nearest first. */
    public List<ClosestAirportInfo> closestAirportsOrPoints(LatLng point, double maxMiles, boolean includePoints, Object exclude) {
        // A null point returns an empty list rather than throwing.
        List<ClosestAirportInfo> result = new ArrayList<>();
        if (point == null) return result;
        List<Stations> candidates = new ArrayList<>(stationsOrig);
        candidates.addAll(stationsExtra);
        if (includePoints) candidates.addAll(customPoints);
        Set<String> seen = new HashSet<>();
        for (Stations s : candidates) {
            // exclude is compared by reference. Duplicate ICAOs, ignoring case, keep the first one
            // seen, so an entry in stationsOrig wins over one in stationsExtra.
            if (s == exclude || s.getIcao() == null || !seen.add(s.getIcao().toUpperCase())) continue;
            // A PIREP is skipped after its ICAO is marked as seen, so a later non-PIREP entry with
            // the same ICAO is skipped too.
            if (s.getType() == TRIP_TYPE.PIREP) continue;
            double miles = calculateMiles(point.longitude, point.latitude, s.getLng(), s.getLat());
            if (miles <= maxMiles) result.add(new ClosestAirportInfo(s, miles));
        }
        // Sorts ascending by distance. Collections.sort is stable, so equal distances keep their
        // list order.
        Collections.sort(result, new Comparator<ClosestAirportInfo>() {
            public int compare(ClosestAirportInfo a, ClosestAirportInfo b) {
                return Double.compare(a.getProximity(), b.getProximity());
            }
        });
        return result;
    }

    /**
     * The route search key ":D START FIX ... END" built from the route fields, saved as the last
     * search (DataStore.setRouteDetails reads the route back from it when the answer arrives).
     */
    public String setRoute() {
        // A start of "KAAA", fixes ["FIX1"] and an end of "KBBB" give ":D KAAA FIX1 KBBB". User
        // fixes go in with their full "NAME*lng*lat" text.
        StringBuilder sb = new StringBuilder(":D ").append(routeStart);
        for (String fix : fixes) sb.append(' ').append(fix);
        sb.append(' ').append(routeEnd);
        // Saving here is what getLastSearch returns later.
        preferenceManager.savePrefString(Constants.LASTSEARCH, sb.toString());
        return sb.toString();
    }

    /** The route for display, e.g. "KAAA FIX1 KBBB" (user points by name only). */
    public String getWholeRoute() {
        // Unlike setRoute, user fixes are cut to their name before '*' and everything is
        // uppercased.
        StringBuilder sb = new StringBuilder(routeStart.toUpperCase());
        for (String fix : fixes) sb.append(' ').append(fix.split("\\*")[0].toUpperCase());
        sb.append(' ').append(routeEnd.toUpperCase());
        // trim removes only the outer space left by an empty start or end. An empty fix in the
        // middle still leaves a double space.
        return sb.toString().trim();
    }

    public void clearRoute() {
        // fixes and tripAry are cleared in place, so lists obtained earlier through their getters
        // empty too. tripList is replaced, so earlier references keep the old trips.
        routeStart = "";
        routeEnd = "";
        fixes.clear();
        tripList = new ArrayList<>();
        tripAry.clear();
        totalMiles = 0;
    }

    /** First free name of the form USR1, USR2, ... among the custom points. */
    public String getNextDefaultUserPointName() {
        // The loop takes the lowest free number: with USR1 and USR3 taken, it returns USR2.
        Set<String> names = new HashSet<>();
        for (Stations s : customPoints) {
            if (s.getIcao() != null) names.add(s.getIcao().toUpperCase());
        }
        int n = 1;
        while (names.contains("USR" + n)) n++;
        return "USR" + n;
    }

    /** Reloads the user points from the custompoints table. */
    public void retrieveCustomPoints() {
        // Builds into a local list and assigns it only at the end, so customPoints never shows a
        // half-built list during the read.
        List<Stations> points = new ArrayList<>();
        try {
            // Opens a DatabaseHandler on every reload to read the whole points table.
            JSONArray rows = new DatabaseHandler(this).getTableDATA(DatabaseHandler.POINTS_TABLE);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Stations s = new Stations();
                s.setIcao(row.optString("icao", ""));
                s.setName(row.optString("icao", ""));
                // Missing coordinates default to "0". Non-numeric text throws and ends the read.
                s.setLat(Double.parseDouble(row.optString("lat", "0")));
                s.setLng(Double.parseDouble(row.optString("lng", "0")));
                // A missing or unknown type name falls back to POINT.
                TRIP_TYPE type = TRIP_TYPE.POINT;
                for (TRIP_TYPE t : TRIP_TYPE.values()) {
                    if (t.name().equals(row.optString("type", ""))) type = t;
                }
                s.setType(type);
                points.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        customPoints = points;
    }

    public List<Stations> getCustomPoints() { return customPoints; }

    // =====================================================================================
    // AIRMETs
    // =====================================================================================

    /** The map AIRMETs that pass the AIRMET filter settings. */
    public List<AirmetAll> filterAirmets() {
        // Builds a new list and leaves the stored airmets untouched, so filter settings can change
        // without refetching.
        List<AirmetAll> result = new ArrayList<>();
        long now = getNow();
        for (AirmetAll a : airmets) {
            AirmetType type = a.getType();
            // An end time of 0 or less counts as having no end, so only AIRMETs with a positive
            // end already in the past are dropped.
            if (a.getEt() > 0 && a.getEt() < now) continue;
            if (type == AirmetType.OUTLOOK && !outlook) continue;
            if (type == AirmetType.IFR && !ifrAirmet) continue;
            if (type == AirmetType.MTN_OBSCN && !mntAirmet) continue;
            // Severity and floor filtering apply only to ICE and TURB. A severity below the chosen
            // level, or a floor above the altitude plus margin, drops the AIRMET.
            if (type == AirmetType.ICE || type == AirmetType.TURB) {
                int level = type == AirmetType.ICE ? iceLevel : turbLevel;
                if (a.getSevIdx() < level) continue;
                if (a.getFloor() > flightAltitude + alititudeBoundary) continue;
            }
            result.add(a);
        }
        return result;
    }

    /**
     * True when the AIRMET is not in effect while the aircraft passes it: the arrival time at its
     * nearest vertex, from the route start, falls outside its start..end.
     */
    public boolean checkAirmetEta(AirmetAll airmet, LatLng start) {
        // With no start or no vertices it returns false, which counts the AIRMET as in effect.
        if (start == null || airmet.getPoints() == null || airmet.getPoints().length == 0) return false;
        double nearestMiles = Double.MAX_VALUE;
        // The distance is a straight line from the start to the nearest vertex. getETAtime then
        // treats it as distance flown along the route.
        for (Points p : airmet.getPoints()) {
            nearestMiles = Math.min(nearestMiles, calculateMiles(start.longitude, start.latitude, p.getLng(), p.getLat()));
        }
        // Nearest vertex 60 nm away on the default 200 nm route gives 0.5507 h, so the AIRMET is
        // checked at flightStarttime + 1982 seconds.
        long passTime = flightStarttime + (long) (getETAtime(nearestMiles) * 3600);
        // The ends are exclusive: passing exactly at the start or end time counts as in effect.
        return airmet.getEt() < passTime || airmet.getSt() > passTime;
    }

    public void setAirmets(List<AirmetAll> airmets) { this.airmets = airmets; }

    // =====================================================================================
    // Small helpers
    // =====================================================================================

    /** Wind direction as the wind-arrow setting wants it: 0 = wind to (adds 180), 1 = wind from. */
    public int adjustWind(int direction) {
        // Records the setting used for this adjustment, which changeWindArrow compares against
        // later.
        loadedWindToFrom = windToFrom;
        // Negative directions are passed through unchanged. With setting 0, 270 becomes 90.
        if (direction < 0 || windToFrom == 1) return direction;
        return (direction + 180) % 360;
    }

    /**
     * After the wind-arrow setting changed, turns the wind directions of the loaded METARs and
     * TAFs round by 180 degrees so they match the new setting (they were adjusted when parsed).
     */
    public void changeWindArrow() {
        // Returns at once when the loaded data already matches the setting, so repeated calls do
        // not flip the winds back and forth.
        if (windToFrom == loadedWindToFrom) return;
        loadedWindToFrom = windToFrom;
        // An identity set makes each Stations object turn only once, even when it sits in several
        // lists. Turning it twice would undo the change.
        Set<Stations> done = Collections.newSetFromMap(new IdentityHashMap<Stations, Boolean>());
        List<Stations> all = new ArrayList<>(stationsOrig);
        all.addAll(stationsList);
        all.addAll(stationsExtra);
        for (Stations s : all) {
            if (!done.add(s)) continue;
            // A missing METAR or TAF is skipped. Each direction goes through turnWind, which
            // leaves negative values alone.
            if (s.getMetar() != null) s.getMetar().setWindDirection(turnWind(s.getMetar().getWindDirection()));
            TAF taf = s.getTaf();
            if (taf == null) continue;
            if (taf.getSegments() != null) {
                for (TAFSegment seg : taf.getSegments()) {
                    seg.setWd(turnWind(seg.getWd()));
                    if (seg.getChilds() != null) {
                        // Child segments are turned along with their parent, because they carry
                        // their own wind direction.
                        for (TAFSegment child : seg.getChilds()) child.setWd(turnWind(child.getWd()));
                    }
                }
            }
            if (taf.getTimes() != null) {
                for (TimeSegment t : taf.getTimes()) t.setWd(turnWind(t.getWd()));
            }
        }
    }

    /**
     * Adds 180 modulo 360, so applying it twice returns the original value. 350 becomes 170.
     */
    private static int turnWind(int direction) {
        return direction < 0 ? direction : (direction + 180) % 360;
    }

    /** Sky cover colour from the NDFD sky index (0 clear .. 7 overcast), Colors B1..B8. */
    public int calculateSkyColor(Context context, int index) {
        // The palette order follows Colors B1 to B8, one colour per sky index.
        Colors c = Colors.getInstance(context);
        int[] palette = {c.B1, c.B2, c.B3, c.B4, c.B5, c.B6, c.B7, c.B8};
        // Out-of-range indexes clamp to the ends: 9 uses B8 and -1 uses B1.
        return palette[Math.max(0, Math.min(palette.length - 1, index))];
    }

    /** Temperature colour from the NDFD temperature index: blue (0, cold) to red (20, hot). */
    public int calculateColor(Context context, int index) {
        // The index is clamped to 0..20 before use.
        int i = Math.max(0, Math.min(20, index));
        // The hue falls 12 degrees per step: 0 gives hue 240 (blue), 10 gives 120 (green) and 20
        // gives 0 (red). Saturation and value stay fixed.
        return Color.HSVToColor(new float[]{240f - 12f * i, 0.6f, 0.95f});
    }

    public boolean haveNetworkConnection() {
        // Without a connectivity service it returns false rather than throwing.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Only reports whether an active network is connected; it does not probe any server.
     */
    public boolean isInternetAvailable() { return haveNetworkConnection(); }

    /**
     * A null string throws NullPointerException in parseDouble, which is caught here so null
     * counts as not numeric.
     */
    public boolean isParsable(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** Writes the last search response to filesDir/mainjson.txt. */
    public void writeToFile(String data) {
        // Each call overwrites the whole file in UTF-8. Write failures are only logged.
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "mainjson.txt"))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Device position "lat,lng" from pref Constants.LOCATION; the app has no location source. */
    private LatLng devicePosition() {
        // Anything other than exactly two numeric comma-separated parts yields null.
        String[] p = preferenceManager.getPrefString(Constants.LOCATION, "").split(",");
        if (p.length == 2 && isParsable(p[0]) && isParsable(p[1])) {
            return new LatLng(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
        }
        return null;
    }

    /** Distance (nm) from the device to the point, 0 without a stored position. */
    public double milesBetween(double lng, double lat) {
        // No stored position gives 0 rather than an error, so callers cannot tell distance 0 from
        // no position.
        LatLng d = devicePosition();
        return d == null ? 0 : calculateMiles(d.longitude, d.latitude, lng, lat);
    }

    /** Bearing (whole degrees, 0..359) from the device to the point, 0 without a stored position. */
    public double getAngle3(double lng, double lat) {
        // Computes the initial great-circle bearing from the device position to the point,
        // measured clockwise from north.
        LatLng d = devicePosition();
        if (d == null) return 0;
        double lat1 = Math.toRadians(d.latitude), lat2 = Math.toRadians(lat);
        double dLng = Math.toRadians(lng - d.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        // Math.round gives a long in -180..180. Adding 360 and taking modulo 360 maps -90 to 270
        // and keeps 90 as 90.
        return Math.round(Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Enabled forecast sources for the "sr" parameter: M metar, T TAF, N NDFD, L LAMP/MOS. */
    public String getWxSource() {
        // Letters appear in the fixed order M, T, N, L. With the defaults (METAR off, the rest on)
        // the result is "TNL".
        return (wxMetar ? "M" : "") + (wxTAF ? "T" : "") + (wxNDFD ? "N" : "") + (wxLAMP ? "L" : "");
    }

    public String getXrt() { return ""; }

    /**
     * Returns what setRoute last saved, or an empty string when nothing has been saved.
     */
    public String getLastSearch() { return preferenceManager.getPrefString(Constants.LASTSEARCH, ""); }

    public int getThemeId() { return 0; }

    public ForecastType getForecastType() { return forecastType; }

    public void setForecastType(ForecastType forecastType) { this.forecastType = forecastType; }

    /**
     * Returns the shared constant array, so writing into it changes the labels for every caller.
     */
    public String[] getTafinfo() { return TAF_INFO; }

    public int getBARTAFHOUR() { return Colors.getInstance(this).BARTAFHOUR; }

    public int getTempModel() { return tempMode1; }

    public boolean isShowTemp() { return true; }
    public boolean isShowTafTxt() { return true; }
    public boolean isShowVix() { return true; }
    public boolean isShowFreeeze() { return true; }
    public boolean isShowDaLables() { return true; }
    public boolean isFlightMode() { return false; }
    public int getArrowMode() { return 0; }
    public boolean isStartup() { return false; }
    public int getUniKey() { return -1; }
    public List<String> getIcaoDelete() { return icaoDelete; }
    public List<String> getTripAry() { return tripAry; }
    /**
     * Hands out the live array. Edits made through it are saved by the pause callback registered
     * in onCreate.
     */
    public double[] getHg_threshold() { return hg_threshold; }

    // =====================================================================================
    // Plain properties: loaded search and screen state
    // =====================================================================================

    public List<Stations> getStationsList() { return stationsList; }
    /**
     * These setters replace the stored reference without copying, so the caller's list becomes the
     * shared one.
     */
    public void setStationsList(List<Stations> stationsList) { this.stationsList = stationsList; }
    public List<Stations> getStationsExtra() { return stationsExtra; }
    public void setStationsExtra(List<Stations> stationsExtra) { this.stationsExtra = stationsExtra; }
    public List<Stations> getStationsOrig() { return stationsOrig; }
    public void setStationsOrig(List<Stations> stationsOrig) { this.stationsOrig = stationsOrig; }
    public List<Trip> getTripList() { return tripList; }
    public void setTripList(List<Trip> tripList) { this.tripList = tripList; }
    public List<String> getFixes() { return fixes; }
    public void setFixes(List<String> fixes) { this.fixes = fixes; }
    public List<Pirep> getPirepList() { return pirepList; }
    public void setPirepList(List<Pirep> pirepList) { this.pirepList = pirepList; }
    public String getRouteStart() { return routeStart; }
    public void setRouteStart(String routeStart) { this.routeStart = routeStart; }
    public String getRouteEnd() { return routeEnd; }
    public void setRouteEnd(String routeEnd) { this.routeEnd = routeEnd; }
    public String getNearest() { return nearest; }
    public void setNearest(String nearest) { this.nearest = nearest; }
    public double getTotalMiles() { return totalMiles; }
    public void setTotalMiles(double totalMiles) { this.totalMiles = totalMiles; }
    /**
     * Only affects later flightProfile calls. Times already computed are not recalculated.
     */
    public void setStartAltitude(int startAltitude) { this.startAltitude = startAltitude; }
    public boolean isUsContingent() { return usContingent; }
    public void setUsContingent(boolean usContingent) { this.usContingent = usContingent; }
    public Page getPage() { return page; }
    public void setPage(Page page) { this.page = page; }

    public long getLastRadarUpdate() { return lastRadarUpdate; }
    public void setLastRadarUpdate(long lastRadarUpdate) { this.lastRadarUpdate = lastRadarUpdate; }
    public long getLastOutlookUpdate() { return lastOutlookUpdate; }
    public void setLastOutlookUpdate(long lastOutlookUpdate) { this.lastOutlookUpdate = lastOutlookUpdate; }
    public long getLastPrognosisUpdate() { return lastPrognosisUpdate; }
    public void setLastPrognosisUpdate(long lastPrognosisUpdate) { this.lastPrognosisUpdate = lastPrognosisUpdate; }
    public int getLastAirmetUpdate() { return lastAirmetUpdate; }
    public void setLastAirmetUpdate(int lastAirmetUpdate) { this.lastAirmetUpdate = lastAirmetUpdate; }
    public List<Integer> getRadarTimestamps() { return radarTimestamps; }
    public void setRadarTimestamps(List<Integer> radarTimestamps) { this.radarTimestamps = radarTimestamps; }
    public List<Integer> getOutLookTimeStamps() { return outLookTimeStamps; }
    public void setOutLookTimeStamps(List<Integer> outLookTimeStamps) { this.outLookTimeStamps = outLookTimeStamps; }
    public List<Integer> getPrognosisTimeStamps() { return prognosisTimeStamps; }
    public void setPrognosisTimeStamps(List<Integer> prognosisTimeStamps) { this.prognosisTimeStamps = prognosisTimeStamps; }

    public int getTimespan() { return timespan; }
    public void setTimespan(int timespan) { this.timespan = timespan; }
    public int getTafData() { return tafData; }
    public void setTafData(int tafData) { this.tafData = tafData; }
    public int getHoldTafData() { return holdTafData; }
    public void setHoldTafData(int holdTafData) { this.holdTafData = holdTafData; }
    public int getMetarData() { return metarData; }
    public void setMetarData(int metarData) { this.metarData = metarData; }
    public int getForecastModel() { return forecastModel; }
    public void setForecastModel(int forecastModel) { this.forecastModel = forecastModel; }
    public int getTimeOffset() { return timeOffset; }
    public void setTimeOffset(int timeOffset) { this.timeOffset = timeOffset; }
    /**
     * Does not move flightStarttime. The departure time changes only when setFlightStarttime is
     * called as well.
     */
    public int getDeptTime() { return deptTime; }
    public void setDeptTime(int deptTime) { this.deptTime = deptTime; }
    public int getFlightStarttime() { return flightStarttime; }
    public void setFlightStarttime(int flightStarttime) { this.flightStarttime = flightStarttime; }
    public int getHr() { return hr; }
    public void setHr(int hr) { this.hr = hr; }
    public int getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(int lastUpdate) { this.lastUpdate = lastUpdate; }
    public int getCurPageIdx() { return curPageIdx; }
    public void setCurPageIdx(int curPageIdx) { this.curPageIdx = curPageIdx; }
    public int getCldCover() { return cldCover; }
    public void setCldCover(int cldCover) { this.cldCover = cldCover; }
    public int getTemp_format() { return temp_format; }
    public void setTemp_format(int temp_format) { this.temp_format = temp_format; }
    public int getDemomode() { return demomode; }
    public void setDemomode(int demomode) { this.demomode = demomode; }
    public String getCurIcao() { return curIcao; }
    public void setCurIcao(String curIcao) { this.curIcao = curIcao; }
    public String getBarIcao() { return barIcao; }
    public void setBarIcao(String barIcao) { this.barIcao = barIcao; }
    public boolean isBarViewMetarMode() { return barViewMetarMode; }
    public void setBarViewMetarMode(boolean barViewMetarMode) { this.barViewMetarMode = barViewMetarMode; }
    public boolean isTempoData() { return tempoData; }
    public void setTempoData(boolean tempoData) { this.tempoData = tempoData; }
    public boolean isMinsOn() { return minsOn; }
    public void setMinsOn(boolean minsOn) { this.minsOn = minsOn; }
    public boolean isPirepRaw() { return pirepRaw; }
    public void setPirepRaw(boolean pirepRaw) { this.pirepRaw = pirepRaw; }
    public boolean isHoldPirepRaw() { return holdPirepRaw; }
    public void setHoldPirepRaw(boolean holdPirepRaw) { this.holdPirepRaw = holdPirepRaw; }
    public boolean isWxCoupleHold() { return wxCoupleHold; }
    public void setWxCoupleHold(boolean wxCoupleHold) { this.wxCoupleHold = wxCoupleHold; }
    public boolean isLaunched() { return launched; }
    public void setLaunched(boolean launched) { this.launched = launched; }
    public boolean isRunTutorial() { return runTutorial; }
    /**
     * saveBool adds the "set_" prefix, giving the "set_runTutorial" key that loadSettings reads.
     */
    public void setRunTutorial(boolean runTutorial) { this.runTutorial = runTutorial; saveBool("runTutorial", runTutorial); }
    public void setFirstMessage(boolean firstMessage) { this.firstMessage = firstMessage; }
    public boolean isCancelPopup() { return cancelPopup; }
    public void setCancelPopup(boolean cancelPopup) { this.cancelPopup = cancelPopup; }
    public void setForceUpdate(boolean forceUpdate) { this.forceUpdate = forceUpdate; }

    // =====================================================================================
    // Persisted settings: each setter writes its preference
    // =====================================================================================

    private void saveInt(String name, int value) { preferenceManager.savePrefInt("set_" + name, value); }
    /**
     * The "set_" prefix here matches the keys loadSettings reads, so each setter's name argument
     * must equal the suffix used there.
     */
    private void saveBool(String name, boolean value) { preferenceManager.savePrefBoolean("set_" + name, value); }
    /**
     * The value is narrowed to float before saving, so a stored burn can come back slightly
     * different from the double that was set.
     */
    private void saveDouble(String name, double value) { preferenceManager.savePrefDouble("set_" + name, (float) value); }

    public boolean isOutlook() { return outlook; }
    /**
     * Each persisted setter updates the field and writes its preference at once. Nothing is
     * batched or deferred.
     */
    public void setOutlook(boolean v) { outlook = v; saveBool("outlook", v); }
    public boolean isIfrAirmet() { return ifrAirmet; }
    public void setIfrAirmet(boolean v) { ifrAirmet = v; saveBool("ifrAirmet", v); }
    public boolean isMntAirmet() { return mntAirmet; }
    public void setMntAirmet(boolean v) { mntAirmet = v; saveBool("mntAirmet", v); }
    public int getIceLevel() { return iceLevel; }
    public void setIceLevel(int v) { iceLevel = v; saveInt("iceLevel", v); }
    public int getTurbLevel() { return turbLevel; }
    public void setTurbLevel(int v) { turbLevel = v; saveInt("turbLevel", v); }
    public boolean isIfr() { return ifr; }
    public void setIfr(boolean v) { ifr = v; saveBool("ifr", v); }
    public boolean isWxCouple() { return wxCouple; }
    public void setWxCouple(boolean v) { wxCouple = v; saveBool("wxCouple", v); }
    public boolean isShowBVTempColor() { return showBVTempColor; }
    public void setShowBVTempColor(boolean v) { showBVTempColor = v; saveBool("showBVTempColor", v); }
    public boolean isShowCVTempColor() { return showCVTempColor; }
    public void setShowCVTempColor(boolean v) { showCVTempColor = v; saveBool("showCVTempColor", v); }
    public boolean isShowWxIcon() { return showWxIcon; }
    public void setShowWxIcon(boolean v) { showWxIcon = v; saveBool("showWxIcon", v); }
    public boolean isShowCloud() { return showCloud; }
    public void setShowCloud(boolean v) { showCloud = v; saveBool("showCloud", v); }
    public boolean isShowWind() { return showWind; }
    public void setShowWind(boolean v) { showWind = v; saveBool("showWind", v); }
    public boolean isShowViz() { return showViz; }
    public void setShowViz(boolean v) { showViz = v; saveBool("showViz", v); }
    public int getWxtext() { return wxtext; }
    public void setWxtext(int v) { wxtext = v; saveInt("wxtext", v); }
    public int getWindRaw() { return windRaw; }
    public void setWindRaw(int v) { windRaw = v; saveInt("windRaw", v); }
    public int getViz1() { return viz1; }
    public void setViz1(int v) { viz1 = v; saveInt("viz1", v); }
    public int getAltitudeUnit() { return altitudeUnit; }
    public void setAltitudeUnit(int v) { altitudeUnit = v; saveInt("altitudeUnit", v); }
    public int getBoundary() { return boundary; }
    public void setBoundary(int v) { boundary = v; saveInt("boundary", v); }
    public int getMapBoundary() { return mapBoundary; }
    /**
     * Keeps Constants.mapBoundary in step, as loadSettings does at start.
     */
    public void setMapBoundary(int v) {
        mapBoundary = v;
        Constants.mapBoundary = String.valueOf(v);
        saveInt("mapBoundary", v);
    }
    public boolean isWxMetar() { return wxMetar; }
    public void setWxMetar(boolean v) { wxMetar = v; saveBool("wxMetar", v); }
    public boolean isWxTAF() { return wxTAF; }
    public void setWxTAF(boolean v) { wxTAF = v; saveBool("wxTAF", v); }
    public boolean isWxLAMP() { return wxLAMP; }
    public void setWxLAMP(boolean v) { wxLAMP = v; saveBool("wxLAMP", v); }
    public boolean isWxNDFD() { return wxNDFD; }
    public void setWxNDFD(boolean v) { wxNDFD = v; saveBool("wxNDFD", v); }
    public boolean isItalianMode() { return italianMode; }
    public void setItalianMode(boolean v) { italianMode = v; saveBool("italianMode", v); }
    public boolean isTapSettingMode() { return tapSettingMode; }
    public void setTapSettingMode(boolean v) { tapSettingMode = v; saveBool("tapSettingMode", v); }
    public boolean isShowCeilingOnlyTAF() { return showCeilingOnlyTAF; }
    public void setShowCeilingOnlyTAF(boolean v) { showCeilingOnlyTAF = v; saveBool("showCeilingOnlyTAF", v); }
    public int getGustType() { return gustType; }
    public void setGustType(int v) { gustType = v; saveInt("gustType", v); }
    public int getCeilingTAF() { return ceilingTAF; }
    public void setCeilingTAF(int v) { ceilingTAF = v; saveInt("ceilingTAF", v); }
    public int getAirPressure() { return airPressure; }
    public void setAirPressure(int v) { airPressure = v; saveInt("airPressure", v); }
    public int getTempMode1() { return tempMode1; }
    public void setTempMode1(int v) { tempMode1 = v; saveInt("tempMode1", v); }
    public int getWindToFrom() { return windToFrom; }
    /**
     * Changing the setting does not turn already loaded winds. changeWindArrow does that once it
     * sees the new value differ from the recorded one.
     */
    public void setWindToFrom(int v) { windToFrom = v; saveInt("windToFrom", v); }
    public int getFuelUnit() { return fuelUnit; }
    public void setFuelUnit(int v) { fuelUnit = v; saveInt("fuelUnit", v); }
    public void setNearestTaf(int v) { nearestTaf = v; saveInt("nearestTaf", v); }
    public boolean isClockCircleView() { return clockCircleView; }
    public void setClockCircleView(boolean v) { clockCircleView = v; saveBool("clockCircleView", v); }
    public void setBarGrid(int v) { barGrid = v; saveInt("barGrid", v); }
    public boolean isHideFirstTAFHourData() { return hideFirstTAFHourData; }
    public void setHideFirstTAFHourData(boolean v) { hideFirstTAFHourData = v; saveBool("hideFirstTAFHourData", v); }
    public boolean isShowLocation() { return showLocation; }
    public void setShowLocation(boolean v) { showLocation = v; saveBool("showLocation", v); }
    public boolean isAutoNearest() { return autoNearest; }
    public void setAutoNearest(boolean v) { autoNearest = v; saveBool("autoNearest", v); }
    public boolean isFlightData() { return flightData; }
    public void setFlightData(boolean v) { flightData = v; saveBool("flightData", v); }
    public boolean isMinsFollowAirmetFiltering() { return minsFollowAirmetFiltering; }
    public void setMinsFollowAirmetFiltering(boolean v) { minsFollowAirmetFiltering = v; saveBool("minsFollowAirmetFiltering", v); }
    public boolean isHighNoon() { return highNoon; }
    /**
     * Only stores the flag. The base and hour-label arrays are not rebuilt here, while toDegrees
     * reads the flag on every call.
     */
    public void setHighNoon(boolean v) { highNoon = v; saveBool("highNoon", v); }
    public boolean isShowRadar() { return showRadar; }
    public void setShowRadar(boolean v) { showRadar = v; saveBool("showRadar", v); }
    public boolean isAutomaticUpdates() { return automaticUpdates; }
    public void setAutomaticUpdates(boolean v) { automaticUpdates = v; saveBool("automaticUpdates", v); }
    public int getFlightAltitude() { return flightAltitude; }
    /**
     * Later flightProfile and filterAirmets calls use the new altitude.
     */
    public void setFlightAltitude(int v) { flightAltitude = v; saveInt("flightAltitude", v); }
    /**
     * Altitude in the unit of its cell: feet, or a flight level (hundreds of feet) with the other
     * unit, so that saving the shown text again keeps the same altitude.
     */
    public String getFlightAltitudeText() {
        // With unit 1, 8500 shows as "85". Integer division drops any remainder, so 8550 also
        // shows as "85".
        return String.valueOf(altitudeUnit == 1 ? flightAltitude / 100 : flightAltitude);
    }
    public int getWxTimeRange() { return wxTimeRange; }
    public void setWxTimeRange(int v) { wxTimeRange = v; saveInt("wxTimeRange", v); }
    public int getAlititudeBoundary() { return alititudeBoundary; }
    public void setAlititudeBoundary(int v) { alititudeBoundary = v; saveInt("alititudeBoundary", v); }
    public int getEnRouteFloor() { return enRouteFloor; }
    public void setEnRouteFloor(int v) { enRouteFloor = v; saveInt("enRouteFloor", v); }
    public int getFloorRadius() { return floorRadius; }
    public void setFloorRadius(int v) { floorRadius = v; saveInt("floorRadius", v); }

    public int getGallons() { return gallons; }
    /**
     * The aircraft setters feed flightProfile, getFuelUsed and milesTillEmpty on their next call.
     * No cached profile needs clearing.
     */
    public void setGallons(int v) { gallons = v; saveInt("gallons", v); }
    public int getGs() { return gs; }
    public void setGs(int v) { gs = v; saveInt("gs", v); }
    public int getOrigGs() { return origGs; }
    public void setOrigGs(int v) { origGs = v; saveInt("origGs", v); }
    public double getBurn() { return burn; }
    public void setBurn(double v) { burn = v; saveDouble("burn", v); }
    public int getClimbGS() { return climbGS; }
    public void setClimbGS(int v) { climbGS = v; saveInt("climbGS", v); }
    public int getClimbFPM() { return climbFPM; }
    public void setClimbFPM(int v) { climbFPM = v; saveInt("climbFPM", v); }
    public double getClimbBurn() { return climbBurn; }
    public void setClimbBurn(double v) { climbBurn = v; saveDouble("climbBurn", v); }
    public int getDecendGS() { return decendGS; }
    public void setDecendGS(int v) { decendGS = v; saveInt("decendGS", v); }
    public int getDecendFPM() { return decendFPM; }
    public void setDecendFPM(int v) { decendFPM = v; saveInt("decendFPM", v); }
    public double getDecendBurn() { return decendBurn; }
    public void setDecendBurn(double v) { decendBurn = v; saveDouble("decendBurn", v); }
    public double getTaxiGal() { return taxiGal; }
    /**
     * Taxi fuel is added once to getFuelUsed and subtracted first in milesTillEmpty.
     */
    public void setTaxiGal(double v) { taxiGal = v; saveDouble("taxiGal", v); }
}
