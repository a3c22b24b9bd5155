/*
 * Turns one JSON route-and-weather response into station models and stores every result on the
 * shared MyApplication object rather than returning it. populateData and newPP run the same
 * pipeline. setRouteDetails parses the saved search text into start, end and fixes. populateTrip
 * and populatePireps read the route and pilot reports, and populateArray drops deleted ICAOs.
 * populateModels builds one Stations per entry with METAR, NDFD, freeze, TAF, MOS, TFR and AIRMET
 * data, and for a route restoreStationsFromTrip, assembleDataStations2, processAltitudeFiltering
 * and calculateExtras then order and filter it. Several steps read what earlier ones wrote to
 * globals, so the call order inside these two methods matters. getAirmets separately fetches the
 * area AIRMET list in the background and is guarded by an in-flight flag and a 600-second
 * interval.
 */
package com.bellato.Networking;

import android.content.Context;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;
import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.Models.Airmet;
import com.bellato.Models.AirmetAll;
import com.bellato.Models.AirmetSegment;
import com.bellato.Models.AirmetType;
import com.bellato.Models.Freeze;
import com.bellato.Models.MOS;
import com.bellato.Models.Metar;
import com.bellato.Models.Ndfd;
import com.bellato.Models.Pirep;
import com.bellato.Models.Points;
import com.bellato.Models.REPORT;
import com.bellato.Models.Stations;
import com.bellato.Models.TAF;
import com.bellato.Models.TAFSegment;
import com.bellato.Models.TFR;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Models.TempAssemblyStationData;
import com.bellato.Models.TimeSegment;
import com.bellato.Models.Trip;
import com.bellato.Models.WxIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Apart from the AIRMET in-flight flag, the class keeps no parsed data of its own: each method
 * reads its settings from, and writes its lists to, the MyApplication instance given to the
 * constructor, so callers read results from there.
 */
public class DataStore {
    /**
     * Palette used by parseAirmets; populateData, populateModels and newPP take their own palette
     * argument and use that one instead.
     */
    Colors colors;
    /**
     * Passed to the sky and temperature color helpers on globals and used to obtain the preference
     * manager.
     */
    Context context;
    /**
     * Shared application state: route start and end, fixes, trip, PIREP and station lists, clock,
     * altitude settings and user options are all read from and written to this object.
     */
    MyApplication globals;
    /**
     * Source of the last search text (Constants.LASTSEARCH), which decides route mode, the page to
     * open and nearest-station handling.
     */
    PreferenceManager preferenceManager;

    /**
     * True while an AIRMET request is in flight, so getAirmets drops overlapping calls; cleared in
     * both Retrofit callbacks.
     */
    boolean processingAirmets = false;


    /**
     * Stores the collaborators; the preference manager is fetched once here and reused by every
     * method that reads the last search.
     */
    public DataStore(Context context, MyApplication globals, Colors colors) {
        this.context = context;
        this.colors = colors;
        this.globals = globals;
        preferenceManager = PreferenceManager.getInstance(context);
    }

    /**
     * Full refresh from one response. progress is the progress bar value reached so far; pbLoading
     * may be null, in which case no progress is shown. route is the search text and decides
     * departure handling: text containing ":D" is a route search, and ":D" or ":R" also forces the
     * first page.
     */
    public void populateData(JSONObject jsonObject, Colors colors, String route, ProgressBar pbLoading, int progress) {

        // Cleared first so no extras from an earlier route survive when this response yields no
        // stations or no trip.
        globals.setStationsExtra(new ArrayList<Stations>());
        // Must run before populateTrip, because populateTrip compares each trip id with the route
        // end that this call sets to find the total miles.
        setRouteDetails();
        globals.setTripList(populateTrip(jsonObject));
        // Saved once here from the fresh trip list, and again below after the stations are
        // assembled.
        saveRoute();
        populatePireps(jsonObject);
        List<Stations> tempStations;
        // Entries whose airport ICAO is on the delete list are already removed here, so
        // populateModels never sees them.
        JSONArray json = populateArray(jsonObject);
        // Two points of progress are counted for the parsing done so far before the per-station
        // parse spreads the rest up to 99.
        progress += 2;
        if(pbLoading != null) {
            pbLoading.setProgress(progress);
        }
        // The returned list is globals' own station list, filled by populateModels.
        tempStations = populateModels(globals.getTripList(), colors, json, pbLoading, progress);

        // With no stations the earlier stationsOrig is kept as it was; only the departure and page
        // settings below still change.
        if (tempStations.size() > 0) {
            List<Stations> result;
            // A non-empty trip list means route mode: stations get route data from the trips, are
            // ordered along the route and then filtered by altitude.
            if (globals.getTripList().size() > 0) {
                // restoreStationsFromTrip must run first, because assembleDataStations2 selects
                // stations by the leg and type that it copies from the trips.
                result = assembleDataStations2(restoreStationsFromTrip(tempStations));
                // Filtering runs after assembly so the PIREP stations that assembly builds are
                // filtered as well.
                result = processAltitudeFiltering(result);
                // The start altitude is the elevation of the first assembled station, the route
                // start or the nearest station moved to the front.
                globals.setStartAltitude((int) result.get(0).getElevation());
                // stationsExtra receives a fresh copy of the filtered list before calculateExtras,
                // so it holds the list as it stood before extras were worked out.
                globals.setStationsExtra(new ArrayList<Stations>());
                globals.getStationsExtra().addAll(result);
                // result is replaced by whatever globals.calculateExtras returns for the trip list
                // and the filtered stations.
                result = globals.calculateExtras(globals.getTripList(), result);
            } else {
                // Without a route only the altitude step applies; with no trip list it leaves
                // every station unfiltered and sets every AIRMET display floor to 0.
                result = processAltitudeFiltering(tempStations);
                // The first station is flagged as nearest only when auto-nearest is on and its
                // ICAO equals the stored nearest ICAO exactly, case included.
                if (globals.isAutoNearest() && globals.getStationsList().size() > 0 && result.get(0).getIcao().equals(globals.getNearest()))
                    result.get(0).setNearest(true);
            }

            // stationsOrig gets a new list filled from result, then is replaced by what reIndex
            // returns.
            globals.setStationsOrig(new ArrayList<Stations>());
            globals.getStationsOrig().addAll(result);
            globals.setStationsOrig(globals.reIndex(globals.getStationsOrig()));
            // Start and end flags are set on the final stationsOrig, so it has to be filled before
            // this call.
            setEndpoints();
            saveRoute();
        }

        // Route search: the departure is set an hour ahead unless the app is starting up, and the
        // nearest station is dropped from the front.
        if ((route.contains(":D"))) {
            if (!globals.isStartup()) {
                // For example, with now = 50000 the start time becomes 53600, and the next line
                // gives (53600 - 50000) / 60 = 60 minutes. During startup both existing values are
                // kept.
                globals.setFlightStarttime((int) (globals.getNow() + (3600)));
                globals.setDeptTime(((int) (globals.getFlightStarttime() - globals.getNow())) / 60);
            }
            // Clearing the nearest ICAO and removing a front nearest entry keeps the route start
            // first on a route search.
            globals.setNearest("");
            if (globals.getStationsOrig().size() > 0 && globals.getStationsOrig().get(0).isNearest()) {
                globals.getStationsOrig().remove(0);
            }
        } else {
            // Any other search always departs in 60 minutes, so the start time is now + 3600
            // seconds.
            globals.setDeptTime(60);
            globals.setFlightStarttime((int) (globals.getNow() + (globals.getDeptTime() * 60)));
        }

        // Indexed again because a nearest station may have just been removed from the front.
        globals.setStationsOrig(globals.reIndex(globals.getStationsOrig()));
        String  lastSearch = preferenceManager.getPrefString(Constants.LASTSEARCH,"");
        // Looks for the first station named in the last search to open its page and, if its TAF
        // has no segments, to choose another forecast model.
        for (int i = 0; i < globals.getStationsOrig().size(); i++) {
            Stations stations = globals.getStationsOrig().get(i);

            // Substring test, case-insensitive: any station whose ICAO appears anywhere in the
            // search text counts as named.
            if(lastSearch.toUpperCase().contains(stations.getIcao().toUpperCase())) {

                // The page is set to the first matching station even when the loop carries on to a
                // later match.
                globals.setCurPageIdx(stations.getIdx());

                // another forecast model is only chosen when the TAF has an empty segment list
                if (stations.getTaf().getSegments() == null || stations.getTaf().getSegments().length != 0) {
                    break;
                }

                // NDFD (model 1) is preferred over LAMP (model 2); each is chosen only if the user
                // enabled it and the station has data for it. If neither applies the loop goes on
                // to the next station named in the search.
                if(globals.isWxNDFD() && stations.getNdfds().length > 0) {
                    globals.setForecastModel(1);
                    break;
                }else if(globals.isWxLAMP() && stations.getMos().length > 0) {
                    globals.setForecastModel(2);
                    break;
                }
            }
        }

        // For route and ":R" searches this overrides the page chosen above and opens the first
        // station.
        if (route.contains(":D") || route.contains(":R")) globals.setCurPageIdx(0);
    }

    /**
     * Builds the area-wide AIRMET list from the API array. An entry missing a required field such
     * as "poly" throws JSONException and only that entry is skipped; the rest are still parsed.
     * The returned list is new and shares nothing with the station data.
     */
    List<AirmetAll> parseAirmets(JSONArray jAirmets) {
        List<AirmetAll> airmets = new ArrayList<AirmetAll>();

        for (int i = 0; i < jAirmets.length(); i++) {
            AirmetAll airmet = new AirmetAll();
            try {
                airmet.setCeiling(jAirmets.getJSONObject(i).optInt("ceiling"));
                airmet.setSt(jAirmets.getJSONObject(i).optInt("start"));
                airmet.setEt(jAirmets.getJSONObject(i).optInt("end"));
                airmet.setFloor(jAirmets.getJSONObject(i).optInt("floor"));
                airmet.setSevIdx(jAirmets.getJSONObject(i).optInt("sevIdx"));

                if (jAirmets.getJSONObject(i).optString("type").equals(AirmetType.MTN_OBSCN)) {
                    airmet.setType(AirmetType.MTN_OBSCN);
                } else {
                    // The type text with spaces turned to underscores must name an AirmetType
                    // constant, so "MTN OBSCN" becomes MTN_OBSCN; valueOf throws
                    // IllegalArgumentException for any other name and that exception is not
                    // handled by the JSONException catch.
                    airmet.setType(AirmetType.valueOf(jAirmets.getJSONObject(i).optString("type").replace(" ", "_")));
                }

                airmet.setSeverity(jAirmets.getJSONObject(i).optString("severity"));
                airmet.setSegId(jAirmets.getJSONObject(i).optInt("idx"));

                // One Points per polygon vertex, in the array's order; an empty "poly" array gives
                // an empty polygon.
                JSONArray jPoly = jAirmets.getJSONObject(i).getJSONArray("poly");
                Points[] points = new Points[jPoly.length()];

                for (int x = 0; x < jPoly.length(); x++) {
                    // Each polygon vertex is a [lng, lat] pair, parsed via its string form.
                    String lng = jPoly.optJSONArray(x).get(0).toString();
                    String lat = jPoly.optJSONArray(x).get(1).toString();

                    Points point = new Points(Double.valueOf(lng), Double.valueOf(lat));
                    points[x] = point;
                }

                airmet.setPoints(points);

                // Colors follow the same scheme as the per-station segments in populateModels,
                // with severity index 3 marking the darker ICE and TURB shades. A type without a
                // case here keeps whatever color AirmetAll starts with.
                switch (airmet.getType()) {

                    case ICE:
                        if (airmet.getSevIdx() == 3) {
                            airmet.setColor(colors.DARK_BLUE);
                        } else {
                            airmet.setColor(colors.ICE_AIRMET);
                        }
                        break;

                    // IFR entries in this list take the ICE_AIRMET color, whereas populateModels
                    // colors per-station IFR segments with IFR_AIRMET.
                    case IFR:
                        airmet.setColor(colors.ICE_AIRMET);
                        break;

                    case MTN_OBSCN:
                        airmet.setColor(colors.PURPLE);
                        break;

                    case OUTLOOK:
                        airmet.setColor(colors.ORANGE_AIRMET);
                        break;

                    case SIGMET:
                        airmet.setColor(colors.SCARLET);
                        break;

                    case TURB:
                        if (airmet.getSevIdx() == 3) {
                            airmet.setColor(colors.DARK_GREEN);
                        } else {
                            airmet.setColor(colors.TURB_AIRMET);
                        }

                        break;
                }

                airmets.add(airmet);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return airmets;
    }

    /**
     * Reads the saved search and derives route start, route end and intermediate fixes on globals.
     * Parts of the search are separated by ':' and the first part is ignored. For example, "X:D
     * KAAA FIX1 FIX2 KBBB" gives start KAAA, end KBBB and fixes [FIX1, FIX2].
     */
    public void setRouteDetails() {
        int i;

        String lastSearch = preferenceManager.getPrefString(Constants.LASTSEARCH, "");

        // Route searches carry a part beginning with 'D' that lists the waypoints separated by
        // spaces.
        if (lastSearch.contains(":D")) {
            List<String> routeInfo = new ArrayList<String>(Arrays.asList(lastSearch.split(":")));
            // The first part is dropped before the 'D' part is searched for; each remaining part
            // must be non-empty, because substring(0, 1) throws on an empty one.
            routeInfo.remove(0);
            String route = "";

            // Only the first part starting with 'D' is used; if none exists route stays empty.
            for (i = 0; i < routeInfo.size(); i++) {

                String firstChar = routeInfo.get(i).substring(0, 1);
                if (firstChar.equals("D")) {
                    route = routeInfo.get(i);
                    break;
                }
            }

            routeInfo.clear();

            // The token at position 0 is the 'D' marker itself, the next is the start and the last
            // is the end.
            List<String> routeArray = new ArrayList<String>(Arrays.asList(route.split(" ")));

            // With no waypoints, for example no 'D' part at all, the method returns without
            // touching start, end or fixes, so the values from an earlier search remain.
            if (routeArray.size() < 2) return;

            if (routeArray.get(routeArray.size() - 1).length() == 0) routeArray.remove(routeArray.size() - 1);

            // With only one waypoint, as in "D KAAA", start and end are the same ICAO and the fix
            // list ends up empty.
            globals.setRouteStart((routeArray.get(1)));
            globals.setRouteEnd(routeArray.get(routeArray.size() - 1));

            // Removing the marker and the start, and then the end below, leaves only the
            // intermediate fixes.
            routeArray.remove(0);
            routeArray.remove(0);

            if (routeArray.size() - 1 >= 0) routeArray.remove(routeArray.size() - 1);

             globals.getFixes().clear();
            for (i = 0; i < routeArray.size(); i++) {
                globals.getFixes().add(routeArray.get(i));
            }
        } else {
            // For a non-route search fixes and end are cleared and the start is the second ':'
            // part if there is one; for example "X:KAAA" gives start KAAA.
            globals.getFixes().clear();
            globals.setRouteEnd("");
            globals.setRouteStart("");
            List<String> routeInfo = Arrays.asList(lastSearch.split(":"));

            if (routeInfo.size() > 1) {
                globals.setRouteStart(routeInfo.get(1));
            }
        }
    }

    /**
     * Rewrites globals' trip array as one string per trip with a route index above 0, fields
     * joined by ':' in the order id, idx, miles, perp, leg, type. For example, trip kaaa with idx
     * 2, miles 40, perp 3 and leg 1 gives "kaaa:2:40:3:1:" followed by the type's string form.
     */
    private void saveRoute() {
        int i;
        globals.getTripAry().clear();
        for (i = 0; i < globals.getTripList().size(); i++) {
            Trip trip = globals.getTripList().get(i);
            // Trips with route index 0 or below are left out.
            if (trip.getIdx() > 0) {
                globals.getTripAry().add(trip.getId() + ":" + trip.getIdx() + ":" + trip.getMiles() + ":" + trip.getPerp() + ":" + trip.getLeg() + ":" + trip.getType());
            }
        }
    }

    /**
     * Copies each trip's route data onto the station with the same ICAO and adds a bare station
     * for each user point that has no station. The input list is changed in place and returned.
     */
    List<Stations> restoreStationsFromTrip(List<Stations> stations) {
        List<Trip> trips = new ArrayList<Trip>();
        // Works on a copy, so removing matched trips through the iterator leaves globals' trip
        // list intact.
        trips.addAll(globals.getTripList());
        Iterator<Trip> tripIterator = trips.iterator();

        int i;

        while (tripIterator.hasNext()) {
            Trip trip = tripIterator.next();
            for (i = 0; i < stations.size(); i++) {
                Stations station = stations.get(i);
                // Plain equals, so case matters; this matches because populateTrip and
                // populateModels both lowercase their ids.
                if (trip.getId().equals(station.getIcao())) {
                    station.setExtra(trip.isExtra());
                    station.setMiles(trip.getMiles());
                    station.setRouteIndex(trip.getIdx());
                    station.setLeg(trip.getLeg());
                    station.setPerp(trip.getPerp());
                    station.setType(trip.getType());
                    station.setFix(trip.isFix());
                    // The route end's miles become the total distance; the end is compared
                    // case-insensitively.
                    if (trip.getId().toLowerCase().equals(globals.getRouteEnd().toLowerCase())) {
                        globals.setTotalMiles(trip.getMiles());
                    }
                    // A matched trip is removed so that only trips without a station are left for
                    // the loop below.
                    tripIterator.remove();
                    break;
                }
            }
        }

        // Only unmatched trips of type POINT get a new station, holding just the ICAO and route
        // fields with no coordinates or weather. Other unmatched trips are dropped.
        for (i = 0; i < trips.size(); i++) {
            Trip trip = trips.get(i);
            if (trip.getType() == TRIP_TYPE.POINT) {
                Stations station = new Stations();

                station.setIcao(trip.getId());
                station.setExtra(trip.isExtra());
                station.setMiles(trip.getMiles());
                station.setRouteIndex(trip.getIdx());
                station.setLeg(trip.getLeg());
                station.setPerp(trip.getPerp());
                station.setType(trip.getType());
                station.setFix(trip.isFix());
                stations.add(station);
            }
        }

        return stations;
    }

    /**
     * Builds the display order. First come airport, point and nav stations with a leg above 0, in
     * input order. Then come PIREPs that pass the time check. Then come all remaining stations
     * whose ICAO was not in the first group, including those with leg 0, except PIREPs. Route
     * indexes run 1, 2, … over entries with a leg above 0 and are set to 0 otherwise. Stations
     * appended after numbering keep their earlier route index.
     */
    public List<Stations> assembleDataStations2(List<Stations> stations) {
        // Shares the input Stations objects with the caller; only PIREP stations are created here.
        List<Stations> list = new ArrayList<Stations>();
        List<String> icaos = new ArrayList<String>();
        List<TempAssemblyStationData> tempData = new ArrayList<TempAssemblyStationData>();
        int i;

        // tempData holds the order in which entries are looked up; icaos records the route
        // stations so they are not appended a second time at the end.
        for (i = 0; i < stations.size(); i++) {
            Stations station = stations.get(i);
            if (station.getLeg() > 0) {
                if (station.getType() == TRIP_TYPE.AIRPORT
                        || station.getType() == TRIP_TYPE.POINT
                        || station.getType() == TRIP_TYPE.NAV) {
                    tempData.add(new TempAssemblyStationData(station.getLeg(), station.getMiles(), station.getIcao()));
                    icaos.add(station.getIcao());
                }
            }
        }

        // Every PIREP is queued by its id after the route stations, whatever its leg.
        for (i = 0; i < globals.getPirepList().size(); i++) {
            Pirep pirep = globals.getPirepList().get(i);

            tempData.add(new TempAssemblyStationData(pirep.getLeg(), pirep.getMiles(), pirep.getId()));
        }

        // Each queued id is looked up first among the stations, then among the PIREPs.
        for (i = 0; i < tempData.size(); i++) {
            TempAssemblyStationData assemblyData = tempData.get(i);
            Stations tempStationResults = findStation(assemblyData.getId(), stations);

            // A lookup that finds nothing returns a fresh Stations and is treated as a miss when
            // its ICAO is empty.
            if (tempStationResults.getIcao().length() > 0) {
                tempStationResults.setNearest((false));
                list.add(tempStationResults);
            } else {
                // A PIREP id that matches neither a station nor a PIREP is dropped.
                Pirep tmpPirepResult = findPirep(assemblyData.getId(), globals.getPirepList());

                if (tmpPirepResult.getId().length() > 0) {
                    // Keeps a PIREP only if its timestamp plus two hours (7200 s) is at or after
                    // the departure, now plus deptTime minutes. For example, with now = 100000 and
                    // deptTime = 60, a PIREP stamped 96400 passes (96400 + 7200 = 103600 ≥
                    // 103600); earlier stamps are dropped.
                    if (tmpPirepResult.getTime() + 7200 >= globals.getNow() + globals.getDeptTime() * 60) {
                        Stations station = new Stations();
                        station.setType(TRIP_TYPE.PIREP);
                        station.setPirep(tmpPirepResult);
                        station.setIcao(tmpPirepResult.getAircraft());
                        station.setLat(tmpPirepResult.getLat());
                        station.setLng(tmpPirepResult.getLng());
                        station.setPerp(tmpPirepResult.getPerp());
                        station.setMiles(tmpPirepResult.getMiles());
                        station.setLeg(tmpPirepResult.getLeg());
                        list.add(station);
                    }
                }
            }
        }

        // index ends one above the count of numbered entries; the nearest-station removal below
        // compares the list size against it.
        int index = 1;

        for (i = 0; i < list.size(); i++) {
            Stations station = list.get(i);

            if (station.getLeg() > 0) {
                station.setRouteIndex((index));
                index++;
            } else {
                station.setRouteIndex((0));
            }
        }

        // With an empty input list the method returns only what was assembled above, without the
        // nearest handling.
        if (stations.size() > 0) {
            for (i = 0; i < stations.size(); i++) {
                Stations station = stations.get(i);

                // PIREP stations of an already assembled list are not carried over: they were
                // rebuilt from the PIREP list above and would otherwise appear twice.
                if (!findIcao(station.getIcao(), icaos) && station.getType() != TRIP_TYPE.PIREP) {
                    list.add(station);
                }
            }

            String lastSearch = preferenceManager.getPrefString(Constants.LASTSEARCH,"");

            // Nearest-station handling runs only when auto-nearest is on and no search is saved.
            if (globals.isAutoNearest() && lastSearch.length() == 0) {
                Iterator<Stations> stationsIterator = list.iterator();
                i = 0;

                while (stationsIterator.hasNext()) {
                    Stations station = stationsIterator.next();

                    // Moves the first later entry whose ICAO equals the nearest ICAO to the front,
                    // unless the front entry already has that ICAO. i counts positions so the
                    // entry can be removed by index; the loop stops right after the move, so the
                    // iterator is not used again.
                    if (station.getIcao().equals(globals.getNearest()) && i > 0 && !list.get(0).getIcao().equals(globals.getNearest())) {
                        Stations holdStation = list.get(i);
                        list.remove(i);
                        list.add(0, holdStation);
                        break;
                    }

                    i++;
                }

                // The front entry is flagged nearest only if its ICAO equals the nearest ICAO
                // exactly.
                if (list.get(0).getIcao().equals(globals.getNearest())) list.get(0).setNearest((true));

                stationsIterator = list.iterator();
                i = 0;

                while (stationsIterator.hasNext()) {
                    Stations station = stationsIterator.next();

                    // Removes further entries with the nearest ICAO after the front, but only
                    // while the list holds more entries than index. For example, with three
                    // numbered entries index is 4, so a six-entry list loses matches only until it
                    // is down to four.
                    if (station.getIcao().equals(globals.getNearest()) && i > 0 && index < list.size()) {
                        stationsIterator.remove();
                    }

                    i++;
                }
            }
        }

        return list;
    }

    /**
     * Returns the first station whose ICAO matches, ignoring case, or a new empty Stations when
     * there is none, so callers never get null.
     */
    public Stations findStation(String icao, List<Stations> stations) {
        Stations station = new Stations();
        int i;
        for (i = 0; i < stations.size(); i++) {
            Stations tempStation = stations.get(i);
            if (icao.toUpperCase().equalsIgnoreCase(tempStation.getIcao().toUpperCase())) {
                station = tempStation;
                break;
            }
        }

        return station;
    }

    /**
     * Exact, case-sensitive match on the PIREP id; a miss returns a new Pirep, which callers test
     * by its id length.
     */
    Pirep findPirep(String find, List<Pirep> pireps) {
        Pirep tempPirep = new Pirep();
        int i;
        for (i = 0; i < pireps.size(); i++) {
            if (find.equals(pireps.get(i).getId())) {
                tempPirep = pireps.get(i);
                break;
            }
        }

        return tempPirep;
    }

    /**
     * Exact, case-sensitive membership test; an empty list gives false.
     */
    boolean findIcao(String icao, List<String> icaos) {
        boolean found = false;
        int i;
        for (i = 0; i < icaos.size(); i++) {
            String tempIcao = icaos.get(i);
            if (icao.equals(tempIcao)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Sets which AIRMET segments and PIREPs show for the flight altitude and marks stations the
     * AIRMET filter hides. A station counts as en route when it is farther than the floor radius
     * from both route start and end; en route, the AIRMET display floor is the en-route floor,
     * otherwise 0. Changes are made on the given objects and the same list is returned.
     */
    public List<Stations> processAltitudeFiltering(List<Stations> stations) {
        int i, j;
        List<AirmetSegment> segmentList;
        Stations startPointStation = new Stations();
        Stations endPointStation = new Stations();

        // Without a trip list start and end stay as new Stations, but every distance-based test
        // below also requires a trip list, so their coordinates do not matter then.
        if (globals.getTripList().size() > 0) {
            for (i = 0; i < stations.size(); i++) {
                Stations station = stations.get(i);
                if (station.getIcao().equalsIgnoreCase(globals.getRouteStart())) {
                    startPointStation = station;
                }

                if (station.getIcao().equalsIgnoreCase(globals.getRouteEnd())) {
                    endPointStation = station;
                }
            }
        }

        // First pass: the station filter flag, the display floor and the turbulence segment
        // status.
        for (i = 0; i < stations.size(); i++) {
            Stations station = stations.get(i);

            int milesToEnd = (int) globals.calculateMiles(station.getLng(), station.getLat(), endPointStation.getLng(), endPointStation.getLat());
            int milesToStart = (int) globals.calculateMiles(station.getLng(), station.getLat(), startPointStation.getLng(), startPointStation.getLat());

            // A station is filtered out only in route mode, with the follow-filter option on, a
            // positive en-route floor, and the station outside the floor radius of both endpoints.
            if (globals.isMinsFollowAirmetFiltering() && globals.getTripList().size() > 0 && milesToEnd > globals.getFloorRadius()
                    && milesToStart > globals.getFloorRadius() && globals.getEnRouteFloor() > 0) {
                station.setAirmetFilteredOut(true);
            } else {
                station.setAirmetFilteredOut(false);
            }

            if (globals.getTripList().size() > 0 && milesToEnd > globals.getFloorRadius()
                    && milesToStart > globals.getFloorRadius()) {
                if (station.getAirmet() != null)
                    station.getAirmet().setDisplay_floor(globals.getEnRouteFloor());
            } else {
                if (station.getAirmet() != null)
                    station.getAirmet().setDisplay_floor(0);
            }

            if (station.getAirmet() != null) {
                segmentList = station.getAirmet().getTurbSegments();

                for (j = 0; j < segmentList.size(); j++) {
                    AirmetSegment segment = segmentList.get(j);

                    // In route mode a segment is hidden when its top is below the display floor or
                    // its base is above flight altitude plus the boundary. For example, with
                    // en-route floor 3000, flight altitude 9000 and boundary 2000, an en-route
                    // segment from 12000 up is hidden (12000 > 11000), one topping out at 2500 is
                    // hidden, and one from 4000 to 10000 stays. Without a route every segment
                    // shows.
                    if (globals.getTripList().size() > 0 &&
                            (segment.getCeiling() < station.getAirmet().getDisplay_floor() || segment.getFloor() > globals.getFlightAltitude() + globals.getAlititudeBoundary())) {
                        segment.setStatus(false);
                    } else {
                        segment.setStatus(true);
                    }
                }
            }
        }

        // Second pass works out the same display floor again, then applies the same test to the
        // icing segments and sets PIREP visibility.
        for (i = 0; i < stations.size(); i++) {
            Stations station = stations.get(i);

            int milesToEnd = (int) globals.calculateMiles(station.getLng(), station.getLat(), endPointStation.getLng(), endPointStation.getLat());
            int milesToStart = (int) globals.calculateMiles(station.getLng(), station.getLat(), startPointStation.getLng(), startPointStation.getLat());

            if (globals.getTripList().size() > 0 && milesToEnd > globals.getFloorRadius()
                    && milesToStart > globals.getFloorRadius()) {
                if (station.getAirmet() != null)
                    station.getAirmet().setDisplay_floor(globals.getEnRouteFloor());
            } else {
                if (station.getAirmet() != null)
                    station.getAirmet().setDisplay_floor(0);
            }

            if (station.getAirmet() != null) {
                segmentList = station.getAirmet().getIceSegments();

                for (j = 0; j < segmentList.size(); j++) {
                    AirmetSegment segment = segmentList.get(j);

                    if (globals.getTripList().size() > 0 &&
                            (segment.getCeiling() < station.getAirmet().getDisplay_floor() || segment.getFloor() > globals.getFlightAltitude() + globals.getAlititudeBoundary())) {
                        segment.setStatus(false);
                    } else {
                        segment.setStatus(true);
                    }
                }
            }

            // PIREPs start visible and get their fix time reset to 0 before the altitude check.
            if (station.getType() == TRIP_TYPE.PIREP) {
                station.getPirep().setStatus(true);
                station.setFixTime(0);

                // The PIREP's lowest relevant level is the highest of its altitude and its sky,
                // ice and turbulence floors.
                int floor = Math.max(Math.max(Math.max(station.getPirep().getAltitude(), station.getPirep().getSkyFloor()),
                        station.getPirep().getIceFloor()), station.getPirep().getTurbFloor());

                // The top is the lowest of the altitude and any sky, ice or turbulence ceiling
                // above -1. For example, altitude 8000 with sky ceiling 5000 and the others at -1
                // gives 5000.
                int ceil = station.getPirep().getAltitude();
                if (station.getPirep().getSkyCeiling() > -1) ceil = Math.min(ceil, station.getPirep().getSkyCeiling());
                if (station.getPirep().getIceCeiling() > -1) ceil = Math.min(ceil, station.getPirep().getIceCeiling());
                if (station.getPirep().getTurbCeiling() > -1) ceil = Math.min(ceil, station.getPirep().getTurbCeiling());

                if (station.getAirmet() != null) {
                    // The PIREP is hidden when its level is below the display floor or its top is
                    // above flight altitude plus the boundary. This check needs no route, so it
                    // also runs when the display floor is 0.
                    if (floor < station.getAirmet().getDisplay_floor() || ceil > (globals.getFlightAltitude() + globals.getAlititudeBoundary())) {
                        station.getPirep().setStatus(false);
                    }
                }
            }
        }

        // Last pass overrides the route endpoints: they are never filtered out and their segments
        // are judged only by base against flight altitude plus the boundary, ignoring the display
        // floor.
        for (i = 0; i < stations.size(); i++) {
            Stations station = stations.get(i);

            if (station.getIcao().equalsIgnoreCase(globals.getRouteStart()) || station.getIcao().equalsIgnoreCase(globals.getRouteEnd())) {
                station.setAirmetFilteredOut(false);
                // Unlike the passes above, this one reads getAirmet() without a null check, so an
                // endpoint station must carry an Airmet; populateModels gives one to every station
                // it parses with airport status 1.
                segmentList = station.getAirmet().getIceSegments();

                for (j = 0; j < segmentList.size(); j++) {
                    AirmetSegment segment = segmentList.get(j);

                    if (segment.getFloor() > globals.getFlightAltitude() + globals.getAlititudeBoundary()) {
                        segment.setStatus(false);
                    } else {
                        segment.setStatus(true);
                    }
                }

                segmentList = station.getAirmet().getTurbSegments();

                for (j = 0; j < segmentList.size(); j++) {
                    AirmetSegment segment = segmentList.get(j);

                    if (segment.getFloor() > globals.getFlightAltitude() + globals.getAlititudeBoundary()) {
                        segment.setStatus(false);
                    } else {
                        segment.setStatus(true);
                    }
                }
            }
        }

        return stations;
    }

    /**
     * Flags the stations in stationsOrig whose ICAO equals the route start or end, ignoring case.
     * Every match is flagged, so a repeated ICAO is flagged more than once.
     */
    public void setEndpoints() {
        int i;

        // Nothing is flagged unless both start and end are set, which setRouteDetails does only
        // for route searches.
        if (globals.getRouteStart().length() > 0 && globals.getRouteEnd().length() > 0) {
            for (i = 0; i < globals.getStationsOrig().size(); i++) {
                Stations station = globals.getStationsOrig().get(i);
                if (station.getIcao().equalsIgnoreCase(globals.getRouteStart()))
                    station.setStart((true));
                if (station.getIcao().equalsIgnoreCase(globals.getRouteEnd()))
                    station.setEnd((true));
            }
        }
    }

    /**
     * Rebuilds globals' trip list from resInfo.trip and returns that same list. Total miles are
     * reset first and set again only if a trip id matches the route end.
     */
    public List<Trip> populateTrip(JSONObject jsonObject) {
        try {
            globals.setTotalMiles(0);
            globals.setTripList(new ArrayList<Trip>());
            // A missing "resInfo" or "trip", or a missing required field in an entry, throws; the
            // list then keeps the trips read before the error.
            JSONArray tripArry = jsonObject.getJSONObject("resInfo").getJSONArray("trip");

            for (int i = 0; i < tripArry.length(); i++) {
                Trip trip = new Trip();

                trip.setIdx(tripArry.getJSONObject(i).getInt("enIdx"));
                // Ids are lowercased so they match the lowercased station ICAOs in
                // restoreStationsFromTrip's case-sensitive comparison.
                trip.setId(tripArry.getJSONObject(i).optString("id").toLowerCase());
                trip.setLeg(tripArry.getJSONObject(i).getInt("leg"));
                trip.setPerp(tripArry.getJSONObject(i).getInt("perp"));
                trip.setMiles(tripArry.getJSONObject(i).getInt("miles"));
                trip.setExtra((tripArry.getJSONObject(i).optBoolean("extra")));
                trip.setFix((tripArry.getJSONObject(i).optBoolean("fix")));

                // Unknown or missing type codes become NONE.
                switch (tripArry.getJSONObject(i).optString("type")) {
                    case "APT":
                        trip.setType(TRIP_TYPE.AIRPORT);
                        break;
                    case "NAV":
                        trip.setType(TRIP_TYPE.NAV);
                        break;
                    case "PIR":
                        trip.setType(TRIP_TYPE.PIREP);
                        break;
                    case "BRAVO":
                        trip.setType(TRIP_TYPE.BRAVO);
                        break;
                    case "USR":
                        trip.setType(TRIP_TYPE.POINT);
                        break;
                    default:
                        trip.setType(TRIP_TYPE.NONE);
                        break;
                }

                if (trip.getId().equals(globals.getRouteEnd().toLowerCase())) {
                    globals.setTotalMiles(trip.getMiles());
                }

                globals.getTripList().add(trip);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return globals.getTripList();
    }

    /**
     * Replaces globals' PIREP list from resInfo.pireps.
     */
    private void populatePireps(JSONObject jsonObject) {
        try {
            JSONArray pireps = jsonObject.getJSONObject("resInfo").getJSONArray("pireps");
            // The list is replaced only after the "pireps" array is found, so a response without
            // one leaves the earlier PIREPs in place.
            globals.setPirepList(new ArrayList<Pirep>());

            for (int i = 0; i < pireps.length(); i++) {
                Pirep pirep = new Pirep();
                // Fields read with getString, getInt or getDouble, and the nested sky, ice and
                // turb objects, are required; a missing one ends parsing and keeps only the PIREPs
                // read before it.
                pirep.setId(pireps.getJSONObject(i).getString("id"));
                pirep.setAircraft(pireps.getJSONObject(i).optString("aircraft"));
                pirep.setAltitude(pireps.getJSONObject(i).getInt("altitude"));
                pirep.setHeading(pireps.getJSONObject(i).getInt("heading"));
                pirep.setLat(pireps.getJSONObject(i).getDouble("lat"));
                pirep.setLng(pireps.getJSONObject(i).getDouble("lng"));
                pirep.setRaw(pireps.getJSONObject(i).optString("raw"));
                pirep.setTempF(pireps.getJSONObject(i).getInt("tempF"));
                pirep.setMiles(pireps.getJSONObject(i).getDouble("miles"));
                pirep.setPerp(pireps.getJSONObject(i).getDouble("perp"));
                pirep.setWs(pireps.getJSONObject(i).getInt("ws"));
                pirep.setWd(pireps.getJSONObject(i).getInt("dir"));
                pirep.setTime(pireps.getJSONObject(i).getInt("timestamp"));

                pirep.setSky(pireps.getJSONObject(i).getJSONObject("sky").optString("cover"));
                pirep.setSkyFloor(pireps.getJSONObject(i).getJSONObject("sky").getInt("floor"));
                pirep.setSkyCeiling(pireps.getJSONObject(i).getJSONObject("sky").getInt("ceiling"));

                pirep.setIceType(pireps.getJSONObject(i).getJSONObject("ice").optString("type"));
                pirep.setIceIntensity(pireps.getJSONObject(i).getJSONObject("ice").optString("intensity"));
                pirep.setIceFloor(pireps.getJSONObject(i).getJSONObject("ice").getInt("floor"));
                pirep.setIceCeiling(pireps.getJSONObject(i).getJSONObject("ice").getInt("ceiling"));

                pirep.setTurbType(pireps.getJSONObject(i).getJSONObject("turb").optString("type"));
                pirep.setTurbIntensity(pireps.getJSONObject(i).getJSONObject("turb").optString("intensity"));
                pirep.setTurbFreq(pireps.getJSONObject(i).getJSONObject("turb").optString("freq"));
                pirep.setTurbFloor(pireps.getJSONObject(i).getJSONObject("turb").getInt("floor"));
                pirep.setTurbCeiling(pireps.getJSONObject(i).getJSONObject("turb").getInt("ceiling"));

                pirep.setLeg(pireps.getJSONObject(i).getInt("leg"));

                globals.getPirepList().add(pirep);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Stations per response entry and fills globals' station list, which it also
     * returns. Every step sits in one try block, so a JSONException in any entry stops the loop
     * and leaves only the stations added before it; the exception is printed, not rethrown.
     * tripList decides how airports without weather are kept.
     */
    public List<Stations> populateModels(List<Trip> tripList, Colors colors, JSONArray arr, ProgressBar pbLoading, int progress) {

        int i, x;
        // Offset for each station's unique key, raised by one per accepted station; its parity
        // also paces the progress bar.
        int holdKey = 1000;
        // station index; shares its counter with the MOS index below, so it carries over between stations
        int idx = 0;
        List<Stations> ndfdStations = new ArrayList<Stations>();

        // Reset here and set again when any parsed station reports country "US".
        globals.setUsContingent(false);

        // Cleared at the start, so the returned list holds only this response's stations.
        globals.getStationsList().clear();
        try {
            // Spreads the remaining progress up to 99 over the entries. For example, starting at
            // 10 with 50 entries gives (99 - 10) / 50 = 1.78 per entry. An empty array makes this
            // infinite, but the loop then never runs.
            double inc = 1.0 / arr.length() * (99 - progress);
            for (x = 0; x < arr.length(); x++) {

                // Each entry must hold airports.resInfo.statCode and an airports.data array with
                // at least one object; otherwise the whole loop ends.
                int statusCode = arr.getJSONObject(x).getJSONObject("airports").getJSONObject("resInfo").getInt("statCode");
                JSONObject jsonAirports = arr.getJSONObject(x).getJSONObject("airports").getJSONArray("data").getJSONObject(0);
                JSONObject jsonMetars;

                Stations stations = new Stations();

                if (statusCode == 1 && jsonAirports != null) {
// The bar is updated only for every second accepted station, when holdKey is even; progress grows
// by x * inc each time, so the steps get larger as x rises.
if(holdKey % 2 == 0) {
    if (pbLoading != null) {
        pbLoading.setProgress(progress);
    }

    double p = x * inc;
     progress = (int) (progress + p);
}
                    // The key is offset by holdKey, which starts at 1000 and rises by one per
                    // accepted station.
                    stations.setUnikey((stations.getUnikey() + (holdKey)));
                    holdKey++;
                    stations.setTzdst((jsonAirports.optInt("tzdst")));
                    // ICAOs are lowercased to line up with the lowercased trip ids.
                    stations.setIcao((jsonAirports.optString("icao").toLowerCase()));
                    stations.setEod((jsonAirports.optInt("eod")));
                    stations.setName((jsonAirports.optString("name")));
                    stations.setSunriseUTC((jsonAirports.optInt("sunrise")));
                    stations.setSunsetUTC((jsonAirports.optInt("sunset")));
                    stations.setNextrise((jsonAirports.optInt("nextrise")));
                    stations.setLng((jsonAirports.optDouble("lng")));
                    stations.setLat((jsonAirports.optDouble("lat")));
                    stations.setNearest((jsonAirports.optBoolean("nearest")));
                    stations.setState((jsonAirports.optString("state")));
                    // For example, the first accepted station gets idx 0; if it has 4 MOS times
                    // they get 1 to 4 and the next accepted station gets 5; with no MOS times the
                    // next one gets 1.
                    stations.setIdx((idx));
                    stations.setElevation((jsonAirports.optInt("elev")));
                    stations.setCountryAbv((jsonAirports.optString("country")));

                    if (stations.getCountryAbv().equalsIgnoreCase("US")) {
                        globals.setUsContingent(true);
                    }

                    switch (jsonAirports.optString("type")) {
                        case "APT":
                            stations.setType(TRIP_TYPE.AIRPORT);
                            break;
                        case "NAV":
                            stations.setType(TRIP_TYPE.NAV);
                            break;
                        case "POINT":
                            stations.setType(TRIP_TYPE.POINT);
                            break;
                        default:
                            stations.setType(TRIP_TYPE.NONE);
                            break;
                    }

                    // The metars object and its resInfo are required; the METAR itself is built
                    // only when that status is 1.
                    jsonMetars = arr.getJSONObject(x).getJSONObject("metars");
                    statusCode = arr.getJSONObject(x).getJSONObject("metars").getJSONObject("resInfo").optInt("statCode");

                    if (statusCode == 1 && jsonMetars != null) {

                        Metar tempMetar = new Metar();

                        colors.getColorWithName((jsonMetars.optString("clr")));

                        // The name-based color is set here and then replaced by the fixed category
                        // mapping below.
                        tempMetar.setColor((colors.getColorWithName(jsonMetars.optString("clr"))));
                        tempMetar.setHoldColor((colors.getColorWithName(jsonMetars.optString("clr"))));
                        tempMetar.setRaw((jsonMetars.optString("raw")));
                        tempMetar.setWindSpeed((jsonMetars.optInt("ws")));
                        tempMetar.setWindDirection(globals.adjustWind((jsonMetars.optInt("wd"))));
                        tempMetar.setHg((jsonMetars.optDouble("hg")));
                        tempMetar.setTemp_c((jsonMetars.optInt("temp_c")));
                        tempMetar.setTemp_f((jsonMetars.optInt("tempF")));
                        tempMetar.setIssueTime((jsonMetars.optInt("t")));
                        // viz and trend are read with getDouble, so a METAR without either ends
                        // the whole parse.
                        tempMetar.setViz((jsonMetars.getDouble("viz")));
                        tempMetar.setCeiling((jsonMetars.optInt("ceiling")));
                        tempMetar.setGust((jsonMetars.optInt("gu")));
                        tempMetar.setWxtext((jsonMetars.optString("wxtext")));
                        tempMetar.setDew_c((jsonMetars.optInt("dew_c")));
                        tempMetar.setDew_f((jsonMetars.optInt("dew_f")));
                        tempMetar.setWindRaw((jsonMetars.optString("wind_raw")));
                        tempMetar.setDa((jsonMetars.optInt("da")));
                        tempMetar.setTrend((jsonMetars.getDouble("trend")));
                        tempMetar.setTrend_pa((jsonMetars.optInt("trend_hPa")));

                        JSONArray jsonLayers = jsonMetars.optJSONArray("layers");
                        if (jsonLayers != null) {
                            String[] layers = new String[jsonLayers.length()];

                            for (i = 0; i < jsonLayers.length(); i++) {
                                layers[i] = jsonLayers.optString(i);
                            }

                            tempMetar.setLayers((layers));
                        }

                        // Flight category text maps to VFR, LIFR, IFR or MVFR, ignoring case;
                        // anything else, including a missing value, gets light grey.
                        String mColor = jsonMetars.optString("clr").toLowerCase();

                        if (mColor.equalsIgnoreCase("vfr")) {
                            tempMetar.setColor((colors.VFR));
                        } else if (mColor.equalsIgnoreCase("lifr")) {
                            tempMetar.setColor((colors.LIFR));
                        } else if (mColor.equalsIgnoreCase("ifr")) {
                            tempMetar.setColor((colors.IFR));
                        } else if (mColor.equalsIgnoreCase("mvfr")) {
                            tempMetar.setColor((colors.MVFR));
                        } else {
                            tempMetar.setColor((colors.LIGHT_GREY));
                        }

                        // The hold color is copied after the final color is chosen, so both end up
                        // equal.
                        tempMetar.setHoldColor((tempMetar.getColor()));

                        // This inner try catches any exception from the icon entries; the METAR is
                        // still stored, only without the icons.
                        try {
                            JSONArray jsonIcons = jsonMetars.optJSONArray("icons");

                            if (jsonIcons == null) jsonIcons = new JSONArray();

                            WxIcon[] metarIcons = new WxIcon[jsonIcons.length()];
                            for (i = 0; i < jsonIcons.length(); i++) {
                                WxIcon wxIcon = new WxIcon();

                                wxIcon.setVicinity(jsonIcons.getJSONObject(i).optBoolean("vic"));
                                wxIcon.setIcons(jsonIcons.getJSONObject(i).optString("icons"));
                                wxIcon.setTs(jsonIcons.getJSONObject(i).optBoolean("ts"));
                                wxIcon.setFreezing(jsonIcons.getJSONObject(i).optBoolean("freezing"));
                                wxIcon.setBlowing(jsonIcons.getJSONObject(i).optBoolean("blowing"));
                                wxIcon.setEnding(jsonIcons.getJSONObject(i).optString("ending"));
                                wxIcon.setPatches(jsonIcons.getJSONObject(i).optBoolean("patches"));

                                metarIcons[i] = wxIcon;
                            }

                            tempMetar.setIcons((metarIcons));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        stations.setMetar((tempMetar));
                    }

                    // The ndfd object and its resInfo are required for every accepted entry, even
                    // when its status is not 1.
                    JSONObject jsonNdfds = arr.getJSONObject(x).getJSONObject("ndfd");

                    if (arr.getJSONObject(x).getJSONObject("ndfd").getJSONObject("resInfo").optInt("statCode") == 1) {
                        JSONArray jsonNdfd = jsonNdfds.optJSONArray("times");
                        if (jsonNdfd != null) {
                            Ndfd[] tempNdfd = new Ndfd[jsonNdfd.length()];
                            // wind values are read from every second entry only, starting with the second
                            boolean oddEntry = false;

                            if (jsonNdfd != null) {
                                for (i = 0; i < jsonNdfd.length(); i++) {
                                    Ndfd ndfd = new Ndfd();

                                    ndfd.setSt((jsonNdfd.getJSONObject(i).optInt("st")));
                                    ndfd.setEt((jsonNdfd.getJSONObject(i).optInt("et")));

                                    // Entries not read for wind keep the Ndfd object's default
                                    // wind values.
                                    if (oddEntry) {
                                        ndfd.setWd((jsonNdfd.getJSONObject(i).optInt("wd")));
                                        // A direction of 0 is stored as -999; -999 is also the
                                        // sentinel that the cloud and temperature color tests
                                        // check for.
                                        if(ndfd.getWd() == 0) {
                                            ndfd.setWd(-999);
                                        }

                                        ndfd.setWs((jsonNdfd.getJSONObject(i).optInt("ws")));
                                        ndfd.setGu((jsonNdfd.getJSONObject(i).optInt("wg")));
                                        ndfd.setWindStr((jsonNdfd.getJSONObject(i).optString("wstr")));
                                    }

                                    oddEntry = !oddEntry;

                                    // The hour, temperature, spread and cloud fields are read for
                                    // every entry, unlike the wind fields above.
                                    ndfd.setZuluHour((jsonNdfd.getJSONObject(i).optInt("s-z")));
                                    ndfd.setLocalHour((jsonNdfd.getJSONObject(i).optDouble("s-l")));
                                    ndfd.setTemp((jsonNdfd.getJSONObject(i).optInt("temp")));
                                    ndfd.setDiff((jsonNdfd.getJSONObject(i).optInt("spread")));
                                    ndfd.setTemp_c((jsonNdfd.getJSONObject(i).optInt("tempC")));
                                    // The spread is a difference, so only the 5/9 scale applies. For
                                    // example, a spread of 18 gives 18 * 0.556 = 10.008, which the
                                    // int cast truncates to 10.
                                    ndfd.setDiff_c((int) (ndfd.getDiff() * 0.556));
                                    ndfd.setCloud(jsonNdfd.getJSONObject(i).optInt("cld"));

                                    // Cloud 0 becomes -999, which then skips the sky color below.
                                    if(ndfd.getCloud() == 0) {
                                        ndfd.setCloud(-999);
                                    }

                                    // Sky color is set only when cloud is not -999 and the entry
                                    // carries a sky index; otherwise the Ndfd keeps its default
                                    // color.
                                    if (ndfd.getCloud() > -999 && jsonNdfd.getJSONObject(i).has("sIdx")) {
                                        ndfd.setColor(globals.calculateSkyColor(context, jsonNdfd.getJSONObject(i).getInt("sIdx")));
                                    }

                                    // Temperature color likewise needs a temperature above -999
                                    // and a temperature index.
                                    if (ndfd.getTemp_c() > -999 && jsonNdfd.getJSONObject(i).has("tIdx")) {
                                        ndfd.setTempColor(globals.calculateColor(context, jsonNdfd.getJSONObject(i).getInt("tIdx")));
                                    }

                                    // The hold color copies the sky color, or the default if none
                                    // was set.
                                    ndfd.setHoldColor(ndfd.getColor());

                                    // Each NDFD time must carry a "wx" array; getJSONArray throws
                                    // if it is missing.
                                    JSONArray jsonIcons = jsonNdfd.getJSONObject(i).getJSONArray("wx");

                                    if (jsonIcons == null) jsonIcons = new JSONArray();

                                    WxIcon[] tmpWxIcon = new WxIcon[jsonIcons.length()];

                                    for (int y = 0; y < jsonIcons.length(); y++) {
                                        WxIcon wxIcon = new WxIcon();

                                        wxIcon.setVicinity(jsonIcons.getJSONObject(y).optBoolean("vic"));
                                        wxIcon.setIcons(jsonIcons.getJSONObject(y).optString("icons"));
                                        wxIcon.setTs(jsonIcons.getJSONObject(y).optBoolean("ts"));
                                        wxIcon.setFreezing(jsonIcons.getJSONObject(y).optBoolean("freezing"));
                                        wxIcon.setBlowing(jsonIcons.getJSONObject(y).optBoolean("blowing"));
                                        wxIcon.setEnding(jsonIcons.getJSONObject(y).optString("ending"));
                                        wxIcon.setPatches(jsonIcons.getJSONObject(y).optBoolean("patches"));
                                        wxIcon.setDesc((jsonIcons.getJSONObject(y).optString("wxtext")));

                                        // One space and the icon text are appended per icon to
                                        // whatever text the Ndfd already holds.
                                        ndfd.setWxtext(ndfd.getWxtext() + " " + wxIcon.getIcons());

                                        tmpWxIcon[y] = wxIcon;


                                    }

                                    ndfd.setIcons(tmpWxIcon);

                                    tempNdfd[i] = ndfd;
                                    // Ndfd indexes are 1-based, matching each entry's position
                                    // plus one.
                                    ndfd.setIdx(i + 1);
                                }

                                stations.setNdfds(tempNdfd);
                            }
                        }
                    }

                    // Freeze data is optional; it is read only when the key exists and its status
                    // is 1.
                    if (arr.getJSONObject(x).has("freeze")) {
                        if (arr.getJSONObject(x).optJSONObject("freeze").getJSONObject("resInfo").optInt("statCode") == 1) {
                            JSONArray freeze = arr.getJSONObject(x).optJSONObject("freeze").optJSONArray("times");
                            List<Freeze> freezeList = new ArrayList<Freeze>();
                            // only every second entry is used, starting with the second
                            boolean oddEntry = false;

                            // For example, six entries give three Freeze records, from positions
                            // 1, 3 and 5.
                            for (i = 0; i < freeze.length(); i++) {

                                if (oddEntry) {
                                    Freeze freezing = new Freeze();
                                    freezing.setSt(freeze.getJSONObject(i).getInt("st"));
                                    freezing.setEt(freeze.getJSONObject(i).getInt("et"));
                                    freezing.setLevel(freeze.getJSONObject(i).getInt("freezing"));
                                    freezeList.add(freezing);
                                }

                                oddEntry = !oddEntry;
                            }

                            stations.setFreez(freezeList);
                        }
                    }

                    // The tafs object and its resInfo are required; raw text and issue time are
                    // taken even when the status is not 1.
                    TAF taf = new TAF();
                    JSONObject jsonTafs = arr.getJSONObject(x).getJSONObject("tafs");
                    int tafStatCode = arr.getJSONObject(x).getJSONObject("tafs").getJSONObject("resInfo").optInt("statCode");

                    taf.setRaw((jsonTafs.optString("raw")));
                    taf.setIssue((jsonTafs.optInt("issue")));

                    // Segments are built only when the status is 1; otherwise the TAF keeps its
                    // default segment array.
                    if (tafStatCode == 1) {
                        JSONArray jsonSegment = jsonTafs.getJSONArray("data");
                        TAFSegment[] tafSegments = new TAFSegment[jsonSegment.length()];
                        for (i = 0; i < jsonSegment.length(); i++) {
                            TAFSegment segment = new TAFSegment();

                            // The report type is TAF only if there is at least one segment; a MOS
                            // parsed later overwrites it.
                            stations.setReport(REPORT.TAF);
                            JSONObject jsonSegmentObject = jsonSegment.getJSONObject(i);
                            segment.setCeiling(jsonSegmentObject.optInt("ceiling"));
                            segment.setColor((colors.getColorWithName(jsonSegmentObject.optString("clr").toLowerCase())));
                            segment.setHoldColor((segment.getColor()));
                            segment.setSt((jsonSegmentObject.optInt("st")));
                            segment.setEt((jsonSegmentObject.optInt("et")));
                            segment.setFt((jsonSegmentObject.optInt("ft")));
                            segment.setViz(jsonSegmentObject.getDouble("viz"));
                            segment.setType((jsonSegmentObject.optString("type")));
                            segment.setProb((jsonSegmentObject.optInt("prob")));
                            segment.setIdx((jsonSegmentObject.optInt("idx")));
                            segment.setGu((jsonSegmentObject.optInt("gu")));
                            segment.setWs((jsonSegmentObject.optInt("ws")));
                            segment.setWd((globals.adjustWind(jsonSegmentObject.optInt("wd"))));
                            segment.setLine((jsonSegmentObject.optString("line")));
                            // Each segment must carry "icons" and "child" arrays; a missing one
                            // ends the whole parse.
                            JSONArray jsonIcons = jsonSegmentObject.getJSONArray("icons");

                            if (jsonIcons == null) jsonIcons = new JSONArray();

                            JSONArray jsonLayers = jsonSegmentObject.optJSONArray("layers");
                            if (jsonLayers != null) {
                                String[] layers = new String[jsonLayers.length()];

                                for (int j = 0; j < jsonLayers.length(); j++) {
                                    layers[j] = jsonLayers.optString(j);
                                }

                                segment.setLayers((layers));
                            }

                            WxIcon[] wxIcons = new WxIcon[jsonIcons.length()];
                            for (int y = 0; y < jsonIcons.length(); y++) {
                                WxIcon wxIcon = new WxIcon();

                                wxIcon.setVicinity(jsonIcons.getJSONObject(y).optBoolean("vic"));
                                wxIcon.setIcons(jsonIcons.getJSONObject(y).optString("icons"));
                                wxIcon.setTurb(jsonIcons.getJSONObject(y).optString("turb"));
                                wxIcon.setIce(jsonIcons.getJSONObject(y).optString("ice"));

                                wxIcon.setFreezing(jsonIcons.getJSONObject(y).optBoolean("freezing"));
                                wxIcon.setBlowing(jsonIcons.getJSONObject(y).optBoolean("blowing"));
                                wxIcon.setEnding(jsonIcons.getJSONObject(y).optString("ending"));
                                wxIcon.setPatches(jsonIcons.getJSONObject(y).optBoolean("patches"));

                                wxIcons[y] = wxIcon;
                            }
                            segment.setIcons((wxIcons));


                            JSONArray jsonChild = jsonSegmentObject.getJSONArray("child");
                            TAFSegment[] tafChildSegments = new TAFSegment[jsonChild.length()];

                            for (int j = 0; j < jsonChild.length(); j++) {
                                TAFSegment childSegment = new TAFSegment();

                                childSegment.setCeiling((jsonChild.getJSONObject(j).optInt("ceiling")));
                                childSegment.setColor((colors.getColorWithName(jsonChild.getJSONObject(j).optString("clr").toLowerCase())));
                                childSegment.setHoldColor((childSegment.getColor()));
                                childSegment.setSt((jsonChild.getJSONObject(j).optInt("st")));
                                childSegment.setEt((jsonChild.getJSONObject(j).optInt("et")));
                                childSegment.setFt((jsonChild.getJSONObject(j).optInt("ft")));
                                childSegment.setViz(jsonChild.getJSONObject(j).getDouble("viz"));
                                childSegment.setType((jsonChild.getJSONObject(j).optString("type")));
                                childSegment.setProb((jsonChild.getJSONObject(j).optInt("prob")));
                                childSegment.setIdx((jsonChild.getJSONObject(j).optInt("idx")));
                                childSegment.setGu((jsonChild.getJSONObject(j).optInt("gu")));
                                childSegment.setWs((jsonChild.getJSONObject(j).optInt("ws")));
                                childSegment.setChildType((jsonChild.getJSONObject(j).optString("childType")));
                                childSegment.setLine((jsonChild.getJSONObject(j).optString("line")));
                                childSegment.setWd((globals.adjustWind(jsonChild.getJSONObject(j).optInt("wd"))));

                                // Only TEMPO and PROB children can turn on the tempo button; it is
                                // never turned off here.
                                if ((childSegment.getType().equalsIgnoreCase("TEMPO") || childSegment.getType().equalsIgnoreCase("PROB"))) {

                                    // Together these tests turn the button on for a child already
                                    // in effect (start before now, end after now) or starting
                                    // after now, except when such a child ends exactly at now plus
                                    // one day. For example, with now = 1000, a child from 500 to
                                    // 2000 sets it, while one from 500 to 900 does not.
                                    if ((childSegment.getSt() > globals.getNow() && childSegment.getEt() < globals.getNow() + Constants.DAYSECONDS) ||
                                            (childSegment.getSt() < globals.getNow() && childSegment.getEt() > globals.getNow()) ||
                                            (childSegment.getSt() > globals.getNow() && childSegment.getEt() > globals.getNow() + Constants.DAYSECONDS)) {
                                        stations.setTempoButton(true);
                                    } else if (childSegment.getSt() < globals.getNow() && childSegment.getEt() > globals.getNow() + Constants.DAYSECONDS) {
                                        stations.setTempoButton(true);
                                    }
                                }

                                JSONArray jsonChildIcons = jsonChild.getJSONObject(j).getJSONArray("icons");

                                if (jsonChildIcons == null) jsonChildIcons = new JSONArray();

                                JSONArray jsonChildLayers = jsonChild.getJSONObject(j).optJSONArray("layers");
                                if (jsonChildLayers != null) {
                                    String[] layers = new String[jsonChildLayers.length()];

                                    for (int k = 0; k < jsonChildLayers.length(); k++) {
                                        layers[k] = jsonChildLayers.optString(k);
                                    }

                                    childSegment.setLayers((layers));
                                }

                                WxIcon[] childWxIcons = new WxIcon[jsonChildIcons.length()];
                                for (int y = 0; y < jsonChildIcons.length(); y++) {
                                    WxIcon childWxIcon = new WxIcon();

                                    childWxIcon.setVicinity(jsonChildIcons.getJSONObject(y).optBoolean("vic"));
                                    childWxIcon.setIcons(jsonChildIcons.getJSONObject(y).optString("icons"));
                                    childWxIcon.setTs(jsonChildIcons.getJSONObject(y).optBoolean("ts"));
                                    childWxIcon.setTurb(jsonChildIcons.getJSONObject(y).optString("turb"));
                                    childWxIcon.setIce(jsonChildIcons.getJSONObject(y).optString("ice"));

                                    childWxIcon.setFreezing(jsonChildIcons.getJSONObject(y).optBoolean("freezing"));
                                    childWxIcon.setBlowing(jsonChildIcons.getJSONObject(y).optBoolean("blowing"));
                                    childWxIcon.setEnding(jsonChildIcons.getJSONObject(y).optString("ending"));
                                    childWxIcon.setPatches(jsonChildIcons.getJSONObject(y).optBoolean("patches"));

                                    childWxIcons[y] = childWxIcon;
                                }
                                childSegment.setIcons((childWxIcons));
                                tafChildSegments[j] = childSegment;
                            }

                            segment.setChilds((tafChildSegments));
                            tafSegments[i] = segment;
                        }

                        taf.setSegments((tafSegments));
                    }

                    // Hourly time segments are read whether or not the TAF status was 1.
                    JSONArray jsonTime = jsonTafs.optJSONArray("times");

                    if (jsonTime != null) {
                        TimeSegment[] timeSegments = new TimeSegment[jsonTime.length()];

                        for (i = 0; i < jsonTime.length(); i++) {
                            TimeSegment segment = new TimeSegment();

                            segment.setZuluHour((jsonTime.getJSONObject(i).getDouble("s-ZULU")));
                            segment.setLocalHour((jsonTime.getJSONObject(i).getDouble("s-Local")));
                            segment.setOffsetHour((jsonTime.getJSONObject(i).getDouble("s-Off")));
                            segment.seteZulu((jsonTime.getJSONObject(i).getDouble("e-ZULU")));
                            segment.seteLocal((jsonTime.getJSONObject(i).getDouble("e-Local")));
                            segment.setType((jsonTime.getJSONObject(i).optString("type")));
                            segment.setSt((jsonTime.getJSONObject(i).optInt("st")));
                            segment.setEt((jsonTime.getJSONObject(i).optInt("et")));
                            segment.setIdx((jsonTime.getJSONObject(i).optInt("idx")));
                            segment.setColor((colors.getColorWithName(jsonTime.getJSONObject(i).optString("clr").toLowerCase())));
                            segment.setHoldColor((segment.getColor()));
                            segment.setGu((jsonTime.getJSONObject(i).optInt("gu")));
                            segment.setWs((jsonTime.getJSONObject(i).optInt("ws")));
                            segment.setWd(globals.adjustWind(jsonTime.getJSONObject(i).optInt("wd")));
                            segment.setWxtext((jsonTime.getJSONObject(i).optString("wxtext")));
                            segment.setHg((jsonTime.getJSONObject(i).optString("hg")));
                            segment.setCeiling(jsonTime.getJSONObject(i).optInt("ceiling"));
                            segment.setWindRaw((jsonTime.getJSONObject(i).optString("wind_raw")));
                            segment.setLine((jsonTime.getJSONObject(i).optString("line")));

                            // hgLive marks segments whose pressure text is non-empty.
                            if (segment.getHg().length() > 0) segment.setHgLive((true));

                            // viz and the icons array are required for every time segment.
                            segment.setViz(jsonTime.getJSONObject(i).getDouble("viz"));

                            JSONArray jsonIcons = jsonTime.getJSONObject(i).getJSONArray("icons");

                            if (jsonIcons == null) jsonIcons = new JSONArray();

                            WxIcon[] wxIcons = new WxIcon[jsonIcons.length()];
                            for (int y = 0; y < jsonIcons.length(); y++) {
                                WxIcon wxIcon = new WxIcon();

                                wxIcon.setVicinity(jsonIcons.getJSONObject(y).optBoolean("vic"));
                                wxIcon.setIcons(jsonIcons.getJSONObject(y).optString("icons"));
                                wxIcon.setTs(jsonIcons.getJSONObject(y).optBoolean("ts"));
                                wxIcon.setTurb(jsonIcons.getJSONObject(y).optString("turb"));
                                wxIcon.setIce(jsonIcons.getJSONObject(y).optString("ice"));

                                wxIcon.setFreezing(jsonIcons.getJSONObject(y).optBoolean("freezing"));
                                wxIcon.setBlowing(jsonIcons.getJSONObject(y).optBoolean("blowing"));
                                wxIcon.setEnding(jsonIcons.getJSONObject(y).optString("ending"));
                                wxIcon.setPatches(jsonIcons.getJSONObject(y).optBoolean("patches"));

                                wxIcons[y] = wxIcon;
                            }
                            segment.setIcons((wxIcons));

                            JSONArray jsonLayers = jsonTime.getJSONObject(i).optJSONArray("layers");
                            if (jsonLayers != null) {
                                String[] layers = new String[jsonLayers.length()];

                                for (int j = 0; j < jsonLayers.length(); j++) {
                                    layers[j] = jsonLayers.optString(j);
                                }

                                segment.setLayers((layers));
                            }
                            timeSegments[i] = segment;
                        }

                        taf.setTimes(timeSegments);
                    }

                    stations.setTaf((taf));

                    // The mos object and its resInfo are required.
                    JSONObject jsonMos = arr.getJSONObject(x).getJSONObject("mos");
                    // Restarted here at 1 so the MOS entries are numbered from 1; the value left
                    // after the loop becomes the next station's idx.
                    idx = 1;

                    if (arr.getJSONObject(x).getJSONObject("mos").getJSONObject("resInfo").optInt("statCode") == 1) {
                        JSONArray jsonTimes = jsonMos.optJSONArray("times");
                        if (jsonTimes != null) {
                            MOS[] tempMos = new MOS[jsonTimes.length()];
                            for (i = 0; i < jsonTimes.length(); i++) {
                                // Set inside the loop, so MOS becomes the report type only when
                                // there is at least one time.
                                stations.setReport(REPORT.MOS);
                                MOS mos = new MOS();

                                mos.setModel((jsonTimes.getJSONObject(i).optString("model")));
                                mos.setCeiling((jsonTimes.getJSONObject(i).optInt("ceiling")));
                                mos.setColor((colors.getColorWithNameMOS(jsonTimes.getJSONObject(i).optString("clr").toLowerCase())));
                                mos.setHoldColor((mos.getColor()));
                                mos.setSt((jsonTimes.getJSONObject(i).optInt("st")));

                                // MOS entries cover three hours (10800 s) and any other model one
                                // hour (3600 s); for example a start of 7200 ends at 18000 for MOS
                                // and at 10800 otherwise.
                                if (mos.getModel().equals("MOS")) {
                                    mos.setEt((mos.getSt()) + 10800);
                                } else {
                                    mos.setEt((mos.getSt()) + 3600);
                                }

                                mos.setZuluHour((jsonTimes.getJSONObject(i).getDouble("s-z")));
                                mos.setLocalHour((jsonTimes.getJSONObject(i).getDouble("s-l")));
                                mos.setViz(jsonTimes.getJSONObject(i).getDouble("viz"));
                                mos.setIdx((idx));
                                idx++;
                                mos.setTemp((jsonTimes.getJSONObject(i).optInt("tp")));
                                mos.setDew((jsonTimes.getJSONObject(i).optInt("td")));
                                mos.setWd((jsonTimes.getJSONObject(i).optInt("wd")));
                                mos.setWs((jsonTimes.getJSONObject(i).optInt("ws")));
                                mos.setGu((jsonTimes.getJSONObject(i).optInt("wg")));
                                mos.setWindStr((jsonTimes.getJSONObject(i).optString("wind_str")));

                                JSONArray jsonIcons = jsonTimes.getJSONObject(i).getJSONArray("icons");
                                if (jsonIcons == null) jsonIcons = new JSONArray();
                                JSONArray jsonLayers = jsonTimes.getJSONObject(i).optJSONArray("layers");

                                if (jsonLayers != null) {
                                    String[] layers = new String[jsonLayers.length()];

                                    for (int j = 0; j < jsonLayers.length(); j++) {
                                        layers[j] = jsonLayers.optString(j);
                                    }

                                    mos.setLayers((layers));
                                }

                                WxIcon[] wxIcons = new WxIcon[jsonIcons.length()];

                                for (int y = 0; y < jsonIcons.length(); y++) {
                                    WxIcon wxIcon = new WxIcon();
                                    wxIcon.setVicinity((jsonIcons.getJSONObject(y).optBoolean("vic")));
                                    wxIcon.setIcons((jsonIcons.getJSONObject(y).optString("icons")));
                                    wxIcon.setTs((jsonIcons.getJSONObject(y).optBoolean("ts")));
                                    wxIcon.setFreezing((jsonIcons.getJSONObject(y).optBoolean("freezing")));
                                    wxIcon.setBlowing((jsonIcons.getJSONObject(y).optBoolean("blowing")));
                                    wxIcon.setEnding((jsonIcons.getJSONObject(y).optString("ending")));
                                    wxIcon.setPatches((jsonIcons.getJSONObject(y).optBoolean("patches")));
                                    // Overwritten on each icon, so the text comes from the last
                                    // icon with ':' replaced by spaces; for example "RA:BR"
                                    // becomes "RA BR".
                                    mos.setWxtext(wxIcon.getIcons().replace(":", " "));

                                    wxIcons[y] = wxIcon;
                                }

                                mos.setIcons((wxIcons));
                                tempMos[i] = mos;
                            }

                            stations.setMos((tempMos));
                        }
                    }

                    // TFRs are read per station only when the subscriptions list is empty;
                    // getAirmets, by contrast, runs only when it is not.
                    if (globals.getSubs().isEmpty()) {
                        JSONObject jsonTfrs = arr.getJSONObject(x).getJSONObject("tfr");

                        if (arr.getJSONObject(x).getJSONObject("tfr").getJSONObject("resInfo").optInt("statCode") == 1) {
                            JSONArray jsonData = jsonTfrs.getJSONArray("data");
                            TFR[] tfrs = new TFR[jsonData.length()];
                            for (i = 0; i < jsonData.length(); i++) {
                                TFR tfr = new TFR();

                                tfr.setStartTz((jsonData.getJSONObject(i).optString("startTz")));
                                tfr.setEndTz((jsonData.getJSONObject(i).optString("endTz")));
                                tfr.setCeiling((jsonData.getJSONObject(i).optInt("ceiling")));
                                tfr.setFloor((jsonData.getJSONObject(i).optInt("floor")));
                                tfr.setSt((jsonData.getJSONObject(i).optInt("start")));
                                tfr.setEt((jsonData.getJSONObject(i).optInt("end")));
                                tfr.setLink((jsonData.getJSONObject(i).optString("filename")));
                                tfr.setStart((jsonData.getJSONObject(i).optString("newStart")));
                                tfr.setEnd((jsonData.getJSONObject(i).optString("newEnd")));

                                tfrs[i] = tfr;
                            }

                            stations.setTfr((tfrs));
                        }
                    }

                    // Every accepted station gets an Airmet, empty when the status is not 1.
                    Airmet airmet = new Airmet();
                    JSONObject jsonAirmet = arr.getJSONObject(x).getJSONObject("airmets");

                    if (arr.getJSONObject(x).getJSONObject("airmets").getJSONObject("resInfo").optInt("statCode") == 1) {
                        JSONArray JsonArrayAirmet = jsonAirmet.getJSONArray("data");
                        for (i = 0; i < JsonArrayAirmet.length(); i++) {
                            AirmetSegment segment = new AirmetSegment();
                            segment.setCeiling((JsonArrayAirmet.getJSONObject(i).optInt("ceiling")));
                            segment.setSt((JsonArrayAirmet.getJSONObject(i).optInt("start")));
                            segment.setEt((JsonArrayAirmet.getJSONObject(i).optInt("end")));
                            segment.setFloor((JsonArrayAirmet.getJSONObject(i).optInt("floor")));
                            segment.setSevIdx((JsonArrayAirmet.getJSONObject(i).optInt("sevIdx")));
                            segment.setType((JsonArrayAirmet.getJSONObject(i).optString("type")));
                            segment.setSeverity((JsonArrayAirmet.getJSONObject(i).optString("severity")));

                            // Segments are sorted by type: IFR, ICE, TURB and MTN OBSCN each get
                            // their own list; OUTLOOK, CONV and SIGMET share the convective list;
                            // any other type is dropped. A severity index of 3 gives the darker
                            // ICE and TURB colors.
                            if (segment.getType().equals("IFR")) {
                                segment.setColor(colors.IFR_AIRMET);
                                airmet.addIfrSegments(segment);
                            } else if (segment.getType().equals("ICE")) {
                                if (segment.getSevIdx() == 3) {
                                    segment.setColor(colors.DARK_BLUE);
                                } else {
                                    segment.setColor(colors.ICE_AIRMET);
                                }
                                airmet.addIceSegments(segment);
                            } else if (segment.getType().equals("TURB")) {
                                if (segment.getSevIdx() == 3) {
                                    segment.setColor(colors.DARK_GREEN);
                                } else {
                                    segment.setColor(colors.TURB_AIRMET);
                                }
                                airmet.addTurbSegments(segment);
                            } else if (segment.getType().equals("MTN OBSCN")) {
                                segment.setColor(colors.PURPLE);
                                airmet.addMtnSegments(segment);

                            } else if (segment.getType().equals("OUTLOOK")) {
                                segment.setColor(colors.ORANGE_AIRMET);
                                airmet.addConvSegments(segment);
                            }else if (segment.getType().equals("CONV") || segment.getType().equals("SIGMET")) {
                                segment.setColor(colors.SCARLET);
                                airmet.addConvSegments(segment);
                            }
                        }
                    }

                    stations.setAirmet(airmet);
                }

                // A station with a type other than NONE whose METAR is present but has empty raw
                // text, whose TAF raw is empty and which has no MOS is marked as having no
                // weather.
                if (!stations.getType().equals(TRIP_TYPE.NONE) && stations.getMetar() != null && stations.getMetar().getRaw().equals("") && stations.getTaf().getRaw().equals("") && stations.getMos().length == 0) {
                    stations.setWx(false);

                    if (stations.getType().equals(TRIP_TYPE.AIRPORT)) {
                        // In route mode such an airport is still kept, so the route stays
                        // complete.
                        if (tripList.size() > 0) {
                            for (i = 0; i < tripList.size(); i++) {
                                if (tripList.get(i).getId().equals(stations.getIcao())) {
                                    tripList.get(i).isFix();
                                }
                            }
                            globals.getStationsList().add(stations);
                        } else {
                            // Without a route, an airport without weather is kept only if it has
                            // NDFD forecasts; ndfdStations only tracks which ICAOs have been seen,
                            // and every such airport is added to the station list.
                            if (stations.getNdfds().length > 0) {
                                boolean incNdfd = true;

                                for (i = 0; i < ndfdStations.size(); i++) {
                                    if (ndfdStations.get(i).getIcao().equals(stations.getIcao())) {
                                        incNdfd = false;
                                        break;
                                    }
                                }

                                if (incNdfd)
                                    ndfdStations.add(stations);

                                globals.getStationsList().add(stations);
                            }
                        }
                    } else {
                        // Non-airport stations are kept even without weather.
                        globals.getStationsList().add(stations);
                    }
                } else {
                    globals.getStationsList().add(stations);
                }
            }
        } catch (JSONException e) {
            // Stations added before the failing entry stay in the returned list.
            e.printStackTrace();
        }

        // This is globals' own list, not a copy.
        return globals.getStationsList();
    }

    /**
     * Runs the same parse-and-assemble pipeline as populateData, without the progress bar,
     * departure time or page selection. stationsExtra is not cleared first, and the lists returned
     * by the steps are stored directly rather than copied into new lists.
     */
    public void newPP(JSONObject json, Colors colors) {

        // Must come before populateTrip, which uses the route end to set total miles.
        setRouteDetails();
        populateTrip(json);
        saveRoute();
        populatePireps(json);

        JSONArray jsonArray = populateArray(json);
        // A zero start value and a null bar mean no progress is shown.
        List<Stations> stations = populateModels(globals.getTripList(), colors, jsonArray, null, 0);

        if (stations.size() > 0) {
            List<Stations> result;

            if (globals.getTripList().size() > 0) {
                result = assembleDataStations2(restoreStationsFromTrip(stations));
                result = processAltitudeFiltering(result);
                globals.setStartAltitude((int) result.get(0).getElevation());
                // stationsExtra is given the filtered list itself, where populateData stores a
                // copy.
                globals.setStationsExtra(result);
                result = globals.calculateExtras(globals.getTripList(), result);
            } else {
                result = processAltitudeFiltering(stations);
                // Here the nearest ICAO is compared ignoring case, where populateData compares
                // exactly.
                if (globals.isAutoNearest() && globals.getStationsList().size() > 0 && result.get(0).getIcao().equalsIgnoreCase(globals.getNearest()))
                    result.get(0).setNearest((true));
            }

            // stationsOrig becomes the result list, then whatever reIndex returns for it.
            globals.setStationsOrig(result);
            globals.setStationsOrig(globals.reIndex(globals.getStationsOrig()));
            setEndpoints();
            saveRoute();
        }
    }

    /**
     * Fetches the area AIRMET list in the background and replaces globals' list when a parsable
     * answer arrives. The method returns at once; results arrive through the callbacks.
     */
    public void getAirmets() {
        // Runs only with at least one subscription, with no request already in flight, and when
        // more than 600 seconds have passed since the last stored update.
        if ((!globals.getSubs().isEmpty()) && (!processingAirmets) && (globals.getNow() - globals.getLastAirmetUpdate() > 600)) {
            // Set before the request is queued so a second call in the meantime is ignored.
            processingAirmets = true;

            String airmetUrl = "wx24api/airmets?SKA=" + Constants.sim;

            // The request goes through the shared Retrofit setup in APIHandler and the GetRequest
            // interface.
            GetRequest getRequest = APIHandler.initRetrofit().create(GetRequest.class);
            Call<JsonElement> call = getRequest.getData(airmetUrl);

            // enqueue runs the request asynchronously; the flag is reset in both callbacks.
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    processingAirmets = false;
                    // A non-success HTTP status leaves the list and the last update time
                    // unchanged, so the next call past the guard tries again.
                    if (response.isSuccessful()) {
                        JsonElement result = response.body();

                        try {
                            // The Gson body is turned back into text and parsed with org.json,
                            // because parseAirmets reads org.json types.
                            JSONArray airmets = new JSONArray(result.toString());
                            // The list and the update time are replaced only on a parsed success.
                            // The in-flight flag is cleared on every answer and on network failure.
                            globals.setAirmets(parseAirmets(airmets));

                            globals.setLastAirmetUpdate((int) globals.getNow());

                            // Called after the new list is stored.
                            globals.getPage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        response.errorBody().toString();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                    // On a network failure only the flag is reset, so a later call retries.
                    processingAirmets = false;
                }
            });
        }
    }


    /**
     * Returns the resData entries to parse, leaving out those whose airport ICAO is on globals'
     * delete list. Any other status, or a missing field, gives an empty array or the entries
     * collected before the error.
     */
    public JSONArray populateArray(JSONObject json) {
        JSONArray ary = new JSONArray();

        try {
            int status = json.getJSONObject("resInfo").getInt("statCode");
            // Only status 100 or 102 is accepted.
            if (status == 100 || status == 102) {
                JSONArray jsonArray = json.getJSONArray("resData");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each entry must have at least one airport object with an "icao"; a missing
                    // one ends the loop.
                    String icao = jsonObject.getJSONObject("airports").getJSONArray("data").getJSONObject(0).getString("icao");

                    boolean add = true;

                    // The delete list is compared ignoring case; one match is enough to skip the
                    // entry.
                    for (int x = 0; x < globals.getIcaoDelete().size(); x++) {
                        if (globals.getIcaoDelete().get(x).equalsIgnoreCase(icao)) {
                            add = false;
                            break;
                        }
                    }

                    if (add) ary.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ary;
    }

    /**
     * Collects every top-level value of the object that is itself a JSONArray, in the order the
     * keys are iterated; values of other types are skipped, and an empty object gives an empty
     * array.
     */
    private JSONArray getArrays(JSONObject json) {
        JSONArray ary = new JSONArray();
        Iterator<String> iter = json.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            try {
                Object value = json.get(key);
                if (value instanceof JSONArray) {
                    ary.put(json.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ary;
    }
}
