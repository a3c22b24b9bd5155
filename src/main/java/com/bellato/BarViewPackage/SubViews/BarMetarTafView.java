/*
 * Paints one station's row of a time bar onto a supplied Canvas. Along the top it stacks advisory
 * strips. Below them is a forecast band coloured by TAF, MOS or NDFD segments, with labels, icons
 * and text on top, plus markers for arrival or departure time, TFRs, end of data and hour ticks.
 * setinit stores the canvas, sizes and station, derives the layout (tafStart, tafHeight,
 * markerEnd, heightOffset), configures the paints and then calls draw, so all painting happens
 * inside that one call. Times become x positions through globals.toBarTime, and bar rectangles go
 * through render, which reuses one RectF and one Paint. State is shared as drawing proceeds:
 * airmetStart grows row by row, drawType records which forecast painted last, and drawMOS and
 * drawNDFD can rewrite the tafData selection stored in globals.
 */
package com.bellato.BarViewPackage.SubViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.CustomViews.CloudLayerView3;
import com.bellato.CustomViews.TAFWindView;
import com.bellato.Models.AirmetSegment;
import com.bellato.Models.MOS;
import com.bellato.Models.Ndfd;
import com.bellato.Models.REPORT;
import com.bellato.Models.Stations;
import com.bellato.Models.TAFSegment;
import com.bellato.Models.TFR;
import com.bellato.Models.TimeSegment;
import com.bellato.Models.WxIcon;
import com.bellato.R;

import java.util.Calendar;

/**
 * Has no constructor logic. setinit is the entry point: it fills every field that draw and its
 * helpers read, such as canvas, current and tafRectf, and then paints at once, so no other method
 * is meant to run before it.
 */
public class BarMetarTafView {
    Context context;
    MyApplication globals;
    Colors colors;
    Stations current;
    Canvas canvas;
    /**
     * Size in pixels of the area being painted. All x positions are scaled against width, and the
     * bottom time labels are placed relative to height.
     */
    int width = 0;
    int height = 0;
    /**
     * Single paint shared by every render call. Its colour is overwritten each time, so a
     * rectangle's colour depends only on the argument passed to that call.
     */
    private Paint tafPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint icaoPaint = new Paint();
    private Paint textTafTimePaint = new Paint();
    private Paint imagePaint = new Paint();
    private Paint tafimagePaint = new Paint();
    private Paint textBackgroundPaint = new Paint();
    /**
     * Scratch rectangle reused by every text measurement. Each getTextBounds call overwrites it,
     * so a measurement must be used before the next one.
     */
    Rect textBounds = new Rect();
    Rect textBoundsHeight = new Rect();
    /**
     * Reused by render for every filled rectangle. It is only created in setinit, so render cannot
     * run before setinit.
     */
    RectF tafRectf;
    /**
     * airmetStart is the y of the next advisory row, starting at 0. After each category whose list
     * has segments, it grows by airmetHeight plus padding (11 px with the defaults), so rows stack
     * downward.
     */
    int airmetHeight = 10;
    int airmetStart = 0;
    int padding = 1;
    /**
     * Vertical spacing between the stripes of TEMPO, T2, PEMPO and BECMG fills. setinit replaces
     * the default with 25 on tablets and 22 otherwise.
     */
    int step = 15;
    /**
     * Height of one text line: the measured height of "A" plus 5. Stacked words, temperature diffs
     * and TAF text lines are spaced by it.
     */
    int heightOffset;
    /**
     * tafStart is the top y of the forecast band. tafStartOffset is always set to tafStart - 1, so
     * drawNight's y, tafStart - tafStartOffset, comes out as 1.
     */
    int tafStart, tafStartOffset;
    double fsize = 12;
    /**
     * Height in px of the forecast band, which runs from tafStart to tafStart + tafHeight.
     */
    int tafHeight;
    /**
     * Built when the object is built, so the minute used to place hour ticks is the minute at
     * construction, not at draw time.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Lowest y the dashed arrival marker may start a dash at. Dashes keep being added while their
     * top is at or above this value.
     */
    double markerEnd = 0;
    /**
     * Set to "TAF" by drawTAF and "NDFD" by drawNDFD. drawColorMap uses it to pick matching time
     * labels. drawMOS leaves it unchanged, so after a MOS-only draw it keeps its earlier value,
     * and on a fresh object that is "", which matches no label case.
     */
    String drawType = "";
    String boundsText = "A";
    /**
     * Reused holder filled by getFontMetrics before each minimums background box is sized.
     */
    Paint.FontMetrics fontMetrics;
    /**
     * Derives the layout from the canvas size. On a phone with height 100: dimen = 100 / 5 = 20,
     * tafHeight = 80, markerEnd = 80 + 100 = 180, tafStart = 30 and tafStartOffset = 29. On a
     * tablet, tafStart becomes 50 (offset 49) and markerEnd = 80 + 24 = 104. The method configures
     * the paints and ends by painting the whole row.
     */
    public void setinit(Canvas canvas, Context context, MyApplication globals, Colors colors, int width, int height, Stations current) {

        this.canvas = canvas;
        this.context = context;
        this.globals = globals;
        this.colors = colors;
        // Tablets get wider stripe spacing. The value is read again through drawTAF's local step
        // and offset.
        this.step = this.globals.isTab() ? 25 : 22;
        this.width = width;
        this.height = height;
        this.current = current;
        // height / 5 is integer division before the float conversion, so height 103 also gives 20.
        float dimen = height / 5;
        tafHeight = this.height - (int) dimen;
        // markerEnd is set from the phone layout first. The tablet branch below replaces it with a
        // smaller, fixed extension below the band.
        markerEnd = tafHeight + height;
        this.tafStart = (int) dimen + 10;
        this.tafStartOffset = this.tafStart - 1;
        this.airmetStart = 0;

        // Tablet overrides are applied after the phone values, so tablets keep the phone tafHeight
        // but get a fixed band top of 50 px.
        if (this.globals.isTab()) {
            this.airmetHeight = 10;
            this.padding = 1;
            this.tafStart = 50;
            this.tafStartOffset = this.tafStart - 1;
            this.fsize = 15;
            markerEnd = tafHeight + 24;
        }

        tafRectf = new RectF();

        tafPaint.setAntiAlias(true);

        //text paint
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        // The size comes from a dimension resource in pixels, so text scales with screen density.
        // draw later switches this same paint to the small size for the distance label.
        textPaint.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.textsizesnormalmedium));
        // Measures the capital letter "A" at the normal text size. heightOffset (one line of text
        // plus 5 px) comes from this, so this measurement must happen before heightOffset is set.
        textPaint.getTextBounds(boundsText, 0, boundsText.length(), textBoundsHeight);

        //icao text paint
        icaoPaint.setColor(Color.WHITE);
        icaoPaint.setStyle(Paint.Style.FILL);
        icaoPaint.setAntiAlias(true);
        // The ICAO label gets a larger, bold size on its own paint, so later size changes to
        // textPaint don't affect it.
        icaoPaint.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.textsizesmedium));
        icaoPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.heightOffset = textBoundsHeight.height() + 5;

        //taf time paint
        textTafTimePaint.setColor(Color.WHITE);
        textTafTimePaint.setStyle(Paint.Style.FILL);
        textTafTimePaint.setAntiAlias(true);
        // Hour numbers under the time-arrow images use their own paint. drawTafTimeLabels and the
        // other label methods set its colour and centre alignment each time they draw.
        textTafTimePaint.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.myFontSizeHourLabel));

        //text background
        textBackgroundPaint.setColor(Color.WHITE);
        textBackgroundPaint.setStyle(Paint.Style.FILL);
        // The colour alternates between white (box) and red (text) inside the minimums blocks, so
        // it is set again before each use.
        textBackgroundPaint.setAntiAlias(true);

        fontMetrics = new Paint.FontMetrics();

        // Painting happens here, synchronously, on the canvas passed in. Nothing is painted later
        // unless setinit is called again.
        draw();
    }

    /**
     * Paints in a fixed order, with later calls covering earlier ones: night shading, advisory
     * rows, the grey band, the chosen forecast with its labels and temperatures, the temperature
     * colour strip, the arrival or departure markers, TFR lines, the end-of-data line, hour ticks,
     * and finally the ICAO and distance text on top.
     */
    private void draw() {


        drawNight();

        // Outlook segments are painted before the other convective segments in the same row, so
        // those later segments cover any overlap.
        if (this.globals.isOutlook()) //SHOW OUTLOOK VISUALLY
        {
            for (AirmetSegment s : current.getAirmet().getConvSegments()) {
                if (s.getType().equalsIgnoreCase("OUTLOOK")) {
                    int beginT = s.getSt(),endT = s.getEt();
                    // Segment times are turned into x pixels on the bar's time scale. A segment
                    // that started earlier gets a negative begin, and the Canvas simply clips the
                    // part left of the edge.
                    double begin = this.globals.toBarTime(beginT, this.width,this.globals.getTimeLength());
                    double end = this.globals.toBarTime(endT, this.width,this.globals.getTimeLength());
                    // Only segments whose end is right of the left edge are painted. Segments that
                    // end before now are skipped, and begin is not checked against width.
                    if (end > 0) { //outlook is in view

                        render(begin, end,airmetStart,airmetHeight, s.getColor());

                    }
                }
            }
        }

        // Non-outlook convective segments always show. Only outlooks depend on the isOutlook
        // setting.
        for (AirmetSegment s : current.getAirmet().getConvSegments()) {
            if (!s.getType().equalsIgnoreCase("OUTLOOK")) {
                int beginT = s.getSt(),endT = s.getEt();
                double begin = this.globals.toBarTime(beginT, this.width,this.globals.getTimeLength());
                double end = this.globals.toBarTime(endT, this.width,this.globals.getTimeLength());
                if (end > 0) { //convective segment is in view
                    render(begin, end,airmetStart,airmetHeight, s.getColor());
                }
            }
        }

        // The row is reserved whenever the convective list has entries, even if none are in view,
        // so the turbulence row below stays at a fixed height.
        if (current.getAirmet().getConvSegments().size() > 0)
            airmetStart += airmetHeight + padding; //seperate airmet sections


        //TURBULENCE
        for (AirmetSegment seg : current.getAirmet().getTurbSegments()) {
            // A turbulence segment shows only when its severity index is at least the chosen level
            // and its status flag is set. With level 2, indexes 0 and 1 are hidden and 2 or higher
            // are drawn.
            if (this.globals.getTurbLevel() <= seg.getSevIdx() && seg.isStatus()) {
                double beginT = this.globals.toBarTime(seg.getSt(), this.width,this.globals.getTimeLength());
                double end = this.globals.toBarTime(seg.getEt(), this.width,this.globals.getTimeLength());
                if (end > 0) { //segment is in view
                    render(beginT, end,airmetStart,airmetHeight, seg.getColor());
                }
            }
        }
        if (current.getAirmet().getTurbSegments().size() > 0)
            airmetStart += airmetHeight + padding; //seperate airmet sections


        //ICE
        for (AirmetSegment seg : current.getAirmet().getIceSegments()) {
            // Same severity and status filter as turbulence, against the separately chosen ice
            // level.
            if (this.globals.getIceLevel() <= seg.getSevIdx() && seg.isStatus()) {
                double begin = this.globals.toBarTime(seg.getSt(), this.width,this.globals.getTimeLength());
                double end = this.globals.toBarTime(seg.getEt(), this.width,this.globals.getTimeLength());
                if (end > 0) { //segment is in view
                    render(begin, end,airmetStart,airmetHeight, seg.getColor());
                }
            }
        }
        if (current.getAirmet().getIceSegments().size() > 0)
            airmetStart+=airmetHeight + padding; //seperate airmet sections


        // Mountain obscuration segments appear only when that option is on, but their row is
        // reserved whenever the list has segments.
        if (this.globals.isMntAirmet()) {
            for(AirmetSegment seg: current.getAirmet().getMtnSegments()) {
                double begin = this.globals.toBarTime(seg.getSt(), this.width,this.globals.getTimeLength());
                double end = this.globals.toBarTime(seg.getEt(), this.width,this.globals.getTimeLength());
                if(end > 0) { //segment is in view
                    render(begin,end,airmetStart,airmetHeight,seg.getColor());
                }
            }
        }

        // The row is counted from the list size alone, independent of isMntAirmet, so the IFR row
        // keeps its position whether or not this option is on.
        if(current.getAirmet().getMtnSegments().size() > 0)
            airmetStart+=airmetHeight + padding; //seperate airmet sections


        // IFR segments go in the last advisory row. No advance of airmetStart follows, because
        // nothing else is drawn in these rows afterwards.
        if (this.globals.isIfrAirmet()) {

            for(AirmetSegment seg: current.getAirmet().getIfrSegments()) {
                double begin = this.globals.toBarTime(seg.getSt(), this.width,this.globals.getTimeLength());
                double end = this.globals.toBarTime(seg.getEt(), this.width,this.globals.getTimeLength());
                if(end > 0) { //segment is in view
                    render(begin,end,airmetStart,airmetHeight,seg.getColor());
                }
            }
        }

        // Light grey base for the whole forecast band. Forecast segments that cover only part of
        // the time span leave this grey visible.
        render(0,this.width,tafStart,tafHeight,Color.LTGRAY);

        // Only US stations offer a choice of forecast model and temperatures. Every other station
        // always shows the TAF.
        if (this.current.getCountryAbv().equalsIgnoreCase("US")) {
            // When coupled, TAF mode falls back to MOS if the TAF has no segments, and to NDFD
            // only for start, end or fix stations that also lack MOS. NDFD and MOS modes draw
            // their model without checking for data.
            if (this.globals.isWxCouple()) {
                switch (this.globals.getForecastModel()) {
                    case 0://taf
                        drawTAF();
                        // The fallback needs an empty array. A null segment array means drawTAF
                        // painted no bar, and no fallback is tried.
                        if(this.current.getTaf().getSegments() != null && this.current.getTaf().getSegments().length == 0)
                        {
                            if(this.current.getMos().length > 0)
                                drawMOS();
                            else
                            {
                                if(this.current.isStart() || this.current.isEnd() || this.current.isFix())
                                    drawNDFD();
                            }
                        }
                        break;
                    case 1://ndfd
                        drawNDFD();
                        break;
                    case 2://mos
                        drawMOS();
                        break;
                }
            }
            else
            {
                // When not coupled, a TAF fallback happens only for start, end or fix stations and
                // prefers MOS over NDFD. MOS mode falls back to NDFD when the station has no MOS
                // entries.
                switch(this.globals.getForecastModel())
                {
                    case 0://taf
                        drawTAF();
                        if(this.current.getTaf().getSegments() != null && this.current.getTaf().getSegments().length == 0) {
                            if(this.current.isStart() || this.current.isEnd() || this.current.isFix()) {
                                if (this.current.getMos().length > 0)
                                    drawMOS();
                                else
                                    drawNDFD();
                            }
                        }
                        break;
                    case 1://ndfd
                        drawNDFD();
                        break;
                    case 2://mos
                        if (this.current.getMos().length > 0)
                            drawMOS();
                        else
                            drawNDFD();
                        break;
                }
            }
            // Temperatures are drawn after the forecast so their text sits on top of the segment
            // colours.
            drawTemps();
        } else {
            drawTAF();
        }

        if (this.current.getCountryAbv().equalsIgnoreCase("US")) {
            // US stations get the temperature colour strip and, through drawColorMap, another pass
            // of time labels.
            drawColorMap();
        }



        // Stations with a route index above 0 get arrival markers. Index 0 gets a departure line
        // instead.
        if (this.current.getRouteIndex() > 0) {

            // A measured ground speed above 10 gives a black marker. At 10 or below it is dark
            // grey.
            int markerColor = this.globals.getMeasuredGs() > 10 ? Color.BLACK : Color.DKGRAY;//black or grey

            // Arrival time in seconds: the ETA in hours scaled to seconds, added to the flight
            // start time. An ETA of 1.5 h with start 1000 gives 5400 + 1000 = 6400.
            int airportTime = (int) (this.globals.getETAtime(this.current.getMiles()) * 3600) + this.globals.getFlightStarttime();

            //to see for alternate time if 24 hr time frame in ifr mode
            if (this.globals.isIfr() && this.current.getIcao().equalsIgnoreCase(this.globals.getRouteEnd()) && this.globals.getTimespan() < 24) {
                double etaX = this.globals.toBarTime(airportTime, this.width,this.globals.getTimeLength());
                // hourWidth is one hour's width at this scale. With width 1080 and timeLength
                // 1, that is 1080/86400*3600 = 45 px, so the band is 90 px wide.
                double hourWidth = ((this.width / 86400.0 * 3600) *this.globals.getTimeLength() );
                double begin = etaX - hourWidth;
                double end = etaX + hourWidth;
                // Paints a band one hour either side of the ETA across the full forecast height,
                // under the dashed marker drawn next.
                render(begin, end,tafStart,tafHeight,this.colors.ALTERNATE_HR);
            }

            // The dashed arrival line appears only while the arrival time is still ahead of now.
            if (airportTime > this.globals.getNow()) {
                double etaX = this.globals.toBarTime(airportTime, this.width,this.globals.getTimeLength());
                // Dashes start 30 px above the band, so the marker sticks out over the advisory
                // rows.
                int y = tafStart - 30;

                //dashed marker line at arrival time
                for (int i = 0; y <= markerEnd; y += 22, i++) {
                    render(etaX, etaX + 6, y, 22, i % 2 == 0 ? Color.WHITE : markerColor);
                }
            }
        } else {
            double deptX = this.globals.toBarTime((int) (this.globals.getNow() + this.globals.getDeptTime() * 60), this.width,this.globals.getTimeLength()); // deptTime measured in minutes
            // A 2 px white strip left of the departure x and a 2 px black strip right of it, so
            // the line stays visible on light and dark segments.
            render(deptX - 2,deptX,tafStart,tafHeight,Color.WHITE);
            render(deptX,deptX + 2,tafStart,tafHeight,Color.BLACK);
        }

        //TFRs
        if (this.current.getAirmet().getMtnSegments().size() > 0)
            airmetStart += airmetHeight + padding; //seperate airmet sections

        // The TFR line sits 8 px above the band bottom (4 px on tablets). It is 1 px light grey
        // over 3 px dark red, 4 px in total.
        double tfrY = tafHeight + tafStart - 8;
        if (this.globals.isTab())
            tfrY = tafHeight + tafStart - 4;

        if (this.current.getTfr() != null) {

            // Each qualifying TFR repaints the same full-width line, so a few TFRs look the same
            // as one.
            for (TFR t : this.current.getTfr()) {
                int st = t.getSt(), et = t.getEt();
                // Start and end both -1 means the TFR has no time window, and the line is drawn
                // without any time check.
                if(st == -1 && et == -1)
                {
                    render(0, this.width,tfrY , 1, colors.VERY_LIGHT_GREY);
                    render(0, this.width,tfrY + 1, 3, colors.DARK_RED);
                }
                else if (st <= this.globals.getNow() + Constants.DAYSECONDS && et >= this.globals.getNow()) {
                    double begin = this.globals.toBarTime(st, this.width,this.globals.getTimeLength());
                    double end = this.globals.toBarTime(et, this.width,this.globals.getTimeLength());
                    if (end > 0 && begin < this.width) { //tfr is in view
                        render(0, this.width,tfrY , 1, colors.VERY_LIGHT_GREY);
                        render(0, this.width,tfrY + 1, 3, colors.DARK_RED);
                    }
                }
            }
        }

        //End of data
        if(this.current.getEod() >= this.globals.getNow() + Constants.DAYSECONDS - 120)
        {
            // The shift is written back to the station through setEod, so it persists on the
            // Stations object after this draw.
            this.current.setEod(this.current.getEod() - Constants.DAYSECONDS);
        }

        double eodX = this.globals.toBarTime(this.current.getEod(),this.width,this.globals.getTimeLength());
        // In the tafData 5 mode (TAF text), the end-of-data mark is a short black tick above the
        // band. Otherwise it is a dark grey line running from 20 px above the band to 10 px below
        // it.
        if(this.globals.getTafData() == 5)
            render(eodX, eodX +2 , tafStart - 20, 18, Color.BLACK);
        else
            render(eodX, eodX +2 , tafStart - 20, tafHeight +30, colors.VERY_DARK_GREY);

        //hour lines
        if (this.globals.getTafData() != 5) {

            int hourLineColor = this.globals.getBARTAFHOUR();
            // The NDFD model (forecastModel 1) forces light grey ticks in place of the configured
            // colour.
            if (this.globals.getForecastModel() == 1)
                hourLineColor = Color.LTGRAY;

            // hourPx is one hour in px truncated to an int, and hourWidth is the spacing between
            // ticks. Example: width 1080, timeLength 2 give 45 and 90. At minute 20, firstTickX =
            // 90/60*40 = 60 px, the position of the next full hour.
            int hourPx = (int) (this.width / 86400.0 * 3600);
            int hourWidth = hourPx * this.globals.getTimeLength();
            int firstTickX = (int) (hourWidth / 60.0 * (60 - calendar.get(Calendar.MINUTE)));

            // Ticks are 1.5 px wide and repeat every hourWidth px from firstTickX until they pass
            // width. Because hourPx is truncated, ticks drift slightly from the exact hour over a
            // wide bar.
            for (int i = firstTickX; i < this.width; i += hourWidth)
                render(i, i + 1.5, tafStart, tafHeight, hourLineColor);
        }

        // The ICAO code is drawn in upper case near the top-right corner, after everything else,
        // so nothing covers it.
        String icao = this.current.getIcao().toUpperCase();
        this.icaoPaint.getTextBounds(icao, 0, icao.length(),textBounds);

        int padding = 20;
        // The baseline sits 10 px below the text height, and the right edge of the text is 20 px
        // from the canvas edge. A label 60 px wide and 20 px tall on width 1080 is drawn at x
        // 1000, baseline 30.
        int icaoCenterY = textBounds.height() + 10;
        int icaoCenterX = textBounds.width() + padding;
        Point icaoPoint = new Point(this.width - icaoCenterX,icaoCenterY);
        canvas.drawText(icao,icaoPoint.x,icaoPoint.y,this.icaoPaint);

        // The distance label is hidden in METAR mode. Otherwise it sits on the ICAO baseline, 30
        // px left of the ICAO label.
        if(!this.globals.isBarViewMetarMode()) {

            String dString = setDistance(this.current.getMiles());
            // This permanently switches the shared textPaint to the small size. It is the last use
            // in draw, so earlier text keeps its sizes.
            textPaint.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.textsizesmall));
            this.textPaint.getTextBounds(dString, 0, dString.length(), textBounds);
            // textBounds now holds the distance text's size, replacing the ICAO measurement.
            // icaoCenterX was already stored, so the position math still uses the ICAO width.
            Point distance = new Point(this.width - icaoCenterX - textBounds.width() - 30,icaoCenterY);
            canvas.drawText(dString, distance.x, distance.y, this.textPaint);
        }

    }

    /**
     * Shades night spans in translucent dark blue. It compares now with this station's sunrise and
     * sunset, and with the same times shifted back one DAYSECONDS, to decide which night spans
     * fall on the bar. Nothing is drawn when the sunrise time is 0 or less.
     */
    private void drawNight() {

        if(this.current.getSunriseUTC() > 0) {
            // The alpha of 89 out of 255 keeps the segment colours visible through the shade.
            int nightColor = Color.argb(89, 0, 0, 100);
            // Works out to 1 px from the top for both layouts, since tafStartOffset is always
            // tafStart - 1.
            int y = this.tafStart - this.tafStartOffset;
            int height = this.tafHeight;
            double sunrise1 = this.globals.toBarTime(this.current.getSunriseUTC(), this.width, this.globals.getTimeLength());
            double sunset1 = this.globals.toBarTime(this.current.getSunsetUTC(), this.width, this.globals.getTimeLength());
            double nextrise = this.globals.toBarTime(this.current.getNextrise(), this.width, this.globals.getTimeLength());

            // It is daytime now, so the shade runs from today's sunset to the next sunrise.
            if (this.current.getSunriseUTC() <= this.globals.getNow() && this.current.getSunsetUTC() >= this.globals.getNow()) {
                render(sunset1, nextrise, y, height, nightColor);
            } else if (this.current.getSunriseUTC() - Constants.DAYSECONDS < this.globals.getNow() && this.current.getSunsetUTC() - Constants.DAYSECONDS >= this.globals.getNow()) {
                double sunset2 = this.globals.toBarTime(this.current.getSunsetUTC() - Constants.DAYSECONDS, this.width, this.globals.getTimeLength());
                render(sunset2, sunrise1, y, height, nightColor);
            } else if (this.current.getSunriseUTC() > this.globals.getNow() && this.current.getSunsetUTC() - Constants.DAYSECONDS < this.globals.getNow()) {

                render(0, sunrise1, y, height, nightColor);
                render(sunset1, this.width, y, height, nightColor);
            } else if (this.current.getSunriseUTC() - Constants.DAYSECONDS > this.globals.getNow()) {
                double sunrise2 = this.globals.toBarTime(this.current.getSunriseUTC() - Constants.DAYSECONDS, this.width, this.globals.getTimeLength());
                double sunset2 = this.globals.toBarTime(this.current.getSunsetUTC() - Constants.DAYSECONDS, this.width, this.globals.getTimeLength());
                render(0, sunrise2, y, height, nightColor);
                render(sunset2, this.width, y, height, nightColor);
            } else if (this.current.getSunsetUTC() < this.globals.getNow()) {
                double sunset2 = this.globals.toBarTime(this.current.getSunsetUTC() + Constants.DAYSECONDS, this.width, this.globals.getTimeLength());
            }
        }
        //UNKNOWN CONDITIONS: would have to have taf time frame going over - before 24 hours. like 06-06 when its night from 20-06
    }

    /**
     * Paints a 20 px temperature colour strip from each NDFD entry, then time labels for whichever
     * forecast drawType names. It runs when the temperature-colour option is on or tafData is 4.
     */
    private void drawColorMap() {
        if(this.globals.isShowBVTempColor() || this.globals.getTafData() == 4) { //if checkbox on

            for (Ndfd n : this.current.getNdfds()) {
                double begin = this.globals.toBarTime(n.getSt(), this.width,this.globals.getTimeLength());
                double end = this.globals.toBarTime(n.getEt(), this.width,this.globals.getTimeLength());
                // Entries that began before the left edge are clipped to x 0. Those ending at or
                // before the edge, or starting at or after width, are skipped.
                if (begin < 0) begin = 0;
                if (end > 0 && begin < this.width) {
                    // y is tafHeight + 20, measured from the canvas top and not from tafStart, so
                    // the strip's position shifts with the band layout.
                    render(begin, end,tafHeight + 20,20, n.getTempColor());
                }
            }
            // With drawType "" nothing is labelled here. MOS draws its own labels inside drawMOS.
            switch(drawType)
            {
                case"TAF":
                    drawTafTimeLabels();
                    break;
                case"NDFD":
                    drawNDFDTimeLabels();
                    break;
            }
        }
    }

    /**
     * Fills the rectangle from x begin to end and from y to y + height in the given colour, using
     * the shared RectF and Paint. Coordinates are cast to float, and parts outside the canvas are
     * clipped by Canvas.
     */
    private void render(double begin, double end, double y, double height, int color) {

        this.tafRectf.set((float)begin,(float)y,(float)end,(float)(y + height));
        this.tafPaint.setColor(color);
        this.canvas.drawRect(this.tafRectf,this.tafPaint);

    }

    /**
     * Writes hourly temperature text over the band for NDFD entries when tafData is 4 and the
     * show-temperature option is on. It shows either the difference or the actual temperature with
     * a smaller difference line under it, thinning out entries when hours are tightly packed.
     */
    private void drawTemps() {
        if(this.globals.getTafData() == 4 && this.globals.isShowTemp()) {

            if(this.globals.isTab())
                this.fsize += 4;
            else
                this.fsize+=2;

            // For NDFD (forecastModel 1) the text turns dark, because drawNDFD fills the band with
            // light temperature colours in that mode.
            int nowColor = Color.YELLOW, textColor = Color.WHITE;
            if(this.globals.getForecastModel() == 1) { nowColor = colors.DARK_GREY; textColor = Color.BLACK;}

            for (Ndfd n : this.current.getNdfds()) {
                // Uses the unbounded linear mapping, so entries past the right edge get x values
                // at or beyond width and can be rejected by the check below.
                double begin = toBarTimeNoLimit(n.getSt(), this.width,this.globals.getTimeLength());
                double end = toBarTimeNoLimit(n.getEt(), this.width,this.globals.getTimeLength());

                // Truncated pixel width of one hour. With width 1080, hourPx is 45 and hourWidth
                // is 45 × timeLength.
                int hourPx = (int) (this.width / 86400.0 * 3600);
                int hourWidth = hourPx * this.globals.getTimeLength();

                // Skips entries that started more than 30 minutes ago or that end at or past the
                // right edge.
                if (n.getSt() < this.globals.getNow() - 1800 || end >= this.width) { //filter out data off screen
                    continue;
                }

                // The label sits one text line plus 10 px below the band top. x is the entry's
                // mid-hour point moved left by a third of hourWidth: with hourWidth 45 it starts
                // 15 px before the half-hour mark.
                double y = tafStart + heightOffset + 10, x = globals.toBarTime(n.getSt() + 1800, this.width,this.globals.getTimeLength()) - hourWidth / 3;

                //keep label on screen
                if(x < 5) x = 5;

                String tempText = "";

                //temp diff
                String diff = "";

                // The size of the difference decides whether the second line is shown in actual
                // mode, and which odd-index entries stay on tablets.
                int abs = Math.abs(n.getDiff());

                // temp_format 0 draws only the difference from standard, in °C when tempModel is
                // 1. A temperature of -999 or less leaves both strings empty.
                if(this.globals.getTemp_format() == 0) //diff from standard temp
                {
                    if (n.getTemp() > -999) {
                        // On a phone at timeLength 1, odd-index entries are skipped, so every
                        // other hour is labelled.
                        if (!globals.isTab() && this.globals.getTimeLength() == 1 && n.getIdx() % 2 != 0)
                            continue; //option 1,2,4 hour show every other hour

                        tempText = this.globals.getTempModel() == 1 ? (n.getDiff_c() + "°") : (n.getDiff() + "°");
                        textColor = this.globals.getForecastModel() == 1 ? colors.DARK_GREY : Color.YELLOW;
                    }
                }
                else if (n.getTemp() > -999) { // actual temp

                    // At timeLength 1, odd entries are dropped on phones, and on tablets only when
                    // the difference is 2 or more. At timeLength 2, odd entries are dropped on
                    // phones only. A tablet entry with diff 1 at an odd index is kept.
                    if ((this.globals.getTimeLength() == 1 && n.getIdx() % 2 != 0 && (!this.globals.isTab() || abs >= 2)) || (!this.globals.isTab() && this.globals.getTimeLength() == 2 && n.getIdx() % 2 != 0))
                        continue; //option 1,2,4 hour show every other hour with possiblity of return on tab

                    if(globals.getTempModel() == 1)
                        tempText = String.format("%d",n.getTemp_c()) + "°";
                    else
                        tempText = n.getTemp() + "°";

                    //save room for diff sign
                    if (abs < 4) {
                        diff = this.globals.getTempModel() == 1 ? (n.getDiff_c() + "°") : (n.getDiff() + "°");
                    }
                }

                // The difference line goes one text line plus 10 px below the temperature.
                Point difference = new Point((int)x,(int)(y + heightOffset + 10));
                textPaint.setColor(nowColor);
                // drawText runs even for an empty string, which paints nothing.
                canvas.drawText(diff,difference.x,difference.y,textPaint);

                Point tempPoint = new Point((int)x,(int)y);
                textPaint.setColor(textColor);
                canvas.drawText(tempText,tempPoint.x,tempPoint.y,textPaint);
            }
        }
    }

    /**
     * Paints the TAF: each segment's colour fills the band, BECMG transitions get a stepped blend
     * from the previous main segment, and TEMPO, PEMPO, PROB, TROB and T2 children are laid over
     * it. It then writes per-period warnings, minimums, weather icons, clouds, wind, visibility or
     * TAF text, chosen by tafData, and ends with the time labels.
     */
    private void drawTAF() {
        this.drawType = "TAF";
        // Caps the PEMPO striped height: probability 30 gives 0.3 × 40 = 12 px.
        int max = 40; //momentarily has a max of 40 prob or tempo component
        int step = this.step;
        // Half the stripe spacing, used as stripe height: step 22 gives 11 px stripes every 22 px,
        // so they alternate with the base colour.
        int offset = step/2;

        // In the tafData 5 mode (TAF text), no segment colours are painted and only the text lines
        // and labels below are drawn.
        if(this.globals.getTafData() != 5) {
            // prevMain holds the latest FM, BECMG or FIRST segment before the current one, used for
            // BECMG blending. It starts as an empty segment.
            TAFSegment prevMain = new TAFSegment();

            if (this.current.getTaf().getSegments() != null) {

                for (TAFSegment mts : this.current.getTaf().getSegments()) {

                    int segidx = mts.getIdx();
                    String mainType = mts.getType(); //main type
                    //previous main segment, kept from the last valid one otherwise
                    if (segidx > 0) {
                        // Uses the segment's idx as its array position. Entries with idx 0 never
                        // look back, and any idx must be at most the array length for idx - 1 to
                        // stay in range.
                        TAFSegment before = this.current.getTaf().getSegments()[segidx - 1];
                        if (before.getType().equalsIgnoreCase("FM") || before.getType().equalsIgnoreCase("BECMG") || before.getType().equalsIgnoreCase("FIRST"))
                            prevMain = before;
                    }

                    double begin = this.globals.toBarTime(mts.getSt(), this.width,this.globals.getTimeLength());
                    double end = this.globals.toBarTime(mts.getEt(), this.width,this.globals.getTimeLength());
                    // ft is the end of the BECMG transition. end2 is its x position and stays
                    // negative or zero when the transition has already passed.
                    double end2 = this.globals.toBarTime(mts.getFt(), this.width,this.globals.getTimeLength());

                    // Begins left of the edge are pinned to 0. Segments fully left of the edge or
                    // starting at or past width are skipped with their children.
                    if (begin < 0) begin = 0;
                    if (end <= 0 || begin >= this.width) {
                        continue;
                    } //segment is not in view

                    // The full-height fill in the segment's own colour. Children and the BECMG
                    // blend are painted over it.
                    render(begin, end,tafStart,tafHeight,mts.getColor());

                    // For a BECMG whose transition end is in view, rows from tafStart + step down
                    // to the band bottom each get a stripe from begin to a row-dependent end.
                    // stepEnd comes from globals.mapnumber, given the row's y, the band range and
                    // the x range begin to end2.
                    if ((mainType.equalsIgnoreCase("BECMG")) && end2 > 0) { //get end of BECMG in pixels. make sure it is in view
                        // segidx is used again here as a loop variable. The original index isn't
                        // needed after the previous main segment is looked up.
                        for (segidx = tafStart + step; segidx <= tafHeight + tafStart; segidx += step) {
                            double stepEnd = this.globals.mapnumber(segidx, tafStart - offset, tafHeight, (int) begin, (int) end2);

                            // The blend colour comes from Colors.checkBecmgColor with this
                            // segment's colour and the last FM, BECMG or FIRST colour. Before any
                            // such segment exists, prevMain is a fresh TAFSegment.
                            int color = colors.checkBecmgColor(mts.getColor(), prevMain.getColor());
                            render(begin, stepEnd, segidx - offset, offset, color);
                        }
                    }
                    //SUBSEGMENT
                    //draw tempo after so it will be on top
                    for (TAFSegment ss : mts.getChilds()) {
                        int prob = ss.getProb();
                        String subType = ss.getType(); //sub type

                        int color = ss.getColor();
                        String childType = ss.getChildType();

                        // A TEMPO inside a BECMG whose transition has already ended is treated
                        // like an FM, so the white start line drawn after the children still appears.
                        if (mainType.equalsIgnoreCase("BECMG") && subType.equalsIgnoreCase("TEMPO") && end2 <= 0) {
                            mainType = "FM";
                        } //tempo on becmg

                        double begin2 = this.globals.toBarTime(ss.getSt(), this.width,this.globals.getTimeLength());
                        double end3 = this.globals.toBarTime(ss.getEt(), this.width,this.globals.getTimeLength());

                        // Children starting before the parent's visible start are pinned to it.
                        // Their end is not clipped to the parent.
                        if (begin2 < begin) {
                            begin2 = begin; //constrain to the begin of the parent
                        }

                        // TEMPO stripes run from tafStart to h. With tafHeight 80 and tafStart 30,
                        // h = 40 + 30 - 6 = 64, giving stripes at y 30 and 52, each offset px
                        // tall. On tablets h grows by 20%.
                        if (subType.equalsIgnoreCase("TEMPO") && end3 > 0) { //make sure tempo is in view

                            double h = (tafHeight / 2) + tafStart - 6;

                            if(this.globals.isTab())
                            {
                                h *= 1.2; //increase
                            }

                            int size = (int)h;
                            for (segidx = tafStart; segidx <= size; segidx += step) {
                                // Stripe colour comes from Colors.checkColor with the parent and
                                // child colours, so it can differ from the child colour.
                                render(begin2, end3,segidx,offset, colors.checkColor(mts.getColor(), color));
                            }
                        } else if (subType.equalsIgnoreCase("PEMPO") && prob > 0) { //PEMPO with probability

                            // Rows run from tafStart every step while y stays within tafStart +
                            // size. Within each row, 9 px dashes in the parent colour repeat every
                            // 15 px across the child span, with an offset-tall band 3 px lower.
                            int size = (int) ((prob / 100.0) * max);
                            int y = tafStart;

                            while (y <= tafStart + size) {
                                for (double m = begin2; m <= end3; m += 15)
                                {
                                    render(m, m + 9,y,2, mts.getColor());
                                    render(begin2, end3,y + 3,offset, colors.checkColor(mts.getColor(), color));
                                }
                                y += step;
                            }
                        } else if (subType.equalsIgnoreCase("PROB") && prob > 0) { //PROB
                            if(!childType.equalsIgnoreCase("TROB")) {
                                double probHeight = tafHeight * (prob/100.0);
                                render(begin2, end3,tafStart,probHeight,colors.checkColor(mts.getColor(), color));
                            }
                        }

                        // Takes the first two children as a TEMPO and a PROB pair, in either
                        // order, so a TROB parent must have at least two children. The dashed
                        // block is painted once for each child marked TROB.
                        if (childType.equalsIgnoreCase("TROB")) {

                            TAFSegment first = mts.getChilds()[0]; //tempo or prob
                            TAFSegment second = mts.getChilds()[1];
                            TAFSegment tempo;
                            TAFSegment probSeg;

                            if (first.getType().equalsIgnoreCase("TEMPO")) {
                                tempo = first;
                                probSeg = second;
                            } else {
                                probSeg = first;
                                tempo = second;
                            }

                            int size = tafHeight / 2;
                            int y = tafStart;

                            double tempoBegin = this.globals.toBarTime(tempo.getSt(), this.width,this.globals.getTimeLength());
                            double tempoEnd = this.globals.toBarTime(tempo.getEt(), this.width,this.globals.getTimeLength());
                            // The dashed block height uses the PROB child's probability: 30% of
                            // tafHeight 80 gives 24 px.
                            double tempoHeight = tafHeight * (probSeg.getProb() / 100.0);

                            double begin4 = this.globals.toBarTime(probSeg.getSt(), this.width,this.globals.getTimeLength());
                            double end4 = this.globals.toBarTime(probSeg.getEt(), this.width,this.globals.getTimeLength());

                            //dashed prob block
                            double spacer = 5d;
                            // Alternating 5 px dashes and 5 px gaps, with the last dash clipped to
                            // the end. From 100 to 123 this draws 100–105, 110–115 and 120–123.
                            while(begin4 <= end4) {
                                double end_spacer = begin4 + spacer;
                                end_spacer = end_spacer > end4 ? end4 : end_spacer;
                                render(begin4,end_spacer, tafStart,tempoHeight, colors.checkColor(mts.getColor(), probSeg.getColor()));
                                begin4+=spacer*2;
                            }

                        } else if (childType.equalsIgnoreCase("T2")) { //t2
                            // Same striping as TEMPO, but the limit is an int, and on tablets it
                            // is multiplied by 1.2 and truncated back to int.
                            int size = (int) (tafHeight / 2) + tafStart;

                            if(globals.isTab())
                            {
                                size *= 1.2;
                            }
                            int y = tafStart;
                            for (segidx = y; segidx <= size; segidx += step) {
                                render(begin2, end3,segidx,offset, colors.checkColor(mts.getColor(), color));
                            }
                        }
                    }

                    // A 1 px white line marks the start of FM and BECMG segments. It uses mainType
                    // after any TEMPO-in-BECMG change, and it is drawn after the children so it
                    // stays on top.
                    if ((mainType.equalsIgnoreCase("FM") || mainType.equalsIgnoreCase("BECMG"))) {
                        render(begin, begin + 1,tafStart,tafHeight, Color.WHITE);
                    }
                }
            }
        }

        //TIME LABEL
        double textY = tafStart + heightOffset + 10;

        TimeSegment ts = new TimeSegment();

        if(this.current.getTaf().getTimes() != null) {


            for (TimeSegment s : this.current.getTaf().getTimes()) {

                // Picks the previous time segment by idx, or this one at idx 0.
                if (s.getIdx() > 0)
                    ts = this.current.getTaf().getTimes()[s.getIdx() - 1];
                else //take current
                    ts = s;

                String timetype = s.getType();

                double begin = this.globals.toBarTime(s.getSt(), this.width,this.globals.getTimeLength());
                double end = this.globals.toBarTime(s.getEt(), this.width,this.globals.getTimeLength());

                // A period that started before the left edge but reaches past 14 px is moved to x
                // 1, so its label can still show.
                if (begin < 0.0 && end > 14)
                    begin = 1; //for previous data carry over

                // Skips periods that end at or left of the edge, are 14 px wide or less, start at
                // or past width, or start at or left of 0. A carried-over period has begin 1 and
                // passes, while one starting at -30 and ending at 10 is dropped.
                if (end <= 0 || (end - begin) <= 14 || begin >= this.width || begin <= 0) {
                    continue;
                } //time out of view. or less than 15 pixels to display

                // isTempo is true when the period's type matches the current selection: FIRST,
                // BECMG or FM when tempo data is off, TEMPO or PROB when it is on. Most labels
                // below need it.
                boolean isTempo = false;

                if (!this.globals.isTempoData()) {
                    //segment must not be tempo to display
                    if (timetype.equalsIgnoreCase("FIRST") || timetype.equalsIgnoreCase("BECMG") || timetype.equalsIgnoreCase("FM")) {
                        isTempo = true;
                    }
                } else {
                    //seg must be tempo to display
                    if (timetype.equalsIgnoreCase("TEMPO") || timetype.equalsIgnoreCase("PROB")) {
                        isTempo = true;
                    }
                }

                // center is the period's midpoint before begin is moved 3 px right for
                // left-aligned text. A period from 100 to 200 gives center 150 and begin 103.
                int center = (int) ((end - begin) / 2 + begin); //get center. will center at number
                begin += 3;
                double y = tafStart + heightOffset + 10;
                boolean hasWarning = false;

                // Yellow warnings show only when the period has no minimums, tafData isn't 5 (TAF
                // text) and the period matches the selection. Entries are joined with newline
                // characters into one drawText call.
                if (s.getWarn().size() > 0 && s.getMin().size() == 0 && this.globals.getTafData() != 5 && isTempo) { //show warnings underneath if its not on taftext

                    String warnings = (TextUtils.join("\n", s.getWarn()));
                    Point warning = new Point(center - 10, (int) (y - 5));

                    this.textPaint.setColor(Color.YELLOW);
                    canvas.drawText(warnings, warning.x, warning.y, this.textPaint);
                    hasWarning = true;
                }

                // Minimums get red text on a white box, and they outrank warnings because the box
                // covers warning text drawn at the same spot. The box reaches 5 px past the text's
                // measured width and font top and bottom.
                if (s.getMin().size() > 0 && this.globals.getTafData() != 5 && isTempo) { //has minims
                    String minims = (TextUtils.join("\n", s.getMin()));
                    Point size = new Point(center - 10, (int) (y - 5));

                    this.textBackgroundPaint.getTextBounds(minims, 0, minims.length(), textBounds);
                    this.textBackgroundPaint.setColor(Color.WHITE);
                    this.textBackgroundPaint.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.myFontSize));
                    this.textBackgroundPaint.getFontMetrics(this.fontMetrics);

                    // drawRoundRect with float edges needs API 21, so older devices get a square
                    // box placed without the centring shift.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        canvas.drawRoundRect(size.x - textBounds.exactCenterX() - 5, size.y - textBounds.exactCenterY() + fontMetrics.top - 5, size.x - textBounds.exactCenterX() + this.textBackgroundPaint.measureText(minims) + 5, size.y - textBounds.exactCenterY() + fontMetrics.bottom + 5, 5, 5, this.textBackgroundPaint);
                    else
                        canvas.drawRect(size.x - 5, size.y + fontMetrics.top - 5, size.x + this.textBackgroundPaint.measureText(minims) + 5, size.y + fontMetrics.bottom + 5, this.textBackgroundPaint);

                    this.textBackgroundPaint.setColor(Color.RED);
                    canvas.drawText(minims, size.x - textBounds.exactCenterX(), size.y - textBounds.exactCenterY(), this.textBackgroundPaint);

                    hasWarning = true;
                }

                // Data labels appear only for periods that showed no warning or minimum. The
                // branch taken depends on the show option together with the tafData value it
                // belongs to.
                if(!hasWarning) {

                    if (this.globals.isShowWxIcon() && this.globals.getTafData() == 0) { //wx

                        if (isTempo) {
                            // Text mode prints each space-separated word of the weather text on
                            // its own line, starting one line below y at x begin.
                            if (this.globals.getWxtext() == 1) {

                                if (s.getWxtext().length() > 0) {

                                    textPaint.setColor(Color.WHITE);

                                    String wxText = s.getWxtext();
                                    String[] words = wxText.split(" ");
                                    for (int i = 0; i < words.length; i++) {

                                        String word = words[i];
                                        Point size = new Point((int) begin, (int) ((i + 1) * heightOffset + y));
                                        canvas.drawText(word, size.x, size.y, this.textPaint);
                                    }
                                } else {
                                    // A text-mode period with no weather text gets the placeholder
                                    // "nws" image instead of words.
                                    double divider = 20;
                                    int wxsize = 70;
                                    int height = 18;
                                    double periodWidth = ((end - begin));

                                    if (this.globals.isTab()) {
                                        wxsize = 30;
                                        height = 32;
                                        divider = 30;
                                    }

                                    // Counts the icon columns that fit: periodWidth 200 on a phone
                                    // gives 200 / (18 + 10 + 20) = 4.17, rounded to 4.
                                    int loopCount = (int) Math.round(periodWidth / (height + 10 + divider));
                                    // Periods narrower than two twenty-fourths of the width are
                                    // skipped entirely (90 px at width 1080), because the continue
                                    // leaves this time segment.
                                    if (periodWidth < ((this.width / 24) * 2)) { //less than cert hour length * increment per hour
                                        continue;
                                    }


                                    // Periods under four twenty-fourths of the width (180 px at
                                    // 1080) get one column.
                                    if (periodWidth < ((this.width / 24) * 4))
                                        loopCount = 1;

                                    // Centres the icon group on the period: begin 100, periodWidth
                                    // 200, four columns with divider 20 give (80 + 60) / 2 = 70,
                                    // so wxx = 130.
                                    double wxx = begin + (periodWidth / 2) - (((int) divider * loopCount + (loopCount - 1) * divider) / 2.0);
                                    double wxy = tafStart + (tafHeight / 10);


                                    for (int ia = 0; ia < loopCount; ia++) {

                                        if (s.getIcons().length == 0) {
                                            //show if no items in array
                                            drawImage(canvas, "nws", new Point((int) (wxx - 4), (int) (wxy - 4)), (wxsize + 8), (wxsize + 8), colors.VERY_LIGHT_GREY);
                                        }

                                    }
                                }
                            } else //use pictures for icons
                            {

                                // Picture mode draws each WxIcon's conditions as 78 px images in
                                // columns, then a turbulence and icing column from the first
                                // WxIcon.
                                double divider = 20;

                                int height = 18;

                                double periodWidth = ((end - begin));

                                if (globals.isTab()) {
                                    height = 32;
                                    divider = 30;
                                }

                                //get number of signs we can fit in each timewindow
                                int loopCount = (int) Math.round(periodWidth / (height + 10 + divider));
                                // The same two-hour minimum applies here, and it also skips the
                                // period's turbulence and icing images.
                                if (periodWidth < ((this.width / 24) * 2)) { //less than cert hour length * increment per hour
                                    continue;
                                }

                                if (periodWidth < ((this.width / 24) * 4))
                                    loopCount = 1;

                                // The spacing term uses height here, where the text-mode branch
                                // uses divider: begin 100, period 200, four columns give (80 + 54)
                                // / 2 = 67, so wxx = 133.
                                double wxx = begin + (periodWidth / 2) - (((int) divider * loopCount + (loopCount - 1) * height) / 2.0);
                                double wxy = tafStart + (tafHeight / 10);

                                int rowCount = 0;

                                for (int ia = 0; ia < loopCount; ia++) {

                                    // Each column starts again a tenth of the band below tafStart.
                                    // It is not reset between WxIcons, so several WxIcons stack
                                    // downward in one column.
                                    wxy = tafStart + (tafHeight / 10);

                                    if (s.getIcons().length == 0) {
                                        //show if no items in array
                                        drawImage(canvas, "nws", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, colors.VERY_LIGHT_GREY);
                                    }

                                    //CHARACTERS
                                    for (WxIcon g : s.getIcons()) {
                                        // Conditions are split on ":" and each is drawn 70 px
                                        // below the last. The vicinity, blowing, freezing and
                                        // patches overlays are added only on the first row of each
                                        // WxIcon.
                                        String[] icons = g.getIcons().split(":"); //could have multiple weather conditions
                                        boolean vcts = g.isVicinity();
                                        boolean blow = g.isBlowing();
                                        boolean fcs = g.isFreezing();
                                        boolean fg = g.isPatches();
                                        rowCount = 0;//reset every time
                                        for (String icon : icons) {

                                            // With both vicinity and freezing set, "fx" is drawn
                                            // and the "vc2" and "fz" overlays are skipped.
                                            if (vcts && fcs && rowCount == 0) {
                                                //draw the funnel cloud
                                                drawImage(canvas, "fx", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, colors.VERY_LIGHT_GREY);
                                            }
                                            if (vcts && !fcs && rowCount == 0) { //vc char
                                                drawImage(canvas, "vc2", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, colors.VERY_LIGHT_GREY);
                                            }
                                            if (blow && rowCount == 0) {
                                                drawImage(canvas, "bl", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, colors.VERY_LIGHT_GREY);
                                            }
                                            if (fcs && !vcts && rowCount == 0) {
                                                drawImage(canvas, "fz", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.WHITE);
                                            }
                                            if (fg && !vcts && rowCount == 0) {
                                                drawImage(canvas, "bc", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.WHITE);
                                            }
                                            if (fg && !vcts && rowCount == 0) {
                                                drawImage(canvas, "dr", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.WHITE);
                                            }

                                            // Only conditions with a matching drawable are drawn.
                                            // Unknown names still take a 70 px row.
                                            if (drawableExists(icon)) {
                                                drawImage(canvas, icon, new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.WHITE);
                                            }
                                            wxy += 70;
                                            rowCount++;
                                        }

                                    }
                                    // The next column is height + 70 px to the right: 88 px on a
                                    // phone, 102 on a tablet.
                                    wxx += (height + 70);
                                }
                                //vertcal spacing
                                if (rowCount > 1) {
                                    wxy += (70 + 4);
                                } else if (rowCount == 1) {
                                    wxy += 4;
                                }

                                //TURB ICING
                                for (int ia = 0; ia < loopCount; ia++) {

                                    WxIcon[] turbtext = s.getIcons();
                                    if (turbtext.length > 0) {
                                        WxIcon t = turbtext[0];
                                        wxx -= (height + 70);

                                        boolean drawn = false;

                                        if (drawableExists(t.getTurb())) {

                                            drawImage(canvas, t.getTurb(), new Point((int) wxx, (int) wxy), 70, 70, 0);
                                            drawn = true;
                                        }
                                        if (drawableExists(t.getIce())) {

                                            if (drawn) wxy += 70;

                                            drawImage(canvas, t.getIce(), new Point((int) wxx, (int) wxy), 70, 70, 0);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.globals.isShowCloud() && this.globals.getTafData() == 1) { //cloud

                        //only set data for temp segments
                        if (isTempo) {
                            // Matching periods get a CloudLayerView3 built from the period's
                            // layers and colour. Its left edge is 15 px left of the centre, and
                            // the centre is pinned at 15 so the edge stays at x 0 or more.
                            CloudLayerView3 clouds = new CloudLayerView3(this.context, this.globals, colors);
                            clouds.setInfo(s.getLayers(), "", false, s.getColor(), colors.dataTextColor, true, 0);

                            //center on label
                            if (center < 15)
                                center = 15;

                            Point cpoint = new Point(center - 15, (int) y);
                            clouds.drawCloudViewData(this.canvas, cpoint);
                        }
                    } else if (this.globals.isShowWind() && this.globals.getTafData() == 2) { //wind


                        if(isTempo) {
                            if (center < 15)
                                center = 15;

                            if (this.globals.getWindRaw() == 1) { //raw

                                textPaint.setColor(Color.WHITE);
                                // CENTER alignment stays on the shared textPaint, so later
                                // textPaint drawing in this draw, such as the distance label, is
                                // centred too.
                                textPaint.setTextAlign(Paint.Align.CENTER);

                                String[] words = s.getWindRaw().replace("\n", " ").split(" ");

                                for (int i = 0; i < words.length; i++) {

                                    String word = words[i];
                                    String shortWord = "";
                                    if (word.length() == 1 && i < words.length - 1) { //append the next
                                        shortWord = word;
                                        word = word + " " + words[i + 1];
                                    }

                                    Point size = new Point(center - 15, (int) ((i + 1) * heightOffset + y));
                                    canvas.drawText(word, size.x, size.y, this.textPaint);
                                    if (shortWord.length() == 1 && i < words.length - 1) {
                                        i++; //next word already drawn
                                    }
                                }
                            } else {
                                // A wind speed of -2 or less draws nothing. Otherwise a
                                // TAFWindView shows speed, direction and gust in the period's
                                // colour.
                                if (s.getWs() > -2) {

                                    TAFWindView wind = new TAFWindView(this.context, this.globals, colors);
                                    wind.setInfo(String.valueOf(s.getWs()), s.getWd(), s.getGu(), s.getColor() , timetype, Color.WHITE, true);

                                    //taf data needs extra spacing
                                    Point wpoint = new Point();
                                    if (globals.isTab())
                                        wpoint = new Point(center - 14, (int) y);
                                    else
                                        wpoint = new Point(center - 14, (int) y + heightOffset);

                                    wind.drawWindViewData(this.canvas, wpoint);

                                }
                            }
                        }
                    } else if (this.globals.isShowViz() && this.globals.getTafData() == 3) { //vis

                        if (isTempo) {

                            //center on label
                            if (center < 10)
                                center = 10;

                            String vizText = "";

                            // Visibility of -1 or less leaves the label empty. In metre mode,
                            // values above 1000 m are shown in kilometres to one decimal: 3 gives
                            // 4828 m, shown as "4.8", and 0.5 gives 804, shown as "804".
                            if (s.getViz() > -1) {

                                if (this.globals.getViz1() == 1) //meters
                                {
                                    int meters = (int) (s.getViz() * 1609.344);
                                    if (meters > 1000) {
                                        vizText = String.format("%.1f",meters / 1000.0);
                                    } else {
                                        this.fsize -= 3;
                                        vizText = String.format("%d", meters);
                                    }
                                } else {
                                    vizText = String.format("%.1f",s.getViz());
                                }
                            }

                            Point vizPoint = new Point((int) center - 10, (int) y);

                            textPaint.setColor(Color.WHITE);
                            canvas.drawText(vizText, vizPoint.x, vizPoint.y, this.textPaint);
                        }
                    } else if(globals.isShowTafTxt() && this.globals.getTafData() == 5) { //taf text

                        //only the segment covering the arrival time
                        int flightTime = (int)(this.globals.getETAtime(this.current.getMiles()) * 3600) + this.globals.getFlightStarttime();

                        // Only the period that contains the arrival time is written, as one line
                        // starting at x 10.
                        if(flightTime >= s.getSt() && flightTime <= s.getEt()) {

                            Point textPoint = new Point(10,(int)textY);
                            String text = s.getLine();

                            int textColor = s.getColor();

                            // VFR and LIFR colours are swapped for their darker variants. With the
                            // mins switch on, warnings give dark grey and minimums black, and
                            // minimums win because they are checked last.
                            if (textColor == colors.VFR) {
                                textColor = colors.DARK_GREEN;
                            } else if (textColor == colors.LIFR) {
                                textColor = colors.DARK_LIFR;
                            }

                            if(this.globals.isMinsOn() && s.getWarn().size() > 0) //if switch is on and warnings exist
                                textColor = Color.DKGRAY;

                            if(this.globals.isMinsOn() && s.getMin().size() > 0) //min exist
                                textColor = Color.BLACK;

                            //set the color of the text to the segment color
                            textPaint.setColor(textColor);
                            canvas.drawText(text, textPoint.x, textPoint.y, this.textPaint);

                            textY += heightOffset + 5;
                        }
                    }
                }
            }
        }

        // Hour labels are drawn on every call, including the tafData 5 mode (TAF text), where no
        // bar colours were painted.
        this.drawTafTimeLabels();
    }

    /**
     * For each TAF time segment whose start x lies between 5 and width, draws the time-arrow image
     * centred on that x at the bottom of the canvas, with the hour inside it. The hour is Zulu,
     * hours from now, local or device time according to timeOffset.
     */
    private void drawTafTimeLabels() {
        if (this.current.getTaf().getTimes() != null) {

            for (TimeSegment ss : this.current.getTaf().getTimes()) {

                double center = this.globals.toBarTime(ss.getSt(), this.width,this.globals.getTimeLength());
                if (center > 5) {
                    int hour = 0;
                    if (this.globals.getTimeOffset() == 0) {
                        hour = (int) ss.getZuluHour();
                    } else if (this.globals.getTimeOffset() == 1) { //hours from now
                        // Whole hours from now, truncated: 5400 s ahead gives 1, and a start 1800
                        // s ago gives 0.
                        hour = (int) ((ss.getSt() - this.globals.getNow()) / 3600);
                    } else if (this.globals.getTimeOffset() == 2) {//local
                        hour = (int) ss.getLocalHour();
                    } else if (this.globals.getTimeOffset() == 3) { //device
                        hour = (int) ss.getDeviceHour();
                    }

                    if (center < this.width) {

                        double scaledheight_arrow = 60;
                        double scaledheight_clock = 75;
                        // Phones use a 60 px arrow and a 75 px clock, so the image starts 37.5 px
                        // left of the x and 60 px above the canvas bottom, and the number's
                        // baseline is 50 px lower. Tablets use 40 and 50.
                        double y = this.height - scaledheight_arrow;

                        if (this.globals.isTab()) {
                            scaledheight_arrow = 40;
                            scaledheight_clock = 50;
                            this.fsize = 12;
                            y = this.height - scaledheight_arrow;
                        }

                        Point size = new Point((int) (center - (scaledheight_clock / 2.0)), (int) y);
                        this.drawTafImage(canvas, "timearrowbar", size, (int) scaledheight_clock, (int) scaledheight_arrow);
                        String time = String.valueOf(hour);

                        this.textTafTimePaint.getTextBounds(time, 0, time.length(), this.textBounds);
                        this.textTafTimePaint.setTextAlign(Paint.Align.CENTER);

                        // Zulu hours are drawn in the MVFR colour and every other time base in
                        // black, so the two readings are told apart.
                        if (globals.getTimeOffset() == 0) {
                            this.textTafTimePaint.setColor(colors.MVFR);
                        } else {
                            this.textTafTimePaint.setColor(Color.BLACK);
                        }
                        canvas.drawText(time, (int) center, (int) (y + (scaledheight_arrow / 1.2)), this.textTafTimePaint);
                    }
                }
            }
        }
    }

    /**
     * Paints MOS: a colour fill per entry, then per-entry labels for entries that pass a thinning
     * filter, and, when the station's report type is MOS, time labels where the colour changes. It
     * can change the global tafData selection.
     */
    private void drawMOS() {

        // When not coupled, the tafData 5 mode (TAF text) is switched back to 0 in globals, and
        // the change persists after this draw.
        if(!this.globals.isWxCouple() && this.globals.getTafData() == 5)
            this.globals.setTafData(0);//default to taf

        // The colour fills come first in their own loop, so the labels in the next loop sit above
        // every fill.
        for (MOS mts : this.current.getMos()) {

            double begin = this.globals.toBarTime(mts.getSt(), this.width,this.globals.getTimeLength());
            double end = this.globals.toBarTime(mts.getEt(), this.width,this.globals.getTimeLength());

            if (begin < 0) begin = 0;
            if (end <= 0 || begin >= this.width) {
                continue;
            } //segment is not in view

            render(begin, end,tafStart,tafHeight,mts.getColor());
        }

        //text layer. loop again so it will be above color
        if(this.current.getMos().length > 0) {

            MOS prev = this.current.getMos()[0];

            // ignoreCompare is true when this entry's colour differs from the previous one, and
            // stays true for idx 0. It lets a colour change survive the two-hour thinning below.
            boolean ignoreCompare = true;
            for (MOS s : this.current.getMos()) { //start from begin of segment list

                if (s.getIdx() > 0) {
                    ignoreCompare = !(prev.getColor() == s.getColor());
                }

                double begin = this.globals.toBarTime(s.getSt(), this.width, this.globals.getTimeLength());
                double end = this.globals.toBarTime(s.getEt(), this.width, this.globals.getTimeLength());

                // A carry-over entry is moved to x 1 before the filter, so the "end <= 0" and
                // width checks still apply to it.
                if (begin < 0.0 && end > 14)
                    begin = 1; //for previous data carry over

                //filter out segments
                if (s.getSt() < this.globals.getNow() - 1800 || end >= this.width || end <= 0 || begin >= this.width
                        || (!globals.isTab() && this.globals.getTimeLength() == 1 && (this.globals.isLandscape() ? s.getIdx() % 2 != 0 : //if landscape filter out every other hour
                        this.globals.getTafData() == 0 ? (this.globals.getWxtext() == 1 && s.getIdx() % 2 != 0) : //if not landscape and wxicon is text
                                this.globals.getTafData() == 3 ? s.getIdx() % 2 != 0 : s.getIdx() % 4 != 0))
                        || (globals.isTab() && this.globals.getTimeLength() == 1 && globals.getTafData() == 1 && s.getIdx() % 2 != 0)
                        || (!globals.isTab() && this.globals.getTimeLength() == 2 && !this.globals.isLandscape() && (this.globals.getTafData() == 1 ? s.getIdx() % 3 != 0 : (s.getIdx() % 2 != 0 && !ignoreCompare)))) {
                    // Dropped entries still become prev, so colour comparison runs between
                    // neighbours in the list. The filter above drops entries that started over 30
                    // minutes ago or are off screen. It then thins: phone at 1 h keeps even idx in
                    // landscape; in portrait it keeps even idx for wx text, every entry for wx
                    // icons, even idx for visibility, and multiples of 4 otherwise. Tablet 1 h
                    // cloud keeps even idx. Phone 2 h portrait keeps multiples of 3 for cloud, and
                    // otherwise drops odd idx only when the colour repeats.
                    prev = s;
                    continue;
                } //filter out every other segment in portrail 2 hour, not in landscape

                // Labels use the same midpoint and 3 px indent as in drawTAF.
                int center = (int) ((end - begin) / 2 + begin); //get center. will center at number
                begin += 3;
                double y = tafStart + heightOffset + 10;
                boolean hasWarning = false;

                // Unlike drawTAF, warnings and minimums here don't depend on tafData or the tempo
                // selection.
                if (s.getWarn().size() > 0 && s.getMin().size() == 0) { //show warnings underneath

                    String warnings = (TextUtils.join("\n", s.getWarn()));
                    Point warning = new Point(center - 10, (int) (y - 5));

                    this.textPaint.setColor(Color.YELLOW);
                    canvas.drawText(warnings, warning.x, warning.y, this.textPaint);
                    hasWarning = true;
                }

                if (s.getMin().size() > 0) {

                    String minims = (TextUtils.join("\n", s.getMin()));
                    Point size = new Point(center - 10, (int) (y - 5));

                    this.textBackgroundPaint.getTextBounds(minims, 0, minims.length(), textBounds);
                    this.textBackgroundPaint.setColor(Color.WHITE);
                    this.textBackgroundPaint.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.myFontSize));
                    this.textBackgroundPaint.getFontMetrics(this.fontMetrics);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        canvas.drawRoundRect(size.x - textBounds.exactCenterX() - 5, size.y - textBounds.exactCenterY() + fontMetrics.top - 5, size.x - textBounds.exactCenterX() + this.textBackgroundPaint.measureText(minims) + 5, size.y - textBounds.exactCenterY() + fontMetrics.bottom + 5, 5, 5, this.textBackgroundPaint);
                    else
                        canvas.drawRect(size.x - 5, size.y + fontMetrics.top - 5, size.x + this.textBackgroundPaint.measureText(minims) + 5, size.y + fontMetrics.bottom + 5, this.textBackgroundPaint);

                    this.textBackgroundPaint.setColor(Color.RED);
                    canvas.drawText(minims, size.x - textBounds.exactCenterX(), size.y - textBounds.exactCenterY(), this.textBackgroundPaint);

                    hasWarning = true;
                }

                if(!hasWarning) {

                    if (this.globals.isShowWxIcon() && this.globals.getTafData() == 0) { //wx

                        // Entries without weather text get a single "nws" placeholder at the band
                        // top.
                        if (s.getWxtext().length() == 0) { //no weather text

                            int scale = 78;

                            this.drawImage(this.canvas, "nws", new Point((int) (begin - 4), tafStart), scale, scale, colors.VERY_LIGHT_GREY);


                        } else {

                            if (this.globals.getWxtext() == 1) { //text

                                // Text mode replaces spaces with newlines and draws the result in
                                // one drawText call, starting 10 px above y.
                                String text = s.getWxtext().replace(" ", "\n");

                                Point wx = new Point((int) begin, (int) (y - 10));
                                textPaint.setColor(Color.WHITE);
                                canvas.drawText(text, wx.x, wx.y, textPaint);

                            } else { //use pictures for icons

                                double divider = 20;
                                int height = 18;

                                double periodWidth = ((end - begin));

                                if (globals.isTab()) {
                                    height = 32;
                                    divider = 30;
                                }

                                //get number of signs we can fit in each timewindow
                                int loopCount = (int) Math.round(periodWidth / (height + 10 + divider));
                                // There is no two-hour minimum here, so narrow entries still draw
                                // one column of icons.
                                if (periodWidth < this.width / 24 * 4)
                                    loopCount = 1;

                                double wxx = begin + (periodWidth / 2) - (((int) divider * loopCount + (loopCount - 1) * height) / 2.0);
                                // MOS icons start 3 px below the band top, where TAF and NDFD use
                                // a tenth of the band height.
                                double wxy = tafStart + 3;

                                int rowCount = 0;

                                for (int ia = 0; ia < loopCount; ia++) {

                                    wxy = tafStart + 3;

                                    //CHARACTERS
                                    for (WxIcon g : s.getIcons()) {
                                        String[] icons = g.getIcons().split(":"); //could have multiple weather conditions
                                        boolean vcts = g.isVicinity();
                                        boolean blow = g.isBlowing();
                                        boolean fcs = g.isFreezing();
                                        boolean fg = g.isPatches();
                                        rowCount = 0;//reset every time
                                        for (String icon : icons) {

                                            if (vcts && fcs && rowCount == 0) {
                                                //draw the funnel cloud
                                                drawImage(this.canvas, "fx", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, colors.VERY_LIGHT_GREY);
                                            }
                                            if (vcts && !fcs && rowCount == 0) { //vc char
                                                drawImage(this.canvas, "vc2", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, colors.VERY_LIGHT_GREY);
                                            }
                                            if (blow && rowCount == 0) {
                                                drawImage(this.canvas, "bl", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, colors.VERY_LIGHT_GREY);
                                            }
                                            if (fcs && !vcts && rowCount == 0) {
                                                drawImage(this.canvas, "fz", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.WHITE);
                                            }
                                            if (fg && !vcts && rowCount == 0) {
                                                drawImage(this.canvas, "bc", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.WHITE);
                                            }
                                            if (fg && !vcts && rowCount == 0) {
                                                drawImage(this.canvas, "dr", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.WHITE);
                                            }

                                            if (drawableExists(icon)) {
                                                drawImage(this.canvas, icon, new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.WHITE);
                                            }
                                            wxy += 70;
                                            rowCount++;
                                        }

                                    }
                                    wxx += (height + 70);
                                }
                                //vertcal spacing
                                if (rowCount > 1) {
                                    wxy += (70 + 4);
                                } else if (rowCount == 1) {
                                    wxy += 4;
                                }

                                //TURB ICING
                                for (int ia = 0; ia < loopCount; ia++) {

                                    WxIcon[] turbtext = s.getIcons();
                                    if (turbtext.length > 0) {
                                        WxIcon t = turbtext[0];
                                        wxx -= (height + 70);

                                        boolean drawn = false;

                                        if (drawableExists(t.getTurb())) {

                                            drawImage(this.canvas, t.getTurb(), new Point((int) wxx, (int) wxy), 70, 70, 0);
                                            drawn = true;
                                        }
                                        if (drawableExists(t.getIce())) {

                                            if (drawn) wxy += 70;

                                            drawImage(this.canvas, t.getIce(), new Point((int) wxx, (int) wxy), 70, 70, 0);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.globals.isShowCloud() && this.globals.getTafData() == 1) { //cloud

                        // Clouds are drawn for every unfiltered entry, with no tempo selection
                        // check.
                        CloudLayerView3 clouds = new CloudLayerView3(this.context, this.globals, colors);
                        clouds.setInfo(s.getLayers(), "", false, s.getColor(), colors.dataTextColor, true, 0);

                        //center on label
                        if (center < 15)
                            center = 15;

                        Point cpoint = new Point(center - 15, (int) y);
                        clouds.drawCloudViewData(this.canvas, cpoint);

                    } else if (this.globals.isShowWind() && this.globals.getTafData() == 2) { //wind

                        //center on label
                        if (center < 15)
                            center = 15;

                        // Raw wind text comes from getWindStr, and one-character words are merged
                        // with the next as in drawTAF.
                        if (this.globals.getWindRaw() == 1) { //raw

                            textPaint.setColor(Color.WHITE);
                            textPaint.setTextAlign(Paint.Align.CENTER);

                            String[] words = s.getWindStr().replace("\n", " ").split(" ");

                            for (int i = 0; i < words.length; i++) {

                                String word = words[i];
                                String shortWord = "";
                                if (word.length() == 1 && i < words.length - 1) { //append the next
                                    shortWord = word;
                                    word = word + " " + words[i + 1];
                                }

                                Point size = new Point(center - 15, (int) ((i + 1) * heightOffset + y));
                                canvas.drawText(word, size.x, size.y, this.textPaint);
                                if (shortWord.length() == 1 && i < words.length - 1) {
                                    i++; //next word already drawn
                                }
                            }
                        } else {

                            if (s.getWs() > -2) { //knots not -2
                                TAFWindView wind = new TAFWindView(this.context, this.globals, colors);
                                // The direction is passed with 180 added and the type fixed as
                                // "FM", unlike the TAF wind call, which passes the stored
                                // direction and the period type.
                                wind.setInfo(String.valueOf(s.getWs()), s.getWd() + 180, s.getGu(), s.getColor(), "FM", Color.WHITE, true);

                                Point wpoint = new Point();
                                if (globals.isTab())
                                    wpoint = new Point(center - 14, (int) y);
                                else
                                    wpoint = new Point(center - 14, (int) y + heightOffset);

                                wind.drawWindViewData(this.canvas, wpoint);
                            }
                        }

                    } else if (this.globals.isShowViz() && this.globals.getTafData() == 3) { //vis

                        if (center < 10)
                            center = 10;

                        String vizText = "";

                        if (s.getViz() > -1) {

                            // Same metre conversion and formatting as the TAF visibility branch.
                            if (this.globals.getViz1() == 1) //meters
                            {
                                int meters = (int) (s.getViz() * 1609.344);
                                if (meters > 1000) {
                                    vizText = String.format("%.1f",meters / 1000.0);
                                } else {
                                    this.fsize -= 3;
                                    vizText = String.format("%d",meters);
                                }
                            } else
                                vizText = String.format("%.1f",s.getViz());
                        }

                        Point vizPoint = new Point(center - 10, (int) y);

                        textPaint.setColor(Color.WHITE);
                        canvas.drawText(vizText, vizPoint.x, vizPoint.y, this.textPaint);

                    }
                }
                prev = s;
            }
        }



        //time labels
        if(this.current.getReport() == REPORT.MOS && this.current.getMos().length > 0) {

            // Labels appear only where an entry's colour differs from the entry before it. The
            // first entry is compared with itself and is never labelled.
            MOS prev = this.current.getMos()[0];

            for (MOS s : this.current.getMos()) { //start from begin of segment list

                if (prev.getColor() != s.getColor()) {
                    double center = this.globals.toBarTime(s.getSt(), this.width, this.globals.getTimeLength());
                    if (center > 5) {
                        int hour = 0;
                        if (this.globals.getTimeOffset() == 0) {
                            hour = (int) s.getZuluHour();
                        } else if (this.globals.getTimeOffset() == 1) { //hours from now
                            hour = (int) ((s.getSt() - this.globals.getNow()) / 3600);
                        } else if (this.globals.getTimeOffset() == 2) {//local
                            hour = (int) s.getLocalHour();
                        } else if (this.globals.getTimeOffset() == 3) { //device
                            hour = (int) s.getDeviceHour();
                        }

                        if (center < this.width) {

                            double scaledheight_arrow = 45;
                            double scaledheight_clock = 55;
                            if (this.globals.isTab()) {
                                scaledheight_arrow = 40;
                                scaledheight_clock = 50;
                                this.fsize = 12;
                            }

                            // MOS labels sit at the band bottom: with tafStart 30, tafHeight 80
                            // and a 45 px arrow, the image top is at 30 + 80 - 45 + 0.5, truncated
                            // to 65.
                            double y = tafStart + tafHeight - scaledheight_arrow + 0.5;
                            Point size = new Point((int) (center - (scaledheight_clock / 2.0)), (int) y);
                            this.drawTafImage(canvas, "timearrowbar", size, (int) scaledheight_clock, (int) scaledheight_arrow);
                            String time = String.valueOf(hour);

                            this.textTafTimePaint.getTextBounds(time, 0, time.length(), this.textBounds);
                            this.textTafTimePaint.setTextAlign(Paint.Align.CENTER);

                            if (globals.getTimeOffset() == 0) {
                                this.textTafTimePaint.setColor(colors.MVFR);
                            } else {
                                this.textTafTimePaint.setColor(Color.BLACK);
                            }
                            canvas.drawText(time, (int) (center), (int) (y + (scaledheight_arrow / 1.2)), this.textTafTimePaint);
                        }
                    }
                }
                prev = s;
            }
        }
    }

    /**
     * Paints NDFD: it forces tafData off the values this model doesn't use, fills each entry's
     * colour (or temperature colour), then draws thinned per-entry labels and finishes with the
     * NDFD time labels.
     */
    private void drawNDFD() {
        this.drawType = "NDFD";

        // These remaps are written to globals and persist: 5 becomes 0, 1 becomes 2 and 3 becomes
        // 4. After this, the cloud and visibility selections can't reach their branches during
        // NDFD drawing.
        if(this.globals.getTafData() == 5)
            this.globals.setTafData(0);//default to taf
        if(this.globals.getTafData() == 1)
            this.globals.setTafData(2);
        if(this.globals.getTafData() == 3)
            this.globals.setTafData(4);

        for (Ndfd s : this.current.getNdfds()) { //start from begin of segment list

            double begin = this.globals.toBarTime(s.getSt(), this.width,this.globals.getTimeLength());
            double end = this.globals.toBarTime(s.getEt(), this.width,this.globals.getTimeLength());

            if (begin < 0) begin = 0;
            if (end <= 0 || begin >= this.width) {
                continue;
            } //segment is not in view

            // In temperature mode (tafData 4) with the NDFD model, the band takes each entry's
            // temperature colour.
            if (globals.getTafData() == 4 && this.globals.getForecastModel() == 1) {

                render(begin, end,tafStart,tafHeight, s.getTempColor()); //in TEMP MODE FOR NDFD, have to fill bar with temp data or else too obscure.
            } else {

                render(begin, end,tafStart,tafHeight, s.getColor());
            }

            // begin was already pinned to 0 above, so the carry-over move to 1 here never applies.
            if (begin < 0.0 && end > 14)
                begin = 1; //for previous data carry over

            //filter out segments
            if (s.getSt() < this.globals.getNow() - 1800 || end >= this.width || end <= 0 || begin >= this.width || (!globals.isTab() && this.globals.getTimeLength() == 1 && (this.globals.isLandscape() ? s.getIdx() % 2 != 0 : //if landscape filter out every other hour
                    this.globals.getTafData() == 0 ? s.getIdx() % 3 != 0 :
                           s.getIdx() % 4 != 0 )) || (!globals.isTab() && this.globals.getTimeLength() == 2 && (!this.globals.isLandscape() && s.getIdx() % 2 != 0)))
                continue; //filter out every other segment in portrail 2 hour, not in landscape

            // Entries reaching this point passed the filter above. It drops entries older than 30
            // minutes or off screen, keeps only even idx on a phone at timeLength 1 in landscape,
            // and in portrait keeps multiples of 3 for wx and multiples of 4 otherwise. On a phone
            // at timeLength 2 in portrait it keeps even idx.
            int center = (int) ((end - begin) / 2 + begin); //get center. will center at number
            begin += 3;
            double y = tafStart + heightOffset + 10;
            boolean hasWarning = false;

            if (s.getWarn().size() > 0 && s.getMin().size() == 0) { //show warnings underneath

                String warnings = (TextUtils.join("\n", s.getWarn()));
                Point warning = new Point(center - 10, (int) (y - 5));

                this.textPaint.setColor(Color.YELLOW);
                canvas.drawText(warnings, warning.x, warning.y, this.textPaint);
                hasWarning = true;
            }

            if (s.getMin().size() > 0) {

                String minims = (TextUtils.join("\n", s.getMin()));
                Point size = new Point(center - 10, (int) (y - 5));

                this.textBackgroundPaint.getTextBounds(minims, 0, minims.length(), textBounds);
                this.textBackgroundPaint.setColor(Color.WHITE);
                this.textBackgroundPaint.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.myFontSize));
                this.textBackgroundPaint.getFontMetrics(this.fontMetrics);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    canvas.drawRoundRect(size.x - textBounds.exactCenterX() - 5, size.y - textBounds.exactCenterY() + fontMetrics.top - 5, size.x - textBounds.exactCenterX() + this.textBackgroundPaint.measureText(minims) + 5, size.y - textBounds.exactCenterY() + fontMetrics.bottom + 5, 5, 5, this.textBackgroundPaint);
                else
                    canvas.drawRect(size.x - 5, size.y + fontMetrics.top - 5, size.x + this.textBackgroundPaint.measureText(minims) + 5, size.y + fontMetrics.bottom + 5, this.textBackgroundPaint);

                this.textBackgroundPaint.setColor(Color.RED);
                canvas.drawText(minims, size.x - textBounds.exactCenterX(), size.y - textBounds.exactCenterY(), this.textBackgroundPaint);

                hasWarning = true;
            }

            if (!hasWarning) {

                if (this.globals.isShowWxIcon() && this.globals.getTafData() == 0) { //wx

                    // Text mode prints words one per line. Entries without text get a grey "nws"
                    // placeholder drawn once per column count, all at the same position.
                    if (this.globals.getWxtext() == 1) { //wx text version

                        if (s.getWxtext().length() > 0) {

                            textPaint.setColor(Color.WHITE);

                            String wxText = s.getWxtext();
                            String[] words = wxText.split(" ");
                            for (int i = 0; i < words.length; i++) {

                                String word = words[i];
                                Point size = new Point((int) begin, (int) ((i + 1) * heightOffset + y));
                                canvas.drawText(word, size.x, size.y, this.textPaint);
                            }
                        } else {
                            double divider = 20;
                            int height = 18;
                            double periodWidth = ((end - begin));

                            if(this.globals.isTab()) {
                                height = 32;
                                divider = 30;
                            }

                            int loopCount = (int) Math.round(periodWidth / (10 + height + divider));

                            if(periodWidth < ((this.width / 24) * 4))
                                loopCount = 1;

                            double wxx = begin + (periodWidth / 2) - (((int) divider * loopCount + (loopCount - 1) * height) / 2.0);
                            double wxy = tafStart + (tafHeight / 10);

                            for(int ia = 0; ia < loopCount; ia++) {

                                if(s.getIcons().length == 0) {
                                    //show if no items in array
                                    drawImage(this.canvas, "nws", new Point((int) (wxx - 4), (int) (wxy - 4)), 78, 78, Color.GRAY);
                                }

                            }
                        }
                    } else { //use pictures for icons


                        // NDFD icons are wxsize px (70 on phones, 30 on tablets) and tinted very
                        // dark grey, with rows wxsize apart and columns height + wxsize apart: 88
                        // px on a phone, 62 on a tablet.
                        double divider = 20;
                        int wxsize = 70;
                        int height = 18;

                        double periodWidth = ((end - begin));

                        if(globals.isTab()) {
                            wxsize = 30;
                            height = 32;
                            divider = 30;
                        }

                        //get number of signs we can fit in each timewindow
                        int loopCount = (int) Math.round(periodWidth / (height + 10 + divider));

                        // Unlike the TAF branch, there is no two-hour minimum, so narrow entries
                        // still get one column.
                        if (periodWidth < ((this.width / 24) * 4))
                            loopCount = 1;

                        double wxx = begin + (periodWidth / 2) - (((int) divider * loopCount + (loopCount - 1) * height) / 2.0);
                        double wxy = tafStart + (tafHeight / 10);

                        int rowCount = 0;

                        for(int ia = 0; ia < loopCount; ia++)
                        {

                            wxy = tafStart + (tafHeight / 10);

                            if(s.getIcons().length == 0) {
                                //show if no items in array
                                drawImage(this.canvas, "nws", new Point((int) (wxx - 4), (int) (wxy - 4)), wxsize + 8, wxsize + 8, Color.GRAY);
                            }

                            //CHARACTERS
                            for(WxIcon g:s.getIcons()) {
                                String[] icons = g.getIcons().split(":"); //could have multiple weather conditions
                                boolean vcts = g.isVicinity();
                                boolean blow = g.isBlowing();
                                boolean fcs = g.isFreezing();
                                boolean fg = g.isPatches();
                                rowCount = 0;//reset every time
                                for(String icon:icons) {

                                    if (vcts && fcs && rowCount == 0) {
                                        //draw the funnel cloud
                                        drawImage(this.canvas, "fx", new Point((int) (wxx - 4), (int) (wxy - 4)), wxsize + 8, wxsize + 8, colors.VERY_DARK_GREY);
                                    }
                                    if (vcts && !fcs && rowCount == 0) { //vc char

                                        drawImage(this.canvas, "vc2", new Point((int) (wxx - 4), (int) (wxy - 4)), wxsize + 8, wxsize + 8, colors.VERY_DARK_GREY);
                                    }
                                    if (blow && rowCount == 0) {

                                        drawImage(this.canvas, "bl", new Point((int) (wxx - 4), (int) (wxy - 4)), wxsize + 8, wxsize + 8, colors.VERY_DARK_GREY);
                                    }
                                    if (fcs && !vcts && rowCount == 0) {

                                        drawImage(this.canvas, "fz", new Point((int) (wxx - 4), (int) (wxy - 4)), wxsize + 8, wxsize + 8, colors.VERY_DARK_GREY);
                                    }
                                    if (fg && !vcts && rowCount == 0) {

                                        drawImage(this.canvas, "bc", new Point((int) (wxx - 4), (int) (wxy - 4)), wxsize + 8, wxsize + 8, colors.VERY_DARK_GREY);
                                    }
                                    if (fg && !vcts && rowCount == 0) {

                                        drawImage(this.canvas, "dr", new Point((int) (wxx - 4), (int) (wxy - 4)), wxsize + 8, wxsize + 8, colors.VERY_DARK_GREY);
                                    }

                                    if (drawableExists(icon)) { //if standard icon

                                        drawImage(this.canvas, icon, new Point((int) (wxx - 4), (int) (wxy - 4)), wxsize + 8, wxsize + 8, colors.VERY_DARK_GREY);
                                    }
                                    wxy += wxsize;
                                    rowCount++;
                                }

                            }
                            wxx += (height + wxsize);
                        }
                        //vertcal spacing
                        if(rowCount > 1) {
                            wxy += (wxsize + 4);
                        } else if(rowCount == 1) {
                            wxy += 4;
                        }

                        //TURB ICING
                        for(int ia = 0; ia < loopCount; ia++) {

                            WxIcon[] turbtext = s.getIcons();
                            if(turbtext.length > 0) {
                                WxIcon t = turbtext[0];
                                // Steps back by wxsize + height, which matches the forward step in
                                // the icon loop above.
                                wxx -= (wxsize + height);

                                boolean drawn = false;

                                if(drawableExists(t.getTurb())) {

                                    drawImage(this.canvas, t.getTurb(), new Point((int)wxx,(int)wxy), wxsize, wxsize, colors.VERY_DARK_GREY);
                                    drawn = true;
                                }
                                if(drawableExists(t.getIce())) {

                                    if(drawn) wxy += wxsize;

                                    drawImage(this.canvas, t.getIce(), new Point((int)wxx,(int)wxy), wxsize, wxsize, colors.VERY_DARK_GREY);
                                }
                            }
                        }
                    }
                } else if (this.globals.isShowCloud() && this.globals.getTafData() == 1) { //cloud

                    CloudLayerView3 clouds = new CloudLayerView3(this.context, this.globals, colors);
                    clouds.setInfo(s.getLayers(), "", false, s.getColor(), colors.dataTextColor, true, 0);

                    //center on label
                    if (center < 15)
                        center = 15;

                    Point cpoint = new Point(center - 15, (int) y);
                    clouds.drawCloudViewData(this.canvas, cpoint);

                } else if (this.globals.isShowWind() && this.globals.getTafData() == 2) { //wind

                    //center on label
                    if (center < 15)
                        center = 15;

                    if (this.globals.getWindRaw() == 1) { //raw

                        textPaint.setColor(Color.WHITE);
                        textPaint.setTextAlign(Paint.Align.CENTER);

                        String[] words = s.getWindStr().replace("\n", " ").split(" ");

                        for (int i = 0; i < words.length; i++) {

                            String word = words[i];
                            String shortWord = "";
                            if (word.length() == 1 && i < words.length - 1) { //append the next
                                shortWord = word;
                                word = word + " " + words[i + 1];
                            }

                            Point size = new Point(center - 15, (int) ((i + 1) * heightOffset + y));
                            canvas.drawText(word, size.x, size.y, this.textPaint);
                            if (shortWord.length() == 1 && i < words.length - 1) {
                                i++; //next word already drawn
                            }
                        }
                    } else {

                        if (s.getWs() > -2) { //knots not -2
                            TAFWindView wind = new TAFWindView(this.context, this.globals, colors);
                            // The wind figure gets the direction with 180 added, an empty type and
                            // a very dark grey colour for the light NDFD fills.
                            wind.setInfo(String.valueOf(s.getWs()), s.getWd() + 180, s.getGu(), s.getColor(), "", colors.VERY_DARK_GREY, true);

                            Point wpoint = new Point();
                            if (globals.isTab())
                                wpoint = new Point(center - 14, (int) y);
                            else
                                wpoint = new Point(center - 14, (int) y + heightOffset);

                            wind.drawWindViewData(this.canvas, wpoint);
                        }
                    }
                }
            }
        }
        this.drawNDFDTimeLabels();
    }

    /**
     * Draws NDFD hour labels only for entries whose local hour is 0, 6, 12 or 18, using the same
     * time bases and colours as the TAF labels. Images sit 45 px above the canvas bottom on phones
     * and 40 on tablets.
     */
    private void drawNDFDTimeLabels() {
        for (Ndfd ss : this.current.getNdfds()) {

            //filter out not 0 or 6 or 12 or 18 time
            if(ss.getLocalHour() != 0 && ss.getLocalHour() != 6 && ss.getLocalHour() != 12 && ss.getLocalHour() != 18)
                continue;

            double center = this.globals.toBarTime(ss.getSt(), this.width,this.globals.getTimeLength());
            if (center > 5) {
                int hour = 0;
                if (this.globals.getTimeOffset() == 0) {
                    // Zulu and device hours are used as they are here, while the local hour is
                    // cast to int.
                    hour = ss.getZuluHour();
                } else if (this.globals.getTimeOffset() == 1) { //hours from now
                    hour = (int) ((ss.getSt() - this.globals.getNow()) / 3600);
                } else if (this.globals.getTimeOffset() == 2) {//local
                    hour = (int) ss.getLocalHour();
                } else if (this.globals.getTimeOffset() == 3) { //device
                    hour = ss.getDeviceHour();
                }

                if (center < this.width) {

                    double scaledheight_arrow = 45;
                    double scaledheight_clock = 55;
                    if (this.globals.isTab()) {
                        scaledheight_arrow = 40;
                        scaledheight_clock = 50;
                        this.fsize = 12;
                    }

                    double y = this.height - scaledheight_arrow + 0.5;
                    Point size = new Point((int) (center - (scaledheight_clock / 2.0)), (int) y);
                    this.drawTafImage(canvas, "timearrowbar", size, (int) scaledheight_clock, (int) scaledheight_arrow);
                    String time = String.valueOf(hour);

                    this.textTafTimePaint.getTextBounds(time, 0, time.length(), this.textBounds);
                    this.textTafTimePaint.setTextAlign(Paint.Align.CENTER);

                    if (globals.getTimeOffset() == 0) {
                        this.textTafTimePaint.setColor(colors.MVFR);
                    } else {
                        this.textTafTimePaint.setColor(Color.BLACK);
                    }
                    canvas.drawText(time, (int) center, (int) (y + (scaledheight_arrow / 1.2)), this.textTafTimePaint);

                }
            }
        }
    }


    /**
     * Draws a named drawable scaled to width × height, with its top-left 4 px up and left of
     * point. Callers that already subtract 4 end up 8 px off. Only devices on API 21 or later draw
     * anything.
     */
    private void drawImage(Canvas canvas, String name, Point point, int width, int height, int color) {

        Drawable d = getDrawable(name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //color is a tint
            this.imagePaint.setColorFilter(color != 0 ? new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) : null);

            // A new scaled bitmap is made on every call, from the drawable converted by
            // Constants.drawableToBitmap.
            Bitmap bitmap = Bitmap.createScaledBitmap(Constants.drawableToBitmap(d),width,height,true);
            this.imagePaint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, point.x - 4, point.y - 4, this.imagePaint);
        }
    }

    /**
     * Draws the named drawable scaled to width × height exactly at point, untinted. It is used for
     * the time-arrow images under the hour numbers.
     */
    private void drawTafImage(Canvas canvas, String name, Point point, int width, int height) {

        Drawable d = getDrawable(name);

        Bitmap bitmap = Bitmap.createScaledBitmap(Constants.drawableToBitmap(d),width,height,true);
        this.tafimagePaint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, point.x, point.y, this.tafimagePaint);
    }

    /**
     * Maps a name to a drawable resource name by lower-casing it and replacing "-" with "minus"
     * and "+" with "plus", so "a-b" becomes "aminusb". It returns true only if a drawable with
     * that name exists, and false for null.
     */
    public boolean drawableExists(String name)
    {
        if(name == null)
            return false;

        boolean exists = false;
        String drawableName = name.toLowerCase().replace("-", "minus").toLowerCase().replace("+", "plus");

        // getIdentifier returns 0 when the package has no drawable of that name, which is the only
        // case treated as missing.
        int resourceId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if(resourceId != 0)
            exists = true;

        return exists;
    }

    /**
     * Uses the same name mapping as drawableExists. The name must be non-null and have a drawable,
     * because an unknown name gives id 0 and Resources.getDrawable throws NotFoundException for
     * it.
     */
    public Drawable getDrawable(String name)
    {
        String drawableName = name.toLowerCase().replace("-", "minus").toLowerCase().replace("+", "plus");

        int resourceId = this.context.getResources().getIdentifier(drawableName, "drawable", this.context.getPackageName());
        Resources res = this.context.getResources();
        return res.getDrawable(resourceId);
    }

    /**
     * Linear mapping from seconds to pixels with no bounds: width 1080 and hourlength 1 put a time
     * 3600 s ahead at 45 px, and past times come out negative.
     */
    double toBarTimeNoLimit(int time, double width, int hourlength) {
        return (time - this.globals.getNow()) * (width / 86400.0) * hourlength;
    }

    /**
     * Converts dp to pixels using the display density, truncated: 10 dp at density 2.625 gives 26.
     */
    private int pxFromDp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds the distance label as the truncated share of the route total followed by whole miles:
     * 150 of 600 gives "25% 150". A route total of 0 gives a double division, so the cast yields
     * Integer.MAX_VALUE, or 0 when miles is also 0.
     */
    private String setDistance(Double miles)
    {
        int percent = (int)(miles / this.globals.getTotalMiles() * 100);
        return percent + "% " + miles.intValue();
    }
}
