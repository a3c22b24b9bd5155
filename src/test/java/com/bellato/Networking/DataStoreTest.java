package com.bellato.Networking;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.Models.AirmetSegment;
import com.bellato.Models.Stations;
import com.bellato.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DataStore's rules, fed with the replacement server's answers as the app fetches them. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    /**
     * A ":D" search lists start, fixes, then end; setRouteDetails splits it into KORD, [GIJ] and
     * KCLE.
     */
    private static final String ROUTE = ":D KORD GIJ KCLE";

    private MyApplication globals;
    private PreferenceManager prefs;
    private Colors colors;
    private DataStore dataStore;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
        prefs = new PreferenceManager(globals);
        colors = Colors.getInstance(globals);
        dataStore = new DataStore(globals, globals, colors);
    }

    /** Saves the search as the app does and fetches it from the server through APIHandler. */
    private JSONObject search(String key) throws Exception {
        // setRouteDetails reads the route back from LASTSEARCH, so the key is saved before the
        // fetch and before populateData runs.
        prefs.savePrefString(Constants.LASTSEARCH, key);
        // A one-element array lets the anonymous callback set the answer from another thread while
        // the local stays effectively final.
        final JSONObject[] answer = new JSONObject[1];
        // The key holds spaces and a colon, so it is URL-encoded; the other query values go in as
        // they are.
        APIHandler.GET(globals, "wx24api/get10andriod?SKA=" + Constants.sim + "&key=" + URLEncoder.encode(key, "UTF-8")
                + "&mapBoundary=" + Constants.mapBoundary + "&email=&sr=" + globals.getWxSource() + "&version=5.0.3",
                new APIHandler.APICallback() {
                    public void onSuccess(JSONObject result) { answer[0] = result; }
                    // A failed fetch leaves the slot null, so the wait below does not end on it.
                    public void onFail(JSONObject result) { }
                });
        TestSupport.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static List<String> icaos(List<Stations> stations) {
        List<String> out = new ArrayList<>();
        for (Stations s : stations) out.add(s.getIcao());
        return out;
    }

    /**
     * Returns the first element whose field equals the value, or fails with the value as its
     * message so a changed server answer fails the test.
     */
    private static JSONObject item(JSONArray array, String field, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(field).equals(value)) return array.getJSONObject(i);
        }
        throw new AssertionError(value);
    }

    /**
     * Asserts there is at least one ice segment so get(0) cannot throw; only the first segment's
     * status is read.
     */
    private boolean iceShown(String icao) {
        List<AirmetSegment> ice = dataStore.findStation(icao, globals.getStationsOrig()).getAirmet().getIceSegments();
        assertFalse(icao, ice.isEmpty());
        return ice.get(0).isStatus();
    }

    @Test
    public void routeParsedAndStationsAssembledRouteThenPirepsThenRest() throws Exception {
        JSONObject json = search(ROUTE);
        JSONObject info = json.getJSONObject("resInfo");
        // KMDW taken off the route (leg 0); the B737 PIREP made older than two hours before departure.
        item(info.getJSONArray("trip"), "id", "KMDW").put("leg", 0);
        item(info.getJSONArray("pireps"), "aircraft", "B737").put("timestamp", globals.getNow() - 8000);

        dataStore.populateData(json, colors, ROUTE, null, 0);

        assertEquals("KORD", globals.getRouteStart());
        assertEquals("KCLE", globals.getRouteEnd());
        assertEquals(Arrays.asList("GIJ"), globals.getFixes());
        List<Stations> shown = globals.getStationsOrig();
        // Route stations come first in route order, then the current PIREP (C172), then the
        // off-route KMDW; the stale B737 is absent. Station ids come back lower-case, the PIREP
        // keeps its aircraft name.
        assertEquals(Arrays.asList("kord", "gij", "ksbn", "kgrr", "kfwa", "ktol", "kdtw", "kcle", "C172", "kmdw"), icaos(shown));
        // Only the nine route and PIREP entries are checked: routeIndex counts from 1, idx from 0.
        for (int i = 0; i < 9; i++) {
            assertEquals(i + 1, shown.get(i).getRouteIndex());
            assertEquals(i, shown.get(i).getIdx());
        }
        assertEquals(274, globals.getTotalMiles(), 0);
        // findStation ignores case and returns an empty station on a miss.
        assertTrue(dataStore.findStation("KORD", shown).isStart());
        assertTrue(dataStore.findStation("kCle", shown).isEnd());
        // A miss returns an empty station, not null.
        assertEquals("", dataStore.findStation("KXYZ", shown).getIcao());

        // setRouteDetails parses the saved search on its own, without populateData; two fixes keep
        // their order.
        prefs.savePrefString(Constants.LASTSEARCH, ":D KAAA F1 F2 KBBB");
        dataStore.setRouteDetails();
        assertEquals("KAAA", globals.getRouteStart());
        assertEquals("KBBB", globals.getRouteEnd());
        assertEquals(Arrays.asList("F1", "F2"), globals.getFixes());
    }

    @Test
    public void populateArrayKeepsStatus100And102AndDropsDeletedStations() throws Exception {
        JSONObject json = search(":L KORD KMDW KMKE");
        // icaoDelete entries are lower-case, as stations hold them.
        globals.getIcaoDelete().add("kmdw");
        JSONArray kept = dataStore.populateArray(json);
        assertEquals(2, kept.length());
        // With KMDW dropped, KMKE moves up to index 1.
        assertEquals("KMKE", kept.getJSONObject(1).getJSONObject("airports").getJSONArray("data").getJSONObject(0).getString("icao"));

        json.getJSONObject("resInfo").put("statCode", 102);
        assertEquals(2, dataStore.populateArray(json).length());
        json.getJSONObject("resInfo").put("statCode", 101);
        assertEquals(0, dataStore.populateArray(json).length());
        // A search naming no known station yields an empty array.
        assertEquals(0, dataStore.populateArray(search(":L ZZZZ")).length());
    }

    @Test
    public void altitudeFilteringUsesEnRouteFloorAwayFromTheEnds() throws Exception {
        JSONObject json = search(ROUTE);
        // The B737 report made fresh, so it is still current at the departure in an hour.
        item(json.getJSONObject("resInfo").getJSONArray("pireps"), "aircraft", "B737").put("timestamp", globals.getNow());
        dataStore.populateData(json, colors, ROUTE, null, 0);
        // Defaults (floor 0, 8500 ft + 3000): ice 4000-12000 shows everywhere; the B737 PIREP at
        // 22000 ft is above the limit, the C172 at 4500 ft is not.
        assertTrue(iceShown("KGRR"));
        assertTrue(iceShown("KCLE"));
        assertFalse(dataStore.findStation("B737", globals.getStationsOrig()).getPirep().isStatus());
        assertTrue(dataStore.findStation("C172", globals.getStationsOrig()).getPirep().isStatus());

        // En-route floor 13000: the ice under it is hidden en route, not at the destination, nor is
        // the floor applied within floorRadius (20 nm) of an end (KMDW, 9 nm from KORD).
        globals.setEnRouteFloor(13000);
        // Filtering is re-run on the stations already built; the data is not fetched again.
        dataStore.processAltitudeFiltering(globals.getStationsOrig());
        assertFalse(iceShown("KGRR"));
        assertTrue(iceShown("KCLE"));
        assertEquals(13000, dataStore.findStation("KGRR", globals.getStationsOrig()).getAirmet().getDisplay_floor());
        assertEquals(0, dataStore.findStation("KMDW", globals.getStationsOrig()).getAirmet().getDisplay_floor());
        assertEquals(0, dataStore.findStation("KCLE", globals.getStationsOrig()).getAirmet().getDisplay_floor());

        // Flying at 500 ft: ice from 4000 ft is above 500 + 3000, hidden at the destination too.
        globals.setFlightAltitude(500);
        dataStore.processAltitudeFiltering(globals.getStationsOrig());
        assertFalse(iceShown("KCLE"));
    }

    /**
     * A list search: NDFD spreads are differences, so 0 F is 0 C and 9 F is 5 C. With auto-nearest
     * on and no saved search, assembling the list puts the nearest station first.
     */
    @Test
    public void listSearchSpreadInCelsiusAndAutoNearestFirst() throws Exception {
        JSONObject json = search(":L KORD KMDW KMKE");
        JSONArray times = json.getJSONArray("resData").getJSONObject(0).getJSONObject("ndfd").getJSONArray("times");
        times.getJSONObject(0).put("spread", 0);
        times.getJSONObject(1).put("spread", 9);
        dataStore.populateData(json, colors, ":L KORD KMDW KMKE", null, 0);
        Stations kord = dataStore.findStation("KORD", globals.getStationsOrig());
        // Differences scale by 5/9 with no offset: 9 F × 5/9 = 5 C, 0 F stays 0 C.
        assertEquals(0, kord.getNdfds()[0].getDiff_c());
        assertEquals(5, kord.getNdfds()[1].getDiff_c());

        // An empty LASTSEARCH counts as no saved search, which is when auto-nearest reorders the
        // list.
        prefs.savePrefString(Constants.LASTSEARCH, "");
        globals.setAutoNearest(true);
        globals.setNearest("kmke");
        List<Stations> list = dataStore.assembleDataStations2(globals.getStationsOrig());
        assertEquals(Arrays.asList("kmke", "kord", "kmdw"), icaos(list));
        assertTrue(list.get(0).isNearest());
    }

    /** A subscriber's AIRMET fetch that gets an error answer is made again on the next call. */
    @Test
    public void airmetFetchMadeAgainAfterAnErrorAnswer() {
        // Key parts are id, start and end in epoch seconds, and plan: it started a minute ago and
        // runs a day, so the key is current.
        long now = System.currentTimeMillis() / 1000;
        String key = "k1." + (now - 60) + "." + (now + 86400) + ".FLIGHT";
        prefs.savePrefString(Constants.SIM, key);
        globals.parseKeyParts(key);
        String server = System.getProperty("com.bellato.server");
        System.setProperty("com.bellato.server", server + "gone/");   // every path answers 404
        dataStore.getAirmets();
        // The restore waits until the failed fetch has cleared processingAirmets, so the second
        // call is not made while the first is still marked in progress.
        TestSupport.waitFor(() -> !dataStore.processingAirmets);
        System.setProperty("com.bellato.server", server);
        dataStore.getAirmets();
        // lastAirmetUpdate stays 0 until a fetch succeeds, so a positive value shows the second
        // call went through.
        TestSupport.waitFor(() -> globals.getLastAirmetUpdate() > 0);
    }
}
