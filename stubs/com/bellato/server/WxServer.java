// Stand-in for the app's backend servers (the weather API, the chart file host and the purchase
// service, which cannot be had): a small working HTTP server on 127.0.0.1, built on the JDK's
// com.sun.net.httpserver, serving all of them from one root. Point the app at it with the system
// property com.bellato.server = baseUrl(). Data comes from the folder named by the system property
// com.bellato.server.data (default "stubs/data", relative to the project root).
package com.bellato.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WxServer {

    /** The route that wx24api/firstSearchRoute answers with (the demo flight). */
    public static final String DEMO_ROUTE = ":D KORD GIJ KCLE";

    static final Pattern RADAR_FRAME = Pattern.compile("/([^/_]+)_([^/_]+)_(\\d{1,4})_([^/_.]+)\\.png");

    final HttpServer server;
    final ExecutorService executor;
    final Path dataDir;
    final WxSearch search;

    WxServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("com.bellato.server.data", "stubs/data"));
        search = new WxSearch(dataDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wx-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static WxServer start(int port) throws IOException {
        WxServer s = new WxServer(port);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        WxServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            long now = System.currentTimeMillis() / 1000;
            Matcher frame = RADAR_FRAME.matcher(path);

            if (path.equals("/wx24api/get10") || path.equals("/wx24api/get10andriod")) {
                json(ex, 200, search.search(q.getOrDefault("key", ""), boundary(q), now).toString());
            } else if (path.startsWith("/wx24api/firstSearchRoute")) {
                JsonObject res = search.search(DEMO_ROUTE, boundary(q), now);
                res.getAsJsonObject("resInfo").addProperty("route", DEMO_ROUTE);
                json(ex, 200, res.toString());
            } else if (path.equals("/wx24api/airmets")) {
                json(ex, 200, search.airmets(now).toString());
            } else if (path.startsWith("/wx24api/purchase2") && ex.getRequestMethod().equals("POST")) {
                body(ex);
                // No purchase can be verified here: always refused ("2" = purchase error).
                json(ex, 200, "{\"status\":\"2\",\"sim\":\"\"}");
            } else if (path.startsWith("/wx24api/restore3") && ex.getRequestMethod().equals("POST")) {
                // Nothing was ever bought here: key "A" = no previous purchase; sim carries the install time.
                String sim = "";
                try {
                    JsonObject b = JsonParser.parseString(body(ex)).getAsJsonObject();
                    if (b.has("sim") && !b.get("sim").isJsonNull()) sim = b.get("sim").getAsString();
                } catch (RuntimeException ignored) {
                }
                JsonObject r = new JsonObject();
                r.addProperty("status", "0");
                r.addProperty("key", "A");
                r.addProperty("sim", sim.split("\\.")[0] + "." + now);
                json(ex, 200, r.toString());
            } else if (path.equals("/radar.txt")) {
                send(ex, 200, "text/plain", latestRadarFrame(now).getBytes(StandardCharsets.UTF_8));
            } else if (frame.matches()) {
                File[] images = images("radar");
                if (images.length == 0) {
                    json(ex, 404, "{\"error\":\"no radar images\"}");
                } else {
                    int t = Integer.parseInt(frame.group(3));
                    send(ex, 200, "image/png", Files.readAllBytes(images[(t / 10) % images.length].toPath()));
                }
            } else if (path.equals("/outlook.txt") || path.equals("/prognosis.txt")) {
                send(ex, 200, "text/plain", timestamps(images(path.substring(1, path.length() - 4)).length, now).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/outlook.zip") || path.equals("/prognosis.zip")) {
                send(ex, 200, "application/zip", zip(images(path.substring(1, path.length() - 4))));
            } else {
                json(ex, 404, "{\"error\":\"not found\",\"path\":\"" + path.replace("\"", "") + "\"}");
            }
        } catch (RuntimeException e) {
            json(ex, 500, "{\"error\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
        } finally {
            ex.close();
        }
    }

    static double boundary(Map<String, String> q) {
        try {
            return Double.parseDouble(q.getOrDefault("mapBoundary", "75"));
        } catch (NumberFormatException e) {
            return 75;
        }
    }

    /** Query parameters, decoded; a space may come as '+' or as %20. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                q.put(k, v);
            }
        }
        return q;
    }

    /**
     * The newest radar frame: "us_radar_HHMM_n0q.png" with HHMM the UTC time ten minutes ago,
     * rounded down to ten minutes. The app then asks for earlier HHMM values; every one is served.
     */
    static String latestRadarFrame(long now) {
        long s = Math.floorMod(now - 600, 86400L);
        return String.format("us_radar_%02d%02d_n0q.png", s / 3600, s / 60 % 60 / 10 * 10);
    }

    /** "t0:t1:...:tn": t0 = the issue hour, t1..tn = the starts of the n six-hour images. */
    static String timestamps(int n, long now) {
        long t0 = now - Math.floorMod(now, 3600L);
        StringBuilder b = new StringBuilder().append(t0);
        for (int i = 0; i < n; i++) b.append(':').append(t0 + i * 21600L);
        return b.toString();
    }

    File[] images(String kind) {
        File[] f = dataDir.resolve("charts").resolve(kind).toFile().listFiles((d, name) -> name.endsWith(".png"));
        if (f == null) return new File[0];
        Arrays.sort(f);
        return f;
    }

    static byte[] zip(File[] files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (File f : files) {
                z.putNextEntry(new ZipEntry(f.getName()));
                z.write(Files.readAllBytes(f.toPath()));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toString("UTF-8");
        }
    }

    static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
