/*
 * Flags weather reports and forecasts whose values cross user-set warning or minimum thresholds.
 * Each flagged item gets a highlight color and, for METARs, TAF time segments and MOS entries, a
 * list of short reason strings for display. makeMinsfromJSON is the entry point: it clears flags
 * on both station lists, then, only when minimums are switched on, runs warning passes and then
 * minimum passes over one list chosen by the current page. Each pass walks stations and their
 * METAR, TAF time segments, TAF segments with children, or MOS entries, reading limits from the
 * warnings or minimums maps of the shared MyApplication object. Visibility tests go through
 * checkViz or checkVizAlt, which convert miles to meters when the unit setting asks for it, and
 * makeViz builds the matching text.
 */
package com.bellato.Globals;

import android.content.Context;
import android.util.Log;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.CheckVizModel;
import com.bellato.Models.MOS;
import com.bellato.Models.Mins;
import com.bellato.Models.Ndfd;
import com.bellato.Models.Page;
import com.bellato.Models.Stations;
import com.bellato.Models.TAFSegment;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Models.TimeSegment;
import com.bellato.Models.WarningModels;
import com.bellato.Models.WxIcon;

import java.util.Arrays;
import java.util.List;

/**
 * Processes weather data to identify and categorize aviation warnings and minimums.
 * This class handles the evaluation of METAR, TAF, and other weather data
 * against configured limits for visibility, wind, ceiling, and meteorological phenomena.
 */
public class MinimumsProcessor {
    Context context;
    /**
     * Shared application state read by every pass: the minimums on/off switch, the current page,
     * the route end, the visibility unit from getViz1, the AIRMET-follow switch and the two
     * threshold maps, getWarnings and getMinimums, keyed by Mins values. Every check reads these
     * through globals on each call, so settings changed between runs take effect on the next
     * makeMinsfromJSON.
     */
    MyApplication globals;
    /**
     * Supplies the three highlight values handed to the report objects: WARNING for warningON,
     * MINCOLOR for minsON and ALTERNATE_COLOR for altON.
     */
    Colors colors;
    /**
     * Station list checked on every page except FPV. makeMinsfromJSON reassigns it with each
     * pass's return value, which is the same list object the pass received.
     */
    List<Stations> stationsList;
    /**
     * Station list checked only on the FPV page. Both lists are reset on every run, whatever the
     * page, but only one of them is then checked.
     */
    List<Stations> stationsExtra;
    /**
     * Unit suffixes indexed by globals.getViz1(): index 0 is sm and index 1 is m. makeViz reads
     * index 1 directly for meter values up to 999 and switches to a km string with one decimal
     * above that.
     */
    String[] vizUnit = {"sm", "m", "km"};

    // Rain and snow weather codes
    String[] rainKey = {"RA", "+RA", "SHRA", "+SHRA"};
    /**
     * Both arrays are compared as exact, case-sensitive tokens after an icon string is split on
     * colons, so a token such as -RA matches none of them. Each key that matches is itself added
     * as the reason text, so one icon can add more than one rain or snow reason.
     */
    String[] snowKey = {"SN", "+SN", "SHSN", "+SHSN"};

    /**
     * Constructor for MinimumsProcessor
     * @param context Application context
     * @param globals Global application state and settings
     * @param colors Color scheme for highlighting warnings
     * @param stationsList Main list of weather stations
     * @param stationsExtra Stations used on the FPV page
     */
    public MinimumsProcessor(Context context, MyApplication globals, Colors colors, List<Stations> stationsList, List<Stations> stationsExtra) {
        // The lists are stored by reference, so flags set by the passes land on the caller's own
        // station objects. The caller sees the results on those objects without needing any
        // returned value.
        this.context = context;
        this.globals = globals;
        this.colors = colors;
        this.stationsList = stationsList;
        this.stationsExtra = stationsExtra;
    }

    /**
     * Main method to process weather data and identify warnings/minimums
     * Clears previous warnings/minimums and applies new checks
     */
    public void makeMinsfromJSON() {

        //Erase ALL Data Mins, Warnings, and TAF Tables
        resetMins();

        /**
         * Warnings and mins assembles the list of reasons for display
         * */
        if (globals.isMinsOn()) {
            // Only one list is checked per run: stationsExtra on the FPV page, stationsList on
            // every other page. Both branches run the same nine passes in the same order, so a new
            // check has to be added to both branches to cover both pages.
            if (globals.getPage() == Page.FPV) {
                //First do the warnings
                stationsExtra = metarWarnings(stationsExtra);
                // Warnings for TAF time segments record reason strings in each segment's warn
                // list. The next call handles TAF segments and their children, which receive only
                // a color and no reason text.
                stationsExtra = warningsMinTimeSegment(stationsExtra);
                stationsExtra = warningTAFSegMin2(stationsExtra);
                // Then do the minimums
                stationsExtra = ifrAlt(stationsExtra);
                // METAR minimums apply to airport stations only. The ifrAlt call just above marks
                // alternate colors only on the station whose ICAO matches the route end.
                stationsExtra = checkMetar(stationsExtra);
                stationsExtra = checkMinTimeSegment(stationsExtra);
                stationsExtra = checkTAFSegMin2(stationsExtra);
                // MOS minimums write to each MOS entry's getMin list with minsON, while the MOS
                // warnings run last and write to getWarn with warningON.
                stationsExtra = checkMinMOS(stationsExtra);
                stationsExtra = warningsMOS(stationsExtra);
            } else {
                //First do the warnings
                stationsList = metarWarnings(stationsList);
                // Same sequence as the FPV branch, applied to stationsList. The assignment keeps
                // the field pointing at the list the pass returned, which is the list it was
                // given.
                stationsList = warningsMinTimeSegment(stationsList);
                stationsList = warningTAFSegMin2(stationsList);
                // Then do the minimums
                stationsList = ifrAlt(stationsList);
                stationsList = checkMetar(stationsList);
                stationsList = checkMinTimeSegment(stationsList);
                stationsList = checkTAFSegMin2(stationsList);
                stationsList = checkMinMOS(stationsList);
                stationsList = warningsMOS(stationsList);
            }
        }
    }

    /**
     * Resets all the mins and warning flags
     */
    private void resetMins() {
        // Both lists are cleared on every run, even when minimums are off, so switching minimums
        // off removes earlier flags on the next call. For each station it resets the METAR, NDFD,
        // MOS, TAF time segments and TAF segments with their children.
        for (int i = 0; i < stationsList.size(); i++) {
            Stations stations = stationsList.get(i);
            // A station without a METAR skips the METAR reset. The same null test guards the NDFD
            // and MOS arrays below, so a station can have any mix of these present.
            if (stations.getMetar() != null) {
                stations.getMetar().minsOFF();
                stations.getMetar().getWarn().clear();
                stations.getMetar().getMin().clear();
            }
            // Ndfd forecasts are reset only for stationsList; MOS forecasts for both lists.
            if (stations.getNdfds() != null) {
                // Each NDFD entry is switched off and both of its reason lists are emptied, so
                // stale text cannot show beside a fresh color.
                for (int j = 0; j < stations.getNdfds().length; j++) {
                    Ndfd ndfd = stations.getNdfds()[j];
                    ndfd.minsOFF();
                    ndfd.getMin().clear();
                    ndfd.getWarn().clear();
                }
            }
            if (stations.getMos() != null) {
		        for (int q = 0; q < stations.getMos().length; q++) {
                    MOS mos = stations.getMos()[q];
                    mos.minsOFF();
                    mos.getMin().clear();
                    mos.getWarn().clear();
                }
            }
            // This loop calls getTaf() without a null test, so every station in stationsList is
            // expected to carry a TAF object. Only its times and segments arrays may be null.
            if (stations.getTaf().getTimes() != null) {
                for (int j = 0; j < stations.getTaf().getTimes().length; j++) {
                    TimeSegment time = stations.getTaf().getTimes()[j];
                    time.minsOFF();
                    time.getMin().clear();
                    time.getWarn().clear();

                }
            }
            // TAF segments only carry color flags in this class, so minsOFF is their whole reset
            // and no reason list is cleared.
            if (stations.getTaf().getSegments() != null) {
                for (int j = 0; j < stations.getTaf().getSegments().length; j++) {
                    TAFSegment taf = stations.getTaf().getSegments()[j];
                    taf.minsOFF();
                    // Each segment's children array is read without a null test, so it must be
                    // present, even if it is empty.
                    for (int k = 0; k < taf.getChilds().length; k++) {
                        taf.getChilds()[k].minsOFF();
                    }
                }
            }
        }
        // Second loop over the FPV list. It mirrors the one above without the NDFD reset, and it
        // tests the TAF itself for null before reading its times and segments.
        for (int i = 0; i < stationsExtra.size(); i++) {
            Stations stations = stationsExtra.get(i);
            if (stations.getMetar() != null) {
                stations.getMetar().minsOFF();
                stations.getMetar().getWarn().clear();
                stations.getMetar().getMin().clear();
            }
            if (stations.getMos() != null) {
                for (int q = 0; q < stations.getMos().length; q++) {
                    MOS mos = stations.getMos()[q];
                    mos.minsOFF();
                    mos.getMin().clear();
                    mos.getWarn().clear();
                }
            }
            if (stations.getTaf() != null) {
                if (stations.getTaf().getTimes() != null) {
                    for (int j = 0; j < stations.getTaf().getTimes().length; j++) {
                        TimeSegment time = stations.getTaf().getTimes()[j];
                        time.minsOFF();
                        time.getMin().clear();
                        time.getWarn().clear();
                    }
                }
                if (stations.getTaf().getSegments() != null) {
                    for (int j = 0; j < stations.getTaf().getSegments().length; j++) {
                        TAFSegment taf = stations.getTaf().getSegments()[j];
                        taf.minsOFF();
                        for (int k = 0; k < taf.getChilds().length; k++) {
                            taf.getChilds()[k].minsOFF();
                        }
                    }
                }
            }
        }

    }

    /**
     * Applies the warning checks to the METAR of each station.
     * @param stations METAR station data to check for the warning constraints
     * @return The input list with warning flags set
     */
    public List<Stations> metarWarnings(List<Stations> stations) {
        // Walks every station, then each enabled warning in turn. A hit calls warningON with the
        // warning color and appends a reason string to the METAR's warn list unless that exact
        // string is already there, so repeated icons do not duplicate reasons.
        for (int i = 0; i < stations.size(); i++) {
            Stations data = stations.get(i);
            // Stations without a METAR are skipped entirely, because every check below reads from
            // getMetar().
            if (data.getMetar() == null) {
                continue;
            }
            // The visibility, wind, ceiling, thunderstorm, freezing, fog and plus-intensity checks
            // apply only to airport stations. The severe-weather and cloud blocks after this one
            // apply to every station type.
            if (data.getType() == TRIP_TYPE.AIRPORT) {
                // The filter test reduces to: run unless AIRMET-following is on and the station
                // was filtered out. Following on with the station filtered out skips the block;
                // following off, or the station not filtered, runs it. The same expression gates
                // visibility, wind, fog and mist checks throughout the class.
                if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                    if (globals.getWarnings().containsKey(Mins.VIZ) && globals.getWarnings().get(Mins.VIZ).isaBoolean()) {
                        // Each threshold is stored as a string. It is parsed as a double and
                        // truncated to int, so a setting of 2.5 becomes 2. A non-numeric or null
                        // string makes parseDouble throw, which stops the whole pass.
                        int minViz = (int) Double.parseDouble((globals.getWarnings().get(Mins.VIZ).getString1()));
                        // checkViz decides whether the visibility is at or below the limit and
                        // also builds the display text in the chosen unit. A visibility of 0 or
                        // less is never flagged. Example in miles: METAR visibility 1.5 with a
                        // setting of 3 adds the reason 1.5 sm.
                        CheckVizModel checkVizModel = checkViz(data.getMetar().getViz(), minViz);
                        boolean isbelowMin = checkVizModel.isBelowLimit();
                        String vizText = checkVizModel.getVizText();
                        if (isbelowMin) {
                            data.getMetar().warningON(colors.WARNING);
                            if (!data.getMetar().getWarn().contains(vizText)) {
                                data.getMetar().getWarn().add(vizText);
                            }
                        }
                    }
                }
                if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                    if (globals.getWarnings().containsKey(Mins.WIND) && globals.getWarnings().get(Mins.WIND).isaBoolean()) {
                        int minWind = (int) Double.parseDouble((globals.getWarnings().get(Mins.WIND).getString1()));
                        int wind = data.getMetar().getWindSpeed();
                        // Any gust value above -2 replaces the sustained speed for the comparison.
                        // Example: sustained 15, gust 25, threshold 20 gives wind 25, which meets
                        // the threshold and adds the reason 25 kt.
                        if (data.getMetar().getGust() > -2) {
                            wind = data.getMetar().getGust();
                        }
                        // The wind test is inclusive, so a wind exactly equal to the threshold is
                        // flagged.
                        if (wind >= minWind) {
                            data.getMetar().warningON(colors.WARNING);
                            // The reason carries the compared value, sustained or gust, so
                            // different values on different runs produce different strings, and
                            // the duplicate test only stops identical ones.
                            String windText = wind + " kt";
                            if (!data.getMetar().getWarn().contains(windText)) {
                                data.getMetar().getWarn().add(windText);
                            }
                        }
                    }
                }
                if (globals.getWarnings().containsKey(Mins.CEILING) && globals.getWarnings().get(Mins.CEILING).isaBoolean()) {
                    int minCeiling = (int) Double.parseDouble((globals.getWarnings().get(Mins.CEILING).getString1()));
                    // Ceiling is flagged when at or below the threshold. Negative values are
                    // excluded, while a ceiling of 0 still counts. Example: threshold 1000 and
                    // ceiling 800 adds the reason 800, a bare number without a unit.
                    if (data.getMetar().getCeiling() <= minCeiling && data.getMetar().getCeiling() > -1) {
                        data.getMetar().warningON(colors.WARNING);
                        String ceilingText = String.valueOf(data.getMetar().getCeiling());
                        if (!data.getMetar().getWarn().contains(ceilingText)) {
                            data.getMetar().getWarn().add(ceilingText);
                        }
                    }
                }
                if (globals.getWarnings().containsKey(Mins.TS) && globals.getWarnings().get(Mins.TS).isaBoolean()) {
                    // Thunderstorm icons are split between two settings. TS flags storms at the
                    // station and VCTS, in the next block, flags icons whose isVicinity is true,
                    // so one icon never triggers both reasons.
                    for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                        WxIcon iconData = data.getMetar().getIcons()[j];
                        if (iconData.isTs() && !iconData.isVicinity()) {
                            data.getMetar().warningON(colors.WARNING);
                            String thunderChack = "TS";
                            if (!data.getMetar().getWarn().contains(thunderChack)) {
                                data.getMetar().getWarn().add(thunderChack);
                            }
                        }
                    }
                }
                if (globals.getWarnings().containsKey(Mins.VCTS) && globals.getWarnings().get(Mins.VCTS).isaBoolean()) {
                    for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                        WxIcon iconData = data.getMetar().getIcons()[j];
                        if (iconData.isTs() && iconData.isVicinity()) {
                            data.getMetar().warningON(colors.WARNING);
                            String vicThunderCheck = "VCTS";
                            if (!data.getMetar().getWarn().contains(vicThunderCheck)) {
                                data.getMetar().getWarn().add(vicThunderCheck);
                            }
                        }
                    }
                }
                // FZ relies on WxIcon.isFreezing and adds the single reason FZ however many icons
                // are freezing.
                if (globals.getWarnings().containsKey(Mins.FZ) && globals.getWarnings().get(Mins.FZ).isaBoolean()) {
                    for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                        if (data.getMetar().getIcons()[j].isFreezing()) {
                            data.getMetar().warningON(colors.WARNING);
                            String freezeCheck = "FZ";
                            if (!data.getMetar().getWarn().contains(freezeCheck)) {
                                data.getMetar().getWarn().add(freezeCheck);
                            }
                        }
                    }
                }
                // Fog is found by splitting each icon string on colons and comparing every token
                // case-insensitively with FG, so FG matches as one token inside a combined icon
                // string and fg matches too.
                if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                    if (globals.getWarnings().containsKey(Mins.FG) && globals.getWarnings().get(Mins.FG).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            String fog = data.getMetar().getIcons()[j].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("FG")) {
                                    data.getMetar().warningON(colors.WARNING);
                                    String fogCheck = "FG";
                                    if (!data.getMetar().getWarn().contains(fogCheck)) {
                                        data.getMetar().getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                }
                // The plus check looks at the icon's ending, not its tokens. An icon whose full
                // string is +DZ is exempt, and any other icon ending in + adds the single reason
                // +.
                if (globals.getWarnings().containsKey(Mins.PLUS) && globals.getWarnings().get(Mins.PLUS).isaBoolean()) {
                    for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                        WxIcon iconData = data.getMetar().getIcons()[j];
                        if (!iconData.getIcons().equalsIgnoreCase("+DZ")) {
                            if (iconData.getEnding().equalsIgnoreCase("+")) {
                                data.getMetar().warningON(colors.WARNING);
                                String plusCheck = "+";
                                if (!data.getMetar().getWarn().contains(plusCheck)) {
                                    data.getMetar().getWarn().add(plusCheck);
                                }
                            }
                        }

                    }
                }
            }


            /**
             * Checks all the severe weather indicated stuff
             * ALL STATIONS
             * */
            if (globals.getWarnings().containsKey(Mins.SQ) && globals.getWarnings().get(Mins.SQ).isaBoolean()) {
                // The severe-weather tokens SQ, GR, GS, DS, SS and PO each use the same
                // colon-split, case-insensitive token match as fog and add the token itself as the
                // reason. None of them is subject to the AIRMET filter.
                for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                    String fog = data.getMetar().getIcons()[j].getIcons();
                    String[] fogArray = fog.split(":");
                    for (int q = 0; q < fogArray.length; q++) {
                        if (fogArray[q].equalsIgnoreCase("SQ")) {
                            data.getMetar().warningON(colors.WARNING);
                            String fogCheck = "SQ";
                            if (!data.getMetar().getWarn().contains(fogCheck)) {
                                data.getMetar().getWarn().add(fogCheck);
                            }
                        }
                    }
                }
            }
            // Hail follows the same token scan; only the token compared and the reason text change
            // from block to block.
            if (globals.getWarnings().containsKey(Mins.GR) && globals.getWarnings().get(Mins.GR).isaBoolean()) {
                for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                    String fog = data.getMetar().getIcons()[j].getIcons();
                    String[] fogArray = fog.split(":");
                    for (int q = 0; q < fogArray.length; q++) {
                        if (fogArray[q].equalsIgnoreCase("GR")) {
                            data.getMetar().warningON(colors.WARNING);
                            String fogCheck = "GR";
                            if (!data.getMetar().getWarn().contains(fogCheck)) {
                                data.getMetar().getWarn().add(fogCheck);
                            }
                        }
                    }
                }
            }
            if (globals.getWarnings().containsKey(Mins.GS) && globals.getWarnings().get(Mins.GS).isaBoolean()) {
                for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                    String fog = data.getMetar().getIcons()[j].getIcons();
                    String[] fogArray = fog.split(":");
                    for (int q = 0; q < fogArray.length; q++) {
                        if (fogArray[q].equalsIgnoreCase("GS")) {
                            data.getMetar().warningON(colors.WARNING);
                            String fogCheck = "GS";
                            if (!data.getMetar().getWarn().contains(fogCheck)) {
                                data.getMetar().getWarn().add(fogCheck);
                            }
                        }
                    }
                }
            }
            if (globals.getWarnings().containsKey(Mins.DS) && globals.getWarnings().get(Mins.DS).isaBoolean()) {
                for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                    String fog = data.getMetar().getIcons()[j].getIcons();
                    String[] fogArray = fog.split(":");
                    for (int q = 0; q < fogArray.length; q++) {
                        if (fogArray[q].equalsIgnoreCase("DS")) {
                            data.getMetar().warningON(colors.WARNING);
                            String fogCheck = "DS";
                            if (!data.getMetar().getWarn().contains(fogCheck)) {
                                data.getMetar().getWarn().add(fogCheck);
                            }
                        }
                    }
                }
            }
            if (globals.getWarnings().containsKey(Mins.SS) && globals.getWarnings().get(Mins.SS).isaBoolean()) {
                for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                    String fog = data.getMetar().getIcons()[j].getIcons();
                    String[] fogArray = fog.split(":");
                    for (int q = 0; q < fogArray.length; q++) {
                        if (fogArray[q].equalsIgnoreCase("SS")) {
                            data.getMetar().warningON(colors.WARNING);
                            String fogCheck = "SS";
                            if (!data.getMetar().getWarn().contains(fogCheck)) {
                                data.getMetar().getWarn().add(fogCheck);
                            }
                        }
                    }
                }
            }
            if (globals.getWarnings().containsKey(Mins.PO) && globals.getWarnings().get(Mins.PO).isaBoolean()) {
                for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                    String fog = data.getMetar().getIcons()[j].getIcons();
                    String[] fogArray = fog.split(":");
                    for (int q = 0; q < fogArray.length; q++) {
                        if (fogArray[q].equalsIgnoreCase("PO")) {
                            data.getMetar().warningON(colors.WARNING);
                            String fogCheck = "PO";
                            if (!data.getMetar().getWarn().contains(fogCheck)) {
                                data.getMetar().getWarn().add(fogCheck);
                            }
                        }
                    }
                }
            }

            /**
             * Checks CBs and the other phenomena below for all station types, not just airports
             * */
            if (globals.getWarnings().containsKey(Mins.CB)) {
                // The BR, RA and SN checks below sit inside the outer CB block, so they run only
                // when the warnings map holds a CB entry, enabled or not. The CB layer scan itself
                // also needs that entry to be enabled.
                if (globals.getWarnings().get(Mins.CB).isaBoolean()) {
                    for (int j = 0; j < data.getMetar().getLayers().length; j++) {
                        String layerData = data.getMetar().getLayers()[j];
                        String[] layerArray = layerData.split(":");
                        // Each cloud layer string is split on colons and its third field compared
                        // with CB. Layers with fewer than three fields are passed over instead of
                        // being indexed out of range.
                        if (layerArray.length > 2) {
                            if (layerArray[2].equalsIgnoreCase("CB")) {
                                data.getMetar().warningON(colors.WARNING);
                                String cloud = "CB";
                                if (!data.getMetar().getWarn().contains(cloud)) {
                                    data.getMetar().getWarn().add(cloud);
                                }
                            }
                        }
                    }
                }
                // Mist is AIRMET-filtered like fog, while the rain and snow checks after it are
                // not.
                if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                    if (globals.getWarnings().containsKey(Mins.BR) && globals.getWarnings().get(Mins.BR).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            String fog = data.getMetar().getIcons()[j].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("BR")) {
                                    data.getMetar().warningON(colors.WARNING);
                                    String fogCheck = "BR";
                                    if (!data.getMetar().getWarn().contains(fogCheck)) {
                                        data.getMetar().getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                }
                if (globals.getWarnings().containsKey(Mins.RA) && globals.getWarnings().get(Mins.RA).isaBoolean()) {
                    for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                        String fog = data.getMetar().getIcons()[j].getIcons();
                        // Unlike the fog loop, rain matching uses List.contains, so it is exact
                        // and case-sensitive. Example: an icon string +SHRA:BR yields tokens +SHRA
                        // and BR; only the rain key +SHRA matches, and +SHRA becomes the reason.
                        List<String> weather = Arrays.asList(fog.split(":"));
                        // Every key is tried against the same token list, so an icon holding both
                        // RA and SHRA tokens adds both reasons.
                        for (int a = 0; a < rainKey.length; a++) {
                            if (weather.contains(rainKey[a])) {
                                data.getMetar().warningON(colors.WARNING);
                                String fogCheck = rainKey[a];
                                if (!data.getMetar().getWarn().contains(fogCheck)) {
                                    data.getMetar().getWarn().add(fogCheck);
                                }
                            }
                        }
                    }
                }
                // Snow follows the rain logic with snowKey, so SN and +SN tokens in one icon add
                // two separate reasons.
                if (globals.getWarnings().containsKey(Mins.SN) && globals.getWarnings().get(Mins.SN).isaBoolean()) {
                    for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                        String fog = data.getMetar().getIcons()[j].getIcons();
                        List<String> weather = Arrays.asList(fog.split(":"));
                        for (int a = 0; a < snowKey.length; a++) {
                            if (weather.contains(snowKey[a])) {
                                data.getMetar().warningON(colors.WARNING);
                                String fogCheck = snowKey[a];
                                if (!data.getMetar().getWarn().contains(fogCheck)) {
                                    data.getMetar().getWarn().add(fogCheck);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The list given is returned with warning flags and reasons set in place on its stations.
        return stations;
    }

    /**
     * Check arriving IFR alternate data
     * Only checks the station matching the route end
     * @param stations Stations to check
     * @return The input list with alternate flags set
     */
    List<Stations> ifrAlt(List<Stations> stations) {
        // Runs only when the alternate ceiling setting is enabled. The ALT_VIZ entry is then read
        // without a containsKey test, so the minimums map must hold it whenever ALT_CEILING is on.
        if (globals.getMinimums().containsKey(Mins.ALT_CEILING) && globals.getMinimums().get(Mins.ALT_CEILING).isaBoolean()) {
            // The vertical limit is truncated to int like the other thresholds.
            int altAprVert = (int) Double.parseDouble((globals.getMinimums().get(Mins.ALT_CEILING).getString1()));
            // The horizontal limit stays a double, so a fractional visibility setting such as 0.5
            // keeps its fraction here, unlike the truncated limits used by checkViz.
            double altAprHoriz = Double.parseDouble((globals.getMinimums().get(Mins.ALT_VIZ).getString1()));
            for (int i = 0; i < stations.size(); i++) {
                Stations data = stations.get(i);
                // Only stations whose ICAO equals the route end, ignoring case, are examined. If
                // several stations share that ICAO, each one is marked.
                if (data.getIcao().equalsIgnoreCase(globals.getRouteEnd())) {
                    // A MOS entry, TAF segment, child segment or TAF time segment gets the
                    // alternate color when its ceiling is non-negative and below the vertical
                    // limit, or when checkVizAlt finds its visibility below the horizontal limit.
                    // Example: with a limit of 600, a ceiling of 600 is not marked and a ceiling
                    // of 500 is.
                    if (data.getMos() != null) {
                        for (int j = 0; j < data.getMos().length; j++) {
                            MOS mos = data.getMos()[j];
                            // The alternate test uses a strict less-than, unlike the inclusive
                            // warning and minimum tests.
                            if ((mos.getCeiling() < altAprVert && mos.getCeiling() > -1) || checkVizAlt(mos.getViz(), altAprHoriz)) {
                                mos.altON(colors.ALTERNATE_COLOR);
                            }
                        }
                    }
                    // getTaf() is read here without a null test, so the route-end station must
                    // have a TAF object. Its segments array may be null.
                    if (data.getTaf().getSegments() != null) {
                        for (int j = 0; j < data.getTaf().getSegments().length; j++) {
                            TAFSegment seg = data.getTaf().getSegments()[j];
                            if ((seg.getCeiling() < altAprVert && seg.getCeiling() > -1) || checkVizAlt(seg.getViz(), altAprHoriz)) {
                                seg.altON(colors.ALTERNATE_COLOR);
                            }
                            // Child segments are tested independently of their parent, so a child
                            // can be marked while its parent is not, and the reverse.
                            for (int q = 0; q < seg.getChilds().length; q++) {
                                TAFSegment seg2 = seg.getChilds()[q];
                                if ((seg2.getCeiling() < altAprVert && seg2.getCeiling() > -1) || checkVizAlt(seg2.getViz(), altAprHoriz)) {
                                    seg2.altON(colors.ALTERNATE_COLOR);
                                }
                            }
                        }
                    }
                    // TAF time segments use the same ceiling-or-visibility rule as the segments
                    // above.
                    if (data.getTaf().getTimes() != null) {
                        for (int j = 0; j < data.getTaf().getTimes().length; j++) {
                            TimeSegment times = data.getTaf().getTimes()[j];
                            if ((times.getCeiling() < altAprVert && times.getCeiling() > -1) || checkVizAlt(times.getViz(), altAprHoriz)) {
                                times.altON(colors.ALTERNATE_COLOR);
                            }
                        }
                    }
                }
            }
        }
        return stations;
    }

    /**
     * Check if the current forecast viz is lower than the set limit
     * @param currentViz Visibility in statute miles
     * @param limit Limit in the selected visibility unit
     * @return true if the visibility is below the limit
     */
    public boolean checkVizAlt(double currentViz, double limit) {
        // Unlike checkViz, this test includes zero and excludes the limit itself. With miles
        // selected, visibility 0 against limit 1 returns true, and visibility 1 against limit 1
        // returns false.
        if (globals.getViz1() == 0) {
            if (currentViz >= 0 && currentViz < limit) {
                return true;
            }
        } else if (globals.getViz1() == 1) {
            // Miles are converted at 1609.3 meters each before being compared with a meter limit.
            // Example: 0.5 sm becomes 804.65 m, which is below a 1600 m limit.
            double vizMeters = currentViz * 1609.3;
            if (vizMeters >= 0 && vizMeters < limit) {
                return true;
            }
        }
        // Reached for visibility outside the range and for any unit setting other than 0 or 1, so
        // those settings never request an alternate on visibility alone.
        return false;
    }

    /**
     * Applies the warning checks to each TAF time segment
     * @param stations Stations to check
     * @return The input list with warning flags set
     */
    public List<Stations> warningsMinTimeSegment(List<Stations> stations) {
        // Applies the warning checks to every TAF time segment of every station, with no
        // airport-type filter. Unlike the METAR pass it also checks the ice and turbulence
        // settings. A hit sets the warning color and adds a reason string to the segment's warn
        // list, skipping duplicates.
        for (int i = 0; i < stations.size(); i++) {
            Stations data = stations.get(i);
            // getTaf() is read without a null test, so each station must carry a TAF. A null times
            // array skips the station.
            if (data.getTaf().getTimes() != null) {
                for (int j = 0; j < data.getTaf().getTimes().length; j++) {
                    TimeSegment time = data.getTaf().getTimes()[j];
                    // In this pass AIRMET filtering gates only the visibility, wind and mist
                    // checks; ceiling, fog and all the other checks run for every time segment.
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getWarnings().containsKey(Mins.VIZ) && globals.getWarnings().get(Mins.VIZ).isaBoolean()) {
                            // Same parse-and-truncate as the METAR pass: a setting of 1.5 becomes
                            // 1 before checkViz compares it.
                            int minViz = (int) Double.parseDouble((globals.getWarnings().get(Mins.VIZ).getString1()));
                            CheckVizModel checkVizModel = checkViz(time.getViz(), minViz);
                            boolean isbelowMin = checkVizModel.isBelowLimit();
                            String vizText = checkVizModel.getVizText();
                            if (isbelowMin) {
                                time.warningON(colors.WARNING);
                                if (!time.getWarn().contains(vizText)) {
                                    time.getWarn().add(vizText);
                                }
                            }
                        }
                    }
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getWarnings().containsKey(Mins.WIND) && globals.getWarnings().get(Mins.WIND).isaBoolean()) {
                            int minWind = (int) Double.parseDouble((globals.getWarnings().get(Mins.WIND).getString1()));
                            int wind = time.getWs();
                            // Time segments compare getWs and getGu. As for the METAR, any gust
                            // above -2 replaces the sustained speed before the inclusive
                            // comparison.
                            if (time.getGu() > -2) {
                                wind = time.getGu();
                            }
                            if (wind >= minWind) {
                                time.warningON(colors.WARNING);
                                String windText = wind + " kt";
                                if (!time.getWarn().contains(windText)) {
                                    time.getWarn().add(windText);
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.CEILING) && globals.getWarnings().get(Mins.CEILING).isaBoolean()) {
                        int minCeiling = (int) Double.parseDouble((globals.getWarnings().get(Mins.CEILING).getString1()));
                        // Same inclusive, non-negative ceiling test as the METAR, with the ceiling
                        // number alone as the reason text.
                        if (time.getCeiling() <= minCeiling && time.getCeiling() > -1) {
                            time.warningON(colors.WARNING);
                            String ceilingText = String.valueOf(time.getCeiling());
                            if (!time.getWarn().contains(ceilingText)) {
                                time.getWarn().add(ceilingText);
                            }
                        }
                    }
                    // The ice setting acts as a level threshold. For each icon with a non-empty
                    // ice code, the code's last character and the setting choose the reason, and
                    // several icons can add several different reasons to the same segment.
                    if (globals.getWarnings().containsKey(Mins.TAF_ICE) && globals.getWarnings().get(Mins.TAF_ICE).isaBoolean()) {
                        // Here the setting is parsed with Integer.valueOf, so it must be a plain
                        // integer string. A value such as 1.0 throws NumberFormatException, while
                        // the other passes accept it through parseDouble.
                        int ice = Integer.valueOf(globals.getWarnings().get(Mins.TAF_ICE).getString1());
                        for (int q = 0; q < time.getIcons().length; q++) {
                            WxIcon icons = time.getIcons()[q];
                            // Icons with an empty ice code are skipped, so the last-character read
                            // below never runs on an empty string.
                            if (icons.getIce().length() > 0) {
                                // Only the final character of the ice code is examined, so any
                                // code ending in + is treated as the severe case, whatever
                                // precedes it.
                                String iceLetter = icons.getIce().substring(icons.getIce().length() - 1);
                                // Cases are tried in order: a setting of 0 adds Lt Ice for any
                                // icing, otherwise a code ending in + adds Sev Ice, otherwise a
                                // setting of 2 or less adds Mod Ice. Example: setting 1 with a
                                // code not ending in + adds Mod Ice; setting 3 with that code adds
                                // nothing.
                                if (ice == 0) {
                                    if (!time.getWarn().contains("Lt Ice")) {
                                        time.getWarn().add("Lt Ice");
                                    }
                                    time.warningON(colors.WARNING);
                                } else if (iceLetter.equalsIgnoreCase("+")) {
                                    if (!time.getWarn().contains("Sev Ice")) {
                                        time.getWarn().add("Sev Ice");
                                    }
                                    time.warningON(colors.WARNING);
                                } else if (iceLetter.equalsIgnoreCase("+") && ice <= 1) {
                                    time.warningON(colors.WARNING);
                                    if (!time.getWarn().contains("Lt Mod Ice")) {
                                        time.getWarn().add("Lt Mod Ice");
                                    }
                                } else if (ice <= 2) {
                                    if (!time.getWarn().contains("Mod Ice")) {
                                        time.getWarn().add("Mod Ice");
                                    }
                                    time.warningON(colors.WARNING);
                                }
                            }
                        }
                    }
                    // Turbulence uses the same last-character scheme with four outcomes tried in
                    // order: setting 0 adds Lt Turb for any code, a code ending in X adds Ext Turb
                    // at any setting, a code ending in + adds Hvy Turb at setting 2 or less, and
                    // any other code adds Mod Turb at setting 1 or less.
                    if (globals.getWarnings().containsKey(Mins.TAF_TURB) && globals.getWarnings().get(Mins.TAF_TURB).isaBoolean()) {
                        int turb = (int) Double.parseDouble((globals.getWarnings().get(Mins.TAF_TURB).getString1()));
                        for (int w = 0; w < time.getIcons().length; w++) {
                            WxIcon weather = time.getIcons()[w];
                            if (weather.getTurb().length() > 0) {
                                String turbLetter = weather.getTurb().substring(weather.getTurb().length() - 1);
                                // Example: setting 2 with a code ending in + adds Hvy Turb;
                                // setting 2 with a code ending in another character adds nothing,
                                // since Mod Turb needs 1 or less; setting 3 reacts only to a
                                // trailing X.
                                if (turb == 0) {
                                    if (!time.getWarn().contains("Lt Turb")) {
                                        time.getWarn().add("Lt Turb");
                                    }
                                    time.warningON(colors.WARNING);
                                } else if (turbLetter.equalsIgnoreCase("X")) {
                                    if (!time.getWarn().contains("Ext Turb")) {
                                        time.getWarn().add("Ext Turb");
                                    }
                                    time.warningON(colors.WARNING);
                                } else if (turbLetter.equalsIgnoreCase("+") && turb <= 2) {
                                    if (!time.getWarn().contains("Hvy Turb")) {
                                        time.getWarn().add("Hvy Turb");
                                    }
                                    time.warningON(colors.WARNING);
                                } else if (turb <= 1) {
                                    if (!time.getWarn().contains("Mod Turb")) {
                                        time.getWarn().add("Mod Turb");
                                    }
                                    time.warningON(colors.WARNING);
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.TS) && globals.getWarnings().get(Mins.TS).isaBoolean()) {
                        for (int q = 0; q < time.getIcons().length; q++) {
                            WxIcon iconData = time.getIcons()[q];
                            // Same split as the METAR pass: storms at the station count under TS,
                            // and vicinity storms count only under VCTS.
                            if (iconData.isTs() && !iconData.isVicinity()) {
                                time.warningON(colors.WARNING);
                                String thunderChack = "TS";
                                if (!time.getWarn().contains(thunderChack)) {
                                    time.getWarn().add(thunderChack);
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.VCTS) && globals.getWarnings().get(Mins.VCTS).isaBoolean()) {
                        for (int q = 0; q < time.getIcons().length; q++) {
                            WxIcon iconData = time.getIcons()[q];
                            if (iconData.isTs() && iconData.isVicinity()) {
                                time.warningON(colors.WARNING);
                                String vicThunderCheck = "VCTS";
                                if (!time.getWarn().contains(vicThunderCheck)) {
                                    time.getWarn().add(vicThunderCheck);
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.FZ) && globals.getWarnings().get(Mins.FZ).isaBoolean()) {
                        for (int q = 0; q < time.getIcons().length; q++) {
                            if (time.getIcons()[q].isFreezing()) {
                                time.warningON(colors.WARNING);
                                String freezeCheck = "FZ";
                                if (!time.getWarn().contains(freezeCheck)) {
                                    time.getWarn().add(freezeCheck);
                                }
                            }
                        }
                    }
                    // Fog in time segments is not gated by AIRMET filtering, unlike fog in the
                    // METAR and TAF-segment warning passes.
                    if (globals.getWarnings().containsKey(Mins.FG) && globals.getWarnings().get(Mins.FG).isaBoolean()) {
                        for (int q = 0; q < time.getIcons().length; q++) {
                            String fog = time.getIcons()[q].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q2 = 0; q2 < fogArray.length; q2++) {
                                if (fogArray[q2].equalsIgnoreCase("FG")) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = "FG";
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    // The + reason skips icons whose full string is +DZ and reads the icon's
                    // ending, as in the METAR pass.
                    if (globals.getWarnings().containsKey(Mins.PLUS) && globals.getWarnings().get(Mins.PLUS).isaBoolean()) {
                        for (int q = 0; q < time.getIcons().length; q++) {
                            WxIcon iconData = time.getIcons()[q];
                            if (!iconData.getIcons().equalsIgnoreCase("+DZ")) {
                                if (iconData.getEnding().equalsIgnoreCase("+")) {
                                    time.warningON(colors.WARNING);
                                    String plusCheck = "+";
                                    if (!time.getWarn().contains(plusCheck)) {
                                        time.getWarn().add(plusCheck);
                                    }
                                }
                            }
                        }
                    }
                    // SQ, GR, GS, DS, SS and PO each use the colon-split, case-insensitive match
                    // and add the token itself as the reason.
                    if (globals.getWarnings().containsKey(Mins.SQ) && globals.getWarnings().get(Mins.SQ).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("SQ")) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = "SQ";
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.GR) && globals.getWarnings().get(Mins.GR).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("GR")) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = "GR";
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.GS) && globals.getWarnings().get(Mins.GS).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("GS")) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = "GS";
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.DS) && globals.getWarnings().get(Mins.DS).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("DS")) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = "DS";
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.SS) && globals.getWarnings().get(Mins.SS).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("SS")) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = "SS";
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.PO) && globals.getWarnings().get(Mins.PO).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("PO")) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = "PO";
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    // Unlike the METAR pass, the CB check here stands alone, so the mist, rain and
                    // snow checks below do not depend on a CB entry existing in the warnings map.
                    if (globals.getWarnings().containsKey(Mins.CB) && globals.getWarnings().get(Mins.CB).isaBoolean()) {
                        for (int w = 0; w < time.getLayers().length; w++) {
                            String layerData = time.getLayers()[w];
                            String[] layerArray = layerData.split(":");
                            if (layerArray.length > 2) {
                                if (layerArray[2].equalsIgnoreCase("CB")) {
                                    time.warningON(colors.WARNING);
                                    String cloud = "CB";
                                    if (!time.getWarn().contains(cloud)) {
                                        time.getWarn().add(cloud);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getWarnings().containsKey(Mins.BR) && globals.getWarnings().get(Mins.BR).isaBoolean()) {
                            for (int w = 0; w < time.getIcons().length; w++) {
                                String fog = time.getIcons()[w].getIcons();
                                // Mist is matched with List.contains, so only an exact upper-case
                                // BR token counts here, whereas the METAR pass accepts any case.
                                List<String> items = Arrays.asList(fog.split(":"));
                                if (items.contains("BR")) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = "BR";
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    // Each rain key present as a token is added as its own reason; for example,
                    // tokens RA and SHRA in one icon add both RA and SHRA.
                    if (globals.getWarnings().containsKey(Mins.RA) && globals.getWarnings().get(Mins.RA).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            List<String> weather = Arrays.asList(fog.split(":"));
                            for (int a = 0; a < rainKey.length; a++) {
                                if (weather.contains(rainKey[a])) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = rainKey[a];
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.SN) && globals.getWarnings().get(Mins.SN).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            List<String> weather = Arrays.asList(fog.split(":"));
                            for (int a = 0; a < snowKey.length; a++) {
                                if (weather.contains(snowKey[a])) {
                                    time.warningON(colors.WARNING);
                                    String fogCheck = snowKey[a];
                                    if (!time.getWarn().contains(fogCheck)) {
                                        time.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // The list received is returned with its time segments updated in place.
        return stations;
    }

    /**
     * Runs the warning checks on each TAF segment and its children
     * */
    List<Stations> warningTAFSegMin2(List<Stations> stations) {
        // Visits every TAF segment and then each of its children, handing each to warningTAFSeg
        // with its station, so a child can be flagged while its parent is not. Every station needs
        // a non-null TAF, and every segment a children array.
        for (int i = 0; i < stations.size(); i++) {
            Stations data = stations.get(i);
            if (data.getTaf().getSegments() != null) {
                for (int j = 0; j < data.getTaf().getSegments().length; j++) {
                    TAFSegment seg = data.getTaf().getSegments()[j];
                    warningTAFSeg(seg, data);
                    for (int q = 0; q < seg.getChilds().length; q++) {
                        TAFSegment seg2 = seg.getChilds()[q];
                        warningTAFSeg(seg2, data);
                    }
                }
            }
        }

        return stations;
    }

    /**
     * Warning check for TAF segments
     * @param seg Segment to flag
     * @param data Station the segment belongs to
     */
    public void warningTAFSeg(TAFSegment seg, Stations data) {
        // Sets only the warning color on the segment and records no reason text. Checks run in a
        // fixed order and the first match returns, so after a visibility, wind, ceiling, ice,
        // turbulence or phenomenon hit nothing later is evaluated. Visibility, wind, fog and mist
        // are gated by the AIRMET filter.
        if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
            if (globals.getWarnings().containsKey(Mins.VIZ) && globals.getWarnings().get(Mins.VIZ).isaBoolean()) {
                int minViz = (int) Double.parseDouble((globals.getWarnings().get(Mins.VIZ).getString1()));
                // Only checkViz's yes-or-no result is used; its display text is discarded because
                // segments keep no reason list here.
                boolean isMin = checkViz(seg.getViz(), minViz).isBelowLimit();
                if (isMin) {
                    seg.warningON(colors.WARNING);
                    return;
                }
            }
        }
        if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
            if (globals.getWarnings().containsKey(Mins.WIND) && globals.getWarnings().get(Mins.WIND).isaBoolean()) {
                int minWind = (int) Double.parseDouble((globals.getWarnings().get(Mins.WIND).getString1()));
                int wind = seg.getWs();
                // As elsewhere, a gust above -2 replaces the sustained speed before the inclusive
                // comparison.
                if (seg.getGu() > -2) {
                    wind = seg.getGu();
                }
                if (wind >= minWind) {
                    seg.warningON(colors.WARNING);
                    return;
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.CEILING) && globals.getWarnings().get(Mins.CEILING).isaBoolean()) {
            int minCeiling = (int) Double.parseDouble((globals.getWarnings().get(Mins.CEILING).getString1()));
            // Ceiling uses the same inclusive test with negative values excluded; example:
            // threshold 500 and ceiling 500 flags and returns.
            if (seg.getCeiling() <= minCeiling && seg.getCeiling() > -1) {
                seg.warningON(colors.WARNING);
                return;
            }
        }
        // Ice and turbulence return on the first icon that satisfies the level rules used by the
        // time-segment pass. An icon with no ice or turbulence code is passed over and the loop
        // continues with the next icon.
        if (globals.getWarnings().containsKey(Mins.TAF_ICE) && globals.getWarnings().get(Mins.TAF_ICE).isaBoolean()) {
            int ice = (int) Double.parseDouble((globals.getWarnings().get(Mins.TAF_ICE).getString1()));
            for (int j = 0; j < seg.getIcons().length; j++) {
                WxIcon icons = seg.getIcons()[j];
                if (icons.getIce().length() > 0) {
                    String iceLetter = icons.getIce().substring(icons.getIce().length() - 1);
                    // Example: setting 2 with an ice code not ending in + flags the segment at the
                    // last branch; setting 3 with that code falls through every branch, and the
                    // loop moves on to the next icon.
                    if (ice == 0) {
                        seg.warningON(colors.WARNING);
                        return;
                    } else if (iceLetter.equalsIgnoreCase("+")) {
                        seg.warningON(colors.WARNING);
                        return;
                    } else if (iceLetter.equalsIgnoreCase("+") && ice <= 1) {
                        seg.warningON(colors.WARNING);
                        return;
                    } else if (ice <= 2) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        // Turbulence tries setting 0 first, then a trailing X, then a trailing + at setting 2 or
        // less, then any other code at setting 1 or less, returning on the first that holds.
        if (globals.getWarnings().containsKey(Mins.TAF_TURB) && globals.getWarnings().get(Mins.TAF_TURB).isaBoolean()) {
            int turb = (int) Double.parseDouble((globals.getWarnings().get(Mins.TAF_TURB).getString1()));
            for (int w = 0; w < seg.getIcons().length; w++) {
                WxIcon weather = seg.getIcons()[w];
                if (weather.getTurb().length() > 0) {
                    String turbLetter = weather.getTurb().substring(weather.getTurb().length() - 1);
                    if (turb == 0) {
                        seg.warningON(colors.WARNING);
                        return;
                    } else if (turbLetter.equalsIgnoreCase("X")) {
                        seg.warningON(colors.WARNING);
                        return;
                    } else if (turbLetter.equalsIgnoreCase("+") && turb <= 2) {
                        seg.warningON(colors.WARNING);
                        return;
                    } else if (turb <= 1) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }


        // TS and VCTS keep the station and vicinity storms apart as in the other passes; the first
        // matching icon ends the method.
        if (globals.getWarnings().containsKey(Mins.TS) && globals.getWarnings().get(Mins.TS).isaBoolean()) {
            for (int j = 0; j < seg.getIcons().length; j++) {
                WxIcon iconData = seg.getIcons()[j];
                if (iconData.isTs() && !iconData.isVicinity()) {
                    seg.warningON(colors.WARNING);
                    return;
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.VCTS) && globals.getWarnings().get(Mins.VCTS).isaBoolean()) {
            for (int j = 0; j < seg.getIcons().length; j++) {
                WxIcon iconData = seg.getIcons()[j];
                if (iconData.isTs() && iconData.isVicinity()) {
                    seg.warningON(colors.WARNING);
                    return;
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.FZ) && globals.getWarnings().get(Mins.FZ).isaBoolean()) {
            for (int j = 0; j < seg.getIcons().length; j++) {
                if (seg.getIcons()[j].isFreezing()) {
                    seg.warningON(colors.WARNING);
                    return;
                }
            }
        }
        // Fog is AIRMET-gated here, as in the METAR pass.
        if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
            if (globals.getWarnings().containsKey(Mins.FG) && globals.getWarnings().get(Mins.FG).isaBoolean()) {
                for (int j = 0; j < seg.getIcons().length; j++) {
                    String fog = seg.getIcons()[j].getIcons();
                    String[] fogArray = fog.split(":");
                    for (int q = 0; q < fogArray.length; q++) {
                        if (fogArray[q].equalsIgnoreCase("FG")) {
                            seg.warningON(colors.WARNING);
                            return;
                        }
                    }
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.PLUS) && globals.getWarnings().get(Mins.PLUS).isaBoolean()) {
            for (int j = 0; j < seg.getIcons().length; j++) {
                WxIcon iconData = seg.getIcons()[j];
                if (!iconData.getIcons().equalsIgnoreCase("+DZ")) {
                    if (iconData.getEnding().equalsIgnoreCase("+")) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.SQ) && globals.getWarnings().get(Mins.SQ).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("SQ")) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.GR) && globals.getWarnings().get(Mins.GR).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("GR")) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.GS) && globals.getWarnings().get(Mins.GS).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("GS")) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.DS) && globals.getWarnings().get(Mins.DS).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("DS")) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.SS) && globals.getWarnings().get(Mins.SS).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("SS")) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.PO) && globals.getWarnings().get(Mins.PO).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("PO")) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        // CB is the only layer check among the warnings; it reads the third colon-separated field
        // and returns on the first CB layer.
        if (globals.getWarnings().containsKey(Mins.CB) && globals.getWarnings().get(Mins.CB).isaBoolean()) {
            for (int w = 0; w < seg.getLayers().length; w++) {
                String layerData = seg.getLayers()[w];
                String[] layerArray = layerData.split(":");
                if (layerArray.length > 2) {
                    if (layerArray[2].equalsIgnoreCase("CB")) {
                        seg.warningON(colors.WARNING);
                        return;
                    }
                }
            }
        }
        // From here on a match does not return. These three checks are reached only when nothing
        // earlier matched, and each can set the color without stopping the ones after it.
        if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
            if (globals.getWarnings().containsKey(Mins.BR) && globals.getWarnings().get(Mins.BR).isaBoolean()) {
                for (int w = 0; w < seg.getIcons().length; w++) {
                    String fog = seg.getIcons()[w].getIcons();
                    List<String> items = Arrays.asList(fog.split(":"));
                    if (items.contains("BR")) {
                        // A hit does not stop the loop; later icons are still scanned, and the
                        // rain and snow checks below still run.
                        seg.warningON(colors.WARNING);
                    }
                }
            }
        }
        if (globals.getWarnings().containsKey(Mins.RA) && globals.getWarnings().get(Mins.RA).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                List<String> weather = Arrays.asList(fog.split(":"));
                for (int a = 0; a < rainKey.length; a++) {
                    if (weather.contains(rainKey[a])) {
                        seg.warningON(colors.WARNING);
                        // break leaves only the key loop for this icon, so the outer icon loop and
                        // the snow check still run.
                        break;
                    }
                }
            }
        }
        // Snow uses the same exact, case-sensitive token match against snowKey, with the same
        // break out of the key loop only.
        if (globals.getWarnings().containsKey(Mins.SN) && globals.getWarnings().get(Mins.SN).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                List<String> weather = Arrays.asList(fog.split(":"));
                for (int a = 0; a < snowKey.length; a++) {
                    if (weather.contains(snowKey[a])) {
                        seg.warningON(colors.WARNING);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Ensures data in the METAR meets minimum viz and wind requirements.
     * @param stations List of METAR station data to check against minimum requirements
     * @return The input list with min flags set on stations that do not meet minimums
     */
    public List<Stations> checkMetar(List<Stations> stations) {
        // Minimum checks for METARs of airport stations. A hit calls minsON with the minimum color
        // and adds a reason to the METAR's min list, skipping duplicates. Compared with
        // metarWarnings this pass adds an FC layer check, has no mist, rain or snow checks, and
        // runs the severe tokens only at airports.
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getMetar() != null) {
                Stations data = stations.get(i);
                // Every check in this method sits inside this airport test, so other station types
                // never receive METAR minimum flags.
                if (data.getType() == TRIP_TYPE.AIRPORT) {
                    // AIRMET filtering gates visibility, wind and fog here; ceiling and the
                    // phenomenon checks always run.
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getMinimums().containsKey(Mins.VIZ) && globals.getMinimums().get(Mins.VIZ).isaBoolean()) {
                            // Same parse-and-truncate as the warnings: a setting of 1.5 becomes 1
                            // before checkViz compares it, so in miles a fractional minimum loses
                            // its fraction.
                            int minViz = (int) Double.parseDouble((globals.getMinimums().get(Mins.VIZ).getString1()));
                            CheckVizModel checkVizModel = checkViz(data.getMetar().getViz(), minViz);
                            boolean isbelowMin = checkVizModel.isBelowLimit();
                            String vizText = checkVizModel.getVizText();
                            if (isbelowMin) {
                                data.getMetar().minsON(colors.MINCOLOR);
                                if (!data.getMetar().getMin().contains(vizText)) {
                                    data.getMetar().getMin().add(vizText);
                                }
                            }
                        }
                    }
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getMinimums().containsKey(Mins.WIND) && globals.getMinimums().get(Mins.WIND).isaBoolean()) {
                            Log.d("crash","crash: " + i);
                            int minWind = (int) Double.parseDouble((globals.getMinimums().get(Mins.WIND).getString1()));
                            int wind = data.getMetar().getWindSpeed();
                            // A gust above -2 takes the place of the sustained wind, and the
                            // reason shows whichever value was compared.
                            if (data.getMetar().getGust() > -2) {
                                wind = data.getMetar().getGust();
                            }
                            if (wind >= minWind) {
                                data.getMetar().minsON(colors.MINCOLOR);
                                String windText = wind + " kt";
                                if (!data.getMetar().getMin().contains(windText)) {
                                    data.getMetar().getMin().add(windText);
                                }
                            }
                        }
                    }
                    // Same inclusive ceiling test as the warnings, with negative ceilings never
                    // flagged and the ceiling number as reason.
                    if (globals.getMinimums().containsKey(Mins.CEILING) && globals.getMinimums().get(Mins.CEILING).isaBoolean()) {
                        int minCeiling = (int) Double.parseDouble((globals.getMinimums().get(Mins.CEILING).getString1()));
                        if (data.getMetar().getCeiling() <= minCeiling && data.getMetar().getCeiling() > -1) {
                            data.getMetar().minsON(colors.MINCOLOR);
                            String ceilingText = String.valueOf(data.getMetar().getCeiling());
                            if (!data.getMetar().getMin().contains(ceilingText)) {
                                data.getMetar().getMin().add(ceilingText);
                            }
                        }
                    }
                    // Thunderstorm minimums keep TS and VCTS apart through isVicinity, just as the
                    // warning pass does.
                    if (globals.getMinimums().containsKey(Mins.TS) && globals.getMinimums().get(Mins.TS).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            WxIcon iconData = data.getMetar().getIcons()[j];
                            if (iconData.isTs() && !iconData.isVicinity()) {
                                data.getMetar().minsON(colors.MINCOLOR);
                                String thunderChack = "TS";
                                if (!data.getMetar().getMin().contains(thunderChack)) {
                                    data.getMetar().getMin().add(thunderChack);
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.VCTS) && globals.getMinimums().get(Mins.VCTS).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            WxIcon iconData = data.getMetar().getIcons()[j];
                            if (iconData.isTs() && iconData.isVicinity()) {
                                data.getMetar().minsON(colors.MINCOLOR);
                                String vicThunderCheck = "VCTS";
                                if (!data.getMetar().getMin().contains(vicThunderCheck)) {
                                    data.getMetar().getMin().add(vicThunderCheck);
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.FZ) && globals.getMinimums().get(Mins.FZ).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            if (data.getMetar().getIcons()[j].isFreezing()) {
                                data.getMetar().minsON(colors.MINCOLOR);
                                String freezeCheck = "FZ";
                                if (!data.getMetar().getMin().contains(freezeCheck)) {
                                    data.getMetar().getMin().add(freezeCheck);
                                }
                            }
                        }
                    }
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getMinimums().containsKey(Mins.FG) && globals.getMinimums().get(Mins.FG).isaBoolean()) {
                            for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                                String fog = data.getMetar().getIcons()[j].getIcons();
                                String[] fogArray = fog.split(":");
                                for (int q = 0; q < fogArray.length; q++) {
                                    if (fogArray[q].equalsIgnoreCase("FG")) {
                                        data.getMetar().minsON(colors.MINCOLOR);
                                        String fogCheck = "FG";
                                        if (!data.getMetar().getMin().contains(fogCheck)) {
                                            data.getMetar().getMin().add(fogCheck);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The + minimum skips icons whose full string is +DZ and adds a single +
                    // reason for any other icon ending in +.
                    if (globals.getMinimums().containsKey(Mins.PLUS) && globals.getMinimums().get(Mins.PLUS).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            WxIcon iconData = data.getMetar().getIcons()[j];
                            if (!iconData.getIcons().equalsIgnoreCase("+DZ")) {
                                if (iconData.getEnding().equalsIgnoreCase("+")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String plusCheck = "+";
                                    if (!data.getMetar().getMin().contains(plusCheck)) {
                                        data.getMetar().getMin().add(plusCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.SQ) && globals.getMinimums().get(Mins.SQ).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            String fog = data.getMetar().getIcons()[j].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("SQ")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String fogCheck = "SQ";
                                    if (!data.getMetar().getMin().contains(fogCheck)) {
                                        data.getMetar().getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.GR) && globals.getMinimums().get(Mins.GR).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            String fog = data.getMetar().getIcons()[j].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("GR")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String fogCheck = "GR";
                                    if (!data.getMetar().getMin().contains(fogCheck)) {
                                        data.getMetar().getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.GS) && globals.getMinimums().get(Mins.GS).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            String fog = data.getMetar().getIcons()[j].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("GS")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String fogCheck = "GS";
                                    if (!data.getMetar().getMin().contains(fogCheck)) {
                                        data.getMetar().getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.DS) && globals.getMinimums().get(Mins.DS).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            String fog = data.getMetar().getIcons()[j].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("DS")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String fogCheck = "DS";
                                    if (!data.getMetar().getMin().contains(fogCheck)) {
                                        data.getMetar().getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.SS) && globals.getMinimums().get(Mins.SS).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            String fog = data.getMetar().getIcons()[j].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("SS")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String fogCheck = "SS";
                                    if (!data.getMetar().getMin().contains(fogCheck)) {
                                        data.getMetar().getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.PO) && globals.getMinimums().get(Mins.PO).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getIcons().length; j++) {
                            String fog = data.getMetar().getIcons()[j].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("PO")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String fogCheck = "PO";
                                    if (!data.getMetar().getMin().contains(fogCheck)) {
                                        data.getMetar().getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    // Cloud-type checks read the third colon-separated field of each layer string,
                    // so a layer must have at least three fields to be considered.
                    if (globals.getMinimums().containsKey(Mins.CB) && globals.getMinimums().get(Mins.CB).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getLayers().length; j++) {
                            String layerData = data.getMetar().getLayers()[j];
                            String[] layerArray = layerData.split(":");
                            if (layerArray.length > 2) {
                                if (layerArray[2].equalsIgnoreCase("CB")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String cloud = "CB";
                                    if (!data.getMetar().getMin().contains(cloud)) {
                                        data.getMetar().getMin().add(cloud);
                                    }
                                }
                            }
                        }
                    }
                    // FC appears only in the minimum passes for METARs, TAF time segments and TAF
                    // segments; none of the warning passes checks for it.
                    if (globals.getMinimums().containsKey(Mins.FC) && globals.getMinimums().get(Mins.FC).isaBoolean()) {
                        for (int j = 0; j < data.getMetar().getLayers().length; j++) {
                            String layerData = data.getMetar().getLayers()[j];
                            String[] layerArray = layerData.split(":");
                            if (layerArray.length > 2) {
                                if (layerArray[2].equalsIgnoreCase("FC")) {
                                    data.getMetar().minsON(colors.MINCOLOR);
                                    String cloud = "FC";
                                    if (!data.getMetar().getMin().contains(cloud)) {
                                        data.getMetar().getMin().add(cloud);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The same list is returned, with METAR minimum flags and reasons applied in place.
        return stations;
    }

    /**
     * Runs the minimums checks on each TAF segment and its children
     * */
    List<Stations> checkTAFSegMin2(List<Stations> stations) {
        // Mirror of warningTAFSegMin2 for minimums: every segment and each of its children goes
        // through checkTAFSeg independently, so the children array must exist on every segment.
        for (int i = 0; i < stations.size(); i++) {
            Stations data = stations.get(i);
            if (data.getTaf().getSegments() != null) {
                for (int j = 0; j < data.getTaf().getSegments().length; j++) {
                    TAFSegment seg = data.getTaf().getSegments()[j];
                    checkTAFSeg(seg, data);
                    for (int q = 0; q < seg.getChilds().length; q++) {
                        TAFSegment seg2 = seg.getChilds()[q];
                        checkTAFSeg(seg2, data);
                    }
                }
            }
        }
        return stations;
    }

    /**
     * Minimums check for TAF segments
     * @param seg Segment to flag
     * @param data Station the segment belongs to
     */
    public void checkTAFSeg(TAFSegment seg, Stations data) {
        // Sets only the minimum color on the segment and returns at the first satisfied check. The
        // order is visibility, wind, ceiling, ice, turbulence, TS, VCTS, freezing, fog, plus, the
        // severe tokens, then CB and FC layers. With no mist, rain or snow checks here, every
        // match ends the method.
        if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
            if (globals.getMinimums().containsKey(Mins.VIZ) && globals.getMinimums().get(Mins.VIZ).isaBoolean()) {
                int minViz = (int) Double.parseDouble((globals.getMinimums().get(Mins.VIZ).getString1()));
                boolean isMin = checkViz(seg.getViz(), minViz).isBelowLimit();
                if (isMin) {
                    // Returning here means a segment below both the visibility and the wind
                    // minimum is flagged once, with nothing recording the second cause.
                    seg.minsON(colors.MINCOLOR);
                    return;
                }
            }
        }

        if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
            if (globals.getMinimums().containsKey(Mins.WIND) && globals.getMinimums().get(Mins.WIND).isaBoolean()) {
                int minWind = (int) Double.parseDouble((globals.getMinimums().get(Mins.WIND).getString1()));
                int wind = seg.getWs();
                // Same gust rule as the other passes: any gust above -2 is the value compared.
                if (seg.getGu() > -2) {
                    wind = seg.getGu();
                }
                if (wind >= minWind) {
                    seg.minsON(colors.MINCOLOR);
                    return;
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.CEILING) && globals.getMinimums().get(Mins.CEILING).isaBoolean()) {
            int minCeiling = (int) Double.parseDouble((globals.getMinimums().get(Mins.CEILING).getString1()));
            // Example: minimum 800 with a segment ceiling of 700 flags the segment; a ceiling of
            // -1 never does.
            if (seg.getCeiling() <= minCeiling && seg.getCeiling() > -1) {
                seg.minsON(colors.MINCOLOR);
                return;
            }
        }
        // Ice uses the time-segment level rules: setting 0 reacts to any code, a code ending in +
        // reacts at any other setting, and any remaining code reacts when the setting is 2 or
        // less.
        if (globals.getMinimums().containsKey(Mins.TAF_ICE) && globals.getMinimums().get(Mins.TAF_ICE).isaBoolean()) {
            int ice = (int) Double.parseDouble((globals.getMinimums().get(Mins.TAF_ICE).getString1()));
            for (int j = 0; j < seg.getIcons().length; j++) {
                WxIcon icons = seg.getIcons()[j];
                if (icons.getIce().length() > 0) {
                    String iceLetter = icons.getIce().substring(icons.getIce().length() - 1);
                    if (ice == 0) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    } else if (iceLetter.equalsIgnoreCase("+")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    } else if (iceLetter.equalsIgnoreCase("+") && ice <= 1) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    } else if (ice <= 2) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        // Example: turbulence setting 1 with a code ending in a character other than X or +
        // reaches the last branch and flags the segment; setting 2 with the same code does not.
        if (globals.getMinimums().containsKey(Mins.TAF_TURB) && globals.getMinimums().get(Mins.TAF_TURB).isaBoolean()) {
            int turb = (int) Double.parseDouble((globals.getMinimums().get(Mins.TAF_TURB).getString1()));
            for (int w = 0; w < seg.getIcons().length; w++) {
                WxIcon weather = seg.getIcons()[w];
                if (weather.getTurb().length() > 0) {
                    String turbLetter = weather.getTurb().substring(weather.getTurb().length() - 1);
                    if (turb == 0) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    } else if (turbLetter.equalsIgnoreCase("X")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    } else if (turbLetter.equalsIgnoreCase("+") && turb <= 2) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    } else if (turb <= 1) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        // TS and VCTS each return on their first matching icon, with vicinity storms counted only
        // under VCTS.
        if (globals.getMinimums().containsKey(Mins.TS) && globals.getMinimums().get(Mins.TS).isaBoolean()) {
            for (int j = 0; j < seg.getIcons().length; j++) {
                WxIcon iconData = seg.getIcons()[j];
                if (iconData.isTs() && !iconData.isVicinity()) {
                    seg.minsON(colors.MINCOLOR);
                    return;
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.VCTS) && globals.getMinimums().get(Mins.VCTS).isaBoolean()) {
            for (int j = 0; j < seg.getIcons().length; j++) {
                WxIcon iconData = seg.getIcons()[j];
                if (iconData.isTs() && iconData.isVicinity()) {
                    seg.minsON(colors.MINCOLOR);
                    return;
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.FZ) && globals.getMinimums().get(Mins.FZ).isaBoolean()) {
            for (int j = 0; j < seg.getIcons().length; j++) {
                if (seg.getIcons()[j].isFreezing()) {
                    seg.minsON(colors.MINCOLOR);
                    return;
                }
            }
        }
        if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
            if (globals.getMinimums().containsKey(Mins.FG) && globals.getMinimums().get(Mins.FG).isaBoolean()) {
                for (int j = 0; j < seg.getIcons().length; j++) {
                    String fog = seg.getIcons()[j].getIcons();
                    String[] fogArray = fog.split(":");
                    for (int q = 0; q < fogArray.length; q++) {
                        if (fogArray[q].equalsIgnoreCase("FG")) {
                            seg.minsON(colors.MINCOLOR);
                            return;
                        }
                    }
                }
            }
        }
        // The + minimum exempts icons whose full string is +DZ and returns on the first other icon
        // ending in +.
        if (globals.getMinimums().containsKey(Mins.PLUS) && globals.getMinimums().get(Mins.PLUS).isaBoolean()) {
            for (int j = 0; j < seg.getIcons().length; j++) {
                WxIcon iconData = seg.getIcons()[j];
                if (!iconData.getIcons().equalsIgnoreCase("+DZ")) {
                    if (iconData.getEnding().equalsIgnoreCase("+")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.SQ) && globals.getMinimums().get(Mins.SQ).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("SQ")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.GR) && globals.getMinimums().get(Mins.GR).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("GR")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.GS) && globals.getMinimums().get(Mins.GS).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("GS")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.DS) && globals.getMinimums().get(Mins.DS).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("DS")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.SS) && globals.getMinimums().get(Mins.SS).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("SS")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.PO) && globals.getMinimums().get(Mins.PO).isaBoolean()) {
            for (int w = 0; w < seg.getIcons().length; w++) {
                String fog = seg.getIcons()[w].getIcons();
                String[] fogArray = fog.split(":");
                for (int q = 0; q < fogArray.length; q++) {
                    if (fogArray[q].equalsIgnoreCase("PO")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        // CB and FC are the only layer-based minimums; each reads the third colon-separated field
        // and skips shorter layer strings.
        if (globals.getMinimums().containsKey(Mins.CB) && globals.getMinimums().get(Mins.CB).isaBoolean()) {
            for (int w = 0; w < seg.getLayers().length; w++) {
                String layerData = seg.getLayers()[w];
                String[] layerArray = layerData.split(":");
                if (layerArray.length > 2) {
                    if (layerArray[2].equalsIgnoreCase("CB")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
        if (globals.getMinimums().containsKey(Mins.FC) && globals.getMinimums().get(Mins.FC).isaBoolean()) {
            for (int w = 0; w < seg.getLayers().length; w++) {
                String layerData = seg.getLayers()[w];
                String[] layerArray = layerData.split(":");
                if (layerArray.length > 2) {
                    if (layerArray[2].equalsIgnoreCase("FC")) {
                        seg.minsON(colors.MINCOLOR);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Check if the current visibility is at or below the set limit and builds its display string
     * @param currentViz Visibility in statute miles
     * @param limit Limit in the selected visibility unit
     * @return Model holding the result and the display string
     */
    public CheckVizModel checkViz(double currentViz, double limit) {
        // A new model is built on each call, so the result and its text belong to this call alone.
        CheckVizModel checkVizModel = new CheckVizModel();
        // Starts true and is set false in every branch where the visibility does not qualify,
        // including unit settings other than 0 and 1.
        boolean atOrBelowLimit = true;
        // Stays empty whenever the result is false; callers add the text to a reason list only
        // after checking the boolean.
        String vizString = "";
        if (globals.getViz1() == 0) {
            // In miles the qualifying range is above 0 and up to the limit inclusive: limit 3
            // flags 3.0 and 0.25 but not 0 or 3.5.
            if (currentViz > 0 && currentViz <= limit) {
                vizString = makeViz(currentViz);
            }else {
                atOrBelowLimit = false;
            }
        } else if (globals.getViz1() == 1) {
            // Meters are derived from miles at 1609.3 per mile, and the limit is then treated as
            // meters. Example: 1.5 sm is 2413.95 m; against a 3000 m limit it qualifies, and
            // makeViz renders 2.4 km.
            double vizMeters = currentViz * 1609.3;
            // The meter range has the same shape as the miles range: above 0 and at most the
            // limit.
            if (vizMeters > 0 && vizMeters <= limit) {
                vizString = makeViz(vizMeters);
            }else {
                atOrBelowLimit = false;
            }
        } else {
            // Unit settings other than 0 and 1 never flag visibility in checkViz.
            atOrBelowLimit = false;
        }
        checkVizModel.setBelowLimit(atOrBelowLimit);
        checkVizModel.setVizText(vizString);
        return checkVizModel;
    }

    /**
     * Creates the viz string base on the viz desired units
     * @param viz Visibility in the selected unit
     * @return Visibility with its unit
     */
    public String makeViz(double viz) {
        String vizString;
        // Meter values above 999 are shown in kilometers rounded to one decimal; smaller meter
        // values keep the raw double with an m suffix.
        if(globals.getViz1() == 1){
            if(viz > 999) {
                // Example: 2413.95 m divided by 1000 is 2.41395, times 10 is 24.1395, which rounds
                // to 24, and dividing by 10.0 gives 2.4, so the text is 2.4 km.
                vizString = Math.round((viz/1000.0) *10)/10.0+" km";
            } else {
                // Example: 0.5 sm becomes 804.65 m and prints as 804.65 m, with whatever decimals
                // the double carries and no rounding.
                vizString = viz +" "+vizUnit[1];
            }
        } else{
            // For any other unit setting the value is printed as given, with the suffix at that
            // index of vizUnit. From checkViz this branch is reached only with setting 0, giving
            // text such as 1.5 sm.
            vizString = viz +" "+vizUnit[globals.getViz1()];
        }
        return vizString;
    }

    /**
     * Runs the minimums checks on each TAF time segment
     * */
    List<Stations> checkMinTimeSegment(List<Stations> stations) {
        // Minimum counterpart of warningsMinTimeSegment for TAF time segments: the same reason
        // strings, written to getMin with the minimum color, plus an FC layer check and no mist,
        // rain or snow checks. Each station must have a TAF object, and a null times array skips
        // it.
        for (int i = 0; i < stations.size(); i++) {
            Stations data = stations.get(i);
            if (data.getTaf().getTimes() != null) {
                for (int j = 0; j < data.getTaf().getTimes().length; j++) {
                    TimeSegment time = data.getTaf().getTimes()[j];
                    // AIRMET filtering gates visibility, wind and fog for time-segment minimums,
                    // whereas the warning pass does not gate time-segment fog.
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getMinimums().containsKey(Mins.VIZ) && globals.getMinimums().get(Mins.VIZ).isaBoolean()) {
                            int minViz = (int) Double.parseDouble((globals.getMinimums().get(Mins.VIZ).getString1()));
                            CheckVizModel checkVizModel = checkViz(time.getViz(), minViz);
                            boolean isbelowMin = checkVizModel.isBelowLimit();
                            String vizText = checkVizModel.getVizText();
                            if (isbelowMin) {
                                time.minsON(colors.MINCOLOR);
                                if (!time.getMin().contains(vizText)) {
                                    time.getMin().add(vizText);
                                }
                            }
                        }
                    }
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getMinimums().containsKey(Mins.WIND) && globals.getMinimums().get(Mins.WIND).isaBoolean()) {
                            int minWind = (int) Double.parseDouble((globals.getMinimums().get(Mins.WIND).getString1()));
                            int wind = time.getWs();
                            // Gusts above -2 override the sustained speed, as in the warning pass.
                            if (time.getGu() > -2) {
                                wind = time.getGu();
                            }
                            if (wind >= minWind) {
                                time.minsON(colors.MINCOLOR);
                                String windText = wind + " kt";
                                if (!time.getMin().contains(windText)) {
                                    time.getMin().add(windText);
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.CEILING) && globals.getMinimums().get(Mins.CEILING).isaBoolean()) {
                        int minCeiling = (int) Double.parseDouble((globals.getMinimums().get(Mins.CEILING).getString1()));
                        // Inclusive, non-negative ceiling test; the ceiling value alone is the
                        // reason.
                        if (time.getCeiling() <= minCeiling && time.getCeiling() > -1) {
                            time.minsON(colors.MINCOLOR);
                            String ceilingText = String.valueOf(time.getCeiling());
                            if (!time.getMin().contains(ceilingText)) {
                                time.getMin().add(ceilingText);
                            }
                        }
                    }
                    // The ice setting goes through parseDouble and int truncation here, so 1.0 is
                    // accepted as 1. Reasons follow the warning order: Lt Ice at setting 0, Sev
                    // Ice for a code ending in +, then Mod Ice at setting 2 or less.
                    if (globals.getMinimums().containsKey(Mins.TAF_ICE) && globals.getMinimums().get(Mins.TAF_ICE).isaBoolean()) {
                        int ice = (int) Double.parseDouble((globals.getMinimums().get(Mins.TAF_ICE).getString1()));
                        for (int q = 0; q < time.getIcons().length; q++) {
                            WxIcon icons = time.getIcons()[q];
                            if (icons.getIce().length() > 0) {
                                String iceLetter = icons.getIce().substring(icons.getIce().length() - 1);
                                // Example: setting 0 with a code ending in + adds Lt Ice, not Sev
                                // Ice, because the setting-0 branch is tested first.
                                if (ice == 0) {
                                    if (!time.getMin().contains("Lt Ice")) {
                                        time.getMin().add("Lt Ice");
                                    }
                                    time.minsON(colors.MINCOLOR);
                                } else if (iceLetter.equalsIgnoreCase("+")) {
                                    time.minsON(colors.MINCOLOR);
                                    if (!time.getMin().contains("Sev Ice")) {
                                        time.getMin().add("Sev Ice");
                                    }
                                } else if (iceLetter.equals("+") && ice <= 1) {
                                    time.minsON(colors.MINCOLOR);
                                    if (!time.getMin().contains("Lt Mod Ice")) {
                                        time.getMin().add("Lt Mod Ice");
                                    }
                                } else if (ice <= 2) {
                                    time.minsON(colors.MINCOLOR);
                                    if (!time.getMin().contains("Mod Ice")) {
                                        time.getMin().add("Mod Ice");
                                    }
                                }
                            }
                        }
                    }
                    // Turbulence reasons mirror the warnings: Lt Turb at setting 0, Ext Turb for a
                    // trailing X, Hvy Turb for a trailing + at setting 2 or less, Mod Turb for
                    // other codes at setting 1 or less.
                    if (globals.getMinimums().containsKey(Mins.TAF_TURB) && globals.getMinimums().get(Mins.TAF_TURB).isaBoolean()) {
                        int turb = (int) Double.parseDouble((globals.getMinimums().get(Mins.TAF_TURB).getString1()));
                        for (int w = 0; w < time.getIcons().length; w++) {
                            WxIcon weather = time.getIcons()[w];
                            if (weather.getTurb().length() > 0) {
                                String turbLetter = weather.getTurb().substring(weather.getTurb().length() - 1);
                                // Example: setting 0 with a code ending in X adds Lt Turb, not Ext
                                // Turb, because the setting test comes first.
                                if (turb == 0) {
                                    if (!time.getMin().contains("Lt Turb")) {
                                        time.getMin().add("Lt Turb");
                                    }
                                    time.minsON(colors.MINCOLOR);
                                } else if (turbLetter.equalsIgnoreCase("X")) {
                                    if (!time.getMin().contains("Ext Turb")) {
                                        time.getMin().add("Ext Turb");
                                    }
                                    time.minsON(colors.MINCOLOR);
                                } else if (turbLetter.equals("+") && turb <= 2) {
                                    if (!time.getMin().contains("Hvy Turb")) {
                                        time.getMin().add("Hvy Turb");
                                    }
                                    time.minsON(colors.MINCOLOR);
                                } else if (turb <= 1) {
                                    if (!time.getMin().contains("Mod Turb")) {
                                        time.getMin().add("Mod Turb");
                                    }
                                    time.minsON(colors.MINCOLOR);
                                }
                            }
                        }
                    }
                    // Storms at the station count under TS; vicinity storms count only under VCTS
                    // in the next block.
                    if (globals.getMinimums().containsKey(Mins.TS) && globals.getMinimums().get(Mins.TS).isaBoolean()) {
                        for (int j2 = 0; j2 < time.getIcons().length; j2++) {
                            WxIcon iconData = time.getIcons()[j2];
                            if (iconData.isTs() && !iconData.isVicinity()) {
                                time.minsON(colors.MINCOLOR);
                                String thunderChack = "TS";
                                if (!time.getMin().contains(thunderChack)) {
                                    time.getMin().add(thunderChack);
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.VCTS) && globals.getMinimums().get(Mins.VCTS).isaBoolean()) {
                        for (int q = 0; q < time.getIcons().length; q++) {
                            WxIcon iconData = time.getIcons()[q];
                            if (iconData.isTs() && iconData.isVicinity()) {
                                time.minsON(colors.MINCOLOR);
                                String vicThunderCheck = "VCTS";
                                if (!time.getMin().contains(vicThunderCheck)) {
                                    time.getMin().add(vicThunderCheck);
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.FZ) && globals.getMinimums().get(Mins.FZ).isaBoolean()) {
                        for (int q = 0; q < time.getIcons().length; q++) {
                            if (time.getIcons()[q].isFreezing()) {
                                time.minsON(colors.MINCOLOR);
                                String freezeCheck = "FZ";
                                if (!time.getMin().contains(freezeCheck)) {
                                    time.getMin().add(freezeCheck);
                                }
                            }
                        }
                    }
                    if (globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering()) {
                        if (globals.getMinimums().containsKey(Mins.FG) && globals.getMinimums().get(Mins.FG).isaBoolean()) {
                            for (int q = 0; q < time.getIcons().length; q++) {
                                String fog = time.getIcons()[q].getIcons();
                                String[] fogArray = fog.split(":");
                                for (int q2 = 0; q2 < fogArray.length; q2++) {
                                    if (fogArray[q2].equalsIgnoreCase("FG")) {
                                        time.minsON(colors.MINCOLOR);
                                        String fogCheck = "FG";
                                        if (!time.getMin().contains(fogCheck)) {
                                            time.getMin().add(fogCheck);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // As in the other passes, +DZ is exempt and any other icon ending in + adds a
                    // single + reason.
                    if (globals.getMinimums().containsKey(Mins.PLUS) && globals.getMinimums().get(Mins.PLUS).isaBoolean()) {
                        for (int q = 0; q < time.getIcons().length; q++) {
                            WxIcon iconData = time.getIcons()[q];
                            if (!iconData.getIcons().equalsIgnoreCase("+DZ")) {
                                if (iconData.getEnding().equalsIgnoreCase("+")) {
                                    time.minsON(colors.MINCOLOR);
                                    String plusCheck = "+";
                                    if (!time.getMin().contains(plusCheck)) {
                                        time.getMin().add(plusCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.SQ) && globals.getMinimums().get(Mins.SQ).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("SQ")) {
                                    time.minsON(colors.MINCOLOR);
                                    String fogCheck = "SQ";
                                    if (!time.getMin().contains(fogCheck)) {
                                        time.getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.GR) && globals.getMinimums().get(Mins.GR).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("GR")) {
                                    time.minsON(colors.MINCOLOR);
                                    String fogCheck = "GR";
                                    if (!time.getMin().contains(fogCheck)) {
                                        time.getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.GS) && globals.getMinimums().get(Mins.GS).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("GS")) {
                                    time.minsON(colors.MINCOLOR);
                                    String fogCheck = "GS";
                                    if (!time.getMin().contains(fogCheck)) {
                                        time.getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.DS) && globals.getMinimums().get(Mins.DS).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("DS")) {
                                    time.minsON(colors.MINCOLOR);
                                    String fogCheck = "DS";
                                    if (!time.getMin().contains(fogCheck)) {
                                        time.getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.SS) && globals.getMinimums().get(Mins.SS).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("SS")) {
                                    time.minsON(colors.MINCOLOR);
                                    String fogCheck = "SS";
                                    if (!time.getMin().contains(fogCheck)) {
                                        time.getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.PO) && globals.getMinimums().get(Mins.PO).isaBoolean()) {
                        for (int w = 0; w < time.getIcons().length; w++) {
                            String fog = time.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("PO")) {
                                    time.minsON(colors.MINCOLOR);
                                    String fogCheck = "PO";
                                    if (!time.getMin().contains(fogCheck)) {
                                        time.getMin().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    // Cloud-type minimums: CB and FC each compare the third colon-separated field
                    // of every layer string and add their own name as the reason.
                    if (globals.getMinimums().containsKey(Mins.CB) && globals.getMinimums().get(Mins.CB).isaBoolean()) {
                        for (int w = 0; w < time.getLayers().length; w++) {
                            String layerData = time.getLayers()[w];
                            String[] layerArray = layerData.split(":");
                            if (layerArray.length > 2) {
                                if (layerArray[2].equalsIgnoreCase("CB")) {
                                    time.minsON(colors.MINCOLOR);
                                    String cloud = "CB";
                                    if (!time.getMin().contains(cloud)) {
                                        time.getMin().add(cloud);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.FC) && globals.getMinimums().get(Mins.FC).isaBoolean()) {
                        for (int w = 0; w < time.getLayers().length; w++) {
                            String layerData = time.getLayers()[w];
                            String[] layerArray = layerData.split(":");
                            if (layerArray.length > 2) {
                                if (layerArray[2].equalsIgnoreCase("FC")) {
                                    time.minsON(colors.MINCOLOR);
                                    String cloud = "FC";
                                    if (!time.getMin().contains(cloud)) {
                                        time.getMin().add(cloud);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The list is returned with its time segments' minimum flags and reasons set in place.
        return stations;
    }

    // Applies the minimums checks to each station's MOS forecasts; stations without MOS data are skipped
    List<Stations> checkMinMOS(List<Stations> stations) {
        // MOS entries get a reduced set of minimum checks: visibility, wind, ceiling, TS, freezing
        // and fog. Wind uses only the sustained speed, and TS ignores the vicinity distinction, so
        // a vicinity storm icon also counts.
        for(int i = 0; i < stations.size(); i++) {
            Stations data = stations.get(i);
            if(data.getMos() != null) {
                for(int j = 0; j < data.getMos().length; j++) {
                    MOS ens =data.getMos()[j];
                    // Visibility, wind and fog respect the AIRMET filter here; ceiling, TS and
                    // freezing always run.
                    if((globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering())) {
                        if (globals.getMinimums().containsKey(Mins.VIZ) && globals.getMinimums().get(Mins.VIZ).isaBoolean()) {
                            int minViz =(int) Double.parseDouble((globals.getMinimums().get(Mins.VIZ).getString1()));
                            CheckVizModel checkVizModel = checkViz(ens.getViz(), minViz);
                            boolean isbelowMin = checkVizModel.isBelowLimit();
                            String vizText = checkVizModel.getVizText();

                            if(isbelowMin) {
                                ens.minsON(colors.MINCOLOR);
                                if(!ens.getMin().contains(vizText)) {
                                    ens.getMin().add(vizText);
                                }
                            }
                        }
                    }
                    if((globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering())) {
                        if (globals.getMinimums().containsKey(Mins.WIND) && globals.getMinimums().get(Mins.WIND).isaBoolean()) {
                            int minWind = (int) Double.parseDouble((globals.getMinimums().get(Mins.WIND).getString1()));
                            // Only getWs is compared. Example: 18 against a setting of 20 is not
                            // flagged, while 20 is flagged with the reason 20 kt.
                            int wind = ens.getWs();
                            if(wind >= minWind) {
                                ens.minsON(colors.MINCOLOR);
                                String windText = wind+ " kt";
                                if(!ens.getMin().contains(windText)) {
                                    ens.getMin().add(windText);
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.CEILING) && globals.getMinimums().get(Mins.CEILING).isaBoolean()) {
                        int minCeiling = (int) Double.parseDouble((globals.getMinimums().get(Mins.CEILING).getString1()));
                        if(ens.getCeiling() <= minCeiling && ens.getCeiling() > -1) {
                            ens.minsON(colors.MINCOLOR);
                            String ceilingText = String.valueOf(ens.getCeiling());
                            if(!ens.getMin().contains(ceilingText)) {
                                ens.getMin().add(ceilingText);
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.TS) && globals.getMinimums().get(Mins.TS).isaBoolean()) {
                        for (int w = 0; w < ens.getIcons().length; w++) {
                            // isTs alone decides, so station and vicinity storms both add the
                            // single reason TS.
                            if (ens.getIcons()[w].isTs()) {
                                ens.minsON(colors.MINCOLOR);
                                String thunderChack = "TS";
                                if (!ens.getMin().contains(thunderChack)) {
                                    ens.getMin().add(thunderChack);
                                }
                            }
                        }
                    }
                    if (globals.getMinimums().containsKey(Mins.FZ) && globals.getMinimums().get(Mins.FZ).isaBoolean()) {
                        for (int w = 0; w < ens.getIcons().length; w++) {
                            if (ens.getIcons()[w].isFreezing()) {
                                ens.minsON(colors.MINCOLOR);
                                String freezeCheck = "FZ";
                                if (!ens.getMin().contains(freezeCheck)) {
                                    ens.getMin().add(freezeCheck);
                                }
                            }
                        }
                    }
                    if((globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering())) {
                        if (globals.getMinimums().containsKey(Mins.FG) && globals.getMinimums().get(Mins.FG).isaBoolean()) {
                            for (int w = 0; w < ens.getIcons().length; w++) {
                                String fog = ens.getIcons()[w].getIcons();
                                String[] fogArray = fog.split(":");
                                for (int q = 0; q < fogArray.length; q++) {
                                    if (fogArray[q].equalsIgnoreCase("FG")) {
                                        ens.minsON(colors.MINCOLOR);
                                        String fogCheck = "FG";
                                        if (!ens.getMin().contains(fogCheck)) {
                                            ens.getMin().add(fogCheck);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The list is returned with MOS minimum flags and reasons set in place.
        return stations;
    }

    /**
     * Applies the warning checks to each station's MOS forecasts
     * @param stations Stations to check
     * @return The input list with warning flags set
     */
    List<Stations> warningsMOS(List<Stations> stations) {
        // Warning counterpart of checkMinMOS for MOS entries. It adds mist, rain and snow checks
        // to visibility, wind, ceiling, TS, freezing and fog, writing reasons to getWarn with the
        // warning color and skipping duplicates.
        for(int i = 0; i < stations.size(); i++) {
            Stations data = stations.get(i);
            if(data.getMos() != null) {
                for(int j = 0; j < data.getMos().length; j++) {
                    MOS ens =data.getMos()[j];
                    // The AIRMET filter gates visibility, wind and mist here but not fog, the
                    // reverse of checkMinMOS, where fog is gated.
                    if((globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering())) {
                        if (globals.getWarnings().containsKey(Mins.VIZ) && globals.getWarnings().get(Mins.VIZ).isaBoolean()) {
                            int minViz = (int) Double.parseDouble((globals.getWarnings().get(Mins.VIZ).getString1()));
                            CheckVizModel checkVizModel = checkViz(ens.getViz(), minViz);
                            boolean isbelowMin = checkVizModel.isBelowLimit();
                            String vizText = checkVizModel.getVizText();

                            if (isbelowMin) {
                                ens.warningON(colors.WARNING);
                                if (!ens.getWarn().contains(vizText)) {
                                    ens.getWarn().add(vizText);
                                }
                            }
                        }
                    }
                        if((globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering())) {
                            if (globals.getWarnings().containsKey(Mins.WIND) && globals.getWarnings().get(Mins.WIND).isaBoolean()) {
                                int minWind = (int) Double.parseDouble((globals.getWarnings().get(Mins.WIND).getString1()));
                                // Sustained speed only, as in checkMinMOS; no gust value is
                                // consulted for MOS warnings.
                                int wind = ens.getWs();
                                if (wind >= minWind) {
                                    ens.warningON(colors.WARNING);
                                    String windText = wind + " kt";
                                    if (!ens.getWarn().contains(windText)) {
                                        ens.getWarn().add(windText);
                                    }
                                }
                            }
                        }
                    if (globals.getWarnings().containsKey(Mins.CEILING) && globals.getWarnings().get(Mins.CEILING).isaBoolean()) {
                        int minCeiling = (int) Double.parseDouble((globals.getWarnings().get(Mins.CEILING).getString1()));
                        if(ens.getCeiling() <= minCeiling && ens.getCeiling() > -1) {
                            ens.warningON(colors.WARNING);
                            String ceilingText = String.valueOf(ens.getCeiling());
                            if(!ens.getWarn().contains(ceilingText)) {
                                ens.getWarn().add(ceilingText);
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.TS) && globals.getWarnings().get(Mins.TS).isaBoolean()) {
                        for (int w = 0; w < ens.getIcons().length; w++) {
                            // Any thunderstorm icon, vicinity or not, adds TS; MOS entries never
                            // receive a VCTS reason.
                            if (ens.getIcons()[w].isTs()) {
                                ens.warningON(colors.WARNING);
                                String thunderChack = "TS";
                                if (!ens.getWarn().contains(thunderChack)) {
                                    ens.getWarn().add(thunderChack);
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.FZ) && globals.getWarnings().get(Mins.FZ).isaBoolean()) {
                        for (int w = 0; w < ens.getIcons().length; w++) {
                            if (ens.getIcons()[w].isFreezing()) {
                                ens.warningON(colors.WARNING);
                                String freezeCheck = "FZ";
                                if (!ens.getWarn().contains(freezeCheck)) {
                                    ens.getWarn().add(freezeCheck);
                                }
                            }
                        }
                    }
                    // Fog uses the colon-split, case-insensitive token match and adds the single
                    // reason FG.
                    if (globals.getWarnings().containsKey(Mins.FG) && globals.getWarnings().get(Mins.FG).isaBoolean()) {
                        for (int w = 0; w < ens.getIcons().length; w++) {
                            String fog = ens.getIcons()[w].getIcons();
                            String[] fogArray = fog.split(":");
                            for (int q = 0; q < fogArray.length; q++) {
                                if (fogArray[q].equalsIgnoreCase("FG")) {
                                    ens.warningON(colors.WARNING);
                                    String fogCheck = "FG";
                                    if (!ens.getWarn().contains(fogCheck)) {
                                        ens.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    // Mist uses the case-insensitive token match here, unlike the exact
                    // List.contains match used for TAF time segments.
                    if((globals.isMinsFollowAirmetFiltering() && !data.isAirmetFilteredOut() || !globals.isMinsFollowAirmetFiltering())) {
                        if (globals.getWarnings().containsKey(Mins.BR) && globals.getWarnings().get(Mins.BR).isaBoolean()) {
                            for (int w = 0; w < ens.getIcons().length; w++) {
                                String fog = ens.getIcons()[w].getIcons();
                                String[] fogArray = fog.split(":");
                                for (int q = 0; q < fogArray.length; q++) {
                                    if (fogArray[q].equalsIgnoreCase("BR")) {
                                        ens.warningON(colors.WARNING);
                                        String fogCheck = "BR";
                                        if (!ens.getWarn().contains(fogCheck)) {
                                            ens.getWarn().add(fogCheck);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Rain and snow keys are matched as exact, case-sensitive tokens, and each
                    // matching key becomes its own reason.
                    if (globals.getWarnings().containsKey(Mins.RA) && globals.getWarnings().get(Mins.RA).isaBoolean()) {
                        for (int w = 0; w < ens.getIcons().length; w++) {
                            String fog = ens.getIcons()[w].getIcons();
                            List<String> weather = Arrays.asList(fog.split(":"));
                            for (int a = 0; a < rainKey.length; a++) {
                                if (weather.contains(rainKey[a])) {
                                    ens.warningON(colors.WARNING);
                                    String fogCheck = rainKey[a];
                                    if (!ens.getWarn().contains(fogCheck)) {
                                        ens.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                    if (globals.getWarnings().containsKey(Mins.SN) && globals.getWarnings().get(Mins.SN).isaBoolean()) {
                        for (int w = 0; w < ens.getIcons().length; w++) {
                            String fog = ens.getIcons()[w].getIcons();
                            List<String> weather = Arrays.asList(fog.split(":"));
                            for (int a = 0; a < snowKey.length; a++) {
                                if (weather.contains(snowKey[a])) {
                                    ens.warningON(colors.WARNING);
                                    String fogCheck = snowKey[a];
                                    if (!ens.getWarn().contains(fogCheck)) {
                                        ens.getWarn().add(fogCheck);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The list is returned with MOS warning flags and reasons set in place.
        return stations;
    }

}
