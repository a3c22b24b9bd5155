/*
 * Draws one station's weather as a clock face on an Android canvas: rings for advisories, TFRs and
 * the forecast, a METAR disc in the centre, hour labels, tick marks and a plane marker at the
 * current time. setData stores the fragment, station and current angle and invalidates the view;
 * onDraw then paints back to front in a fixed order. Each pie wedge hides whatever lies inside it,
 * so the order of calls decides which band of each ring stays visible. Times become angles through
 * the application object, and every arc subtracts 90 degrees so that angle 0 sits at twelve
 * o'clock instead of the canvas's three o'clock. The helpers share one RectF, one Matrix, several
 * Paint objects and the fields start, end, nowDegrees and renderThis, so values left by one step
 * are read by later ones.
 */
package com.bellato.CircleView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.CustomViews.CloudLayerView3;
import com.bellato.CustomViews.MetarData;
import com.bellato.CustomViews.TAFWindView;
import com.bellato.Models.AirmetSegment;
import com.bellato.Models.Features;
import com.bellato.Models.Freeze;
import com.bellato.Models.MOS;
import com.bellato.Models.Ndfd;
import com.bellato.Models.Stations;
import com.bellato.Models.TAFSegment;
import com.bellato.Models.TFR;
import com.bellato.Models.TimeSegment;
import com.bellato.Models.WxIcon;
import com.bellato.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Custom View whose three constructors all end in init, so it works when built in code and when
 * inflated from a layout. Nothing appears until setData has supplied a station, because onDraw
 * checks for one first.
 */
public class ClockView extends View {
    /**
     * Application object, cast in init. Radii, display modes, the current time and the
     * time-to-angle conversion are all read from it during each draw rather than cached here, so a
     * changed setting shows up at the next invalidate.
     */
    private MyApplication globals;
    private CircleViewFragment fragment;
    double fsize = 40, planeSize = 15;
    /**
     * nowDegrees is the angle of the current time; populateSunriseData recomputes it at the start
     * of every draw. start and end are shared scratch angles: populateSunriseData fills them with
     * sunset and sunrise, renderAirmet reads and wraps them for the night sector, drawTfr
     * overwrites them per TFR, and renderMetar writes the METAR age into end for drawMetarData.
     * angleOffset (-90) is added to every angle passed to globals.circum1 for labels and icons,
     * matching the -90 used for arcs.
     */
    double nowDegrees=0, start=0, end=0, angleOffset = -90;
    private Matrix matrix;
    private RectF rectF;
    /**
     * renderThis is shared between helpers: populateSunriseData sets it from the sunrise data and
     * the NIGHT demo, and renderAirmet uses it to decide on the night sector. drawTAFS reassigns
     * it for every TAF time segment, and drawNDFD and drawMOS read whatever value was left, using
     * it to gate their labels.
     */
    boolean is24hr = true, renderThis = false;
    private Resources resources;
    private Stations currentStation;
    private Colors colors;
    int bkcolor, textColor;
    /**
     * Defaults only: init replaces circleRadius with a dimension resource and derives
     * imagePosition from it, which drawMetarData hands to the wind drawing.
     */
    int  circleRadius=13, imagePosition=43;
    /**
     * tafTemp is reset to 0 at each draw, radiusOffset is 20 on tablets and 30 otherwise, and
     * currentPosition holds the index given to setData.
     */
    int tafTemp=0, currentPosition = 0, radiusOffset =0;
    /**
     * Half of the view's width and height, stored by onSizeChanged. onDraw passes them as the
     * anchor point for the METAR details, so they stay 0 until the view has been laid out.
     */
    int cwidth, cheight;
    /**
     * Paints are shared and reused on every draw. arcPaint and textPaint get their colour, and
     * textPaint also its size and alignment, right before each use, so new drawing code must set
     * these itself rather than rely on earlier values. airmetSigmentPaint is a 10-pixel stroke, so
     * airmet sectors show as outlines rather than filled wedges.
     */
    private Paint outerCirclePaint = new Paint(), clockLinePaint = new Paint(), textPaint = new Paint(), imagePaint = new Paint(), arcPaint = new Paint(), airmetSigmentPaint = new Paint();
    private float scale;
    /**
     * Reference to this view, used by setData to invalidate and by the label code to reach the
     * colour set.
     */
    private ClockView myView;
    /**
     * Reused buffers for measuring the boxes behind minimum-warning text, so no measuring objects
     * are created per label.
     */
    private Paint.FontMetrics fontMetrics;
    private Rect textBounds = new Rect();

    public ClockView(Context context) {
        super(context);
        init(context);
    }
    public ClockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets up paints, sizes and colours once per instance. onDraw relies on globals, colors, rectF
     * and matrix being set here.
     */
    private void init(Context context) {
        this.myView = this;
        // The application context must be a MyApplication; otherwise this cast throws
        // ClassCastException when the view is created.
        globals = (MyApplication) context.getApplicationContext();
        resources = getContext().getResources();
        this.colors = new Colors(context);
        clockLinePaint.setAntiAlias(true);
        clockLinePaint.setStrokeWidth(3);
        clockLinePaint.setColor(Color.WHITE);
        outerCirclePaint.setAntiAlias(true);
        outerCirclePaint.setStrokeCap(Paint.Cap.BUTT);
        outerCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outerCirclePaint.setStrokeWidth(2);
        outerCirclePaint.setColor(colors.LIGHT_GREY);
        arcPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        // Base text size from R.dimen.myFontSize. Later helpers change textPaint's size for their
        // own labels, and several reset it to this dimension before drawing.
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSize));
        this.fontMetrics = new Paint.FontMetrics();
        rectF = new RectF();
        this.radiusOffset = (globals.isTab()) ? 20 : 30;
        this.bkcolor = colors.MVFR;
        this.textColor = colors.dataTextColor;
        circleRadius = getResources().getDimensionPixelSize(R.dimen.circleradius);
        // Worked example: a circleradius dimension of 13 pixels gives imagePosition 13*3+10 = 49.
        imagePosition = circleRadius*3 + 10;
        matrix = new Matrix();
        airmetSigmentPaint.setAntiAlias(true);
        airmetSigmentPaint.setStrokeCap(Paint.Cap.BUTT);
        airmetSigmentPaint.setStyle(Paint.Style.STROKE);
        airmetSigmentPaint.setStrokeWidth(10);
        // Pixels per dp, used here for the plane and later for the size of the MOS time arrows.
        scale = resources.getDisplayMetrics().density;
        if (globals.isTab()) planeSize = 20;
        // Converts the plane size from dp to pixels. On a phone with density 2.0, 15*2+0.1
        // truncates to 30; on a tablet with density 1.5, 20*1.5+0.1 truncates to 30 as well.
        planeSize  = (int)(planeSize *scale + 0.1f);

    }

    /**
     * Paints the whole clock for currentStation. The order of the calls below matters: each wedge
     * is drawn with its centre included, so a later, smaller disc covers the middle of earlier
     * ones and leaves only their outer band visible. Moving a call changes which rings survive.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clock centre is the middle of the canvas, and every radius below is measured from
        // this point.
        int cy = canvas.getHeight() / 2;
        int cx = canvas.getWidth() / 2;
        int radius = 0;
        // Without a station from setData nothing at all is drawn, and the view stays blank.
        if (currentStation != null) {
            // radius is the TAF ring's outer radius. It is passed to drawReporting and to
            // drawClockTicks, whose ticks run inward from it.
            radius = (int) globals.getTafRadius();
            tafTemp = 0;
            // Must come first: it paints the background, recomputes nowDegrees and sets start, end
            // and renderThis, which showAirmets, drawReporting and the ETA code read.
            populateSunriseData(canvas, cx, cy);
            // Airmet rings are painted before the forecast, which covers everything inside the TAF
            // radius; only the parts of the airmet rings beyond it remain visible.
            showAirmets(canvas, cx, cy, radius);

            //--- Render reporting
            drawReporting(canvas, cx, cy, radius);
            /*
             *	ETA marker
             */
            if (currentStation.getRouteIndex() > 0 && globals.getTotalMiles() > 0) {
                // The ETA marker is only for route stations (route index above 0) when a route
                // length is known. etaTime is in seconds: the hours from getETAtime for this
                // station's miles, times 3600, plus the flight start time. An ETA of 1.5 hours
                // after a start at time T gives T+5400.
                double etaTime = globals.getETAtime(currentStation.getMiles()) * 3600 + globals.getFlightStarttime();
                //--- Render alternate window around the destination ETA
                if (globals.isIfr() && currentStation.getIcao().equalsIgnoreCase(globals.getRouteEnd()) && globals.getTimespan()<24) {
                    // The alternate window appears only in IFR mode, only at the route's end
                    // station and only for a timespan under 24. Here start is the ETA's angle and
                    // end the half-width 15*timespan, and the arc runs from start-end to
                    // start+end. A timespan of 1 gives a 30-degree wedge centred on the ETA,
                    // reaching 18 pixels beyond the TAF radius. These locals shadow the start and
                    // end fields, so the night sector is left untouched.
                    double start = globals.toDegrees((int)etaTime, currentStation.getTzdst(), true, globals.getTimespan());
                    double end = 15*globals.getTimespan();
                    rectF.set((float)(cx-(globals.getTafRadius()+18)),(float)(cy-(globals.getTafRadius()+18)),(float)(cx+(globals.getTafRadius()+18)),(float)(cy+(globals.getTafRadius()+18)));
                    arcPaint.setColor(colors.ALTERNATE_HR);
                    canvas.drawArc(rectF, (float)((start-end)-90), (float)(end*2.0), true, arcPaint);
                }

                // The marker is suppressed while ETA is one of the fragment's demo features, and
                // it is drawn only when the ETA still lies ahead of the current time.
                if (!fragment.getDemos().contains(Features.ETA)) {
                    if (etaTime > globals.getNow()) {
                        double degrees = globals.toDegrees((int) etaTime, currentStation.getTzdst(), true, globals.getTimespan());
                        // The marker starts just outside the TAF ring, at the TAF radius plus half
                        // the plane icon plus 8 pixels.
                        int radius1 = (int) (globals.getTafRadius() + (planeSize / 2) +8);
                        // In demo mode 8 an orange wedge 5.5 degrees wide, starting 2.5 degrees
                        // before the ETA angle, is painted behind the stripes.
                        if (globals.getDemomode()==8) {
                            rectF.set(cx - radius1,
                                    cy - radius1,
                                    cx + radius1,
                                    cy + radius1);
                            arcPaint.setColor(colors.ORANGE2);
                            canvas.drawArc(rectF, (float) (degrees - 2.5 - 90), (float) 5.5, true, arcPaint);
                        }
                        int i=0;

                        // Draws 2.5-degree wedges from the outside in, each smaller than the last
                        // by markerStep plus 12 pixels. Every new wedge covers the inner part of
                        // the previous one, so the marker shows as alternating white and black
                        // bands. i grows by 5, an odd step, so i%2 alternates 0, 1, 0. With
                        // radius1 100 and markerStep 8 the wedges are 100 (white), 80 (black), 60
                        // (white), 40 and 20, and the loop stops once radius1 is no longer
                        // positive.
                        while (radius1 > 0) {
                            int color = i%2==0 ? Color.WHITE : Color.BLACK;
                            rectF.set(cx - radius1,
                                    cy - radius1,
                                    cx + radius1,
                                    cy + radius1);
                            arcPaint.setColor(color);
                            canvas.drawArc(rectF, (float) (degrees - .5 - 90), (float) 2.5, true, arcPaint);
                            radius1 -= globals.getMarkerStep()+(5*2+2);
                            i+=5;
                        }
                    }
                }
            }
            /*
             *	Draw TFR around circle
             */
            drawTfr(canvas, cx, cy);

            //center black area
            int startd = (int) (this.nowDegrees - .75);
            // The truncating int casts make the current-time mark one or two whole degrees wide:
            // nowDegrees 100.4 gives 99 to 101 (2 degrees), and 100.9 gives 100 to 101 (1 degree).
            // The mark reaches 3 pixels beyond the TAF ring so the black line cuts across the
            // forecast. The clockface drawn next hides its inner part.
            int endd =(int)(this.nowDegrees+.75);
            rectF.set((float)(cx - (globals.getTafRadius()+3)), (float)(cy - (globals.getTafRadius()+3)), (float)(cx + (globals.getTafRadius()+3)), (float)(cy + (globals.getTafRadius()+3)));
            arcPaint.setColor(Color.BLACK);
            canvas.drawArc(rectF, startd-90, endd-startd, true, arcPaint);

            //clockface
            rectF.set((float)(cx - globals.getMetarRadius()), (float)(cy - globals.getMetarRadius()), (float)(cx + globals.getMetarRadius()), (float)(cy + globals.getMetarRadius()));
            // A light grey disc of the METAR radius forms the clockface. drawMetarData repaints it
            // in the METAR colour unless METAR is a demo feature.
            arcPaint.setColor(Color.LTGRAY);
            canvas.drawArc(rectF, 0, 360, true, arcPaint);
            // colors.dataTextColor is a shared field of the Colors object. Setting it to white
            // here and in drawReporting affects every later helper that draws text in that colour.
            this.colors.dataTextColor = Color.WHITE;
            // hour labels
            drawHours(canvas, cx, cy);
            // metar circle with text
            drawMetarData(canvas, cx, cy, radius, new Point(cwidth, cheight));
            /*
             *	Route lines
             */
            drawFlightPath();
            /*
            *	Plane
            */
            Point plane = globals.circum1(Math.toRadians(this.nowDegrees-.75 + this.angleOffset), globals.getPlaneRadius(), 180, (planeSize / 2) * -1, (planeSize / 2) * -1, cx, cy);
            // The plane is drawn twice at the same spot: a white plane3 image, then a plane image
            // tinted with the METAR colour, both rotated by nowDegrees+40. The point comes from
            // circum1 at nowDegrees-0.75 plus angleOffset, with offsets of minus half the plane
            // size. This step requires currentStation.getMetar() to be non-null.
            drawImageWithRotation(canvas,"plane3",plane, (int)planeSize, (int)planeSize, Color.WHITE, (this.nowDegrees+40));
            drawImageWithRotation(canvas,"plane",plane, (int)planeSize, (int)planeSize, currentStation.getMetar().getColor(), (this.nowDegrees+40));
            // Tick marks come last among the drawings so they sit on top of every ring.
            // drawLocationInfo then only updates the fragment's text.
            drawClockTicks(canvas, cx, cy, radius);
            drawLocationInfo();
        }
    }

    /**
     * Stores everything onDraw needs and asks for a redraw. invalidate only schedules onDraw, so
     * the drawing uses whatever these fields hold when it runs. The nowDegrees given here survives
     * the draw only when populateSunriseData returns early.
     */
    public void setData(CircleViewFragment fragment, boolean is24hr, int currentPosition, Stations currentStation, double nowDegrees) {
        this.fragment = fragment;
        this.is24hr = is24hr;
        this.currentPosition = currentPosition;
        this.currentStation = currentStation;
        this.nowDegrees = nowDegrees;
        myView.invalidate();
    }

    /**
     * Paints the TAF ring's grey base and picks which forecast fills it. In coupled mode
     * (isWxCouple), model 0 draws the TAF and, when it has no segments, uses MOS if present,
     * otherwise NDFD but only for start, end or fix stations. In coupled mode model 1 draws NDFD
     * and any other model draws nothing. In toggle mode model 0 behaves alike except that the
     * whole fallback needs a start, end or fix station; model 1 draws NDFD, and model 2 draws MOS
     * or falls back to NDFD.
     */
    private void drawReporting(Canvas canvas, int cx, int cy, int radius) {
        //--- Render TAF colors
        int newbk = Color.argb(255, 180, 180, 180);
        // With TAF among the demo features, the whole forecast ring is skipped, together with the
        // temperature and freezing overlays below.
        if (!fragment.getDemos().contains(Features.TAF)) {
            outerCirclePaint.setColor(newbk);
            canvas.drawCircle(cx, cy, radius, outerCirclePaint);
            this.colors.dataTextColor = Color.WHITE;


            // For stations outside the US the global forecast model is set to 0 (TAF) before it is
            // read below.
            boolean isUS = currentStation.getCountryAbv().equalsIgnoreCase("US");
            if (!isUS)
                globals.setForecastModel(0);

            if (globals.isWxCouple()) {
                switch (globals.getForecastModel()) {
                    case 0: //taf
                        //---draw TAF Data
                        drawTAFS(canvas, cx, cy, radius);
                        // currentStation.getTaf() must be non-null. A null segment array counts as
                        // zero segments and triggers the fallback.
                        int taflen = (currentStation.getTaf().getSegments() != null) ? currentStation.getTaf().getSegments().length : 0;
                        if (taflen == 0) {
                            if (currentStation.getMos() != null && currentStation.getMos().length > 0) {
                                drawMOS(canvas, cx, cy, radius);
                                drawMOSHourLables(canvas, cx, cy, radius);
                            } else {
                                if (currentStation.isStart() || currentStation.isEnd() || currentStation.isFix()) {
                                    drawNDFD(canvas, cx, cy, radius);
                                    drawColorMap(canvas, cx, cy);
                                }
                            }
                        }
                        break;
                    case 1: //NDFD
                        drawNDFD(canvas, cx, cy, radius);
                        drawColorMap(canvas, cx, cy);
                        break;
                }

            } else {    //toggle
                switch (globals.getForecastModel()) {
                    case 0: //taf
                        //---draw TAF Data
                        if (!fragment.getDemos().contains(Features.TAF)) {
                            drawTAFS(canvas, cx, cy, radius);
                        }
                        int tafLength = (currentStation.getTaf().getSegments() != null) ? currentStation.getTaf().getSegments().length : 0;
                        if (tafLength == 0) {
                            if (currentStation.isStart() || currentStation.isEnd() || currentStation.isFix()) {
                                if (currentStation.getMos() != null && currentStation.getMos().length > 0) {
                                    drawMOS(canvas, cx, cy, radius);
                                    drawMOSHourLables(canvas, cx, cy, radius);
                                } else {
                                    drawNDFD(canvas, cx, cy, radius);
                                    drawColorMap(canvas, cx, cy);
                                }
                            }
                        }
                        break;
                    case 1: //NDFD
                        drawNDFD(canvas, cx, cy, radius);
                        drawColorMap(canvas, cx, cy);
                        break;
                    // Model 2 draws MOS with its temperature colours and hour arrows. A station
                    // with no MOS entries gets NDFD instead.
                    case 2: //MOS
                        if (currentStation.getMos() != null && currentStation.getMos().length > 0) {
                            drawMOS(canvas, cx, cy, radius);
                            drawColorMap(canvas, cx, cy);
                            drawMOSHourLables(canvas, cx, cy, radius);
                        } else {
                            drawNDFD(canvas, cx, cy, radius);
                            drawColorMap(canvas, cx, cy);
                        }
                        break;
                }
            }
            // Temperature labels need temperature mode (tafData 4), mins mode off and TAF_DATA not
            // being demoed. They are drawn after the ring so they sit on top of it.
            if (globals.isShowTemp() && globals.getTafData() == 4 && !globals.isMinsOn()
                    && !fragment.getDemos().contains(Features.TAF_DATA)) {
                drawTemp(canvas, cx, cy, radius);
            }
            // Freezing levels appear in tafData mode 5 when showFreeeze is on, also on top of the
            // ring.
            if (globals.isShowFreeeze() && globals.getTafData() == 5
                    && !fragment.getDemos().contains(Features.TAF_DATA)) {
                drawFzLevel(canvas, cx, cy, radius);
            }
        }
    }

    /**
     * Labels each freezing-level entry with its level at the middle of its time span, just outside
     * the TAF middle radius. Entries that start too far ahead or whose span has already passed are
     * left out, and a level of -999 or below draws no label.
     */
    private void drawFzLevel(Canvas canvas, int cx, int cy, int radius) {
        int newbk = Color.argb(0, 205, 205, 205);
        arcPaint.setColor(newbk);
        canvas.drawCircle(cx, cy, (float) globals.getTafRadius(), arcPaint);
        for (Freeze f:currentStation.getFreez()) {
            double start = globals.toDegrees(f.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
            double end = globals.toDegrees(f.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
            // Entries starting later than Constants.DAYSECONDS minus 1800 seconds after now are
            // skipped.
            if (f.getSt() > globals.getNow() + Constants.DAYSECONDS - 1800L) continue;
            // Only spans with a positive width that end after the current time get a label. The
            // label sits at the mean of the two angles, so 100 and 130 put it at 115.
            if (start < end && end > this.nowDegrees) {
                double degrees = (end + start) / 2;
                if (f.getLevel() > -999) {
                    double offset = (degrees) + this.angleOffset;
                    // The label radius is the TAF middle plus 13 pixels, or plus 14 on tablets.
                    double radius1 = (globals.getTafMiddle() + 13);
                    if (globals.isTab()) {
                        radius1 = (globals.getTafMiddle() + 14);
                    }
                    Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -10, -10, cx, cy);
                    String str;
                    // With tempModel 1 the level is multiplied by 0.3048 (feet to metres) and
                    // rounded, so 10000 becomes 3048. Otherwise it is only rounded.
                    if (globals.getTempModel() == 1) {
                        str = String.format("%d", Math.round(f.getLevel() * .3048));
                    } else {
                        str = String.format("%d", Math.round(f.getLevel()));
                    }
                    textPaint.setColor(colors.VERY_DARK_GREY);

                    canvas.drawText(str, pt1.x, pt1.y, textPaint);
                }
            }
        }
    }

    /**
     * Draws the advisory rings when the fragment shows airmets, in the order convective,
     * turbulence, icing, IFR and mountain. Before each later group, renderAirmet paints a
     * background disc 5 pixels beyond that group's radius plus padding, which hides what the
     * earlier groups drew inside it, so each group keeps only a band. Each sector drawn enables
     * the fragment's airmet button.
     */
    private void showAirmets(Canvas canvas, int cx, int cy, int radius) {
        /*
         *	Airmet rings
         */
        if (this.fragment.isShowAirmets()) {
            // Convective segments are drawn at getAirmetCONVRadius when the global outlook option
            // is on, which shows every segment, or when a segment's own type is OUTLOOK.
            for (int i = 0; i < currentStation.getAirmet().getConvSegments().size(); i++) {
                AirmetSegment s = currentStation.getAirmet().getConvSegments().get(i);
                if (globals.isOutlook() || s.getType().equalsIgnoreCase("OUTLOOK")) {
                    double start = globals.toDegrees(s.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                    double end = globals.toDegrees(s.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                    int radius1 = (int) globals.getAirmetCONVRadius();
                    // Draw sector segment
                    rectF.set(cx - radius1, cy - radius1, cx + radius1, cy + radius1);
                    airmetSigmentPaint.setColor(s.getColor());
                    // Arcs start at the segment's start angle minus 90 and sweep end minus start.
                    // With useCenter and a stroke paint, each sector's outline includes two radii,
                    // and the next background disc covers their inner parts.
                    canvas.drawArc(this.rectF, (float) (start) - 90.0f, (float) (end - start), true, airmetSigmentPaint);
                    // populateSunriseData switches the button off earlier in the same draw when
                    // sunrise data exist. The button therefore ends up enabled once any ring has
                    // drawn a sector.
                    this.fragment.setEnableAirmetButton(true);
                }
            }
            /*
             *	Turbulence
             */
            int cthickness = (int) (this.globals.getAirmetTURBRadius() + globals.getAirmetPadding());
            // cthickness is the turbulence radius plus padding; renderAirmet adds 5 more pixels
            // before painting its disc.
            renderAirmet(cthickness, cx, cy, canvas);

            for (int i = 0; i < currentStation.getAirmet().getTurbSegments().size(); i++) {
                AirmetSegment s = currentStation.getAirmet().getTurbSegments().get(i);
                // Turbulence and icing segments are filtered: a segment shows only when its
                // severity index is at least the global level and its status is true. With a level
                // of 2, a segment of index 1 is hidden and one of index 3 is drawn.
                if (globals.getTurbLevel() <= s.getSevIdx() && s.isStatus()) {
                    double start = globals.toDegrees(s.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                    double end = globals.toDegrees(s.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                    int radius1 = (int) globals.getAirmetTURBRadius();
                    // Draw  sector segment
                    rectF.set(cx - radius1, cy - radius1, cx + radius1, cy + radius1);
                    airmetSigmentPaint.setColor(s.getColor());
                    canvas.drawArc(this.rectF, (float) (start) - 90.0f, (float) (end - start), true, airmetSigmentPaint);
                    this.fragment.setEnableAirmetButton(true);
                }
            }
            /*
             *	Icing
             */
            cthickness = (int) (this.globals.getAirmetICERadius() + globals.getAirmetPadding());
            renderAirmet(cthickness, cx, cy, canvas);
            for (int i = 0; i < currentStation.getAirmet().getIceSegments().size(); i++) {
                AirmetSegment s = currentStation.getAirmet().getIceSegments().get(i);
                if (globals.getIceLevel() <= s.getSevIdx() && s.isStatus()) {
                    double start = globals.toDegrees(s.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                    double end = globals.toDegrees(s.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                    // Draw ring segment
                    int radius1 = (int) globals.getAirmetICERadius();
                    // Draw  sector segment
                    rectF.set(cx - radius1, cy - radius1, cx + radius1, cy + radius1);
                    airmetSigmentPaint.setColor(s.getColor());
                    canvas.drawArc(this.rectF, (float) (start) - 90.0f, (float) (end - start), true, airmetSigmentPaint);
                    this.fragment.setEnableAirmetButton(true);
                }
            }

            /*
             *	IFR
             */
            cthickness = (int) (this.globals.getAirmetIFRRadius() + globals.getAirmetPadding());
            renderAirmet(cthickness, cx, cy, canvas);
            // IFR and mountain segments have no severity or status filter. Each group is shown or
            // hidden as a whole by its global switch, while its background ring is painted either
            // way.
            if (globals.isIfrAirmet()) {
                for (int i = 0; i < currentStation.getAirmet().getIfrSegments().size(); i++) {
                    AirmetSegment s = currentStation.getAirmet().getIfrSegments().get(i);
                    double start = globals.toDegrees(s.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                    double end = globals.toDegrees(s.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                    // Draw ring segment
                    int radius1 = (int) globals.getAirmetIFRRadius();
                    // Draw  sector segment
                    rectF.set(cx - radius1, cy - radius1, cx + radius1, cy + radius1);
                    airmetSigmentPaint.setColor(s.getColor());
                    canvas.drawArc(this.rectF, (float) (start) - 90.0f, (float) (end - start), true, airmetSigmentPaint);
                    this.fragment.setEnableAirmetButton(true);
                }
            }

            cthickness = (int) (this.globals.getAirmetMTNRadius() + globals.getAirmetPadding());
            renderAirmet(cthickness, cx, cy, canvas);
            if (globals.isMntAirmet()) {
                for (int i = 0; i < currentStation.getAirmet().getMtnSegments().size(); i++) {
                    AirmetSegment s = currentStation.getAirmet().getMtnSegments().get(i);
                    double start = globals.toDegrees(s.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                    double end = globals.toDegrees(s.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                    // Draw ring segment
                    int radius1 = (int) globals.getAirmetMTNRadius();
                    // Draw  sector segment
                    rectF.set(cx - radius1, cy - radius1, cx + radius1, cy + radius1);
                    airmetSigmentPaint.setColor(s.getColor());
                    canvas.drawArc(this.rectF, (float) (start) - 90.0f, (float) (end - start), true, airmetSigmentPaint);
                    this.fragment.setEnableAirmetButton(true);
                }
            }

            // The final disc, at the TAF radius plus its outer padding, clears the area inside the
            // airmet rings for the forecast ring.
            cthickness = (int) (this.globals.getTafRadius() + globals.getTafOuterPadding());
            renderAirmet(cthickness, cx, cy, canvas);
		/*
		 * 	End rings
		 */
        }
    }

    /**
     * Draws the TAF ring: one wedge per visible segment in its own colour, a graded transition for
     * BECMG, striped bands for TEMPO, two bands for a T2 pair and a probability-sized band for
     * PROB children. It then labels each TAF time segment according to the tafData mode, fades the
     * ring behind the current time, overlays the TAF's age near the centre and adds the hour
     * arrows. currentStation.getTaf() must be non-null.
     */
    private void drawTAFS(Canvas canvas, int cx, int cy, int radius) {
        double start = 0, end = 0;
        // prevSeg is the last base segment (FM, BECMG or FIRST) found before the current one. Its
        // colour is blended with the new segment's colour in transitions and TEMPO bands.
        TAFSegment prevSeg = new TAFSegment();
        // current is the angle a BECMG transition must still reach past to be drawn: the current
        // time in clock view, and 0 otherwise.
        double current = (globals.isClockCircleView()) ? this.nowDegrees : 0;
        if (currentStation.getTaf().getSegments() != null) {
            for (int i = 0; i < currentStation.getTaf().getSegments().length; i++) {
                TAFSegment prev1 = new TAFSegment();
                TAFSegment s = currentStation.getTaf().getSegments()[i];
                int idx = s.getIdx();
                String type = s.getType();
                // idx is the segment's own index in the array. With idx above 0, the entry just
                // before it becomes prevSeg only if it is a base type; otherwise prevSeg keeps its
                // earlier value. idx 0 uses the segment itself. prev1 stays as the checked entry,
                // even when it is a TEMPO or PROB, and supplies the BECMG blend colour further
                // down.
                if (idx > 0) {
                    prev1 = currentStation.getTaf().getSegments()[idx - 1];
                    if (prev1.getType().equals("FM") || prev1.getType().equals("BECMG") || prev1.getType().equals("FIRST")) {
                        prevSeg = prev1;
                    }
                } else if (idx == 0) {
                    prevSeg = s;
                }
                start = globals.toDegrees(s.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                end = globals.toDegrees(s.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                // done is the angle of getFt(). The BECMG transition is drawn between start and
                // done.
                double done = globals.toDegrees(s.getFt(), currentStation.getTzdst(), true, globals.getTimespan());

                // A segment is drawn only if its span has a positive width and ends after now.
                if (start < end && end > this.nowDegrees) {
                    // With a timespan over 1, segments starting more than 360 degrees ahead are
                    // skipped, and done and end are clamped to nowDegrees+359 so no arc wraps
                    // around onto the current time. With nowDegrees 100, an end of 500 becomes
                    // 459.
                    if (globals.getTimespan() > 1) {
                        if (start > this.nowDegrees + 360) continue;
                        if (done > this.nowDegrees + 360)
                            done = this.nowDegrees + 359;
                        if (end > this.nowDegrees + 360)
                            end = this.nowDegrees + 359;
                    }
                    radius = (int) globals.getTafRadius();
                    // The full segment wedge in its own colour. Any TEMPO, PROB or BECMG drawing
                    // that follows paints over parts of it.
                    rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                    arcPaint.setColor(s.getColor());
                    canvas.drawArc(rectF, (float) start - 90.0f, (float) (end - start), true, arcPaint);

                    //-------------- process becmg segments
                    if (type.equals("BECMG")) {
                        if (done > current) {
                            // Grades the change from the previous colour to the new one, from the
                            // TAF radius inward to the TFR radius in steps of twice the tempo
                            // thickness. Each step draws an outer band in the new colour from
                            // start to done, and an inner band one tempo thickness smaller in
                            // checkBecmgColor's blend from start to y2. y2 comes from
                            // globals.mapnumberF for this band's radius, so each band's blended
                            // part ends at a different angle. A TAF radius of 200, a TFR radius of
                            // 150 and thickness 5 give bands at 200, 190 and on down to 150, six
                            // in all.
                            for (int j = (int) globals.getTafRadius(); j >= (int) globals.getTfrRadius(); j -= (int) (globals.getTempoThickness() * 2f)) {
                                double y2 = globals.mapnumberF(j, globals.getTafRadius(), globals.getTfrRadius(), done, start);
                                arcPaint.setColor(s.getColor());
                                rectF.set(cx - j, cy - j, cx + j, cy + j);
                                canvas.drawArc(rectF, (float) start - 90.0f, (float) (done - start), true, arcPaint);

                                int becmgColor = colors.checkBecmgColor(s.getColor(), prevSeg.getColor());
                                arcPaint.setColor(becmgColor);
                                radius = (int) (j - globals.getTempoThickness());
                                rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                                canvas.drawArc(rectF, (float) start - 90.0f, (float) (y2 - start), true, arcPaint);
                            }
                        }
                    }

                    for (int c = 0; c < s.getChilds().length; c++) {
                        TAFSegment child = s.getChilds()[c];
                        String ctype = child.getType();
                        int color = child.getColor();
                        String childType = child.getChildType();
                        double cstart = globals.toDegrees(child.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                        double cend = globals.toDegrees(child.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                        // Child spans are clamped like their parents, but only in clock view with
                        // a timespan of 2 or in flight mode.
                        if ((globals.isClockCircleView() && globals.getTimespan() == 2) || globals.isFlightMode()) {
                            if (cstart > this.nowDegrees + 360) continue;
                            if (cend > this.nowDegrees + 360) cend = this.nowDegrees + 359;
                        }

                        // A BECMG whose transition ended at or before the current angle is handled
                        // as FM for this child and all later children of the same segment, because
                        // type stays reassigned for the rest of the segment's loop. This turns off
                        // the BECMG-and-TEMPO overlap drawing below.
                        if (type.equals("BECMG") && ctype.equals("TEMPO")) {
                            if (done <= current) type = "FM";
                        }

                        int prob = child.getProb();
                        // A T2 child draws the segment's first two children as two thin bands, so
                        // the segment must have at least two children. The first band runs from
                        // the TAF radius in to 15 pixels inside it (one tempo thickness on
                        // tablets), and the second from 20 to 35 pixels inside. With a TAF radius
                        // of 200 and thickness 5, the first loop paints at 200 and 190 and the
                        // second at 180 and 170.
                        if (childType.equals("T2") && cend > 0) {
                            TAFSegment t2_1 = s.getChilds()[0];
                            TAFSegment t2_2 = s.getChilds()[1];
                            double t2Inner = globals.getTafRadius() - 15;
                            if (globals.isTab()) {
                                t2Inner = globals.getTafRadius() - globals.getTempoThickness();
                            }
                            for (int j = (int) globals.getTafRadius(); j >= (int) t2Inner; j -= (int) (globals.getTempoThickness() * 2f)) {
                                double t2Start = globals.toDegrees(t2_1.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                                double t2End = globals.toDegrees(t2_1.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                                arcPaint.setColor(colors.checkColor(s.getColor(), t2_1.getColor()));
                                rectF.set(cx - j, cy - j, cx + j, cy + j);
                                radius = j;
                                canvas.drawArc(rectF, (float) t2Start - 90.0f, (float) (t2End - t2Start), true, arcPaint);

                                arcPaint.setColor(colors.checkColor(prevSeg.getColor(), t2_1.getColor()));
                                canvas.drawArc(rectF, (float) t2Start - 90.0f, (float) (t2End - t2Start), true, arcPaint);

                                arcPaint.setColor(colors.checkColor(s.getColor(), t2_1.getColor()));
                                rectF.set(cx - j, cy - j, cx + j, cy + j);
                                canvas.drawArc(rectF, (float) t2Start - 90.0f, (float) (t2End - t2Start), true, arcPaint);
                            }
                            for (int j = (int) (globals.getTafRadius() - 20); j >= (int) (globals.getTafRadius() - 35); j -= (int) (globals.getTempoThickness() * 2f)) {
                                double t2Start = globals.toDegrees(t2_2.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                                double t2End = globals.toDegrees(t2_2.getEt(), currentStation.getTzdst(), true, globals.getTimespan());

                                arcPaint.setColor(colors.checkColor(s.getColor(), t2_1.getColor()));
                                rectF.set(cx - j, cy - j, cx + j, cy + j);
                                canvas.drawArc(rectF, (float) t2Start - 90.0f, (float) (t2End - t2Start), true, arcPaint);

                                arcPaint.setColor(s.getColor());
                                canvas.drawArc(rectF, (float) t2Start - 90.0f, (float) (t2End - t2Start), true, arcPaint);
                                radius = j;
                            }
                        } else if (ctype.equals("TEMPO") && cend > 0) {
                            // Handles a TEMPO that overlaps a BECMG transition. That is the case
                            // when the TEMPO starts between start and done, when it ends after its
                            // own start but by done, or when the segment starts at or after the
                            // TEMPO and ends at or after its end. The overlap then gets its own
                            // layered drawing and the loop moves to the next child.
                            if (type.equals("BECMG") && (
                                    (cstart >= start && cstart < done) ||
                                    (cend > cstart && cend <= done) ||
                                    (start >= cstart && end >= cend))
                                    ) {
                                // newrad divides the bands: above it the TEMPO stripes are drawn,
                                // below it only the transition. It is the TAF middle radius plus
                                // 5, or 1.1 times that radius on tablets. tstart clips a TEMPO
                                // beginning before the segment to the segment's start.
                                double newrad = globals.getTafMiddle() + 5;
                                if (globals.isTab()) newrad = globals.getTafMiddle() * 1.1;
                                double tstart = (cstart < start) ? start : cstart;
                                // An outer wedge at the TAF radius shows the TEMPO blended with
                                // the previous colour, from tstart to the TEMPO's end.
                                arcPaint.setColor(colors.checkColor(prevSeg.getColor(), color));
                                radius = (int) globals.getTafRadius();
                                rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                                canvas.drawArc(rectF, (float) tstart - 90.0f, (float) (cend - tstart), true, arcPaint);

                                // The transition blend here uses prev1, the array entry right
                                // before this segment, rather than prevSeg.
                                int becmgColor = colors.checkBecmgColor(s.getColor(), prev1.getColor());
                                for (int j = (int) (globals.getTafRadius() - globals.getTempoThickness()); j >= (int) globals.getTfrRadius(); j -= (int) (globals.getTempoThickness() * 2f)) {
                                    // Steps inward from one tempo thickness inside the TAF radius
                                    // down to the TFR radius, two thicknesses at a time. y2 gives
                                    // this band's transition end angle, as in the plain BECMG
                                    // drawing.
                                    double y2 = globals.mapnumberF(j, globals.getTafRadius(), globals.getTfrRadius(), done, start);

                                    //non-overlap area
                                    if (j > (int) (newrad)) {
                                        // Outer bands first draw the transition from start to y2
                                        // and the new colour from y2 to end at radius j. One
                                        // thickness inside that comes the new colour before a
                                        // later-starting TEMPO, then the TEMPO blend from tstart
                                        // to cend. After cend the band shows the new colour when
                                        // the TEMPO ends first, or the TEMPO blend again when the
                                        // TEMPO lasts to the segment's end or beyond.
                                        arcPaint.setColor(becmgColor);
                                        rectF.set(cx - j, cy - j, cx + j, cy + j);
                                        canvas.drawArc(rectF, (float) start - 90.0f, (float) (y2 - start), true, arcPaint);

                                        arcPaint.setColor(s.getColor());
                                        rectF.set(cx - j, cy - j, cx + j, cy + j);
                                        canvas.drawArc(rectF, (float) y2 - 90.0f, (float) (end - y2), true, arcPaint);

                                        //draw without overlapping being graded
                                        if (cstart > start) {
                                            arcPaint.setColor(s.getColor());
                                            int j2 = (int) (j - (globals.getTempoThickness()));
                                            rectF.set(cx - j2, cy - j2, cx + j2, cy + j2);
                                            canvas.drawArc(rectF, (float) start - 90.0f, (float) (cstart - start), true, arcPaint);
                                        }

                                        arcPaint.setColor(colors.checkColor(prevSeg.getColor(), color));
                                        radius = (int) (j - (globals.getTempoThickness()));
                                        rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                                        canvas.drawArc(rectF, (float) tstart - 90.0f, (float) (cend - tstart), true, arcPaint);

                                        if (cend < end) {
                                            // small tempo ends ..so light color begins
                                            arcPaint.setColor(s.getColor());
                                            radius = (int) (j - (globals.getTempoThickness()));
                                            rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                                            canvas.drawArc(rectF, (float) cend - 90.0f, (float) (end - cend), true, arcPaint);
                                        } else if (cend >= end) {
                                            // Long tempo ends ..so tempo color continues
                                            arcPaint.setColor(colors.checkColor(s.getColor(), color));
                                            radius = (int) (j - (globals.getTempoThickness()));
                                            rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                                            canvas.drawArc(rectF, (float) tstart - 90.0f, (float) (cend - tstart), true, arcPaint);
                                        }
                                    }

                                    // draw color outside overlap
                                    else {
                                        // Inner bands draw the new colour over the whole segment
                                        // one thickness outside j, the transition at j, and the
                                        // new colour one thickness inside, so the TEMPO pattern
                                        // stops at newrad.
                                        arcPaint.setColor(s.getColor());
                                        int j4 = (int) (j + globals.getTempoThickness());
                                        rectF.set(cx - j4, cy - j4, cx + j4, cy + j4);
                                        canvas.drawArc(rectF, (float) start - 90.0f, (float) (end - start), true, arcPaint);

                                        //now overlap
                                        arcPaint.setColor(becmgColor);
                                        rectF.set(cx - j, cy - j, cx + j, cy + j);
                                        canvas.drawArc(rectF, (float) start - 90.0f, (float) (y2 - start), true, arcPaint);

                                        arcPaint.setColor(s.getColor());
                                        rectF.set(cx - j, cy - j, cx + j, cy + j);
                                        canvas.drawArc(rectF, (float) y2 - 90.0f, (float) (end - y2), true, arcPaint);

                                        arcPaint.setColor(s.getColor());
                                        radius = (int) (j - (globals.getTempoThickness()));
                                        rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                                        canvas.drawArc(rectF, (float) start - 90.0f, (float) (end - start), true, arcPaint);
                                    }
                                }

                                //do not draw childs, lets move to next child
                                continue;
                            }
                            // A plain TEMPO draws alternating rings of the blended colour and the
                            // segment colour over the TEMPO's span, from the TAF radius down to
                            // newrad, giving a striped band. With a TAF radius of 200, a TAF
                            // middle of 160 and thickness 5, newrad is 165. Stripes are then drawn
                            // at 200, 190, 180 and 170, each with a segment-colour ring 5 pixels
                            // inside.
                            double newrad = (globals.getTafMiddle() + 5);
                            if (globals.isTab()) newrad = (globals.getTafMiddle() * 1.1);
                            for (int k = (int) globals.getTafRadius(); k >= (int) newrad; k -= (int) (globals.getTempoThickness() * 2f)) {
                                arcPaint.setColor(colors.checkColor(s.getColor(), color));
                                rectF.set(cx - k, cy - k, cx + k, cy + k);
                                canvas.drawArc(rectF, (float) cstart - 90.0f, (float) (cend - cstart), true, arcPaint);
                                arcPaint.setColor(s.getColor());
                                radius = (int) (k - (globals.getTempoThickness()));
                                rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                                canvas.drawArc(rectF, (float) cstart - 90.0f, (float) (cend - cstart), true, arcPaint);
                            }
                        }
                        //-------------PROB handle here
                        else if (ctype.equals("PROB") && prob > 0 && cend > 0) {
                            // A PROB child first paints its blended colour over the whole ring for
                            // its span.
                            arcPaint.setColor(colors.checkColor(s.getColor(), color));
                            int x = (int) globals.getTafRadius();
                            rectF.set(cx - x, cy - x, cx + x, cy + x);
                            canvas.drawArc(rectF, (float) cstart - 90.0f, (float) (cend - cstart), true, arcPaint);

                            //S to E
                            double diff = (globals.getTafRadius() - globals.getTfrRadius());
                            // A wedge in the segment colour then covers the inside from a radius
                            // that drops with the probability. The blended band left over is that
                            // share of the gap between the TAF and TFR radii. Radii 200 and 150
                            // with PROB 30 give 200-50*0.3 = 185, a 15-pixel band.
                            double previous = (globals.getTafRadius() - (diff * (prob / 100.0)));
                            arcPaint.setColor(s.getColor());
                            radius = (int) previous;
                            rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
                            canvas.drawArc(rectF, (float) cstart - 90.0f, (float) (cend - cstart), true,arcPaint);
                        }
                    }
                }
            }
        }

        // Labels are skipped while TAF_DATA is demoed, and the fade below sits inside this check
        // too.
        if (!fragment.getDemos().contains(Features.TAF_DATA)) {
            if (currentStation.getTaf().getTimes() != null) {
                // once a segment with cloud layers was seen, layers are no longer taken over
                boolean cloudupdate = false;
                // Labels come from the TAF's time segments, an array separate from the coloured
                // segments above. Each segment is labelled only if it suits the display mode.
                for (int i = 0; i < currentStation.getTaf().getTimes().length; i++) {
                    TimeSegment seg = currentStation.getTaf().getTimes()[i];
                    String type = seg.getType();
                    start = globals.toDegrees(seg.getSt(), currentStation.getTzdst(), false, globals.getTimespan());
                    end = globals.toDegrees(seg.getEt(), currentStation.getTzdst(), false, globals.getTimespan());
                    TimeSegment seg1 = new TimeSegment();
                    // renderThis picks which segments are labelled: with tempo data off only the
                    // base types FIRST, BECMG and FM, with it on only TEMPO, PROB and PEMPO.
                    // Because it is a field, the value from the last time segment is what a
                    // following drawMOS or drawNDFD sees.
                    renderThis = true;
                    if (!globals.isTempoData())
                        renderThis = (type.equalsIgnoreCase("FIRST") || type.equalsIgnoreCase("BECMG") || type.equalsIgnoreCase("FM"));
                    else
                        renderThis = (type.equalsIgnoreCase("TEMPO") || type.equalsIgnoreCase("PROB") || type.equalsIgnoreCase("PEMPO"));
                    if (seg.getLayers().length > 0)
                        seg1 = seg;
                    // A segment is visible when it has a positive width, ends after now and starts
                    // within the next 360 degrees.
                    boolean showSeg = (start < end && end > nowDegrees && start < nowDegrees + 360);
                    if (showSeg) {
                        // Outside clock view the span is clipped to 0..360, and in clock view to
                        // nowDegrees..nowDegrees+359. A label for a segment already under way
                        // therefore sits at the middle of its remaining part.
                        if (!globals.isClockCircleView()) {
                            if(end > 360) end = 360;
                            if (start < 0) start = 0;
                        } else {
                            if (globals.isClockCircleView() || globals.isFlightMode()) {
                                if (end > this.nowDegrees + 360) end = this.nowDegrees + 359;
                                if (start < this.nowDegrees) start = this.nowDegrees;
                                if (globals.getTimespan() == 2 && start > this.nowDegrees + 360)
                                    continue;
                            }
                        }
                        // When the first hour is to be hidden, a FIRST segment narrower than 16
                        // degrees gets a white overlay instead of a label, except in flight mode.
                        if (!globals.isFlightMode() && globals.isHideFirstTAFHourData() && end - start < 16 &&
                                seg.getType().equalsIgnoreCase("FIRST")) {
                            double mend = start + 16;
                            if (end >= mend) end = mend;
                            rectF.set(cx - (int) (globals.getTafRadius()), cy - (int) (globals.getTafRadius()), (int) (globals.getTafRadius()) + cx, (int) (globals.getTafRadius()) + cy);
                            arcPaint.setColor(colors.WHITE_OVERLAY);
                            canvas.drawArc(rectF, (float) start - 90, (float) (end - start), true, arcPaint);
                        } else {
                            double degrees = (end + start) / 2;
                            // Labels need a span of at least 9 degrees, unless in flight mode, and
                            // a midpoint outside 0 to 6 degrees. A span from 0 to 10 has its
                            // midpoint at 5 and gets no label despite its width.
                            if ((globals.isFlightMode() || !(end - start < 9)) && !(degrees >= 0 && degrees < 6)) {
                                // darkBackground is true when the background colour's green
                                // channel is above 230 and mins mode is off. It then switches
                                // cloud text to VERY_DARK_GREY.
                                int dbk = Color.green(myView.colors.CURRENT_BACKGROUND);
                                boolean darkBackground = dbk > 230 && !globals.isMinsOn();
                                String warnings = "";
                                boolean labeled = false;
                                // Warnings are drawn in yellow, joined with newline characters,
                                // only for segments that renderThis selects and that have no
                                // minimums. A segment with minimums therefore never gets warning
                                // text.
                                if ((seg.getWarn() != null && seg.getWarn().size() > 0) && (seg.getMin().size() == 0) && renderThis) {
                                    double offset = (degrees) + this.angleOffset;
                                    for (int w = 0; w < seg.getWarn().size(); w++) {
                                        String str = seg.getWarn().get(w);
                                        warnings += str;
                                        if (w < seg.getWarn().size() - 1)
                                            warnings += "\n";
                                    }
                                    textPaint.setColor(Color.YELLOW);
                                    Point pt1 = globals.circum1(Math.toRadians(offset), radius + 8, 180, -20, -20, cx, cy);
                                    canvas.drawText(warnings, pt1.x, pt1.y, textPaint);
                                    labeled = true;
                                }
                                // Minimums are drawn as red text on a white box. The box spans the
                                // measured text width plus 5 pixels on each side and the font's
                                // top and bottom plus 5 pixels. It has rounded corners of radius 5
                                // on Lollipop and later, and is a plain rectangle before that.
                                if (seg.getMin() != null && seg.getMin().size() > 0) {
                                    if (renderThis) {
                                        double offset = (degrees) + this.angleOffset;
                                        double radius1 = (globals.getTafMiddle() + 8);
                                        Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -20, cx, cy);
                                        String warnings1 = "";
                                        for (int w1 = 0; w1 < seg.getMin().size(); w1++) {
                                            String str = seg.getMin().get(w1);
                                            warnings1 += str;
                                            if (w1 < seg.getMin().size() - 1)
                                                warnings1 += "\n";
                                        }
                                        textPaint.getTextBounds(warnings1, 0, warnings1.length(), textBounds);
                                        textPaint.setColor(Color.WHITE);
                                        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSize));
                                        textPaint.getFontMetrics(fontMetrics);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            canvas.drawRoundRect((float) (pt1.x - textBounds.exactCenterX() - (5))
                                                    , pt1.y - textBounds.exactCenterY() + fontMetrics.top - ((5))
                                                    , (float) (pt1.x - textBounds.exactCenterX() + (textPaint.measureText(warnings1)) + ((5)))
                                                    , pt1.y - textBounds.exactCenterY() + fontMetrics.bottom + ((5)), 5, 5, textPaint);
                                        } else {
                                            canvas.drawRect((float) (pt1.x - (5))
                                                    , pt1.y + fontMetrics.top - ((5))
                                                    , (float) (pt1.x + (textPaint.measureText(warnings1)) + ((5)))
                                                    , pt1.y + fontMetrics.bottom + ((5)), textPaint);
                                        }
                                        textPaint.setColor(Color.RED);
                                        canvas.drawText(warnings1, pt1.x - textBounds.exactCenterX(), pt1.y - textBounds.exactCenterY()
                                                , textPaint);
                                        labeled = true;
                                    }
                                }
                                // Other labels need a mode other than temperature (4) and no
                                // warning or minimum already drawn for this segment. The tafData
                                // value then picks icons (0), clouds (1), wind (2) or visibility
                                // (3).
                                if (globals.getTafData() != 4 && labeled == false) {
                                    if (globals.isShowWxIcon() && globals.getTafData() == 0) {
                                        radius = (int) globals.getTafMiddle();
                                        double diff0 = end - start;
                                        double diff = Math.round(diff0);
                                        // The icon count comes from the span width: one per 30
                                        // degrees on phones and one per 40 on tablets, rounded.
                                        // Every span under 50 degrees gets exactly one. A
                                        // 95-degree span gives 3 icons on a phone and 2 on a
                                        // tablet.
                                        int numIcons = (int) Math.round(diff / 30);
                                        if (globals.isTab()) {
                                            numIcons = (int) Math.round(diff / 40);
                                            radius = (int) globals.getTafMiddle() + 10;
                                        }
                                        if (diff < 50) numIcons = 1;
                                        if (renderThis) {
                                            // In wxtext mode 1, the segment's weather text is
                                            // shown with spaces turned into line breaks, or the
                                            // nws image is shown when the text is empty. Icons are
                                            // not drawn in this mode.
                                            if (globals.getWxtext() == 1) {
                                                if (seg.getWxtext().length() != 0) {
                                                    double offset = (degrees) + this.angleOffset;
                                                    double radius1 = (globals.getTafMiddle() + 5);
                                                    Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -20, cx, cy);
                                                    String warnings1 = seg.getWxtext();
                                                    warnings1 = warnings1.replace(" ", "\n");
                                                    canvas.drawText(warnings1, pt1.x, pt1.y, textPaint);
                                                } else {
                                                    Point pt10 = globals.circum1(Math.toRadians(degrees + this.angleOffset), radius, 180, -35, -35, cx, cy);
                                                    drawImage(canvas, "nws", pt10, 78, 78, colors.VERY_LIGHT_GREY);
                                                }
                                            } else {
                                                // Splits the span into numIcons equal slices and
                                                // stores each slice's centre angle. Start 100, width
                                                // 90 and 3 icons give a step of 30 and centres 115,
                                                // 145 and 175. A single icon simply uses the
                                                // midpoint.
                                                double minStep = diff0 / numIcons;
                                                double minStart = (start - (minStep / 2));
                                                List<Double> mins = new ArrayList<>();
                                                //-- store start deg of all icons
                                                if (numIcons == 1) {
                                                    mins.add(degrees);
                                                } else {
                                                    for (int c = 0; c < numIcons; c++) {
                                                        minStart += minStep;
                                                        mins.add((minStart));
                                                    }
                                                }
                                                double offsetx;
                                                double offsety;
                                                // An empty icon array draws the nws placeholder at
                                                // the midpoint and sets both offsets to -35; a null
                                                // array leaves them at 0.
                                                if (seg.getIcons() != null && seg.getIcons().length == 0) {
                                                    offsetx = -35;
                                                    Point pt1 = globals.circum1(Math.toRadians(degrees + this.angleOffset), radius, 180, offsetx, offsetx, cx, cy);
                                                    drawImage(canvas, "nws", pt1, 78, 78, colors.VERY_LIGHT_GREY);
                                                    offsety = offsetx;
                                                } else {
                                                    offsety = 0;
                                                    offsetx = 0;
                                                }

                                                radius = (int) globals.getTafMiddle();
                                                boolean multiIcons = seg.getIcons() != null && seg.getIcons().length > 1;
                                                int iconRadius = (int) globals.getTafMiddle();
                                                int count = 0;
                                                // First pass: for each icon slot, every WxIcon is
                                                // split on ':' into image names. Names after the
                                                // first move 70 pixels further out, and the modifier
                                                // images are drawn only with the first name. The
                                                // slot angle is cast to int, so icons land on whole
                                                // degrees.
                                                for (int c = 0; c < numIcons; c++) {
                                                    iconRadius = (int) (globals.getTafMiddle()-1);

                                                    // for multiple icons
                                                    if (seg.getIcons() != null) {
                                                        for (int k = 0; k < seg.getIcons().length; k++) {
                                                            WxIcon icon = seg.getIcons()[k];
                                                            String[] iconstrings = icon.getIcons().split(":");
                                                            boolean vic = icon.isVicinity();
                                                            boolean blow = icon.isBlowing();
                                                            boolean freezing = icon.isFreezing();
                                                            boolean patches = icon.isPatches();
                                                            boolean more = false;
                                                            if (iconstrings.length > 1) {
                                                                iconRadius = (int) globals.getTafMiddle() - 5;
                                                                more = true;
                                                            }
                                                            offsety = -35;
                                                            count = 0;
                                                            for (int p = 0; p < iconstrings.length; p++) {
                                                                String iconName = iconstrings[p];
                                                                if (more && count>0) {
                                                                    iconRadius += 70;
                                                                }
                                                                double idegrees = (int) (mins.get(c) + this.angleOffset);
                                                                Point pt1 = globals.circum1(Math.toRadians(idegrees), iconRadius, 180, offsety, offsety, cx, cy);
                                                                // The modifier depends on the flags: vicinity with
                                                                // freezing gives fx, vicinity alone gives vc2,
                                                                // blowing gives bl, freezing without vicinity gives
                                                                // fz, and patches without vicinity gives both bc and
                                                                // dr.
                                                                if (vic && freezing && count==0) drawImage(canvas, "fx", pt1, 78, 78, colors.VERY_LIGHT_GREY);
                                                                if (vic && !freezing && count==0) drawImage(canvas, "vc2", pt1, 78, 78, colors.VERY_LIGHT_GREY);
                                                                if (blow && count==0) drawImage(canvas, "bl", pt1, 78, 78, colors.VERY_LIGHT_GREY);
                                                                if (freezing && !vic && count==0) drawImage(canvas, "fz", pt1, 78, 78, colors.VERY_LIGHT_GREY);
                                                                if (patches && !vic && count==0) drawImage(canvas, "bc", pt1, 78, 78, colors.VERY_LIGHT_GREY);
                                                                if (patches && !vic && count==0) drawImage(canvas, "dr", pt1, 78, 78, colors.VERY_LIGHT_GREY);
                                                                if (drawableExists(iconName)) drawImage(canvas, iconName, pt1, 78, 78, colors.VERY_LIGHT_GREY);
                                                                count++;
                                                            }
                                                            if (multiIcons) iconRadius += 70;
                                                            offsetx = offsety;
                                                        }
                                                    }
                                                }

                                                // After the first pass, a segment with a single
                                                // WxIcon moves its radius out another 78 pixels, so
                                                // the images of the second pass sit beyond the
                                                // weather icon.
                                                if (!multiIcons && count > 0) iconRadius += 78;

                                                // Second pass: only the first WxIcon's turbulence
                                                // and icing images, 70 pixels square, are drawn at
                                                // each slot. The offsets become -35 after the first
                                                // slot.
                                                for (int c = 0; c < numIcons; c++) {
                                                    if (seg.getIcons() != null && seg.getIcons().length > 0) {
                                                        WxIcon icon = seg.getIcons()[0];
                                                        double idegrees1 = mins.get(c) + this.angleOffset;
                                                        Point pt1 = globals.circum1(Math.toRadians(idegrees1), iconRadius, 180, offsetx, offsety, cx, cy);
                                                        offsetx = -35;
                                                        boolean hasImage = false;
                                                        if (drawableExists(icon.getTurb())) {
                                                            drawImage(canvas, icon.getTurb(), pt1, 70, 70, colors.VERY_LIGHT_GREY);
                                                            hasImage = true;
                                                        }
                                                        if (drawableExists(icon.getIce())) {
                                                            if (hasImage) iconRadius += 70;
                                                            drawImage(canvas, icon.getIce(), pt1, 70, 70, colors.VERY_LIGHT_GREY);
                                                        }
                                                        offsety = offsetx;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    //--- Render cloud with ceilings and cloud covers
                                    else if (globals.isShowCloud() && globals.getTafData() == 1) {
                                        if (renderThis) {
                                            String[] layers = seg.getLayers();
                                            if (layers.length > 0) cloudupdate = true;
                                            boolean usecurrentLayers = false;
                                            // Only while cloudupdate is still false does a
                                            // layerless FM or BECMG segment take seg1's layers. In
                                            // that case it passes usecurrentLayers=true to
                                            // setInfo.
                                            if ((!cloudupdate) && (layers.length == 0) && (type.equalsIgnoreCase("FM") || type.equalsIgnoreCase("BECMG"))) {
                                                layers = seg1.getLayers();
                                                cloudupdate = true;
                                                usecurrentLayers = true;
                                            }

                                            int textColor = (darkBackground) ? colors.VERY_DARK_GREY : colors.dataTextColor;
                                            CloudLayerView3 view = new CloudLayerView3(getContext(), globals, colors);
                                            view.setInfo(layers, type, usecurrentLayers, seg.getColor(), textColor, false, 0);
                                            // On phones the label position depends on the layer
                                            // count the view reports. With more than one layer and
                                            // a midpoint above 250 or below 90 degrees it moves 10
                                            // pixels out; with more than two layers and a midpoint
                                            // between 135 and 225 it moves 10 pixels in. A
                                            // midpoint of 300 with 2 layers gives the TAF middle
                                            // plus 13. Subtracting 360 only affects this choice,
                                            // because offset was computed before it.
                                            int nol = view.getPresentationLayerCount();
                                            double offset = (degrees) + this.angleOffset;
                                            double radius1 = globals.getTafMiddle() + 3;
                                            if (!globals.isTab()) {
                                                if (degrees > 360) {
                                                    degrees = degrees - 360;
                                                }
                                                if (nol > 1 && (degrees > 250 || degrees < 90)) {
                                                    radius1 = radius1 + 10;
                                                } else if (nol > 2 && (degrees > 135 && degrees < 225)) {
                                                    radius1 = radius1 - 10;
                                                }
                                            }
                                            Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -18, -10, cx, cy);
                                            // A point left of half the centre's x is nudged 6
                                            // pixels to the right.
                                            if (pt1.x < ((cx) / 2)) pt1.x = pt1.x + 6;
                                            view.drawCloudViewData(canvas, pt1);
                                        }

                                    }
                                    //--- Render wind wind direction and speed
                                    else if (globals.isShowWind() && globals.getTafData() == 2) {
                                        // Wind speeds of -2 or less draw nothing. With windRaw 1
                                        // the raw wind string is shown; otherwise TAFWindView
                                        // draws direction, speed and gust with white text.
                                        if (seg.getWs() > -2 && renderThis) {

                                            if (globals.getWindRaw() == 1) {
                                                double offset = (degrees) + this.angleOffset;
                                                double radius1 = (globals.getTafMiddle() + 5);
                                                Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -18, cx, cy);
                                                textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSize));
                                                canvas.drawText(seg.getWindRaw(), pt1.x, pt1.y, textPaint);
                                            } else {
                                                double offset = (degrees) + this.angleOffset;
                                                double radius1 = (globals.getTafMiddle() + 5);
                                                Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -12, -12, cx, cy);
                                                TAFWindView windView = new TAFWindView(getContext(), globals, colors);
                                                windView.setInfo(String.valueOf(seg.getWs()), seg.getWd(), seg.getGu(), seg.getColor(), type, Color.WHITE, false);
                                                windView.drawWindViewData(canvas, pt1);
                                            }
                                        }
                                    }
                                    //--- Render visibility number
                                    else if (globals.isShowVix() && globals.getTafData() == 3) {
                                        // The normal text size is set before the data is checked,
                                        // so the size change applies even when nothing is drawn.
                                        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsizesnormal));
                                        if (renderThis && seg.getViz() > -1) {
                                            double offset = (degrees) + this.angleOffset;
                                            double radius1 = (globals.getTafMiddle() + 5);
                                            Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -15, -12, cx, cy);
                                            String viz = "";
                                            if (seg.getViz() > -1) {
                                                if (globals.getViz1() == 1) {
                                                    //meters
                                                    int mts = (int) (seg.getViz() * 1609.344);
                                                    // With viz1 set to 1, miles become whole metres,
                                                    // shown in kilometres once above 1000. 3 miles is
                                                    // 4828 metres, shown as 4.828; 0.5 miles is 804
                                                    // metres, shown as 804.
                                                    viz = (mts > 1000) ? String.valueOf(mts / 1000.0) : String.valueOf(mts);
                                                } else {
                                                    //miles
                                                    viz = String.valueOf(seg.getViz());
                                                }
                                            }
                                            textPaint.setColor(colors.dataTextColor);
                                            canvas.drawText(viz, pt1.x, pt1.y, textPaint);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // fade the area just behind the current time
            if (!fragment.getDemos().contains(Features.TAF) && globals.isClockCircleView()) {
                // Fades the ring just behind the current time with one-degree near-white wedges,
                // the g-th covering nowDegrees-g to nowDegrees-g+1 with alpha 0.99-g/30. g 0 gives
                // alpha 252 and g 29 about 5. From g 30 the alpha is negative and the wedge is
                // skipped, so only 30 of the 45 steps draw anything.
                rectF.set((float)(cx-globals.getTafRadius()),(float)(cy-globals.getTafRadius()),(float)(cx+globals.getTafRadius()),(float)(cy+globals.getTafRadius()));
                for (double g = 0; g < 45; g++) {
                    double newalpha = 0.99 - (g/30);
                    int newbkColor = Color.argb((int)(255*newalpha), 242, 242, 242);
                    if (newalpha > 0) {
                        double d1 = this.nowDegrees - g;
                        double d2 = this.nowDegrees - (g - 1);
                        arcPaint.setColor(newbkColor);
                        canvas.drawArc(rectF, (float)(d1 - 90), (float)(d2 - d1), true, arcPaint);
                    }
                }
            }
        }
        // Outside the demo checks, an overlay near the centre shows the TAF's age: hours since
        // issue times 60 degrees. 2.5 hours cover 150 degrees, and the disc is full after 6 hours.
        // Beyond that a black wedge shows the excess, so 7 hours give a full overlay plus a
        // 60-degree black wedge. The overlay uses the TFR radius plus 5, so only a 5-pixel band of
        // it survives once drawTfr paints its disc.
        int newbk = colors.TIMEOVERLAY;
        int rad = (int) (globals.getTfrRadius()+5) ;
        double do_degrees = (globals.getNow()-currentStation.getTaf().getIssue())/3600.0;
        do_degrees=do_degrees*60;
        rectF.set(cx-rad, cy-rad, cx+rad, cy+rad);
        arcPaint.setColor(newbk);
        canvas.drawArc(rectF, -90, (float)do_degrees, true, arcPaint);
        if (do_degrees>360) {
            rectF.set(cx-rad, cy-rad, cx+rad, cy+rad);
            arcPaint.setColor(Color.BLACK);
            canvas.drawArc(rectF, -90, (float)(do_degrees-360), true, arcPaint);
        }
        // Hour arrows go last so they lie over the ring and its fade.
        drawTAFHourLables(canvas, cx, cy);
    }

    /**
     * Labels NDFD temperatures around the ring. Each entry is treated as 15 degrees wide from its
     * start angle, entries that start too far ahead or end within 30 minutes are skipped, and a
     * temperature of -999 or below draws nothing. Format 0 shows only the getDiff value (getDiff_c
     * with tempModel 1). Any other format shows the temperature further out and, when getDiff is
     * under 4, the getDiff value inside as well.
     */
    public void drawTemp (Canvas canvas, int cx, int cy, int radius) {
        //-- draw temperates
        if (currentStation.getNdfds() == null) return;
        for (int i=0; i<currentStation.getNdfds().length; ++i) {
            if (currentStation.getNdfds()[i] == null) continue;
            Ndfd ndfd = currentStation.getNdfds()[i];
            double start = globals.toDegrees(ndfd.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
            double end = 15 + start;
            // An entry is skipped when it starts later than Constants.DAYSECONDS minus 1800
            // seconds after now, or when its end minus 1800 seconds is already past. An entry
            // ending 20 minutes from now is therefore dropped.
            if (ndfd.getSt() > globals.getNow()+(Constants.DAYSECONDS)-1800L) continue;
            if (ndfd.getEt()-1800 < globals.getNow()) continue;
            {
                if (start < end && end > nowDegrees) {
                    double degrees = (end + start) / 2;
                    if (globals.getTemp_format() == 0) {
                        // Temperature only
                        if (ndfd.getTemp() > -999) {
                            double offset = (degrees) + this.angleOffset;
                            double radius1 = (globals.getTafMiddle() - 10);
                            if (globals.isTab()) {
                                radius1 = (globals.getTafMiddle() - 10);
                            }
                            String str;
                            if (globals.getTempModel() == 1) {
                                str = String.format("%s\u00B0", ndfd.getDiff_c());
                            } else {
                                str = String.format("%s\u00B0", ndfd.getDiff());
                            }

                            int tafLength = (currentStation.getTaf().getSegments() != null) ? currentStation.getTaf().getSegments().length : 0;
                            int mosLength = (currentStation.getMos() != null) ? currentStation.getMos().length : 0;
                            int textcolor = Color.YELLOW;
                            // Text is yellow by default, but black when the NDFD model is chosen
                            // or the station has neither TAF segments nor MOS entries.
                            if (globals.getForecastModel() == 1 || (tafLength == 0 && mosLength ==0)) {
                                textcolor = Color.BLACK;
                            }

                            textPaint.setColor(textcolor);
                            Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -8, -10, cx, cy);
                            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsizesmall));
                            canvas.drawText(str, pt1.x, pt1.y, textPaint);
                        }
                    } else {
                        int textcolor = Color.WHITE;
                        if (ndfd.getTemp() > -999) {
                            int tafLength = (currentStation.getTaf().getSegments() != null) ? currentStation.getTaf().getSegments().length : 0;
                            int mosLength = (currentStation.getMos() != null) ? currentStation.getMos().length : 0;

                            if (globals.getForecastModel() == 1 || (tafLength == 0 && mosLength ==0)) {
                                textcolor = colors.VERY_DARK_GREY;
                            }
                            double offset = (degrees) + this.angleOffset;

                            // In the other format the temperature goes 40 pixels outside the TAF
                            // middle in the normal size; the tablet branch sets the same radius.
                            double radius1 = (globals.getTafMiddle() + 40);

                            if (globals.isTab()) {
                                radius1 = (globals.getTafMiddle() + 40);
                            }
                            Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -8, 0, cx, cy);
                            String str;
                            if (globals.getTempModel() == 1) {
                                str = String.format("%s\u00B0", ndfd.getTemp_c());
                            } else {
                                str = String.format("%s\u00B0", ndfd.getTemp());
                            }
                            textPaint.setColor(textcolor);

                            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsizesnormal));
                            canvas.drawText(str, pt1.x, pt1.y, textPaint);

                            // The getDiff value is added 18 pixels inside the TAF middle only when
                            // it is below 4. getDiff decides this even when Celsius text is shown.
                            if (ndfd.getDiff()<4) {
                                radius1 = (globals.getTafMiddle() - 18);
                                if (globals.isTab()) {
                                    radius1 = (globals.getTafMiddle() - 18);
                                }
                                offset = (degrees) + this.angleOffset;
                                pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -8, -10, cx, cy);
                                if (globals.getTempModel() == 1) {
                                    str = String.format("%s\u00B0", ndfd.getDiff_c());
                                } else {
                                    str = String.format("%s\u00B0", ndfd.getDiff());
                                }
                                textPaint.setColor(textcolor);
                                textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsizesmall));
                                canvas.drawText(str, pt1.x, pt1.y, textPaint);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the TAF ring from NDFD periods. Each period gets a wedge in its condition colour, or
     * in its temperature colour in mode 4, and then one label chosen as in drawTAFS: warnings,
     * minimums, icons, wind or cloud percentage. Finally the ring behind the current time is
     * faded. The labels depend on the renderThis field, whose value comes from earlier steps of
     * the same draw.
     */
    public void drawNDFD (Canvas canvas, int cx, int cy, int radius) {
        double start = 0, end = 0;
        if (currentStation.getNdfds()!=null) {
            // c counts the periods that reach the cloud-percentage branch, so only every second
            // one is labelled there.
            int c = 0;
            for (int i = 0; i < currentStation.getNdfds().length; ++i) {
                Ndfd ndfd = currentStation.getNdfds()[i];
                double radius1 = 0;
                start = globals.toDegrees(ndfd.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                end = globals.toDegrees(ndfd.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                // A period is skipped when it has no width, does not end after now, or starts 360
                // or more degrees ahead. The rest are clamped to nowDegrees..nowDegrees+359.
                if (start < end && end > nowDegrees && globals.getTimespan()>1 && start>nowDegrees+360) {
                    continue;
                } else if (start < end && end > nowDegrees && start < nowDegrees + 360) {
                    if(end > nowDegrees+360) end = nowDegrees +359;
                    if (start < nowDegrees) start = nowDegrees;
                    if (globals.getTimespan()==2 && start>nowDegrees+360) continue;
                } else {
                    continue;
                }
                // With the first hour hidden, a first period (idx 1) narrower than 16 degrees only
                // gets a white overlay, with no wedge and no label.
                if (globals.isHideFirstTAFHourData() && end-start<16 && ndfd.getIdx()==1) {
                    double mend = (end >= start + 16) ? start + 16 : end;
                    radius = (int) (globals.getTafRadius());
                    rectF.set((cx - radius), (cy - radius), (cx + radius), (cy + radius));
                    arcPaint.setColor(colors.WHITE_OVERLAY);
                    canvas.drawArc(rectF, (float) start - 90.0f, (float) (mend - start), true, arcPaint);
                    continue;
                }

                double degrees = (end + start) / 2;
                double diff = end-start;
                // Periods narrower than 9 degrees, or with a midpoint from 0 to 6, get neither
                // wedge nor label. drawTAFS and drawMOS draw the wedge before making this check.
                if (diff < 9) continue;
                if (degrees >= 0 && degrees < 6) continue;
                if (globals.getTafData() == 4) {
                    radius = (int) (globals.getTafRadius());
                    rectF.set((cx - radius), (cy - radius), (cx + radius), (cy + radius));
                    arcPaint.setColor(ndfd.getTempColor());
                    canvas.drawArc(rectF, (float) start - 90.0f, (float) diff, true, arcPaint);
                } else {
                    radius = (int) (globals.getTafRadius());
                    rectF.set((cx - radius), (cy - radius), (cx + radius), (cy + radius));
                    arcPaint.setColor(ndfd.getColor());
                    canvas.drawArc(rectF, (float) start - 90.0f, (float) diff, true, arcPaint);
                }
                String warnings = "";
                boolean labeled = false;
                // getWarn() and getMin() must be non-null here. Warnings show only for periods
                // without minimums.
                if ((ndfd.getWarn().size() > 0) && (ndfd.getMin().size() == 0) && renderThis) {
                    double offset = (degrees) + this.angleOffset;
                    radius1 = (globals.getTafMiddle() + 8);
                    Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -20, cx, cy);
                    for (int w = 0; w < ndfd.getWarn().size(); ++w) {
                        String str = ndfd.getWarn().get(w);
                        warnings += str;
                        if (w < ndfd.getWarn().size() - 1)
                            warnings += "\n";
                    }
                    textPaint.setColor(Color.YELLOW);
                    canvas.drawText(warnings, pt1.x, pt1.y, textPaint);
                    labeled=true;
                }
                if (ndfd.getMin().size() > 0) {
                    if (globals.isTab()) {
                        fsize = 40;
                    }
                    if (renderThis) {
                        double offset = (degrees) + this.angleOffset;
                        radius1 = (globals.getTafMiddle() + 8);
                        Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -20, cx, cy);
                        warnings = "";
                        for (int w = 0; w < ndfd.getMin().size(); ++w) {
                            String str = ndfd.getMin().get(w);
                            warnings += str;
                            if (w < ndfd.getMin().size() - 1)
                                warnings += "\n";
                        }
                        textPaint.getTextBounds(warnings, 0, warnings.length(), textBounds);
                        textPaint.setColor(Color.WHITE);
                        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSize));
                        textPaint.getFontMetrics(fontMetrics);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            canvas.drawRoundRect((float) (pt1.x - textBounds.exactCenterX() - (5))
                                    , pt1.y - textBounds.exactCenterY() + fontMetrics.top - ((5))
                                    , (float) (pt1.x - textBounds.exactCenterX() + (textPaint.measureText(warnings)) + ((5)))
                                    , pt1.y - textBounds.exactCenterY() + fontMetrics.bottom + ((5)), 5, 5, textPaint);
                        } else {
                            canvas.drawRect((float) (pt1.x - (5))
                                    , pt1.y + fontMetrics.top - ((5))
                                    , (float) (pt1.x + (textPaint.measureText(warnings)) + ((5)))
                                    , pt1.y + fontMetrics.bottom + ((5)), textPaint);
                        }
                        textPaint.setColor(Color.RED);
                        canvas.drawText(warnings, pt1.x - textBounds.exactCenterX(), pt1.y - textBounds.exactCenterY()
                                , textPaint);
                        labeled=true;
                    }
                }

                if (!labeled && globals.getTafData()!=4) {
                    //--- Render wx icons
                    if (globals.isShowWxIcon() && globals.getTafData() == 0) {
                        int nwsRadius = (int) (globals.getTafMiddle());
                        double rounded = Math.round(diff);
                        // Icons: one per 40 degrees on phones and one per 60 on tablets, rounded,
                        // and spans under 50 degrees get one. A 130-degree span gives 3 on a phone
                        // (3.25 rounded) and 2 on a tablet (2.17 rounded).
                        int numIcons = (int) Math.round(rounded / 40);
                        if (globals.isTab()) {
                            numIcons = (int) Math.round(rounded / 60);
                            nwsRadius = (int) (globals.getTafMiddle() + 10);
                            fsize = 40;
                        }
                        if (rounded < 50) numIcons = 1;
                        if (renderThis) {
                            if (globals.getWxtext() == 1) {
                                if (ndfd.getWxtext().length() != 0) {
                                    double offset = (degrees) + this.angleOffset;
                                    radius1 = (globals.getTafMiddle() + 5);
                                    Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -20, cx, cy);
                                    String warnings1 = ndfd.getWxtext();
                                    warnings1 = warnings1.replace(" ", "\n");
                                    textPaint.setColor(colors.VERY_DARK_GREY);
                                    canvas.drawText(warnings1, pt1.x, pt1.y, textPaint);
                                } else {
                                    Point pt10 = globals.circum1(Math.toRadians(degrees + this.angleOffset), nwsRadius, 180, -35, -35, cx, cy);
                                    drawImage(canvas, "nws", pt10, 70, 70, Color.GRAY);
                                }
                            } else {
                                double minStep = diff / numIcons;
                                double minStart = (start - (minStep / 2));
                                List<Double> mins = new ArrayList<>();
                                //-- store start deg of all icons
                                if (numIcons == 1) {
                                    mins.add(degrees);
                                } else {
                                    for (int c1 = 0; c1 < numIcons; c1++) {
                                        minStart += minStep;
                                        mins.add((minStart));
                                    }
                                }
                                // Here an empty weather text draws the nws placeholder instead of
                                // icons, even outside wxtext mode.
                                if (ndfd.getWxtext().length() == 0) {
                                    Point pt1 = globals.circum1(Math.toRadians(degrees + this.angleOffset), nwsRadius, 180, -35, -35, cx, cy);
                                    drawImage(canvas, "nws", pt1, 70, 70, Color.GRAY);
                                } else {
                                    // Icons are 70 pixels (60 on tablets), drawn 8 pixels larger
                                    // and in dark grey. Names after the first in a WxIcon step out
                                    // by iconSize.
                                    int iconSize = 70;
                                    boolean multiIcons = ndfd.getIcons() != null && ndfd.getIcons().length > 1;
                                    if (globals.isTab()) iconSize = 60;
                                    for (int c1 = 0; c1 < numIcons; c1++) {
                                        double iconRadius = globals.getTafMiddle() - 1;

                                        if (ndfd.getIcons() != null) {
                                            for (int k = 0; k < ndfd.getIcons().length; k++) {
                                                WxIcon icon = ndfd.getIcons()[k];
                                                String[] iconstrings = icon.getIcons().split(":");
                                                boolean vic = icon.isVicinity();
                                                boolean blow = icon.isBlowing();
                                                boolean freezing = icon.isFreezing();
                                                boolean patches = icon.isPatches();
                                                boolean more = false;

                                                if (iconstrings.length > 1) {
                                                    iconSize = 70;
                                                    if (globals.isTab()) iconSize = 60;
                                                    iconRadius = globals.getTafMiddle() - 5;
                                                    more = true;
                                                }

                                                // Integer division gives 70/2*-1 = -35 and 60/2*-1 =
                                                // -30, the offset handed to circum1 for both axes.
                                                double offsetxy = iconSize / 2 * -1;
                                                int count = 0;
                                                for (int p = 0; p < iconstrings.length; p++) {
                                                    String iconName = iconstrings[p];
                                                    if (more && count > 0) {
                                                        iconRadius += iconSize;
                                                    }
                                                    double idegrees = mins.get(c1) + this.angleOffset;
                                                    Point pt1 = globals.circum1(Math.toRadians(idegrees), iconRadius, 180, offsetxy, offsetxy, cx, cy);
                                                    if (vic && freezing && count == 0)
                                                        drawImage(canvas, "fx", pt1, iconSize + 8, iconSize + 8, colors.VERY_DARK_GREY);
                                                    if (vic && !freezing && count == 0)
                                                        drawImage(canvas, "vc2", pt1, iconSize + 8, iconSize + 8, colors.VERY_DARK_GREY);
                                                    if (blow && count == 0)
                                                        drawImage(canvas, "bl", pt1, iconSize + 8, iconSize + 8, colors.VERY_DARK_GREY);
                                                    if (freezing && !vic && count == 0)
                                                        drawImage(canvas, "fz", pt1, iconSize + 8, iconSize + 8, colors.VERY_DARK_GREY);
                                                    if (patches && !vic && count == 0)
                                                        drawImage(canvas, "bc", pt1, iconSize + 8, iconSize + 8, colors.VERY_DARK_GREY);
                                                    if (patches && !vic && count == 0)
                                                        drawImage(canvas, "dr", pt1, iconSize + 8, iconSize + 8, colors.VERY_DARK_GREY);
                                                    // The name is drawn without checking drawableExists
                                                    // first. drawImage makes that check itself and draws
                                                    // nothing for a missing image.
                                                    drawImage(canvas, iconName, pt1, iconSize + 8, iconSize + 8, colors.VERY_DARK_GREY);
                                                    count++;
                                                }
                                                if (multiIcons) iconRadius += iconSize;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //--- Render wind wind direction and speed
                    else if (globals.isShowWind() && globals.getTafData() == 2) {
                        if (ndfd.getWs() > -2 && renderThis) {
                            if (globals.getWindRaw() == 1) {
                                double offset = (degrees) + this.angleOffset;
                                radius1 = (globals.getTafMiddle() + 5);
                                Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -18, cx, cy);
                                textPaint.setColor(colors.VERY_DARK_GREY);
                                canvas.drawText(ndfd.getWindStr(), pt1.x, pt1.y, textPaint);
                            } else {
                                double offset = (degrees) + this.angleOffset;
                                radius1 = (globals.getTafMiddle() + 5);
                                Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -12, -12, cx, cy);
                                TAFWindView windView = new TAFWindView(getContext(), globals, colors);
                                // NDFD wind direction is passed with 180 added and type FM, with
                                // dark grey text.
                                windView.setInfo(String.valueOf(ndfd.getWs()), ndfd.getWd() + 180, ndfd.getGu(), ndfd.getColor(), "FM", colors.VERY_DARK_GREY, false);
                                windView.drawWindViewData(canvas, pt1);
                            }

                        }
                    }
                    //--- Render cloud cover in percentage
                    else if (globals.getTafData() == 3) {
                        // Cloud percentages are labelled on every second qualifying period (c
                        // even); a cloud value of -1 or less shows nothing.
                        c++;
                        if (renderThis && (c % 2 == 0) && ndfd.getCloud() > -1) {
                            double offset = (degrees) + this.angleOffset;
                            radius1 = (globals.getTafMiddle() + (10));
                            Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -15, -12, cx, cy);
                            String cloud = ndfd.getCloud() + "%";
                            textPaint.setColor(colors.VERY_DARK_GREY);
                            canvas.drawText(cloud, pt1.x, pt1.y, textPaint);
                        }
                    }
                }
            }
        }
        // fade the area just behind the current time
        if (globals.isClockCircleView()) {
            // Same trailing fade as in drawTAFS, but in a yellowish grey starting from alpha 0.9.
            // Alpha falls by 1/30 per degree, so roughly the first 27 one-degree wedges are drawn
            // before it stops being positive. The fade runs even when the station has no NDFD
            // array.
            rectF.set((float)(cx-globals.getTafRadius()),(float)(cy-globals.getTafRadius()),(float)(cx+globals.getTafRadius()),(float)(cy+globals.getTafRadius()));
            for (double g = 0; g < 30; g++) {
                double newalpha = 0.9 - (g/30);
                if (newalpha<=0) continue;
                double d1 = this.nowDegrees - g;
                double d2 = this.nowDegrees - (g - 1);
                int newbkColor = Color.argb((int)(newalpha*255), 216, 216, 191);
                arcPaint.setColor(newbkColor);
                canvas.drawArc(rectF, (float)(d1 - 90), (float)(d2 - d1), true, arcPaint);
            }
        }
    }


    /**
     * Looks up a drawable by name. The name is lower-cased, '-' becomes minus and '+' becomes
     * plus, so '-RA' is found as minusra and '+TSRA' as plustsra. A name with no matching resource
     * gives id 0, which Resources.getDrawable rejects with NotFoundException. drawImage and
     * drawImageWithRotation check drawableExists before calling it.
     */
    public Drawable getDrawable(String drawableName) {
        drawableName = drawableName.toLowerCase().replace("-","minus");
        drawableName = drawableName.toLowerCase().replace("+","plus");
        int drawableId = resources.getIdentifier(drawableName, "drawable", getContext().getPackageName());
        return resources.getDrawable(drawableId);
    }

    /**
     * Applies the same name mapping as getDrawable and reports whether a drawable resource of that
     * name exists. The name must be non-null.
     */
    public boolean drawableExists(String drawableName) {
        drawableName = drawableName.toLowerCase().replace("-","minus");
        drawableName = drawableName.toLowerCase().replace("+","plus");
        int drawableId = resources.getIdentifier(drawableName, "drawable", getContext().getPackageName());
        return drawableId !=0;
    }

    /**
     * Paints the background disc out to the convective airmet radius and sets nowDegrees from the
     * current time. When the station has a sunrise time, it also paints the night sector and
     * records it in start, end and renderThis for renderAirmet. With NIGHT demoed it returns at
     * once: nowDegrees keeps the value from setData and no background is painted.
     */
    private void populateSunriseData(Canvas canvas, int cx, int cy) {
        if (fragment.getDemos().contains(Features.NIGHT)) return;
        // background
        int radius = (int) globals.getAirmetCONVRadius();
        rectF.set(cx-radius, cy-radius, cx+radius, cy+radius);
        arcPaint.setColor(colors.CURRENT_BACKGROUND);
        canvas.drawArc(this.rectF, 0, 360, true, arcPaint);
        // nowDegrees is refreshed from globals.getNow() at every draw, replacing the value passed
        // to setData.
        this.nowDegrees = globals.toDegrees((int)globals.getNow(), currentStation.getTzdst(), true, globals.getTimespan());
        // Without a sunrise time, start, end and renderThis keep whatever the previous draw or
        // step left in them, and renderAirmet uses those values.
        if (currentStation.getSunriseUTC()>0) {
            end = globals.toDegrees(currentStation.getSunsetUTC(), currentStation.getTzdst(), false, globals.getTimespan());
            start = globals.toDegrees(currentStation.getSunriseUTC(), currentStation.getTzdst(),  false, globals.getTimespan());
            // The airmet button is switched off here and switched back on by showAirmets for each
            // sector it draws.
            fragment.setEnableAirmetButton(false);
            renderThis = false;

            if (!fragment.getDemos().contains(Features.NIGHT)) {
                renderThis = true;
                int c1 = cx * 2;
                // The night wedge's bounding square extends twice the centre's x in each
                // direction, reaching past the view's edges so the sector covers the whole
                // background. Angles above 360 have 360 subtracted, so 370 becomes 10. The sweep
                // starts at the sunset angle, and its length is the absolute difference of the two
                // angles.
                rectF.set(cx-c1, cy-c1, cx+c1, cy+c1);
                arcPaint.setColor(colors.NIGHT);
                if (end > 360) end = end - 360;
                if (start > 360) start = start - 360;
                float stop = Math.abs((float)(start-end));
                canvas.drawArc(this.rectF, (float)end-90, stop, true, arcPaint);
            }
        }
    }
    /**
     * Paints a full background disc 5 pixels beyond the given radius, hiding everything drawn
     * inside it so far. When renderThis is set it then repaints the night sector, so the night
     * shading continues across every airmet ring. start and end are wrapped in place, which
     * changes the shared fields.
     */
    private void renderAirmet(int radius, int cx, int cy, Canvas canvas) {
        int thickness = 5;
        int cthickness = radius+thickness;
        // paint a background ring
        rectF.set(cx-cthickness, cy-cthickness, cx+cthickness, cy+cthickness);
        arcPaint.setColor(colors.CURRENT_BACKGROUND);
        canvas.drawArc(this.rectF, 0, 360, true, arcPaint);
        // paint the night sector over it
        if (renderThis) {
            arcPaint.setColor(colors.NIGHT);
            if (end > 360) end = end - 360;
            if (start > 360) start = start - 360;
            float stop = Math.abs((float)(start-end));
            canvas.drawArc(this.rectF, (float)end-90, stop, true, arcPaint);
        }
    }


    // draw the tick marks on the clockface, longer ones every 15 degrees
    private void drawClockTicks(Canvas canvas, int cx, int cy, int radius)
    {
        // Ticks are 8 dp long on multiples of 15 degrees and 4 dp otherwise; stepping by 7.5 gives
        // 48 ticks, 24 of them long. The outer end of each tick is on the given radius, with sin
        // for x and minus cos for y, so 0 degrees is at the top and angles grow clockwise. For
        // example, i = 90 puts the point at (cx + radius, cy).
        float hashmark = (8 *getResources().getDisplayMetrics().density);
        float hashmark2 = (4 *getResources().getDisplayMetrics().density);
        for(double i=0;i<360;i+=7.5)
        {
            float rads = (float)Math.toRadians(i);
            float x1 = (float) (cx + (radius * Math.sin(rads)));
            float y1 = (float) (cy - (radius * Math.cos(rads)));
            float x2;
            float y2;
            if ((i % 15)==0) {
                x2 = (float) (cx + ((radius-hashmark) * Math.sin(rads)));
                y2 = (float) (cy - ((radius-hashmark) * Math.cos(rads)));
            } else {
                x2 = (float) (cx + ((radius-hashmark2) * Math.sin(rads)));
                y2 = (float) (cy - ((radius-hashmark2) * Math.cos(rads)));
            }
            canvas.drawLine(x1, y1, x2, y2, clockLinePaint);
        }
    }

    /*
    *	Draw TFR around circle
    */
    private void drawTfr(Canvas canvas, int cx, int cy) {
        // Paints the TFR ring as a white disc of the TFR radius. Dark red wedges, one pixel
        // smaller so a white edge remains, mark TFRs active within the next Constants.DAYSECONDS
        // seconds. A TFR with start and end both -1 fills the whole ring. The clamped angles are
        // written into the shared start and end fields.
        int tfrRadius = (int) globals.getTfrRadius();
        // paint TFR ring with white
        rectF.set(cx - tfrRadius, cy - tfrRadius, cx + tfrRadius, cy + tfrRadius);
        arcPaint.setColor(Color.WHITE);
        canvas.drawArc(this.rectF, 0, 360, true, arcPaint);

        if (currentStation.getTfr() != null) {
            for (int i = 0; i < currentStation.getTfr().length; i++) {
                TFR s = currentStation.getTfr()[i];
                int start = s.getSt();
                int end = s.getEt();
                if ((start == -1) && (end == -1)) {
                    int trflen = (int) (globals.getTfrRadius() - 1);
                    rectF.set(cx - trflen, cy - trflen, cx + trflen, cy + trflen);
                    arcPaint.setColor(colors.DARK_RED);
                    canvas.drawArc(this.rectF, 0, 360, true, arcPaint);
                    continue;
                }
                // TFRs starting after that window, or already ended, are skipped.
                if (start > Constants.DAYSECONDS+globals.getNow() || end < globals.getNow()) {
                    continue;
                }

                this.start = globals.toDegrees(start, currentStation.getTzdst(), true, globals.getTimespan());
                this.end = globals.toDegrees(end, currentStation.getTzdst(), true, globals.getTimespan());
                // Outside clock view the span is clipped to 0..360, and in clock view to
                // nowDegrees..nowDegrees+359. A TFR already in force therefore starts at the
                // current-time mark.
                if (!globals.isClockCircleView() && this.end>360)
                    this.end = 360;
                else if (globals.isClockCircleView() && this.end>this.nowDegrees+359) {
                    this.end = this.nowDegrees+359;
                }
                if (!globals.isClockCircleView() && this.start<0)
                    this.start = 0;
                else if (globals.isClockCircleView() && this.start<this.nowDegrees)
                    this.start = this.nowDegrees;
                if (this.start < this.end) {
                    int trflen = (int) (globals.getTfrRadius() - 1);
                    rectF.set(cx - trflen, cy - trflen, cx + trflen, cy +trflen);
                    arcPaint.setColor(colors.DARK_RED);
                    canvas.drawArc(this.rectF, (float)(this.start-90), (float)(this.end - this.start), true, arcPaint);
                }
            }
        }
    }



    /**
     * Draws the METAR disc in the station's METAR colour with an age overlay: hours since issue
     * times 360 degrees. 15 minutes cover 90 degrees and one hour fills the disc. Beyond an hour a
     * black wedge shows the excess, so 1.25 hours give a full overlay plus 90 degrees of black. A
     * second disc 5 pixels smaller repaints the centre, leaving the overlay as a 5-pixel edge. The
     * age angle is kept in end for drawMetarData.
     */
    private void renderMetar(Canvas canvas, int cx, int cy, int radius) {
        if (currentStation.getMetar()==null) return;
        int metarRadius = (int) globals.getMetarRadius();
        this.rectF.set(cx-metarRadius,cy-metarRadius, cx+metarRadius,cy+metarRadius);
        this.arcPaint.setColor(currentStation.getMetar().getColor());
        // paint the metar color ring as a circle
        canvas.drawArc(this.rectF, 0,360,true,this.arcPaint);

        double degrees = ((globals.getNow()-currentStation.getMetar().getIssueTime())/3600.0)*360;
        end = degrees;
        rectF.set(cx-metarRadius,cy-metarRadius, cx+metarRadius,cy+metarRadius);
        arcPaint.setColor(colors.TIMEOVERLAY);
        canvas.drawArc(rectF, -90, (float)end, true, arcPaint);

        if (end>360) {
            rectF.set(cx-metarRadius,cy-metarRadius, cx+metarRadius,cy+metarRadius);
            arcPaint.setColor(Color.BLACK);
            canvas.drawArc(rectF, -90, (float)(end - 360), true, arcPaint);
        }

        int metarRadius2 = (int) globals.getMetarRadius()-5;
        this.rectF.set(cx-metarRadius2,cy-metarRadius2, cx+metarRadius2,cy+metarRadius2);
        this.arcPaint.setColor(currentStation.getMetar().getColor());
        canvas.drawArc(this.rectF, 0,360,true,this.arcPaint);
    }

    /**
     * Draws the METAR disc and, for stations with weather data, the METAR details around dataPt
     * according to the metar data mode; a METAR demo skips everything. After the details, a METAR
     * older than two hours (end above 720 degrees, as set by renderMetar) is covered entirely with
     * the SCREEN colour.
     */
    private void drawMetarData(Canvas canvas, int cx, int cy, int radius, Point dataPt) {
        if (fragment.getDemos().contains(Features.METAR)) return;
        renderMetar(canvas, cx, cy, radius);
        if (!currentStation.isWx() || currentStation.getMetar() == null) {
            return;
        }
        MetarData mdv = new MetarData(getContext(), canvas, currentStation.getMetar(), false, colors, globals, textPaint, arcPaint);

        // extra and fontSize set the tablet spacing and the wind text size; the branch below
        // replaces the tablet's extra of 40 with 28.
        double extra=0, fontSize=13;
        if (globals.isTab()) {
            extra = 40;
            fontSize=15;
        }
        if (globals.isFlightMode() || globals.isTab()) {
            if (globals.isTab()) extra = 28;
            // Even modes show wind to the left, pressure below, visibility above, icons to the
            // right and clouds in the middle; odd modes show elevation and temperature, spaced by
            // extra.
            if (globals.getMetarData() % 2 == 0) {
                mdv.getWind(fontSize, new Point((int) (dataPt.x - 50 - extra), dataPt.y), imagePosition);
                mdv.getHg(new Point(dataPt.x, (int) (dataPt.y + (globals.getMetarRadius()-15))), false);
                mdv.getViz(new Point(dataPt.x, (int) (dataPt.y - (globals.getMetarRadius()-15))), false);
                mdv.getIcons(new Point((int) (dataPt.x + 55 + extra), dataPt.y), false, colors.VERY_LIGHT_GREY, cx, cy);
                mdv.getClouds(new Point(dataPt.x + 5, dataPt.y), true, colors.dataTextColor);
            } else {
                mdv.getElev(new Point(dataPt.x, (int) (dataPt.y + extra)), currentStation);
                mdv.getTemp(new Point(dataPt.x, (int) (dataPt.y - extra)), false);
            }
        } else if (globals.isTab()){
            Point windPt = new Point(dataPt.x, dataPt.y-45);
            if (globals.getMetarData() == 0) {
                mdv.getWind(fontSize, windPt, imagePosition);
                mdv.getHg(new Point(dataPt.x, dataPt.y+0), false);
                if (currentStation.getMetar().getDa() > 0) {
                    mdv.getDa(new Point(dataPt.x, dataPt.y+50));
                } else {
                    mdv.getElev(new Point(dataPt.x, dataPt.y+50), currentStation);
                }
            } else if (globals.getMetarData() == 1) {
                mdv.getClouds(dataPt, true, colors.dataTextColor);
            } else if (globals.getMetarData() == 2) {
                mdv.getViz(new Point(dataPt.x, (int) (dataPt.y - (globals.getMetarRadius()+-50))), false);
                mdv.getIcons(new Point(dataPt.x, dataPt.y), false, colors.VERY_LIGHT_GREY, cx, cy);
                mdv.getTemp(new Point(dataPt.x, (int) (dataPt.y + (globals.getMetarRadius()-50))), false);
            } else if (globals.getMetarData() == 3) {
                boolean isUS = currentStation.getCountryAbv().equalsIgnoreCase("US");
                if (isUS)
                    fragment.showMapView();
                else {
                    globals.setMetarData(0);
                    mdv.getWind(fontSize, new Point(dataPt.x, dataPt.y - 18), imagePosition);
                    mdv.getHg(new Point(dataPt.x, dataPt.y + 26), false);
                }
            }
        } else {
            // Phone layout. Mode 0 puts wind above dataPt by two thirds of the METAR radius,
            // pressure at dataPt, and density altitude below, or elevation when density altitude
            // is not positive; a radius of 90 gives offsets of 60 pixels. Mode 1 shows clouds.
            // Mode 2 shows visibility above, icons in the middle and temperature below, each
            // offset by the radius minus 50.
            if (globals.getMetarData() == 0) {
                mdv.getWind(fontSize, new Point(dataPt.x, (int) (dataPt.y - (globals.getMetarRadius() / 1.5))), imagePosition);
                mdv.getHg(dataPt, false);
                if (currentStation.getMetar().getDa() > 0) {
                    mdv.getDa(new Point(dataPt.x, (int) (dataPt.y + (globals.getMetarRadius() / 1.5))));
                } else {
                    mdv.getElev(new Point(dataPt.x, (int) (dataPt.y + (globals.getMetarRadius() / 1.5))), currentStation);
                }
            } else if (globals.getMetarData() == 1) {
                mdv.getClouds(dataPt, true, colors.dataTextColor);
            } else if (globals.getMetarData() == 2) {
                mdv.getViz(new Point(dataPt.x, (int) (dataPt.y - (globals.getMetarRadius()+-50))), false);
                mdv.getIcons(new Point(dataPt.x, dataPt.y), false, colors.VERY_LIGHT_GREY, cx, cy);
                mdv.getTemp(new Point(dataPt.x, (int) (dataPt.y + (globals.getMetarRadius()-50))), false);
            } else if (globals.getMetarData() == 3) {
                // Mode 3 shows the map view for US stations. Elsewhere the global mode is reset to
                // 0 and wind and pressure are drawn instead.
                boolean isUS = currentStation.getCountryAbv().equalsIgnoreCase("US");
                if (isUS)
                    fragment.showMapView();
                else {
                    globals.setMetarData(0);
                    mdv.getWind(fontSize, new Point(dataPt.x, (int) (dataPt.y - (globals.getMetarRadius() / 2))), imagePosition);
                    mdv.getHg(dataPt, false);
                }
            }
        }

        if (end > 720) {
            radius = (int) globals.getMetarRadius();
            rectF.set(cx-radius, cy-radius, cx+radius, cy+radius);
            arcPaint.setColor(colors.SCREEN);
            canvas.drawArc(rectF, 0, 360, true, arcPaint);
        }
    }



    // resize the drawable to a bitmap with the specified size and color then draw it
    private void drawImage(Canvas canvas, String icon, Point pt, int width, int height, int color) {
        // drawableExists guards the lookup, so missing icon names draw nothing; before Lollipop
        // nothing is drawn either. A new bitmap is made and scaled to width by height on every
        // call, then drawn with its corner 4 pixels above and left of pt.
        if (!drawableExists(icon)) return;
        Drawable drawable = getDrawable(icon);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // A colour of 0 draws the image untinted.
        this.imagePaint.setColorFilter(color != 0 ? new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) : null);
        Bitmap bm = com.bellato.Base.Constants.drawableToBitmap(drawable);
        bm = Bitmap.createScaledBitmap(bm, width, height, true);
        this.imagePaint.setFilterBitmap(true);
        canvas.drawBitmap(bm,pt.x-4,pt.y-4,this.imagePaint);

    }
    // resize the drawable to a bitmap with the specified size and color then draw it rotated
    private void drawImageWithRotation(Canvas canvas, String icon, Point pt, int width, int height, int color, double degrees) {
        // Like drawImage, but the bitmap is placed by a matrix: translated so its corner is at pt
        // plus half the size, then rotated by degrees about that corner. With pt (100,100) and a
        // 30-pixel image, the corner is at (115,115). A colour of 0 leaves imagePaint's filter
        // unchanged, so the filter the last call set still applies.
        if (!drawableExists(icon)) return;
        Drawable drawable = getDrawable(icon);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { return; }
        if (color != 0) this.imagePaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled=false;
        Bitmap bm = com.bellato.Base.Constants.drawableToBitmap(drawable);
        bm = Bitmap.createScaledBitmap(bm, width, height, true);
        rectF.set(pt.x-(width/2), pt.y-(height/2), pt.x+(width/2), pt.y+(height/2));
        matrix.setTranslate(rectF.centerX()+(width/2), rectF.centerY()+(height/2));
        matrix.postRotate((float)degrees, rectF.centerX()+(width/2), rectF.centerY()+(height/2));
        this.imagePaint.setFilterBitmap(true);
        canvas.drawBitmap(bm,matrix,this.imagePaint);
    }

    /*
	 * draw NDFD temperatures colors
	 */
    public void drawColorMap(Canvas canvas, int cx, int cy) {
        // Overlays NDFD temperature colours on the inner part of the TAF ring, only when
        // temperature colours are enabled or temperature mode (4) is on. Each wedge's radius is
        // the TAF radius plus 5 minus nine tenths of the TAF thickness, so the outer band of
        // condition colour stays visible. A radius of 200 and a thickness of 40 give 200+5-36 =
        // 169.
        if (!globals.isShowCVTempColor() && globals.getTafData() != 4) return;

        //NDFD
        if (currentStation.getNdfds() != null) {
            for (int i = 0; i < currentStation.getNdfds().length; ++i) {
                Ndfd ndfd = currentStation.getNdfds()[i];
                double start = globals.toDegrees(ndfd.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                double end = globals.toDegrees(ndfd.getEt(), currentStation.getTzdst(), true, globals.getTimespan());
                // Entries starting later than Constants.DAYSECONDS after now are ignored, as are
                // spans that do not end after now, start 360 or more degrees ahead, or have a
                // midpoint from 0 to 6.
                if (ndfd.getSt() <= globals.getNow()+(Constants.DAYSECONDS)) {
                    if (start < end && end > nowDegrees && start < nowDegrees+360) {
                        double degrees = (end + start) / 2;
                        if (degrees >= 0 && degrees < 6) continue;
                        double radius = (globals.getTafRadius() + 5 - ((globals.getTafThickness()-globals.getTafThickness()/10)));
                        rectF.set((float) (cx - radius), (float) (cy - radius), (float) (cx + radius), (float) (cy +radius));
                        arcPaint.setColor(ndfd.getTempColor());
                        canvas.drawArc(rectF, (float) start - 90.0f, (float)(end - start), true, arcPaint);
                    }
                }
            }
        }
    }

    /**
     * Draws an hour arrow with its time at each point where the MOS colour changes, plus a
     * one-degree tick in the new colour on the TAF ring. Nothing is drawn in coupled mode when the
     * TAF has segments.
     */
    public void drawMOSHourLables(Canvas canvas, int cx, int cy, int radius) {
        int taflen = (currentStation.getTaf().getSegments()!=null) ? currentStation.getTaf().getSegments().length : 0;
        if (globals.isWxCouple() && taflen > 0) return;
        if (currentStation.getMos()!=null && currentStation.getMos().length>0) {
            MOS previousMos = currentStation.getMos()[0];
            for (int i = 0; i < currentStation.getMos().length; ++i) {
                MOS mos = currentStation.getMos()[i];
                // label only where the color changes
                if (previousMos.getColor() != mos.getColor()) {
                    // previousMos starts as the first entry, so the first entry never gets an
                    // arrow. Each later entry gets one only when its colour differs from the entry
                    // before it.
                    double start = globals.toDegrees(mos.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                    // The window ends Constants.DAYSECONDS divided by the timespan, less 600
                    // seconds, after now.
                    if (mos.getSt() < globals.getNow()+Constants.DAYSECONDS/globals.getTimespan()-600) {
                        int textcolor;
                        int time;
                        // timeOffset picks the label: 0 gives the zulu hour in the MVFR colour, 1
                        // gives whole hours from now (5400 seconds gives 1, as the cast
                        // truncates), 2 gives the local hour, and any other value gives 0.
                        switch (globals.getTimeOffset()) {
                            case 0: {
                                time = (int) mos.getZuluHour();
                                textcolor = colors.MVFR;
                                break;
                            }
                            case 1: {
                                time = (int)((mos.getSt()-globals.getNow())/3600);
                                textcolor = Color.DKGRAY;
                                break;
                            }
                            case 2: {
                                time = (int) mos.getLocalHour();
                                textcolor = Color.DKGRAY;
                                break;
                            }
                            default: {
                                textcolor = Color.DKGRAY;
                                time = 0;
                                break;
                            }
                        }

                        // The arrow is 40 by 32 dp, rounded to pixels. It sits 8.5 pixels outside
                        // the TFR radius; with arrowMode 1 it uses the timearrow3 image and sits
                        // 8.5 pixels outside a radius 17 pixels inside the TAF radius.
                        double arrowWidth = (int) (scale * 40 + 0.5f);
                        double arrowHeight = (int) (scale * 32 + 0.5f);
                        double arcRadius = globals.getTfrRadius();
                        Drawable drawable = getDrawable("timearrow2");
                        if (globals.getArrowMode() == 1) {
                            arcRadius = globals.getTafRadius()-17;
                            drawable = getDrawable("timearrow3");
                        }
                        double arrowRadius = arcRadius + 8.5;
                        double offsetx = -(arrowWidth / 2);
                        double offsety = -(arrowHeight / 2);
                        Point pt0 = globals.circum1(Math.toRadians(start+90), arrowRadius-.15, 0, offsetx, offsety, cx, cy);

                        // Outside clock view arrows are drawn for starts after 0; in clock or
                        // flight mode only for starts after the current time.
                        if (!globals.isClockCircleView() && start > 0 ||
                                ( (globals.isFlightMode() || globals.isClockCircleView()) && start > this.nowDegrees)) {
                            double newstart = start-.50;
                            double current = .50 + start;
                            int tafRadius = (int) globals.getTafRadius();
                            rectF.set(cx - tafRadius, cy - tafRadius, cx + tafRadius, tafRadius + cy);
                            arcPaint.setColor(mos.getColor());
                            canvas.drawArc(rectF, (float) newstart - 90.0f, (float)(current - newstart), true, arcPaint);
                            if (globals.isTab()) {
                                pt0 = globals.circum1(Math.toRadians(start+90), arrowRadius + 6, 0, offsetx, offsety, cx, cy);
                                arrowWidth = 45;
                                arrowHeight = 35;
                            }
                            // The matrix is translated to the arrow box's centre and rotated by
                            // the start angle about a point half a width and half a height further
                            // on. The label is centred on that same point using its measured
                            // bounds.
                            matrix = new Matrix();
                            double halfWidth = arrowWidth / 2;
                            double halfHeight = arrowHeight / 2;
                            rectF.set((float) (pt0.x - halfWidth), (float) (pt0.y - halfHeight), (float) (pt0.x + halfWidth), (float) (pt0.y + halfHeight));
                            Bitmap bm2 = com.bellato.Base.Constants.drawableToBitmap(drawable);
                            matrix.setTranslate(rectF.centerX(), rectF.centerY());
                            matrix.postRotate((float)start, (float) (rectF.centerX() + halfWidth), (float) (rectF.centerY() + halfHeight));
                            canvas.drawBitmap(Bitmap.createScaledBitmap(bm2, (int) arrowWidth, (int) arrowHeight, true),matrix, null);
                            textPaint.setColor(textcolor);

                            if (globals.isTab()) {
                                // Tablets size the label to a third of the arrow height (35/3
                                // pixels); phones use myFontSizeSmall. The size stays on textPaint
                                // afterwards.
                                textPaint.setTextSize((float) arrowHeight / 3);
                            } else {
                                textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSizeSmall));
                            }
                            String hourLabel = String.valueOf(time);
                            textPaint.getTextBounds(hourLabel, 0, hourLabel.length(), textBounds);
                            canvas.drawText(hourLabel, (float) (pt0.x + halfWidth) - textBounds.exactCenterX(), (float) (pt0.y + halfHeight) - textBounds.exactCenterY()
                                    , textPaint);
                        }
                    }
                }
                previousMos = mos;
            }
        }
    }

    /**
     * Draws an hour arrow with its time at the start of each TAF time segment within the window,
     * as drawMOSHourLables does for MOS. FM and BECMG starts also get a light grey one-degree tick
     * on the ring.
     */
    public void drawTAFHourLables(Canvas canvas, int cx, int cy) {
        if (currentStation.getTaf()!=null && currentStation.getTaf().getTimes() !=null) {
            for (int i = 0; i < currentStation.getTaf().getTimes().length; ++i) {
                TimeSegment segment = currentStation.getTaf().getTimes()[i];
                double start = globals.toDegrees(segment.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                String type = segment.getType();
                if (segment.getSt() < globals.getNow()+Constants.DAYSECONDS/globals.getTimespan()-600) {
                    int textcolor;
                    int time;
                    switch (globals.getTimeOffset()) {
                        case 0: {
                            // In high-noon mode negative hours are wrapped, so -3 becomes 21;
                            // otherwise the hour is used as given.
                            if (globals.isHighNoon()) {
                                time = (int) segment.getZuluHour();
                                if (time<0) time = time + 24;
                            } else {
                                time = (int) segment.getZuluHour();
                            }
                            textcolor = colors.MVFR;
                            break;
                        }
                        case 1: {
                            // Relative mode adds 1 to the truncated hours: 5400 seconds ahead
                            // shows 2, and one minute ahead shows 1.
                            time = (int)((segment.getSt()-globals.getNow())/3600)+1;
                            textcolor = Color.DKGRAY;
                            break;
                        }
                        case 2: {
                            if (globals.isHighNoon()) {
                                time = (int) segment.getLocalHour();
                                if (time<0) time = time + 24;
                            } else {
                                time = (int) segment.getLocalHour();
                            }
                            textcolor = Color.DKGRAY;
                            break;
                        }
                        default: {
                            textcolor = Color.DKGRAY;
                            time = 0;
                            break;
                        }
                    }

                    float densityDpi = this.resources.getDisplayMetrics().density;

                    // The arrow is 40 by 32 dp, rounded to pixels. Here arrowMode 1 moves the
                    // arrow 17 pixels inside the TFR radius, not the TAF radius used for MOS. Its
                    // base position is also 5 pixels further out than in the MOS version.
                    double arrowWidth = (int) ((40 * densityDpi)+0.5f);
                    double arrowHeight = (int) ((32 * densityDpi)+0.5f);
                    double arcRadius = globals.getTfrRadius();
                    Drawable drawable = getDrawable("timearrow2");
                    if (globals.getArrowMode() == 1) {
                        arcRadius = globals.getTfrRadius()-17;
                        drawable = getDrawable("timearrow3");
                    }

                    double arrowRadius = arcRadius + 8.5;
                    double offsetx = -(arrowWidth / 2);
                    double offsety = -(arrowHeight / 2);
                    Point pt0 = globals.circum1(Math.toRadians(start+90), arrowRadius-.15+5, 0, offsetx, offsety, cx, cy);
                    // In clock or flight mode both angles are truncated to whole degrees before
                    // comparing, so a segment at 100.7 with now at 100.2 gets no arrow.
                    if (!globals.isClockCircleView() && start > 0 ||
                            ( (globals.isFlightMode() || globals.isClockCircleView()) && (int) start > (int)this.nowDegrees)) {
                        if (type.equalsIgnoreCase("FM") || type.equalsIgnoreCase("BECMG")) {
                            double newstart = start - .50;
                            double current = .50 + start;
                            rectF.set((float) (cx - globals.getTafRadius()), (float) (cy - globals.getTafRadius()), (float) (cx + globals.getTafRadius()), (float) (cy + globals.getTafRadius()));
                            arcPaint.setColor(colors.VERY_LIGHT_GREY);
                            canvas.drawArc(rectF, (float) newstart - 90.0f, (float)(current - newstart), true, arcPaint);
                        }
                        // Tablets use a fixed 55 by 45 pixel arrow placed 6 pixels further out.
                        if (globals.isTab()) {
                            pt0 = globals.circum1(Math.toRadians(start+90), arrowRadius + 6, 0, offsetx, offsety, cx, cy);
                            arrowWidth = 55;
                            fsize = 40;
                            arrowHeight = 45;
                        }
                        matrix = new Matrix();
                        double halfWidth = arrowWidth / 2;
                        double halfHeight = arrowHeight / 2;
                        rectF.set((float) (pt0.x - halfWidth), (float) (pt0.y - halfHeight), (float) (pt0.x + halfWidth), (float) (pt0.y + halfHeight));
                        Bitmap bm2 = com.bellato.Base.Constants.drawableToBitmap(drawable);

                        matrix.setTranslate(rectF.centerX(), rectF.centerY());
                        matrix.postRotate((float)start, (float) (rectF.centerX() + halfWidth), (float) (rectF.centerY() + halfHeight));
                        canvas.drawBitmap(Bitmap.createScaledBitmap(bm2, (int) arrowWidth, (int) arrowHeight, true),matrix, null);
                        int lcolor = textcolor;
                        // Demo mode 6 draws the hour in the IFR colour.
                        if (globals.getDemomode()==6) lcolor = colors.IFR;
                        textPaint.setColor(lcolor);
                        textPaint.setTextSize((10 * getResources().getDisplayMetrics().density));
                        String hourLabel = String.valueOf(time);
                        textPaint.getTextBounds(hourLabel, 0, hourLabel.length(), textBounds);
                        // Centre alignment stays set on the shared textPaint, so text drawn
                        // afterwards, including by other helpers in the next draw, is centred on
                        // its x position.
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(hourLabel, (float) (pt0.x + halfWidth), (float) (pt0.y + halfHeight) - textBounds.exactCenterY(), textPaint);
                    }
                }
            }
        }
    }

    /**
     * Writes up to 24 hour labels, one per 15 degrees, 35 pixels outside the TAF radius. It first
     * copies the high-noon or normal base into globals, then builds the label array for the time
     * mode and stores it back in globals.
     */
    public void drawHours(Canvas canvas, int cx, int cy) {
        double angle=0, gisAngle=360;
        double newradius = globals.getTafRadius()+20 ;
        int[] circleViewHourLabel;
        int h=0;
        if (globals.isHighNoon()) {
            globals.setBase(globals.getHighNoonBase().clone());
        } else {
            globals.setBase(globals.getNotHighNoonBase().clone());
        }
        switch (globals.getTimeOffset()) {
            case 0: {
                int[] base = globals.getBase().clone();
                circleViewHourLabel = globals.getCircleViewHourLabel().clone();
                for(int k=0;k<24;k++) {
                    // Zulu labels subtract the station offset, in whole hours, from each base
                    // entry and wrap the result into 0..23. Base 14 with an offset of -18000 gives
                    // 14+5 = 19, and base 21 with -14400 gives 25, wrapped to 1. Integer division
                    // truncates, so -16200 counts as -4.
                    circleViewHourLabel[k] = base[k]- currentStation.getTzdst()/3600;
                    if (circleViewHourLabel[k]<0) {
                        circleViewHourLabel[k]+=24;
                    } else if (circleViewHourLabel[k]>23) {
                        circleViewHourLabel[k]-=24;
                    }
                }
                globals.setCircleViewHourLabel(circleViewHourLabel.clone());
                break;
            }
            case 1: {
                // Relative mode starts at the current angle rounded down to a multiple of 15 and
                // runs a full turn, using the normal base labels. nowDegrees 100 puts the labels
                // at 90, 105 and onward.
                angle=(int)(nowDegrees/15)*15;
                gisAngle = 360+nowDegrees;
                globals.setCircleViewHourLabel(globals.getNotHighNoonBase().clone());
                break;
            }
            case 2: {
                globals.setCircleViewHourLabel(globals.getBase().clone());
                break;
            }
        }


        // At most 24 labels are drawn, with label h at angle + 15h, so in zulu and local mode they
        // sit at 0, 15 and on up to 345 degrees. The break once h passes 23 also keeps the index
        // inside the 24-entry label array.
        while(angle<gisAngle) {
            double offset = angle + this.angleOffset;
            Point pt1 = globals.circum1(Math.toRadians(offset), newradius +15, 180, 0, 8, cx, cy);
            String str = String.valueOf(globals.getCircleViewHourLabel()[h]);
            textPaint.setColor(colors.VERY_LIGHT_GREY);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize((10*getResources().getDisplayMetrics().density));
            canvas.drawText(str, pt1.x, pt1.y, textPaint);
            angle+=15;
            h+=1;
            if (h>23) break;
        }
    }


    /**
     * Fills the TAF ring from MOS entries and labels them much as drawTAFS does, then fades the
     * ring behind the current time. k counts entries since the colour last changed. Cloud, wind
     * and visibility labels go only on even k, so within a run of one colour every second entry is
     * labelled.
     */
    public void drawMOS(Canvas canvas, int cx, int cy, int radius) {
        if (currentStation.getMos()!=null && currentStation.getMos().length>0) {
            int k = 0;
            MOS previousMos = currentStation.getMos()[0];
            for (int i = 0; i < currentStation.getMos().length; ++i) {
                MOS mos = currentStation.getMos()[i];
                // A colour change resets k, so the first entry of each new run can get a label.
                if (previousMos.getColor() != mos.getColor()) {
                    k = 0;
                }
                previousMos = mos;
                double start = globals.toDegrees(mos.getSt(), currentStation.getTzdst(), true, globals.getTimespan());
                double end = globals.toDegrees(mos.getEt(), currentStation.getTzdst(), true, globals.getTimespan());

                // The wedge itself is not clamped. Outside clock view any entry overlapping 0..360
                // is drawn; in clock view any entry with a positive width that ends after now,
                // except that with a timespan over 1 entries starting beyond a full turn are
                // skipped.
                if (globals.isClockCircleView()==false && end>0 && start<360 ||
                        globals.isClockCircleView() && start < end && end > nowDegrees) {
                    if (globals.isClockCircleView() && globals.getTimespan()>1 && start>nowDegrees+360) continue;
                    int radius1 = (int) globals.getTafRadius();
                    rectF.set(cx-radius1, cy-radius1, cx+radius1, cy+radius1);
                    arcPaint.setColor(mos.getColor());
                    canvas.drawArc(rectF, (float) start - 90.0f, (float)(end - start), true, arcPaint);
                }

                // For labels, in clock view the entry must start within the next full turn;
                // outside clock view it must start before 350 and end after 0. The span is then
                // clipped as in drawTAFS.
                if (globals.isClockCircleView() && start < end && end > nowDegrees && start < nowDegrees+360 ||
                        !globals.isClockCircleView() && start < 350 && end > 0) {
                    if (!globals.isClockCircleView()) {
                        if (end > 360) end = 360;
                        if (start < 0) start = 0;
                    } else if (globals.isClockCircleView() || globals.isFlightMode()) {
                        if (end > nowDegrees + 360) end = nowDegrees + 359;
                        if (start < nowDegrees) start = nowDegrees;
                        if (globals.getTimespan()==2 && start>nowDegrees+360) continue;
                    }
                    // A short first entry (idx 1), with the first hour hidden and not in flight
                    // mode, gets a white overlay over at most 16 degrees and no label.
                    if (!globals.isFlightMode() && globals.isHideFirstTAFHourData() && end-start < 16 &&
                            mos.getIdx() == 1) {
                        double mend = (end >= start + 16) ? start + 16 : end;
                        int radius1 = (int) globals.getTafRadius();
                        rectF.set(cx-radius1, cy-radius1, cx+radius1, cy+radius1);
                        arcPaint.setColor(colors.WHITE_OVERLAY);
                        canvas.drawArc(rectF, (float) start - 90.0f, (float) (mend - start), true, arcPaint);
                    } else {

                        double degrees = (end + start) / 2;
                        if ((globals.isFlightMode() || !((end - start) < 9)) && !(degrees >= 0 && degrees < 6)) {
                            if (globals.isClockCircleView()==false) {
                                // Outside clock view, a midpoint below 0 or between 2 and 13 is
                                // moved to 13. A span from 5 to 17 (midpoint 11) is therefore
                                // labelled at 13 degrees.
                                if (degrees < 0 || (degrees > 2 && degrees < 13)) degrees = 13;
                            }
                            int dbk = Color.green(myView.colors.CURRENT_BACKGROUND);
                            boolean darkBackground = dbk > 230 && !globals.isMinsOn();
                            String warnings = "";
                            boolean labeled = false;
                            if ((mos.getWarn() != null && mos.getWarn().size() > 0) && (mos.getMin().size() == 0) && renderThis) {
                                    double offset = (degrees) + this.angleOffset;
                                    int radius1 = (int) (globals.getTafMiddle() + 8);
                                    Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -20, cx, cy);
                                    for (int w = 0; w < mos.getWarn().size(); ++w) {
                                        String str = mos.getWarn().get(w);
                                        warnings += str;
                                        if (w < mos.getWarn().size() - 1)
                                            warnings += "\n";
                                    }
                                    textPaint.setColor(Color.YELLOW);
                                    canvas.drawText(warnings, pt1.x, pt1.y, textPaint);
                                    labeled = true;
                            }

                            if (mos.getMin() != null && mos.getMin().size() > 0) {
                                if (renderThis) {
                                    double offset = (degrees) + this.angleOffset;
                                    int radius1 = (int) (globals.getTafMiddle() + 8);
                                    Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -20, cx, cy);
                                    warnings = "";
                                    for (int w = 0; w < mos.getMin().size(); ++w) {
                                        String str = mos.getMin().get(w);
                                        warnings += str;
                                        if (w < mos.getMin().size() - 1)
                                            warnings += "\n";
                                    }
                                    textPaint.getTextBounds(warnings, 0, warnings.length(), textBounds);
                                    textPaint.setColor(Color.WHITE);
                                    textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSize));
                                    textPaint.getFontMetrics(fontMetrics);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        canvas.drawRoundRect((float) (pt1.x - textBounds.exactCenterX() - (5))
                                                , pt1.y - textBounds.exactCenterY() + fontMetrics.top - ((5))
                                                , (float) (pt1.x - textBounds.exactCenterX() + (textPaint.measureText(warnings)) + ((5)))
                                                , pt1.y - textBounds.exactCenterY() + fontMetrics.bottom + ((5)), 5, 5, textPaint);
                                    } else {
                                        canvas.drawRect((float) (pt1.x - (5))
                                                , pt1.y + fontMetrics.top - ((5))
                                                , (float) (pt1.x + (textPaint.measureText(warnings)) + ((5)))
                                                , pt1.y + fontMetrics.bottom + ((5)), textPaint);
                                    }
                                    textPaint.setColor(Color.RED);
                                    canvas.drawText(warnings, pt1.x - textBounds.exactCenterX(), pt1.y - textBounds.exactCenterY()
                                            , textPaint);
                                    labeled = true;
                                }
                            }

                            // Temperature mode, or a warning or minimum already drawn, ends work
                            // on this entry here and skips the ++k at the end. Such entries do not
                            // count towards the every-second rule.
                            if (globals.getTafData() == 4 || labeled) continue;
                                //--- Render wx icons
                            if (globals.isShowWxIcon() && globals.getTafData() == 0) {
                                int nwsRadius = (int) globals.getTafMiddle();
                                double diff0 = end - start;
                                double diff = Math.round(diff0);
                                // One icon per 40 degrees on phones and tablets alike, rounded,
                                // and spans under 50 degrees get one. Tablets only move the
                                // placeholder 10 pixels further out.
                                int numIcons = (int) Math.round(diff / 40);
                                if (globals.isTab()) {
                                    numIcons = (int) Math.round(diff / 40);
                                    nwsRadius = (int) globals.getTafMiddle() + 10;
                                }
                                if (diff < 50) numIcons = 1;

                                if (renderThis) {
                                    if (globals.getWxtext() == 1) {
                                        if (mos.getWxtext().length() != 0) {
                                            double offset = (degrees) + this.angleOffset;
                                            int radius1 = (int) (globals.getTafMiddle() + 5);
                                            Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -20, cx, cy);
                                            String warnings1 = mos.getWxtext();
                                            warnings1 = warnings1.replace(" ", "\n");
                                            textPaint.setColor(colors.dataTextColor);
                                            canvas.drawText(warnings1, pt1.x, pt1.y, textPaint);
                                        } else {
                                            Point pt10 = globals.circum1(Math.toRadians(degrees + this.angleOffset), nwsRadius, 180, -35, -35, cx, cy);
                                            drawImage(canvas, "nws", pt10, 70, 70, Color.GRAY);
                                        }
                                    } else {
                                        //--- draw icons start ----
                                        double minStep = diff0 / numIcons;
                                        double minStart = (start - (minStep / 2));
                                        List<Double> mins = new ArrayList<>();
                                        //-- store start deg of all icons
                                        if (numIcons == 1) {
                                            mins.add(degrees);
                                        } else {
                                            for (int c = 0; c < numIcons; c++) {
                                                minStart += minStep;
                                                mins.add((minStart));
                                            }
                                        }
                                        if (mos.getWxtext().length() == 0) {
                                            Point pt1 = globals.circum1(Math.toRadians(degrees + this.angleOffset), nwsRadius, 180, -35, -35, cx, cy);
                                            drawImage(canvas, "nws", pt1, 70, 70, Color.GRAY);
                                        } else {
                                            // In this first pass every image goes at the entry's
                                            // midpoint rather than at the slot angles, and names
                                            // after the first step out 70 pixels. The modifier
                                            // images are 78 pixels, light grey or, with
                                            // darkBackground, very dark grey; fz, bc and dr use
                                            // white instead of light grey.
                                            boolean multiIcons = mos.getIcons() != null && mos.getIcons().length > 1;
                                            int iconRadius = (int) globals.getTafMiddle();
                                            double offsetx = 0;
                                            double offsety = 0;
                                            int count = 0;
                                            for (int i2 = 0; i2 < numIcons; i2++) {
                                                iconRadius = (int) globals.getTafMiddle() - 1;
                                                if (mos.getIcons() != null) {
                                                    for (int k1 = 0; k1 < mos.getIcons().length; k1++) {
                                                        WxIcon icon = mos.getIcons()[k1];
                                                        String[] iconstrings = icon.getIcons().split(":");
                                                        boolean vic = icon.isVicinity();
                                                        boolean blow = icon.isBlowing();
                                                        boolean frez = icon.isFreezing();
                                                        boolean patches = icon.isPatches();
                                                        boolean more = false;
                                                        if (iconstrings.length > 1) {
                                                            iconRadius = (int) globals.getTafMiddle() - 5;
                                                            more = true;
                                                        }

                                                        offsetx = -35;
                                                        count = 0;
                                                        for (int p = 0; p < iconstrings.length; p++) {
                                                            String iconName = iconstrings[p];
                                                            if (more && count > 0) {
                                                                iconRadius = iconRadius + 70;
                                                            }
                                                            Point pt1 = globals.circum1(Math.toRadians(degrees + this.angleOffset), iconRadius, 180, offsetx, offsetx, cx, cy);
                                                            if (vic && frez && count == 0)
                                                                drawImage(canvas, "fx", pt1, 70 + 8, 70 + 8, (darkBackground) ? colors.VERY_DARK_GREY : colors.VERY_LIGHT_GREY);
                                                            if (vic && !frez && count == 0)
                                                                drawImage(canvas, "vc2", pt1, 70 + 8, 70 + 8, (darkBackground) ? colors.VERY_DARK_GREY : colors.VERY_LIGHT_GREY);
                                                            if (blow && count == 0)
                                                                drawImage(canvas, "bl", pt1, 70 + 8, 70 + 8, (darkBackground) ? colors.VERY_DARK_GREY : colors.VERY_LIGHT_GREY);
                                                            if (frez && !vic && count == 0)
                                                                drawImage(canvas, "fz", pt1, 70 + 8, 70 + 8, (darkBackground) ? colors.VERY_DARK_GREY : Color.WHITE);
                                                            if (patches && !vic && count == 0)
                                                                drawImage(canvas, "bc", pt1, 70 + 8, 70 + 8, (darkBackground) ? colors.VERY_DARK_GREY : Color.WHITE);
                                                            if (patches && !vic && count == 0)
                                                                drawImage(canvas, "dr", pt1, 70 + 8, 70 + 8, (darkBackground) ? colors.VERY_DARK_GREY : Color.WHITE);
                                                            drawImage(canvas, iconName, pt1, 70, 70, ((darkBackground && globals.isMinsOn()) ? Color.BLACK : 0));
                                                            count++;
                                                        }
                                                        if (multiIcons)
                                                            iconRadius = (iconRadius + 70);
                                                        offsety = offsetx;
                                                    }
                                                }
                                            }

                                            if (!multiIcons && count > 0) {
                                                iconRadius = iconRadius + 78;
                                            }
                                            // Second pass: the first WxIcon's turbulence and icing
                                            // images at each slot angle. They are untinted,
                                            // because Color.TRANSPARENT is 0 and drawImage then
                                            // sets no filter.
                                            for (int i2 = 0; i2 < numIcons; i2++) {
                                                if (mos.getIcons() != null && mos.getIcons().length > 0) {
                                                    WxIcon icon = mos.getIcons()[0];
                                                    double idegrees = mins.get(i2) + this.angleOffset;
                                                    Point pt1 = globals.circum1(Math.toRadians(idegrees), iconRadius, 180, offsetx, offsety, cx, cy);
                                                    boolean hasImage = false;
                                                    offsetx = -35;
                                                    if (drawableExists(icon.getTurb())) {
                                                        drawImage(canvas, icon.getTurb(), pt1, 70, 70, Color.TRANSPARENT);
                                                        hasImage = true;
                                                    }

                                                    if (drawableExists(icon.getIce())) {
                                                        drawImage(canvas, icon.getIce(), pt1, 70, 70, Color.TRANSPARENT);
                                                        hasImage = true;
                                                    }

                                                    if (drawableExists(icon.getTurb())) {
                                                        iconRadius = (hasImage) ? iconRadius + 70 : iconRadius;
                                                        drawImage(canvas, icon.getTurb(), pt1, 70, 70, Color.TRANSPARENT);
                                                    }
                                                    offsety = offsetx;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            //--- Render cloud with ceilings and cloud covers
                            else if (globals.isShowCloud() && globals.getTafData() == 1) {
                                // Cloud layers are labelled on even k only, always with type FM
                                // and never with borrowed layers.
                                if (k % 2 == 0) {
                                    if (renderThis) {
                                        String[] layers = mos.getLayers();
                                        int textColor = (darkBackground) ? colors.VERY_DARK_GREY : colors.dataTextColor;
                                        CloudLayerView3 view = new CloudLayerView3(getContext(), globals, colors);
                                        view.setInfo(layers, "FM", false, mos.getColor(), textColor, false, 0);
                                        int nol = view.getPresentationLayerCount();
                                        double offset = (degrees) + this.angleOffset;
                                        double radius1 = globals.getTafMiddle() + 3;
                                        if (!globals.isTab()) {
                                            if (degrees > 360) {
                                                degrees = degrees - 360;
                                            }
                                            if (nol > 1 && (degrees > 250 || degrees < 90)) {
                                                radius1 = radius1 + 10;
                                            } else if (nol > 2 && (degrees > 135 && degrees < 225)) {
                                                radius1 = radius1 - 10;
                                            }
                                        }
                                        Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -18, -10, cx, cy);
                                        // Here a point left of the centre itself is nudged 6
                                        // pixels right, where drawTAFS compares with half the
                                        // centre's x.
                                        if (pt1.x < cx) pt1.x = pt1.x + 6;
                                        view.drawCloudViewData(canvas, pt1);

                                    }
                                }
                            }


                            //--- Render wind wind direction and speed
                            else if (globals.isShowWind() && globals.getTafData() == 2) {
                                if (k % 2 == 0) {
                                    if (mos.getWs() > -2 && renderThis) {
                                        if (globals.getWindRaw() == 1) {
                                            double offset = (degrees) + this.angleOffset;
                                            double radius1 = (globals.getTafMiddle() + 5);
                                            Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -20, -18, cx, cy);
                                            textPaint.setColor(colors.dataTextColor);
                                            canvas.drawText(mos.getWindStr(), pt1.x, pt1.y, textPaint);
                                        } else {
                                            double offset = (degrees) + this.angleOffset;
                                            double radius1 = (globals.getTafMiddle() + 5);
                                            Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -12, -12, cx, cy);
                                            TAFWindView windView = new TAFWindView(getContext(), globals, colors);
                                            // MOS wind direction is passed with 180 added and type
                                            // FM.
                                            windView.setInfo(String.valueOf(mos.getWs()), mos.getWd() + 180, mos.getGu(), mos.getColor(), "FM", Color.WHITE, false);
                                            windView.drawWindViewData(canvas, pt1);
                                        }
                                    }
                                }
                            }
                            //--- Render visibility number
                            else if (globals.isShowVix() && globals.getTafData() == 3) {
                                if (k % 2 == 0) {
                                    if (renderThis && mos.getViz() > -1) {
                                        double offset = (degrees) + this.angleOffset;
                                        double radius1 = (globals.getTafMiddle() + 5);
                                        Point pt1 = globals.circum1(Math.toRadians(offset), radius1, 180, -15, -15, cx, cy);
                                        String viz = "";
                                        if (mos.getViz() > -1) {
                                            if (globals.getViz1() == 1) {
                                                //meters
                                                int mts = (int) (mos.getViz() * 1609.344);
                                                // Same mile-to-metre conversion as in drawTAFS: 0.25
                                                // miles is 402 metres.
                                                viz = (mts > 1000) ? String.valueOf(mts / 1000.0) : String.valueOf(mts);
                                            } else {
                                                //miles
                                                viz = String.valueOf(mos.getViz());
                                            }
                                        }
                                        textPaint.setColor(colors.dataTextColor);
                                        canvas.drawText(viz, pt1.x, pt1.y, textPaint);
                                    }
                                }
                            }
                            // k counts only the entries that reached a label branch, whether or
                            // not a label was drawn.
                            ++k;
                        }
                    }
                }
            }
        }
        // fade sectors trailing the current time
        if (globals.isClockCircleView()) {
            // Same fade as in drawNDFD: roughly the first 27 one-degree wedges behind now, from
            // alpha 0.9 downward.
            rectF.set((float) (cx-globals.getTafRadius()),(float) (cy-globals.getTafRadius()),(float) (cx+globals.getTafRadius()),(float) (cy+globals.getTafRadius()));
            for (double g = 0; g < 30; g++) {
                double newalpha = 0.9 - (g/30);
                if (newalpha<=0) continue;
                double d1 = this.nowDegrees - g;
                double d2 = this.nowDegrees - (g - 1);
                int newbkColor = Color.argb((int)(newalpha*255), 216, 216, 191);
                arcPaint.setColor(newbkColor);
                canvas.drawArc(rectF, (float)(d1 - 90), (float)(d2 - d1), true, arcPaint);
            }
        }
    }



    /**
     * Tells the fragment to fill its station bar, passing false while the flight path is demoed.
     */
    private void drawFlightPath() {
        if (!fragment.getDemos().contains(Features.CIRCLE_FLIGHTPATH)) {
            fragment.populateStationBar(true);
        } else {
            fragment.populateStationBar(false);
        }
    }


    /**
     * Sets the fragment's location text. For a station on a trip leg it shows the distance and ETA
     * in the current time mode; otherwise, when location display is on, it shows the distance and
     * angle from globals.milesBetween and getAngle3. Nothing is updated while the flight path is
     * demoed, and when neither case applies the text is set to an empty string.
     */
    public void drawLocationInfo() {
        String loc = "";
        if (fragment.getDemos().contains(Features.CIRCLE_FLIGHTPATH)) {
            return;
        }
        if (globals.getTripList().size()>0 && currentStation.getLeg()>0) {
            for (int i=0; i<globals.getStationsList().size(); ++i) {
                Stations station = globals.getStationsList().get(i);
                // The stations list is searched for this station's ICAO code. If the code occurs
                // more than once the last match wins, and with no match loc stays empty.
                if (currentStation.getIcao().equalsIgnoreCase(station.getIcao())) {
                    if (currentStation.getLeg()>0) {
                        double et = globals.getETAtime(currentStation.getMiles());
                        String eta = "";
                        switch (globals.getTimeOffset()) {
                            case 0: {
                                // Zulu mode shows the ETA, hours times 3600 after the flight
                                // start, as HH:mm with a z suffix; 123.4 miles arriving at 14:05
                                // shows as '123 nm,14:05 z'.
                                Date eta1 = getDate((long)(et * 3600 + globals.getFlightStarttime()));
                                int rounded = (int)Math.round(currentStation.getMiles());
                                loc = rounded+" nm"+","+getDateString(eta1)+" z";
                                break;

                            }
                            case 1: {
                                // Relative mode: the hours remaining are the leg time plus the gap
                                // from now to the flight start, rounded to two decimals. 1.5 hours
                                // becomes 90 minutes, shown as 1:30, and a 5-minute remainder is
                                // padded to 05. A time of 0 or less shows the distance alone.
                                double time1 = et + ((globals.getFlightStarttime()-globals.getNow())/3600.0) ;
                                time1 = Math.round(time1*100.0)/100.0;
                                if (time1>0) {
                                    time1 = (time1*60);
                                    int hour = (int) Math.floor(time1/60);
                                    int min = (int) Math.floor(time1%60);
                                    eta = String.valueOf(min);
                                    if (eta.length()==1) eta = "0"+eta;
                                    int rounded = (int)Math.round(currentStation.getMiles());
                                    loc = rounded+" nm"+","+hour+":"+eta;
                                } else {
                                    int rounded = (int)Math.round(currentStation.getMiles());
                                    loc = rounded+" nm";
                                }
                                break;
                            }
                            case 2: {	//local
                                // Local mode adds the station offset in seconds before formatting,
                                // because getDateString always formats in GMT.
                                Date eta1 = getDate((long)((et * 3600 + globals.getFlightStarttime()) + currentStation.getTzdst()));
                                int rounded = (int)Math.round(currentStation.getMiles());
                                loc = rounded+" nm"+","+getDateString(eta1);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (globals.isShowLocation()) {
            double miles = globals.milesBetween(currentStation.getLng(), currentStation.getLat());
            double angle = globals.getAngle3(currentStation.getLng(), currentStation.getLat());
            // Distances over 25 nm are rounded to whole numbers; shorter ones keep one decimal, so
            // 12.34 shows as 12.3nm.
            if (miles>25) {
                loc = String.format("%d", Math.round(miles))+ "nm" + " @ "+angle+"°";
            } else {
                loc = String.format("%.1f", miles)+ "nm" + " @ "+angle+"°";
            }
        }
        fragment.updateLocationText(loc);
    }

    /**
     * Converts a timestamp in seconds to a Date, which counts milliseconds.
     */
    private Date getDate(long timeStamp) {
        return new Date(timeStamp * 1000);
    }

    /**
     * Formats hours and minutes in GMT; callers shift the time themselves for local display.
     */
    private String getDateString(Date dateTime) {
        SimpleDateFormat sm = new SimpleDateFormat("HH:mm");
        sm.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sm.format(dateTime);
    }



    /**
     * Stores half the new width and height as the METAR anchor point. The clock centre itself is
     * recomputed from the canvas in each onDraw.
     */
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        this.cwidth = w / 2;
        this.cheight = h / 2;
    }


}
