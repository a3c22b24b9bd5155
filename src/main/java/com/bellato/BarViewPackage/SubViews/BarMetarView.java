/*
 * Paints one station's METAR row onto a supplied Canvas. It draws a background bar in the METAR's
 * color and optional minimums overlays, then clouds, icons, wind, density altitude, elevation,
 * visibility, temperature, altimeter and an issue-time strip. setinit stores the canvas and
 * settings, configures the two paints it also shares with MetarData, and draws at once, so every
 * field must be set before draw runs. Horizontal positions are multiples of startX, one twelfth of
 * the width.
 */
package com.bellato.BarViewPackage.SubViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.CustomViews.MetarData;
import com.bellato.CustomViews.TAFWindView;
import com.bellato.Models.Metar;
import com.bellato.Models.Stations;
import com.bellato.R;

public class BarMetarView {


    Colors colors;
    Context context;
    MyApplication globals;

    /**
     * Helper that draws the individual METAR items with this object's paints; it is built fresh in
     * setinit for the current station.
     */
    MetarData metarData;

    int width = 0;
    int height =0;

    boolean barView = true;

    double airmetHeight = 3;
    double airmetStart= 0;
    double padding = 1;
    double tafStart = 0;

    double tafHeight = 90;
    int step = 8;

    double fsize = 12;
    int textColor = Color.WHITE;

    double[] dashArray = {5, 0};
    double startX = 0;
    Canvas canvas;
    Stations current;

    Paint tafPaint = new Paint();
    Paint textPaint = new Paint();
    double fsize1;

    RectF tafRectf;


    public void setinit(Canvas canvas, Context context, int width, int height, Stations current,  Colors colors, MyApplication globals) {
        this.metarData = new MetarData(context,canvas, current.getMetar(),true,colors,globals,textPaint,tafPaint);
        this.context = context;
        this.canvas = canvas;
        this.fsize = this.fsize1;
        this.colors = colors;
        this.globals = globals;
        this.height = height;
        this.width = width;
        this.current = current;
        // Integer division: width 1200 gives startX 100, which places the icons at x 800 and
        // density altitude and elevation at x 1100.
        startX = width / 12;


        tafRectf = new RectF();
        tafPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.myFontSize));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // tafHeight is the bar's bottom edge, and the y positions below are derived from
        // tafHeight/3 and tafHeight/2.
        tafHeight = height - 30;

        // Drawing happens inside setinit, so the canvas passed in must already be the one being
        // rendered.
        draw();




    }

    private void draw() {
        render(0, width, tafStart, tafHeight, current.getMetar().getColor());

        // With minimums on, a dark grey overlay marks warnings and a black one marks minimums.
        // Black is painted last, so it shows when both lists are non-empty.
        if(globals.isMinsOn()) {
            if(current.getMetar().getWarn()!= null && current.getMetar().getWarn().size() > 0) {
                render(0, width, tafStart, tafHeight, Color.DKGRAY);

            }

            if(current.getMetar().getMin()!= null && current.getMetar().getMin().size() > 0) {
                render(0, width, tafStart, tafHeight,Color.BLACK);

            }
        }

        metarData.getClouds(new Point(40,(int)tafHeight/3),!barView,textColor);

        metarData.getIcons(new Point((int)(startX * 8),(int)tafHeight/3),true, colors.VERY_DARK_GREY, width,height);

                Metar metar = current.getMetar();
        // Raw mode splits the wind text on spaces, treating newlines as spaces, and draws each
        // token 30 pixels below the previous one.
        if(globals.getWindRaw() == 1) {
            if(metar.getWindRaw().split(" ").length> 1) {
                String[] windRaw = metar.getWindRaw().replace("\n"," ").split(" ");
                for (int i = 0; i < windRaw.length; i++) {
                    String windRawText = "";
                    String windRawText1 = "";
                    // A single-character token is drawn together with the following one
                    if (windRaw[i].length() == 1 && i < windRaw.length - 1) {
                        // Example: tokens A, B, C draw "A B" at row 0, skip B, and draw C at row
                        // 2, because the y offset uses the token index.
                        windRawText1 = windRaw[i] + " " + windRaw[i + 1];
                        windRawText = windRaw[i];
                    } else {
                        windRawText1 = windRaw[i];
                    }
                    Point windCirc = new Point((int) (startX * 2) + 110, 30 * i + (int) tafHeight / 3);
                    canvas.drawText(windRawText1, windCirc.x, windCirc.y, textPaint);
                    if (windRawText.length() == 1 && i < windRaw.length - 1) {
                        i = i + 1;
                    }
                }

            }

        } else {
            // A wind speed of -2 or lower suppresses the wind graphic entirely.
            if (metar.getWindSpeed() > -2) {
                TAFWindView windView = new TAFWindView(context, globals, colors);
                windView.setInfo(String.valueOf(metar.getWindSpeed()), metar.getWindDirection(), metar.getGust(), metar.getColor(), "metar", textColor, true);
                Point windCirc = new Point((int) (startX * 2) + 110, (int) tafHeight / 3);
                windView.drawWindViewData(canvas, windCirc);
            }
        }


        metarData.getDa(new Point((int)(startX * 11), (int)(tafHeight / 2) - 15));
        metarData.getElev(new Point((int)(startX * 11), (int)(tafHeight / 2) + 15),current);

        metarData.getViz(new Point((int)(startX * 3) + 200,(int)(tafHeight/3)),true);
        metarData.getTemp(new Point((int)(startX * 3) + 200,(int)(tafHeight/3 + 30)), true);
        metarData.getHg(new Point((int)(startX * 3) + 200,(int)(tafHeight/3) + 60), true);


        // The issue time is mapped to an x position with a time length of 1. At or past the right
        // edge, the strip turns black instead of dark grey.
        double issueX =  globals.toBarTime(metar.getIssueTime(), width, 1);
        int issueColor= colors.DARK_GREY;
        if(issueX >= width) {
            issueColor = Color.BLACK;
        }
        // A four-pixel strip along the bar's bottom edge, from the left edge to the issue time.
        render(0,issueX, tafHeight -4, 4, issueColor);

    }



    /**
     * Fills a rectangle from top down by height pixels with the shared tafPaint, overwriting its
     * color.
     */
    private void render(double start, double stop, double top,  double height, int col) {
        tafRectf.set((float) start,(float) top,(float) (stop - start),(float) (top + height));
        tafPaint.setColor(col);
        canvas.drawRect(tafRectf,tafPaint);
    }


}
