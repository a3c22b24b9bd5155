/*
 * Paints one station's navigation row on a Canvas: stacked AIRMET strips across the top, a light
 * grey Nav band, and TFR bars beneath. The band carries an arrival-time marker and an optional
 * alternate-hour window. globals.toBarTime turns times into x positions using the shared time
 * length. Each AIRMET category claims a strip only when it has segments, so airmetStart moves down
 * as categories are drawn. setinit resets that cursor and the sizes, then draws at once; tablets
 * replace several sizes inside draw.
 */
package com.bellato.BarViewPackage.SubViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Models.AirmetSegment;
import com.bellato.Models.Stations;
import com.bellato.Models.TFR;
import com.bellato.R;

public class BarNavView {


    Canvas canvas;
    Context context;
    Colors colors;
    MyApplication globals;

    int width = 0;
    int height =0;
    Stations current;
    /**
     * Strip thickness for each AIRMET category; padding separates the strips.
     */
    double airmetHeight = 6;
    /**
     * Top of the next AIRMET strip. draw advances it and setinit resets it, so a reused object
     * starts at the top again.
     */
    double airmetStart= 0;
    double padding = 1;

    double tafHeight = 44;
    double step = 8;

    double fsize = 12;

    RectF tafRectf;

    private Paint tafPaint = new Paint();
    private Paint textPaint = new Paint();


    public void setinit(Canvas canvas, Context context, Colors colors, MyApplication globals, int width, int height, Stations _current) {
        this.width = width;
        this.current = _current;
        this.colors = colors;
        this.globals = globals;
        this.context = context;
        this.canvas = canvas;
        this.height = height;
        this.width = width;
        this.step = globals.isTab() ? 15 : 12;
        this.airmetStart = 0;
        // Integer division: height 100 gives tafHeight 80, the height of the Nav band on phones.
        tafHeight = height - (height / 5);
        tafRectf = new RectF();
        tafPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.myFontSize));
        draw();
    }

    private void draw() {
        double navStartY = globals.isTab() ? 50 : 40;
        double dashY = tafHeight + 17;
        // Tablets override the phone sizes: setinit's tafHeight is replaced by a fixed 60 and the
        // band starts at y 30.
        if(globals.isTab()) {
            airmetHeight = 5;
            padding = 1;
            step = 10;
            fsize = 15;
            tafHeight = 60;
            dashY = tafHeight + 24;
            navStartY = 30;
        }
        // TFR bars sit 6 pixels below the Nav band; on a tablet 60 + 30 + 6 = 96, so the bars span
        // y 97 to 102.
        double tfrStart = tafHeight + navStartY + 6;



        render(0,width, 0,height,0);


        // Outlook segments are drawn first so that the other convective segments on the same strip
        // paint over them.
        if(globals.isOutlook()) {
            for (AirmetSegment a : current.getAirmet().getConvSegments()) {
                if(a.getType().equalsIgnoreCase("OUTLOOK")) {
                    int start = a.getSt();
                    int stop = a.getEt();
                    double _startX = globals.toBarTime(start, width, globals.getTimeLength());
                    double _stopX = globals.toBarTime(stop, width, globals.getTimeLength());
                    // Segments ending at or before the left edge are skipped.
                    if(_stopX > 0) {
                        render(_startX,_stopX,airmetStart,airmetHeight,a.getColor());
                    }
                }
            }

        }
        for (AirmetSegment a : current.getAirmet().getConvSegments()) {
            if(!a.getType().equalsIgnoreCase("OUTLOOK")) {
                int start = a.getSt();
                int stop = a.getEt();
                double _startX = globals.toBarTime(start, width, globals.getTimeLength());
                double _stopX = globals.toBarTime(stop, width, globals.getTimeLength());
                if(_stopX > 0) {
                    render(_startX,_stopX,airmetStart,airmetHeight,a.getColor());
                }
            }
        }

        // The strip advances whenever the category has segments, even if none were drawn. On
        // phones each step is 6 + 1 = 7 pixels.
        if (current.getAirmet().getConvSegments().size() > 0) {
            airmetStart = airmetStart + (airmetHeight + padding);
        }

        for (AirmetSegment a : current.getAirmet().getTurbSegments()) {
            // Shown only when the segment is active and its severity index is at least the chosen
            // turbulence level.
            if (globals.getTurbLevel() <= a.getSevIdx() && a.isStatus()) {
                double _startX = globals.toBarTime(a.getSt(), width, globals.getTimeLength());
                double _stopX = globals.toBarTime(a.getEt(), width, globals.getTimeLength());
                if( _stopX > 0){
                    render(_startX,_stopX,airmetStart,airmetHeight,a.getColor());
                }
            }
        }


        if (current.getAirmet().getTurbSegments().size() > 0) {
            airmetStart = airmetStart + (airmetHeight + padding);
        }

        for (AirmetSegment a : current.getAirmet().getIceSegments()) {
            if (globals.getIceLevel() <= a.getSevIdx() && a.isStatus()) {
                double _startX = globals.toBarTime(a.getSt(), width, globals.getTimeLength());
                double _stopX = globals.toBarTime(a.getEt(), width, globals.getTimeLength());
                if( _stopX > 0){
                    render(_startX,_stopX,airmetStart,airmetHeight,a.getColor());
                }
            }
        }

        if (current.getAirmet().getIceSegments().size() > 0) {
            airmetStart = airmetStart + (airmetHeight + padding);
        }

        // The mountain strip is reserved whenever segments exist, even with the mountain toggle
        // off.
        if(globals.isMntAirmet()) {
            for (AirmetSegment a : current.getAirmet().getMtnSegments()) {

                double _startX = globals.toBarTime(a.getSt(), width, globals.getTimeLength());
                double _stopX = globals.toBarTime(a.getEt(), width, globals.getTimeLength());
                if( _stopX > 0){
                    render(_startX,_stopX,airmetStart,airmetHeight,a.getColor());
                }
            }
        }


        if (current.getAirmet().getMtnSegments().size()> 0) {
            airmetStart = airmetStart + (airmetHeight + padding);
        }
        // IFR is the last strip, so airmetStart is not advanced after it.
        if(globals.isIfrAirmet()) {
            for (AirmetSegment a : current.getAirmet().getIfrSegments()) {

                double _startX = globals.toBarTime(a.getSt(), width, globals.getTimeLength());
                double _stopX = globals.toBarTime(a.getEt(), width, globals.getTimeLength());
                if( _stopX > 0){
                    render(_startX,_stopX,airmetStart,airmetHeight,a.getColor());
                }
            }
        }

        float adjust = 2;

        double navTextY = navStartY + adjust;
        render(0,width, navStartY, tafHeight, Color.LTGRAY);
        Point navPoint = new Point(5, (int) (navTextY + 20));
        textPaint.setColor(Color.WHITE);
        // A background whose red channel is above 220 is treated as light and gets dark label
        // text.
        if(Color.red(colors.CURRENT_BACKGROUND) > 220) {
            textPaint.setColor(colors.VERY_DARK_GREY);
        }

        canvas.drawText("Nav",navPoint.x,navPoint.y,textPaint);

        // Arrival marks need a route position above 0. The marker's dark color is black only when
        // the measured ground speed exceeds 10.
        if (current.getRouteIndex() > 0) {
            int col = globals.getMeasuredGs() > 10 ? Color.BLACK : Color.DKGRAY;
            // Arrival time in seconds: an ETA of 1.5 hours adds 5400 to the flight start time.
            int time = (int) (globals.getETAtime(current.getMiles()) * 3600) + globals.getFlightStarttime();
            if (globals.isIfr() && current.getIcao().equalsIgnoreCase(globals.getRouteEnd()) && globals.getTimespan() < 24) {
                double _startX = globals.toBarTime(time, width, globals.getTimeLength());
                double hrs = 60 * 60;
                // One hour in pixels, scaled by time length: width 1440 with time length 1 gives
                // 60, so the window spans one hour either side of arrival.
                double hrwidth = (width / 86400.0 * hrs * globals.getTimeLength());
                render(_startX - hrwidth, _startX + hrwidth, navStartY, tafHeight, colors.ALTERNATE_HR);
            }


            if (time > globals.getNow()) {

                // Dashed vertical marker at the estimated arrival time
                double _startX = globals.toBarTime(time, width, globals.getTimeLength());
                int toggle = 0;
                // Dashes run from 30 pixels above the band down to dashY in 6-pixel steps. They
                // alternate white and the marker color and are each 1.5 pixels wide.
                for (double y = navStartY - 30; y <= dashY; y = y + 6) {
                    int color = toggle % 2 == 0 ? Color.WHITE : col;
                    toggle++;
                    render(_startX, _startX + 1.5, y, 6, color);
                }
            }
        }


        if(current.getTfr() != null) {
            for(TFR t : current.getTfr()) {

                int start = t.getSt();
                int stop = t.getEt();

                // A start and stop of -1 both draw a TFR bar across the full width.
                if(start == -1 && stop == -1){
                    render(0,width,tfrStart + 1, 5, colors.DARK_RED);
                }
                else if(start > globals.getNow() + Constants.DAYSECONDS|| stop < globals.getNow()) {
                } else {
                    // Reached only for TFRs that end at or after now and start no more than
                    // Constants.DAYSECONDS ahead. They are drawn when they overlap the visible
                    // width.
                    double _startX = globals.toBarTime(start, width, globals.getTimeLength());
                    double _stopX = globals.toBarTime(stop, width, globals.getTimeLength());
                    if(_stopX > 0 && _startX < width) {

                        render(_startX,_stopX,tfrStart + 1,5, colors.DARK_RED);

                    }
                }

            }
        }

    }



    /**
     * start and stop are absolute left and right x coordinates; top and height set the vertical
     * extent.
     */
    private void render(double start, double stop, double top,  double height, int col) {
        tafRectf.set((float) start,(float) top,(float) (stop),(float) (top + height));
        tafPaint.setColor(col);
        canvas.drawRect(tafRectf,tafPaint);
    }


}
