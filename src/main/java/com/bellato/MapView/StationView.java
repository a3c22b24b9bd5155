package com.bellato.MapView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.Metar;
import com.bellato.Models.Stations;
import com.bellato.Models.WeatherMode;
import com.bellato.Models.WxIcon;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the marker of one station on the map. The marker bitmap has the station's circle in the
 * centre (anchor .5, .5): filled with the METAR's colour (flight category), grey without a METAR.
 * Above the circle the ICAO is written when the map is zoomed in (isZoom). Below it, by weather
 * mode: Wind the speed and gust in knots, with a stick from the circle toward the direction the
 * wind comes from; Wx the weather text (or icon names); Temp the temperature in the unit of
 * getTempModel (0 Fahrenheit, else Celsius); other modes nothing. The marker's tag is the ICAO, which
 * a marker click hands to goToCircleView. Markers are kept by ICAO in MapsActivity.stationMarkers so
 * removeStationMarkers can take them off; drawing a station again replaces its marker.
 */
public class StationView {

    Activity activity;
    MyApplication globals;
    Colors colorsClass;
    WeatherMode weatherMode;
    GoogleMap mMap;
    float density;
    /**
     * This map holds the markers when the host activity is not MapsActivity, so a redraw still
     * replaces a station's old marker there.
     */
    Map<String, Marker> ownMarkers = new HashMap<>();

    public StationView(Activity activity, MyApplication globals, Colors colorsClass,
                       WeatherMode weatherMode, GoogleMap mMap) {
        this.activity = activity;
        this.globals = globals;
        this.colorsClass = colorsClass;
        this.weatherMode = weatherMode;
        this.mMap = mMap;
        density = activity.getResources().getDisplayMetrics().density;
    }

    public void setWeatherMode(WeatherMode weatherMode) {
        this.weatherMode = weatherMode;
    }

    /**
     * index is the station's place in the list being redrawn and update is true for a redraw after
     * a zoom change; neither changes the drawing, as an earlier marker of the same ICAO is always
     * replaced.
     */
    public void drawStation(Stations station, int index, boolean update, boolean isZoom) {
        if (mMap == null || station == null)
            return;
        // Every station with a null ICAO gets the key and tag "", so such stations share one entry
        // and replace each other's marker.
        String icao = station.getIcao() == null ? "" : station.getIcao();
        Map<String, Marker> markers = activity instanceof MapsActivity
                ? ((MapsActivity) activity).stationMarkers : ownMarkers;
        // The old marker is removed before the new one is added, which keeps at most one marker
        // per ICAO on the map.
        Marker old = markers.remove(icao);
        if (old != null) {
            old.remove();
        }
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(station.getLat(), station.getLng()))
                .icon(BitmapDescriptorFactory.fromBitmap(createBitmap(station, icao, isZoom)))
                .anchor(.5f, .5f));
        marker.setTag(icao);
        markers.put(icao, marker);
    }

    /**
     * Builds the marker bitmap with the circle at its exact centre, matching the .5/.5 anchor.
     */
    private Bitmap createBitmap(Stations station, String icao, boolean isZoom) {
        Metar metar = station.getMetar();
        // Sizes are in dp scaled to pixels. At density 2 the radius is 16 px, the stick 20 px and
        // the padding 4 px.
        float radius = 8 * density, stick = 10 * density, pad = 2 * density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(12 * density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;

        String top = isZoom ? icao : "";
        String bottom = dataText(metar);
        // The width must fit the stick pointing in any direction and the longer label. At density
        // 2 it is at least 2 * (16 + 20 + 4) = 80 px.
        float width = Math.max(2 * (radius + stick + pad),
                Math.max(textPaint.measureText(top), textPaint.measureText(bottom)) + 2 * pad);
        // One text line is reserved above the circle and one below, so the circle stays in the
        // middle even when a label is empty.
        float height = 2 * (radius + pad + lineHeight);
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float cx = bitmap.getWidth() / 2f, cy = bitmap.getHeight() / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (weatherMode == WeatherMode.Wind && metar != null && metar.getWindSpeed() > 0) {
            // The direction is in degrees clockwise from north. Canvas y grows downward, hence sin
            // for x and minus cos for y, so 90 draws the stick to the right.
            double angle = Math.toRadians(metar.getWindDirection());
            paint.setColor(colorsClass.VERY_DARK_GREY);
            paint.setStrokeWidth(2 * density);
            // The stick is drawn before the circle, so the circle's fill hides the part of the
            // stick inside it.
            canvas.drawLine(cx, cy, cx + (float) Math.sin(angle) * (radius + stick),
                    cy - (float) Math.cos(angle) * (radius + stick), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(metar != null ? metar.getColor() : colorsClass.VERY_MEDIUM_GREY);
        canvas.drawCircle(cx, cy, radius, paint);
        // The white outline is drawn after the fill so it stays visible around the coloured
        // circle.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);

        // The top label's descent ends pad above the circle. In the bottom label, ascent is
        // negative, so subtracting it puts the text's top pad below the circle.
        drawLabel(canvas, textPaint, top, cx, cy - radius - pad - fm.descent);
        drawLabel(canvas, textPaint, bottom, cx, cy + radius + pad - fm.ascent);
        return bitmap;
    }

    /** Dark text with a white outline so it reads on any map background. */
    private void drawLabel(Canvas canvas, Paint textPaint, String text, float x, float baseline) {
        if (text.isEmpty())
            return;
        // The stroke pass comes first and the fill is drawn over it, so the white shows only as a
        // rim around the glyphs. textPaint is left in FILL.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, x, baseline, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(colorsClass.VERY_DARK_GREY);
        canvas.drawText(text, x, baseline, textPaint);
    }

    /**
     * Text shown under the circle for the current mode. Without a METAR it is empty, and drawLabel
     * then draws nothing.
     */
    String dataText(Metar metar) {
        if (metar == null)
            return "";
        switch (weatherMode) {
            case Wind:
                // Speed 15 with gust 25 gives "15G25kt", without a gust "15kt", and speed 0 gives
                // "Calm".
                if (metar.getWindSpeed() == 0)
                    return "Calm";
                return metar.getWindSpeed() + (metar.getGust() > 0 ? "G" + metar.getGust() : "") + "kt";
            case Wx:
                // Non-blank server text wins. Otherwise the non-empty icon names are joined with
                // single spaces, which may give "".
                if (metar.getWxtext() != null && !metar.getWxtext().trim().isEmpty())
                    return metar.getWxtext().trim();
                StringBuilder sb = new StringBuilder();
                if (metar.getIcons() != null) {
                    for (WxIcon icon : metar.getIcons()) {
                        if (icon.getIcons() != null && !icon.getIcons().isEmpty())
                            sb.append(sb.length() > 0 ? " " : "").append(icon.getIcons());
                    }
                }
                return sb.toString();
            case Temp:
                // A temp_f at or below -999 marks a missing value. The check uses Fahrenheit even
                // when Celsius is shown.
                if (metar.getTemp_f() <= -999)
                    return "--";
                // Model 0 selects Fahrenheit and any other value selects Celsius. Only a degree
                // sign follows the number, with no unit letter.
                return (globals.getTempModel() == 0 ? metar.getTemp_f() : metar.getTemp_c()) + "\u00B0";
            default:
                return "";
        }
    }
}
