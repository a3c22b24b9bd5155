/*
 * Custom Android View that declares the drawing state for a station marker on a Google map:
 * paints, bitmaps, a canvas, rectangle and bounds objects, font metrics, a rotation matrix,
 * weather mode, colors, and fixed sizes for the station box, the TAF area and the wind image. All
 * three constructors only forward to View's matching constructor, so each field keeps its declared
 * default until it is assigned. Object fields without an initializer, such as the paints, bitmaps
 * and matrix, stay null until then.
 */
package com.bellato.MapView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.Stations;
import com.bellato.Models.WeatherMode;

public class StationCustomView extends View {

    Paint textPaint;
    Paint imagePaint;

    Stations current;
    private GoogleMap mMap;
    Bitmap bitmap;

    Point centerOfCanvas;

    Drawable windmapimage;
    Bitmap windBitmap;
    Paint stationColor;

    /**
     * Default sizes are plain integers; nothing in the constructors scales them by screen density.
     */
    int stattionWidth = 120;
    int stationBorderWidth = 5;
    int tafHeight = 70;
    int width = 1680;

    boolean drawsETAMarker = true;
    /**
     * 35.0 is half of tafHeight 70, which makes the radius half the TAF height.
     */
    double tafRadius = 35.0;
    Canvas canvas;

    //RoundRect variables
    int step = 14;
    double subHeight = 0;
    RectF rectF;
    int borderColor = Color.WHITE;
    Rect bounds;

    WeatherMode weatherMode;
    Resources resources;
    Colors colorsClass;

    //Text variables
    Paint.FontMetrics fontMetrics;

    int windimageSize = 55;

    //For rotation of wind
    Matrix matrix;

    MyApplication globals;
    MapsActivity activity;

    boolean isIcaoShowing = false;
    /**
     * Used when the view is created in code.
     */
    public StationCustomView(Context context) {
        super(context);
    }

    /**
     * Android calls this constructor when the view is inflated from an XML layout.
     */
    public StationCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StationCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
