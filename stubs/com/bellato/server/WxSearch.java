// Stand-in for the app's weather backend (its search service cannot be had): builds the search JSON
// (get10, get10andriod, firstSearchRoute) and the AIRMET list from the small data set in stubs/data,
// with every stored time shifted to the moment of the request. Used by WxServer.
package com.bellato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WxSearch {

    static final double EARTH_NM = 3440.065;

    final Map<String, JsonObject> stations = new LinkedHashMap<>();
    final Map<String, JsonObject> navs = new LinkedHashMap<>();
    final JsonArray pireps, tfrs, airmets;

    public WxSearch(Path dataDir) throws IOException {
        JsonObject data = read(dataDir.resolve("stations.json"));
        for (JsonElement e : data.getAsJsonArray("stations")) stations.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("nav")) navs.put(str(e, "id"), e.getAsJsonObject());
        pireps = data.getAsJsonArray("pireps");
        tfrs = data.getAsJsonArray("tfr");
        airmets = read(dataDir.resolve("airmets.json")).getAsJsonArray("airmets");
    }

    static JsonObject read(Path p) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String str(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static double num(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null ? 0 : v.getAsDouble();
    }

    // ---------------------------------------------------------------- search

    /** A route point of a ":D" search. */
    static class Fix {
        String id, type;
        double lat, lng;
        JsonObject station;
    }

    /** One entry of resInfo.trip before numbering. */
    static class Hit {
        Fix fix;
        int leg;
        double miles, perp;
    }

    /**
     * Answers a search key: ":L A B C" (a list), ":R ICAO [radiusNm]" (stations within the radius of
     * ICAO, nearest first) or ":D DEP [FIX ...] DEST" (a route; a fix is a station, a NAV id or
     * NAME*lng*lat). Unknown ids are skipped. Without any station the answer has statCode 101 and
     * empty arrays, which the app reads as no result.
     */
    public JsonObject search(String key, double boundary, long now) {
        String[] tok = key.trim().toUpperCase().split("\\s+");
        String mode = tok.length > 0 && tok[0].startsWith(":") ? tok[0] : ":L";
        int first = tok.length > 0 && tok[0].startsWith(":") ? 1 : 0;
        JsonArray trip = new JsonArray(), pir = new JsonArray(), resData = new JsonArray();

        if (mode.equals(":D")) {
            List<Fix> route = new ArrayList<>();
            for (int i = first; i < tok.length; i++) {
                Fix f = fix(tok[i]);
                if (f != null) route.add(f);
            }
            if (route.size() >= 2) route(route, boundary, now, trip, pir, resData);
        } else if (mode.equals(":R")) {
            JsonObject center = first < tok.length ? stations.get(tok[first]) : null;
            double radius = 75;
            if (tok.length > first + 1) {
                try {
                    radius = Double.parseDouble(tok[first + 1]);
                } catch (NumberFormatException ignored) {
                }
            }
            if (center != null) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject s : stations.values()) {
                    if (distNm(num(center, "lat"), num(center, "lng"), num(s, "lat"), num(s, "lng")) <= radius) found.add(s);
                }
                found.sort((a, b) -> Double.compare(distNm(num(center, "lat"), num(center, "lng"), num(a, "lat"), num(a, "lng")),
                        distNm(num(center, "lat"), num(center, "lng"), num(b, "lat"), num(b, "lng"))));
                for (JsonObject s : found) resData.add(stationEntry(s, now));
            }
        } else {
            List<String> seen = new ArrayList<>();
            for (int i = first; i < tok.length; i++) {
                if (stations.containsKey(tok[i]) && !seen.contains(tok[i])) {
                    seen.add(tok[i]);
                    resData.add(stationEntry(stations.get(tok[i]), now));
                }
            }
        }

        JsonObject resInfo = new JsonObject();
        resInfo.addProperty("statCode", resData.size() > 0 ? 100 : 101);
        if (resData.size() == 0) {
            resInfo.addProperty("msg", "No stations found");
            trip = new JsonArray();
            pir = new JsonArray();
        }
        resInfo.add("trip", trip);
        resInfo.add("pireps", pir);
        JsonObject out = new JsonObject();
        out.add("resInfo", resInfo);
        out.add("resData", resData);
        return out;
    }

    Fix fix(String token) {
        Fix f = new Fix();
        String[] parts = token.split("\\*");
        if (parts.length == 3) {
            try {
                f.id = parts[0];
                f.type = "USR";
                f.lng = Double.parseDouble(parts[1]);
                f.lat = Double.parseDouble(parts[2]);
                return f;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        JsonObject o = stations.get(token);
        f.type = "APT";
        f.station = o;
        if (o == null) {
            o = navs.get(token);
            f.type = "NAV";
        }
        if (o == null) return null;
        f.id = token;
        f.lat = num(o, "lat");
        f.lng = num(o, "lng");
        return f;
    }

    /**
     * Fills the trip (route points plus stations within boundary nm of a leg, in order of miles
     * along the route), the PIREPs near the route and one resData entry per station and NAV point.
     */
    void route(List<Fix> route, double boundary, long now, JsonArray trip, JsonArray pir, JsonArray resData) {
        double[] cum = new double[route.size()];
        for (int i = 1; i < route.size(); i++) {
            cum[i] = cum[i - 1] + distNm(route.get(i - 1).lat, route.get(i - 1).lng, route.get(i).lat, route.get(i).lng);
        }

        List<Hit> hits = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < route.size(); i++) {
            Hit h = new Hit();
            h.fix = route.get(i);
            h.leg = Math.max(i, 1);
            h.miles = cum[i];
            hits.add(h);
            ids.add(h.fix.id);
        }
        for (JsonObject s : stations.values()) {
            if (ids.contains(str(s, "id"))) continue;
            Hit h = project(route, cum, num(s, "lat"), num(s, "lng"), boundary);
            if (h == null) continue;
            h.fix = new Fix();
            h.fix.id = str(s, "id");
            h.fix.type = "APT";
            h.fix.station = s;
            hits.add(h);
            ids.add(h.fix.id);
        }
        hits.sort((a, b) -> Double.compare(a.miles, b.miles));

        int idx = 1;
        for (Hit h : hits) {
            JsonObject t = new JsonObject();
            t.addProperty("enIdx", idx++);
            t.addProperty("id", h.fix.id);
            t.addProperty("leg", h.leg);
            t.addProperty("perp", (int) Math.round(h.perp));
            t.addProperty("miles", (int) Math.round(h.miles));
            t.addProperty("extra", false);
            t.addProperty("fix", route.contains(h.fix));
            t.addProperty("type", h.fix.type);
            trip.add(t);
            if (h.fix.station != null) resData.add(stationEntry(h.fix.station, now));
            else if (h.fix.type.equals("NAV")) resData.add(navEntry(h.fix, now));
        }

        for (JsonElement e : pireps) {
            Hit h = project(route, cum, num(e, "lat"), num(e, "lng"), boundary);
            if (h != null) pir.add(pirep(e.getAsJsonObject(), h, now));
        }
    }

    /**
     * The leg nearest to the point within boundary nm (cross-track distance, positive to the right
     * of the track), else null. Points before the departure or past the destination are left out.
     */
    static Hit project(List<Fix> route, double[] cum, double lat, double lng, double boundary) {
        Hit best = null;
        for (int k = 1; k < route.size(); k++) {
            Fix a = route.get(k - 1), b = route.get(k);
            double d13 = distNm(a.lat, a.lng, lat, lng) / EARTH_NM;
            double dth = Math.toRadians(bearing(a.lat, a.lng, lat, lng) - bearing(a.lat, a.lng, b.lat, b.lng));
            double xt = Math.asin(Math.sin(d13) * Math.sin(dth));
            double at = Math.acos(Math.max(-1, Math.min(1, Math.cos(d13) / Math.cos(xt)))) * EARTH_NM;
            if (Math.cos(dth) < 0) at = -at;
            double xtNm = xt * EARTH_NM, len = cum[k] - cum[k - 1];
            // Past an interior route point (the outside of a turn) the distance to that point counts.
            if (at < 0 && k > 1) {
                xtNm = Math.copySign(distNm(a.lat, a.lng, lat, lng), xtNm);
                at = 0;
            } else if (at > len && k < route.size() - 1) {
                xtNm = Math.copySign(distNm(b.lat, b.lng, lat, lng), xtNm);
                at = len;
            }
            if (at < 0 || at > len || Math.abs(xtNm) > boundary) continue;
            if (best == null || Math.abs(xtNm) < Math.abs(best.perp)) {
                best = new Hit();
                best.leg = k;
                best.miles = cum[k - 1] + at;
                best.perp = xtNm;
            }
        }
        return best;
    }

    static double distNm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * EARTH_NM;
    }

    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        return Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2), Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
    }

    JsonObject pirep(JsonObject p, Hit h, long now) {
        long t = now + (long) (num(p, "age") * 3600);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(p, "id"));
        o.addProperty("aircraft", str(p, "ac"));
        o.addProperty("altitude", (int) num(p, "alt"));
        o.addProperty("heading", (int) num(p, "hdg"));
        o.addProperty("lat", num(p, "lat"));
        o.addProperty("lng", num(p, "lng"));
        o.addProperty("raw", str(p, "raw").replace("{Z}", String.format("%04d", zulu(t))));
        o.addProperty("tempF", cToF(num(p, "t")));
        o.addProperty("miles", Math.round(h.miles * 10) / 10.0);
        o.addProperty("perp", Math.round(h.perp * 10) / 10.0);
        o.addProperty("ws", (int) num(p, "ws"));
        o.addProperty("dir", (int) num(p, "wd"));
        o.addProperty("timestamp", t);
        o.add("sky", layer(p, "sky", "cover"));
        o.add("ice", layer(p, "ice", "type", "intensity"));
        o.add("turb", layer(p, "turb", "type", "intensity", "freq"));
        o.addProperty("leg", h.leg);
        return o;
    }

    /** A PIREP sky/ice/turb group: its text fields then floor and ceiling; absent means -1. */
    static JsonObject layer(JsonObject p, String key, String... names) {
        JsonArray a = p.has(key) ? p.getAsJsonArray(key) : null;
        JsonObject o = new JsonObject();
        for (int i = 0; i < names.length; i++) o.addProperty(names[i], a == null ? "" : a.get(i).getAsString());
        o.addProperty("floor", a == null ? -1 : a.get(names.length).getAsInt());
        o.addProperty("ceiling", a == null ? -1 : a.get(names.length + 1).getAsInt());
        return o;
    }

    // ---------------------------------------------------------------- station entries

    static JsonObject block(int statCode) {
        JsonObject b = new JsonObject();
        JsonObject r = new JsonObject();
        r.addProperty("statCode", statCode);
        b.add("resInfo", r);
        return b;
    }

    static JsonObject block(String arrayName, JsonArray arr) {
        JsonObject b = block(1);
        b.add(arrayName, arr);
        return b;
    }

    JsonObject airport(String id, String name, String state, double lat, double lng, int elev, String type, String tz, long now) {
        ZoneId zone = ZoneId.of(tz);
        ZonedDateTime local = Instant.ofEpochSecond(now).atZone(zone);
        long day = Math.floorDiv(now, 86400L) - 1;
        long[] sun = sun(lat, lng, day);
        while (sun[1] < now) sun = sun(lat, lng, ++day);
        JsonObject a = new JsonObject();
        a.addProperty("icao", id);
        a.addProperty("tzdst", local.getOffset().getTotalSeconds());
        a.addProperty("eod", local.toLocalDate().plusDays(1).atStartOfDay(zone).toEpochSecond());
        a.addProperty("name", name);
        a.addProperty("sunrise", sun[0]);
        a.addProperty("sunset", sun[1]);
        a.addProperty("nextrise", sun(lat, lng, day + 1)[0]);
        a.addProperty("lng", lng);
        a.addProperty("lat", lat);
        a.addProperty("nearest", false);
        a.addProperty("state", state);
        a.addProperty("elev", elev);
        a.addProperty("country", "US");
        a.addProperty("type", type);
        JsonArray data = new JsonArray();
        data.add(a);
        return block("data", data);
    }

    /** Sunrise and sunset (epoch s) of the UTC day number, by the sunrise equation (-0.833 deg). */
    static long[] sun(double lat, double lng, long day) {
        double n = day + 2440587.5 - 2451545.0 + 0.5;
        double jStar = Math.floor(n) - lng / 360;
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
        double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lam = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
        double transit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lam);
        double sinD = Math.sin(lam) * Math.sin(Math.toRadians(23.4397));
        double phi = Math.toRadians(lat);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinD) / (Math.cos(phi) * Math.cos(Math.asin(sinD)));
        double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
        return new long[]{(long) ((transit - w / 360 - 2440587.5) * 86400), (long) ((transit + w / 360 - 2440587.5) * 86400)};
    }

    JsonObject navEntry(Fix f, long now) {
        JsonObject nav = navs.get(f.id);
        JsonObject e = new JsonObject();
        e.add("airports", airport(f.id, str(nav, "n"), "", f.lat, f.lng, 0, "NAV", "UTC", now));
        JsonObject metar = block(1);
        metar.addProperty("raw", "");
        metar.addProperty("viz", -1);
        metar.addProperty("trend", 0);
        metar.addProperty("ceiling", -1);
        metar.addProperty("gu", -2);
        metar.addProperty("ws", -2);
        metar.addProperty("temp_c", -999);
        metar.addProperty("tempF", -999);
        metar.addProperty("dew_c", -999);
        metar.addProperty("dew_f", -999);
        metar.addProperty("da", -999);
        metar.add("layers", new JsonArray());
        metar.add("icons", new JsonArray());
        e.add("metars", metar);
        e.add("ndfd", block("times", new JsonArray()));
        e.add("freeze", block("times", new JsonArray()));
        JsonObject taf = block("data", new JsonArray());
        taf.addProperty("raw", "");
        taf.addProperty("issue", 0);
        e.add("tafs", taf);
        e.add("mos", block("times", new JsonArray()));
        e.add("tfr", block("data", tfrsNear(f.lat, f.lng, now)));
        e.add("airmets", block("data", airmetsAt(f.lat, f.lng, now)));
        return e;
    }

    /** The full entry of one station: airport, METAR, NDFD, freezing level, TAF, LAMP, TFR, AIRMET. */
    JsonObject stationEntry(JsonObject s, long now) {
        String id = str(s, "id");
        double lat = num(s, "lat"), lng = num(s, "lng");
        int elev = (int) num(s, "el");
        long h0 = now - Math.floorMod(now, 3600L);
        int off = Instant.ofEpochSecond(now).atZone(ZoneId.of(str(s, "tz"))).getOffset().getTotalSeconds();
        JsonArray w = s.getAsJsonArray("w");
        double tC = s.getAsJsonArray("t").get(0).getAsDouble(), dC = s.getAsJsonArray("t").get(1).getAsDouble();

        JsonObject e = new JsonObject();
        e.add("airports", airport(id, str(s, "n"), str(s, "s"), lat, lng, elev, "APT", str(s, "tz"), now));

        // METAR: the weather in force now, issued at the latest hh:51.
        JsonArray cur = at(w, 0);
        long mt = (now - 51 * 60) - Math.floorMod(now - 51 * 60, 3600L) + 51 * 60;
        double hg = num(s, "a"), trend = num(s, "tr");
        JsonArray layers = layers(cur.get(5).getAsString());
        int ceiling = ceiling(layers);
        double viz = cur.get(4).getAsDouble();
        String wx = cur.get(6).getAsString();
        JsonObject m = block(1);
        m.addProperty("clr", category(viz, ceiling));
        m.addProperty("raw", (id + " " + ddhhmm(mt) + "Z " + wind(cur) + " " + vizText(viz, false) + " " + wx + " " + cur.get(5).getAsString()
                + " " + tempText(tC) + "/" + tempText(dC) + " A" + Math.round(hg * 100) + " RMK AO2").replaceAll(" +", " "));
        m.addProperty("ws", cur.get(2).getAsInt());
        m.addProperty("wd", cur.get(1).getAsInt());
        m.addProperty("hg", hg);
        m.addProperty("temp_c", (int) Math.round(tC));
        m.addProperty("tempF", cToF(tC));
        m.addProperty("t", mt);
        m.addProperty("viz", viz);
        m.addProperty("ceiling", ceiling);
        m.addProperty("gu", gust(cur));
        m.addProperty("wxtext", wxText(wx));
        m.addProperty("dew_c", (int) Math.round(dC));
        m.addProperty("dew_f", cToF(dC));
        m.addProperty("wind_raw", wind(cur));
        m.addProperty("da", densityAltitude(elev, tC, hg));
        m.addProperty("trend", trend);
        m.addProperty("trend_hPa", (int) Math.round(trend * 0.3386));
        m.add("layers", layers);
        m.add("icons", icons(wx, false));
        e.add("metars", m);

        // NDFD, freezing level and LAMP: hourly rows from the same timeline, with a daily temperature curve.
        JsonArray ndfd = new JsonArray(), freeze = new JsonArray(), mos = new JsonArray();
        for (int i = 0; i < 36; i++) {
            long st = h0 + i * 3600L;
            JsonArray r = at(w, i);
            double t = tempAt(tC, st, now, off), d = Math.min(dC, t);
            JsonArray ly = layers(r.get(5).getAsString());
            int cld = cover(ly);
            JsonObject n = new JsonObject();
            n.addProperty("st", st);
            n.addProperty("et", st + 3600);
            n.addProperty("wd", r.get(1).getAsInt());
            n.addProperty("ws", r.get(2).getAsInt());
            n.addProperty("wg", gust(r));
            n.addProperty("wstr", wind(r));
            n.addProperty("s-z", zulu(st) / 100);
            n.addProperty("s-l", localHour(st, off));
            n.addProperty("temp", cToF(t));
            n.addProperty("spread", cToF(d));
            n.addProperty("tempC", (int) Math.round(t));
            n.addProperty("cld", cld);
            n.addProperty("sIdx", cld * 7 / 100); // sky index 0 (clear) .. 7 (overcast)
            n.addProperty("tIdx", Math.max(0, Math.min(20, (cToF(t) + 20) / 6))); // 0 (-20 F) .. 20 (100 F)
            n.add("wx", icons(r.get(6).getAsString(), true));
            ndfd.add(n);

            JsonObject f = new JsonObject();
            f.addProperty("st", st);
            f.addProperty("et", st + 3600);
            f.addProperty("freezing", t <= 0 ? 0 : (int) Math.round((elev + t / 2 * 1000) / 100) * 100);
            freeze.add(f);

            if (i < 25) {
                double v = r.get(4).getAsDouble();
                JsonObject l = new JsonObject();
                l.addProperty("model", "LAMP");
                l.addProperty("ceiling", ceiling(ly));
                l.addProperty("clr", colour(category(v, ceiling(ly))));
                l.addProperty("st", st);
                l.addProperty("s-z", zulu(st) / 100);
                l.addProperty("s-l", localHour(st, off));
                l.addProperty("viz", v);
                l.addProperty("tp", cToF(t));
                l.addProperty("td", cToF(d));
                l.addProperty("wd", r.get(1).getAsInt());
                l.addProperty("ws", r.get(2).getAsInt());
                l.addProperty("wg", gust(r));
                l.addProperty("wind_str", wind(r));
                l.add("icons", icons(r.get(6).getAsString(), false));
                l.add("layers", ly);
                mos.add(l);
            }
        }
        e.add("ndfd", block("times", ndfd));
        e.add("freeze", block("times", freeze));
        e.add("tafs", taf(s, h0, now, off));
        e.add("mos", block("times", mos));
        e.add("tfr", block("data", tfrsNear(lat, lng, now)));
        e.add("airmets", block("data", airmetsAt(lat, lng, now)));
        return e;
    }

    /**
     * TAF valid from one hour before the current hour for 24 h: one segment per timeline entry
     * (FIRST, then FM), the TEMPO/PROB30 groups as children of the segment they start in, and the
     * "times" list of all segments in order.
     */
    JsonObject taf(JsonObject s, long h0, long now, int off) {
        String id = str(s, "id");
        JsonArray w = s.getAsJsonArray("w");
        JsonArray x = s.has("x") ? s.getAsJsonArray("x") : new JsonArray();
        long start = h0 - 3600, end = h0 + 23 * 3600, issue = start - 1200;
        JsonArray data = new JsonArray(), times = new JsonArray();
        StringBuilder raw = new StringBuilder("TAF " + id + " " + ddhhmm(issue) + "Z " + period(start, end));
        for (int i = 0; i < w.size(); i++) {
            JsonArray r = w.get(i).getAsJsonArray();
            long st = Math.max(start, h0 + r.get(0).getAsLong() * 3600);
            long et = i + 1 < w.size() ? h0 + w.get(i + 1).getAsJsonArray().get(0).getAsLong() * 3600 : end;
            if (st >= end) break;
            String text = (wind(r) + " " + vizText(r.get(4).getAsDouble(), true) + " " + r.get(6).getAsString() + " " + r.get(5).getAsString()).replaceAll(" +", " ").trim();
            String line = i == 0 ? text : "FM" + ddhhmm(st) + " " + text;
            raw.append(i == 0 ? " " : "\n     ").append(text.equals(line) ? text : line);
            JsonObject seg = segment(i == 0 ? "FIRST" : "FM", 0, st, Math.min(et, end), r.get(1).getAsInt(), r.get(2).getAsInt(), gust(r),
                    r.get(4).getAsDouble(), r.get(5).getAsString(), r.get(6).getAsString(), line, data.size());
            times.add(timeSeg(seg, now, off, times.size()));
            JsonArray child = new JsonArray();
            for (JsonElement ce : x) {
                JsonArray c = ce.getAsJsonArray();
                long cst = h0 + c.get(0).getAsLong() * 3600, cet = Math.min(end, h0 + c.get(1).getAsLong() * 3600);
                if (cst < st || cst >= Math.min(et, end)) continue;
                String type = c.get(2).getAsString();
                String cline = (type + " " + period(cst, cet) + " " + vizText(c.get(3).getAsDouble(), true) + " " + c.get(5).getAsString() + " " + c.get(4).getAsString()).replaceAll(" +", " ").trim();
                raw.append("\n      ").append(cline);
                JsonObject cs = segment(type.startsWith("PROB") ? "PROB" : type, type.startsWith("PROB") ? 30 : 0, cst, cet,
                        r.get(1).getAsInt(), r.get(2).getAsInt(), gust(r), c.get(3).getAsDouble(), c.get(4).getAsString(), c.get(5).getAsString(), cline, child.size());
                cs.addProperty("childType", type);
                child.add(cs);
                times.add(timeSeg(cs, now, off, times.size()));
            }
            seg.add("child", child);
            data.add(seg);
        }
        JsonObject taf = block("data", data);
        taf.addProperty("raw", raw + "=");
        taf.addProperty("issue", issue);
        taf.add("times", times);
        return taf;
    }

    JsonObject segment(String type, int prob, long st, long et, int wd, int ws, int gu, double viz, String lay, String wx, String line, int idx) {
        JsonArray ly = layers(lay);
        JsonObject o = new JsonObject();
        o.addProperty("ceiling", ceiling(ly));
        o.addProperty("clr", colour(category(viz, ceiling(ly))));
        o.addProperty("st", st);
        o.addProperty("et", et);
        o.addProperty("ft", st);
        o.addProperty("viz", viz);
        o.addProperty("type", type);
        o.addProperty("prob", prob);
        o.addProperty("idx", idx);
        o.addProperty("gu", gu);
        o.addProperty("ws", ws);
        o.addProperty("wd", wd);
        o.addProperty("line", line);
        o.addProperty("wxtext", wxText(wx));
        o.add("layers", ly);
        o.add("icons", icons(wx, false));
        return o;
    }

    /** A copy of the segment for the "times" list, where idx is its position in that list. */
    static JsonObject timeSeg(JsonObject seg, long now, int off, int idx) {
        JsonObject t = seg.deepCopy();
        t.addProperty("idx", idx);
        long st = seg.get("st").getAsLong(), et = seg.get("et").getAsLong();
        t.addProperty("s-ZULU", zulu(st) / 100);
        t.addProperty("s-Local", localHour(st, off));
        t.addProperty("s-Off", Math.round((st - now) / 360.0) / 10.0);
        t.addProperty("e-ZULU", zulu(et) / 100);
        t.addProperty("e-Local", localHour(et, off));
        t.addProperty("hg", "");
        JsonArray r = new JsonArray();
        r.add(0);
        r.add(seg.get("wd"));
        r.add(seg.get("ws"));
        r.add(Math.max(0, seg.get("gu").getAsInt()));
        t.addProperty("wind_raw", wind(r));
        return t;
    }

    /** TFRs within their radius of the point, times shifted to now. */
    JsonArray tfrsNear(double lat, double lng, long now) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tfrs) {
            if (distNm(lat, lng, num(e, "lat"), num(e, "lng")) > num(e, "r")) continue;
            long st = now + (long) (num(e, "s") * 3600), et = now + (long) (num(e, "e") * 3600);
            JsonObject o = new JsonObject();
            o.addProperty("startTz", "UTC");
            o.addProperty("endTz", "UTC");
            o.addProperty("ceiling", (int) num(e, "ceiling"));
            o.addProperty("floor", (int) num(e, "floor"));
            o.addProperty("start", st);
            o.addProperty("end", et);
            o.addProperty("filename", str(e, "file"));
            o.addProperty("newStart", ddhhmm(st) + "Z");
            o.addProperty("newEnd", ddhhmm(et) + "Z");
            out.add(o);
        }
        return out;
    }

    /** The AIRMET/SIGMET segments whose polygon contains the point. */
    JsonArray airmetsAt(double lat, double lng, long now) {
        JsonArray out = new JsonArray();
        for (JsonElement e : airmets(now)) {
            if (!inside(e.getAsJsonObject().getAsJsonArray("poly"), lng, lat)) continue;
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("poly");
            o.remove("idx");
            out.add(o);
        }
        return out;
    }

    /** The map list (wx24api/airmets): every polygon with its times shifted to now. */
    public JsonArray airmets(long now) {
        JsonArray out = new JsonArray();
        int idx = 1;
        for (JsonElement e : airmets) {
            JsonObject o = new JsonObject();
            o.addProperty("ceiling", (int) num(e, "ceiling"));
            o.addProperty("start", now + (long) (num(e, "s") * 3600));
            o.addProperty("end", now + (long) (num(e, "e") * 3600));
            o.addProperty("floor", (int) num(e, "floor"));
            o.addProperty("sevIdx", (int) num(e, "sevIdx"));
            o.addProperty("idx", idx++);
            o.addProperty("severity", str(e, "severity"));
            o.addProperty("type", str(e, "type"));
            o.add("poly", e.getAsJsonObject().getAsJsonArray("poly").deepCopy());
            out.add(o);
        }
        return out;
    }

    /** Ray casting over [lng, lat] vertices. */
    static boolean inside(JsonArray poly, double x, double y) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            double xi = poly.get(i).getAsJsonArray().get(0).getAsDouble(), yi = poly.get(i).getAsJsonArray().get(1).getAsDouble();
            double xj = poly.get(j).getAsJsonArray().get(0).getAsDouble(), yj = poly.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    // ---------------------------------------------------------------- weather helpers

    /** The timeline entry in force at the given hour from now. */
    static JsonArray at(JsonArray w, int hour) {
        JsonArray cur = w.get(0).getAsJsonArray();
        for (JsonElement e : w) if (e.getAsJsonArray().get(0).getAsInt() <= hour) cur = e.getAsJsonArray();
        return cur;
    }

    /** "SCT045 BKN250CB VV003" to ["SCT:4500:X", "BKN:25000:CB", "VV:300:X"]. */
    static JsonArray layers(String text) {
        JsonArray out = new JsonArray();
        for (String l : text.trim().split("\\s+")) {
            if (l.matches("(FEW|SCT|BKN|OVC|VV)\\d{3}(CB|TCU)?")) {
                String cover = l.replaceAll("\\d.*", "");
                out.add(cover + ":" + Integer.parseInt(l.substring(cover.length(), cover.length() + 3)) * 100 + ":" + (l.endsWith("CB") ? "CB" : "X"));
            }
        }
        return out;
    }

    /** The lowest BKN, OVC or VV layer in feet, -1 when there is none. */
    static int ceiling(JsonArray layers) {
        for (JsonElement e : layers) {
            String[] p = e.getAsString().split(":");
            if (p[0].equals("BKN") || p[0].equals("OVC") || p[0].equals("VV")) return Integer.parseInt(p[1]);
        }
        return -1;
    }

    /** Sky cover in percent of the most covering layer (0 for clear). */
    static int cover(JsonArray layers) {
        int c = 0;
        for (JsonElement e : layers) {
            String p = e.getAsString().split(":")[0];
            c = Math.max(c, p.equals("FEW") ? 20 : p.equals("SCT") ? 40 : p.equals("BKN") ? 75 : 100);
        }
        return c;
    }

    static String category(double viz, int ceiling) {
        boolean c = ceiling >= 0;
        if ((c && ceiling < 500) || viz < 1) return "LIFR";
        if ((c && ceiling < 1000) || viz < 3) return "IFR";
        if ((c && ceiling <= 3000) || viz <= 5) return "MVFR";
        return "VFR";
    }

    static String colour(String category) {
        switch (category) {
            case "VFR":
                return "green";
            case "MVFR":
                return "blue";
            case "IFR":
                return "red";
            default:
                return "magenta";
        }
    }

    static int gust(JsonArray r) {
        return r.get(3).getAsInt() > 0 ? r.get(3).getAsInt() : -2;
    }

    static String wind(JsonArray r) {
        int wd = r.get(1).getAsInt(), ws = r.get(2).getAsInt(), gu = r.get(3).getAsInt();
        String dir = ws > 0 && wd == 0 ? "VRB" : String.format("%03d", wd);
        return dir + String.format("%02d", ws) + (gu > 0 ? "G" + gu : "") + "KT";
    }

    static String vizText(double viz, boolean taf) {
        if (taf && viz > 6) return "P6SM";
        if (viz == Math.floor(viz)) return (int) viz + "SM";
        int whole = (int) viz;
        String frac = Math.abs(viz - whole - 0.5) < 0.01 ? "1/2" : Math.abs(viz - whole - 0.25) < 0.01 ? "1/4" : "3/4";
        return (whole > 0 ? whole + " " : "") + frac + "SM";
    }

    static String tempText(double c) {
        long r = Math.round(c);
        return (r < 0 ? "M" : "") + String.format("%02d", Math.abs(r));
    }

    static int cToF(double c) {
        return (int) Math.round(c * 9 / 5 + 32);
    }

    /** Density altitude (ft) from pressure altitude and the ISA temperature deviation. */
    static int densityAltitude(int elev, double tC, double hg) {
        double pa = elev + (29.92 - hg) * 1000;
        return (int) Math.round(pa + 120 * (tC - (15 - 2 * pa / 1000)));
    }

    /** Temperature at time t: the current value plus a daily curve peaking at 15 local. */
    static double tempAt(double tNow, long t, long now, int off) {
        return tNow + 5 * (Math.cos(2 * Math.PI * (localHour(t, off) - 15) / 24) - Math.cos(2 * Math.PI * (localHour(now, off) - 15) / 24));
    }

    static double localHour(long t, int off) {
        return Math.floorMod(t + off, 86400L) / 3600.0;
    }

    /** HHMM in UTC. */
    static int zulu(long t) {
        long s = Math.floorMod(t, 86400L);
        return (int) (s / 3600 * 100 + s / 60 % 60);
    }

    static String ddhhmm(long t) {
        ZonedDateTime z = Instant.ofEpochSecond(t).atZone(ZoneId.of("UTC"));
        return String.format("%02d%02d%02d", z.getDayOfMonth(), z.getHour(), z.getMinute());
    }

    static String period(long st, long et) {
        return ddhhmm(st).substring(0, 4) + "/" + ddhhmm(et).substring(0, 4);
    }

    static final String[][] WX_NAMES = {{"TS", "Thunderstorm"}, {"RA", "Rain"}, {"SN", "Snow"}, {"DZ", "Drizzle"}, {"BR", "Mist"}, {"FG", "Fog"},
            {"HZ", "Haze"}, {"GR", "Hail"}, {"PL", "Ice Pellets"}, {"FU", "Smoke"}};

    static String wxText(String wx) {
        StringBuilder b = new StringBuilder();
        for (String token : wx.trim().split("\\s+")) {
            if (token.isEmpty()) continue;
            String t = token.replaceAll("^[+-]", "");
            b.append(b.length() > 0 ? ", " : "").append(token.startsWith("+") ? "Heavy " : token.startsWith("-") ? "Light " : "");
            if (t.startsWith("VC")) b.append("Vicinity ");
            if (t.contains("SH")) b.append("Showers of ");
            for (String[] n : WX_NAMES) if (t.contains(n[0])) b.append(n[1]).append(' ');
        }
        return b.toString().replaceAll(" +,", ",").trim();
    }

    /**
     * One icon group per weather token: "+"/"-" become the ending, VC the vicinity flag, TS/FZ/BL
     * and BC/PR the flags, and the codes are joined with ":" ("-TSRA" gives "TS:RA").
     */
    static JsonArray icons(String wx, boolean withText) {
        JsonArray out = new JsonArray();
        for (String token : wx.trim().split("\\s+")) {
            if (token.isEmpty()) continue;
            JsonObject o = new JsonObject();
            String t = token;
            String ending = t.startsWith("+") || t.startsWith("-") ? t.substring(0, 1) : "";
            t = t.substring(ending.length());
            boolean vic = t.startsWith("VC");
            if (vic) t = t.substring(2);
            boolean ts = false, fz = false, bl = false, patches = false, sh = false;
            while (t.length() >= 2 && t.substring(0, 2).matches("TS|FZ|BL|BC|PR|MI|DR|SH")) {
                String d = t.substring(0, 2);
                ts |= d.equals("TS");
                fz |= d.equals("FZ");
                bl |= d.equals("BL");
                patches |= d.equals("BC") || d.equals("PR");
                sh |= d.equals("SH");
                t = t.substring(2);
            }
            List<String> codes = new ArrayList<>();
            if (ts) codes.add("TS");
            for (int i = 0; i + 2 <= t.length(); i += 2) codes.add((sh && i == 0 ? "SH" : "") + t.substring(i, i + 2));
            o.addProperty("vic", vic);
            o.addProperty("icons", String.join(":", codes));
            o.addProperty("ts", ts);
            o.addProperty("freezing", fz);
            o.addProperty("blowing", bl);
            o.addProperty("ending", ending);
            o.addProperty("patches", patches);
            o.addProperty("turb", "");
            o.addProperty("ice", "");
            if (withText) o.addProperty("wxtext", wxText(token));
            out.add(o);
        }
        return out;
    }
}
