/*
 * Draws one weather observation's fields onto a caller-supplied Canvas: wind as a disc with speed
 * text and rotated arrow bitmaps, pressure with a trend arrow, visibility, field elevation,
 * temperature and dewpoint, density altitude, cloud layers through CloudLayerView3, and weather
 * icons. The constructor stores the Canvas, the observation and two Paint objects, and sets them
 * up once. Every draw method then reuses those Paints and the shared textBounds Rect, changing
 * colour and alignment as it goes, so each call inherits whatever the previous call left set. Unit
 * and layout choices are read from the MyApplication flags on every call. Images are looked up by
 * resource name, turned into bitmaps, scaled and drawn.
 */
package com.bellato.CustomViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Models.Metar;
import com.bellato.Models.Stations;
import com.bellato.Models.WxIcon;
import com.bellato.R;

import java.util.ArrayList;
import java.util.List;

public class MetarData {
    Context context;
    Canvas canvas;
    Metar met;
    Paint textPaint;
    Paint arcPaint;
    MyApplication globals;
    Colors colors;
    /**
     * Scratch rectangle shared by every method; each getTextBounds call overwrites it, so it holds
     * only the most recently measured string.
     */
    Rect textBounds = new Rect();
    /**
     * Colour used for text, the wind ring and icon tints, taken from colors.dataTextColor. Several
     * branches treat Color.WHITE as "leave the drawable's own colours".
     */
    int thisColor;
    /**
     * Added to the icon angles before they reach circum1, so the flight-mode fan centred on 90
     * degrees is passed as 0.
     */
    double angleOffset = -90;
    boolean barView;

    /**
     * The two Paints belong to the caller and are changed here and in every draw method
     * (anti-alias, size, colour, alignment), so the changes carry over to the caller's later use
     * of them.
     */
    public MetarData(Context context, Canvas canvas, Metar m, boolean barView, Colors colors, MyApplication globals, Paint t, Paint a) {
        this.context = context;
        this.canvas = canvas;
        this.met = m;
        this.thisColor = colors.dataTextColor;
        this.barView = barView;
        this.colors = colors;
        this.globals = globals;
        this.textPaint = t;
        this.arcPaint = a;

        textPaint.setAntiAlias(true);
        arcPaint.setAntiAlias(true);
        // getDimensionPixelSize turns the dimension resource into whole pixels for the current
        // screen density.
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textsizesnormalmedium));


    }

    public void getWind(double aft, Point highP, double scale) {

        // A wind speed of -2 marks missing wind; only a single space is drawn, so nothing visible
        // appears and textPaint keeps its previous colour.
        if (met.getWindSpeed() == -2) {
            //show wind is not available
            String str = " ";
            textPaint.getTextBounds(str, 0, str.length(), textBounds);
            // Subtracting exactCenterY centres the text vertically on highP. For bounds with top
            // -20 and bottom 0, exactCenterY is -10, so the baseline lands 10 px below highP.y.
            canvas.drawText(str, highP.x, highP.y - textBounds.exactCenterY(), textPaint);
        } else {

            // Raw mode draws only the wind string as text, with no disc and no arrows.
            if (globals.getWindRaw() == 1) {
                String wind = met.getWindRaw();
                textPaint.setColor(thisColor);
                textPaint.getTextBounds(wind, 0, wind.length(), textBounds);
                canvas.drawText(wind, highP.x, highP.y - textBounds.exactCenterY(), textPaint);
            } else {

                String windSpeed = String.valueOf(met.getWindSpeed());
                textPaint.setColor(thisColor);
                textPaint.getTextBounds(windSpeed, 0, windSpeed.length(), textBounds);


                // Half-size of the arrow bitmaps, much larger than the disc. Text 20 px high gives
                // 70, so each arrow is drawn as a 140 px square centred on highP.
                double radius = (textBounds.height() * 3) + 10;

                //outer circle
                arcPaint.setColor(thisColor);
                // The disc radius is the text height, so the circle grows with the text size set
                // in the constructor.
                canvas.drawCircle(highP.x, highP.y, textBounds.height(), arcPaint);


                //center
                arcPaint.setColor(met.getColor());
                // This second circle is 1 px smaller in the observation's colour, so with a filled
                // paint only a 1 px rim of thisColor shows around it.
                canvas.drawCircle(highP.x, highP.y, textBounds.height() - 1, arcPaint);

                //speed text
                canvas.drawText(windSpeed, highP.x, highP.y - textBounds.exactCenterY(), textPaint);


                // A single direction arrow needs a known direction (above -1) and a non-zero
                // speed.
                if (met.getWindDirection() > -1 && met.getWindSpeed() > 0) {
                    Drawable arrow = getDrawable("arrow");
                    // setTint exists only from API 21 (Lollipop); on older devices, and when
                    // thisColor is white, the arrow keeps its drawable colours.
                    if (thisColor != Color.WHITE) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            arrow.setTint(thisColor);
                        }
                    }
                    // The arrow is rotated about highP by the wind direction in degrees.
                    drawWindImage(met.getWindDirection(), arrow, highP, canvas, (int) radius);
                } else if (met.getGust() > 0 && met.getWindDirection() == -1) {

                    // The gust spread picks the arrow: 10 to 20 gives yellow, above 20 gives red,
                    // otherwise the plain tinted arrow. For gust 25 and speed 10, diff is 15, so
                    // yellow.
                    int diff = met.getGust() - met.getWindSpeed();
                    Drawable gustArrow = getDrawable("gustarrow");
                    boolean doTinting = true;
                    if (thisColor == Color.WHITE) {
                        doTinting = false;
                    }
                    if (diff > 9 && diff < 21) {
                        gustArrow = getDrawable("gustarrowyellow");
                        // The yellow and red arrows keep their own colours, so tinting is turned
                        // off for them.
                        doTinting = false;
                    } else if (diff > 20) {
                        gustArrow = getDrawable("gustarrowred");
                        doTinting = false;
                    }
                    if (doTinting && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        gustArrow.setTint(thisColor);
                    }
                    // The same tint is set again before each of the four draws; each drawWindImage
                    // call converts the drawable to a new bitmap.
                    int r = (int) radius;
                    drawWindImage(0, gustArrow, highP, canvas, r);
                    if (doTinting && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        gustArrow.setTint(thisColor);
                    }
                    drawWindImage(90, gustArrow, highP, canvas, r);
                    if (doTinting && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        gustArrow.setTint(thisColor);
                    }
                    drawWindImage(180, gustArrow, highP, canvas, r);
                    if (doTinting && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        gustArrow.setTint(thisColor);
                    }
                    drawWindImage(270, gustArrow, highP, canvas, r);
                }
                // Runs for any positive gust, separately from the branches above, and draws one
                // more arrow rotated by the reported direction.
                if (met.getGust() > 0) {
                    Drawable gust = getDrawable("gustarrow");
                    boolean doTinting = true;
                    if (thisColor == Color.WHITE) {
                        doTinting = false;
                    }
                    int diff = met.getGust() - met.getWindSpeed();
                    // With gust type 1, the absolute gust replaces the spread. For gust 25 and
                    // speed 10, type 0 gives 15 (yellow) and type 1 gives 25 (red).
                    if (globals.getGustType() == 1) {
                        diff = met.getGust();
                    }
                    // Here yellow covers 11 to 20 and red covers above 20; a difference of 10 or
                    // less keeps the plain arrow.
                    if (diff > 10 && diff <= 20) {
                        gust = getDrawable("gustarrowyellow");
                    } else if (diff > 20) {
                        gust = getDrawable("gustarrowred");
                    }
                    if (doTinting && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        gust.setTint(thisColor);
                    }
                    drawWindImage(met.getWindDirection(), gust, highP, canvas, (int) radius);
                }
            }
        }
    }

    public void getHg(Point point, boolean header) {
        String hg;
        String trendArrow = "";
        double trend = met.getTrend();
        // When pressure is shown in hectopascals, the trend comes from getTrend_pa instead of
        // getTrend.
        if (globals.getAirPressure() == 1) {
            trend = Double.valueOf(met.getTrend_pa());
        }

        // Three ascending thresholds set the arrow, and their negatives set the falling arrows.
        // With thresholds {1, 2, 3}, a trend of 2.5 gives one filled up arrow and -3.2 gives two
        // filled down arrows. A trend between -hgThresh[0] and hgThresh[0] gets no arrow.
        double hgThresh[] = globals.getHg_threshold();
        if (trend >= hgThresh[0] && trend < hgThresh[1]) {
            trendArrow = "\u25B3"; // one up
        } else if (trend >= hgThresh[1] && trend < hgThresh[2]) {
            trendArrow = "\u25B2"; // one up, filled
        } else if (trend >= hgThresh[2]) {
            trendArrow = "\u25B2\u25B2"; // two up, filled
        } else if (trend <= (hgThresh[0] * -1) && trend > (hgThresh[1] * -1)) {
            trendArrow = "\u25BD"; //one down
        } else if (trend <= (hgThresh[1] * -1) && trend > (hgThresh[2] * -1)) {
            trendArrow = "\u25BC"; // one down, filled
        } else if (trend <= (hgThresh[2] * -1) && trend > -30) {
            trendArrow = "\u25BC\u25BC"; // two down, filled
        }
        // A trend of exactly zero never shows an arrow, even if hgThresh[0] is zero or negative.
        if (trend == 0) {
            trendArrow = "";
        }

        if (globals.getAirPressure() == 0) {
            hg = String.format("%.2f", met.getHg()) + trendArrow;
        } else {
            // Converts inches of mercury to hectopascals: 29.92 times 33.8638815 is about 1013.21.
            // String.format uses the default locale, so the decimal separator can be a comma.
            hg = String.format("%.2f", met.getHg() * 33.8638815) + trendArrow;
        }
        textPaint.setColor(thisColor);
        // Centre alignment stays on textPaint for every later drawText, including the wind text,
        // if this call runs first.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.getTextBounds(hg, 0, hg.length(), textBounds);


        if (header) {
            canvas.drawText(hg, point.x, point.y, textPaint);
        } else {
            canvas.drawText(hg, point.x, point.y, textPaint);
        }
    }

    public void getViz(Point p, boolean header) {

        String viz;
        double miles = met.getViz();
        // A value of -1 or below marks missing visibility and shows "No viz".
        if (miles > -1) {
            if (globals.getViz1() == 1) {
                // Statute miles to metres, truncated to whole metres. 3 sm gives 4828 m, shown as
                // "4.83 km"; 0.5 sm gives 804 m, shown as "804 m". Exactly 1000 m stays in metres.
                int metres = (int) ((1609.344) * miles);
                if (metres > 1000) {
                    viz = String.format("%.2f", metres / 1000.0) + " km";
                } else {
                    viz = String.format("%d", metres) + " m";
                }
            } else {
                viz = String.format("%.1f", miles) + " sm";
            }
        } else {
            viz = "No viz";
        }


        textPaint.setColor(thisColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (header) {
            canvas.drawText(viz, p.x, p.y, textPaint);
        } else {
            // Outside the header, the text is drawn 33 px below the given point.
            canvas.drawText(viz, p.x, p.y + Math.round(33), textPaint);
        }
    }

    public void getElev(Point p, Stations station) {
        String elevStr = "";
        String elev;
        if (globals.isShowDaLables()) {
            elevStr = "FE: ";
        }
        // The visibility unit flag also picks the elevation format: 0 gives whole feet with a '
        // mark, otherwise one decimal with " m". getElevation is printed unchanged in both cases;
        // only the format and suffix differ.
        if (globals.getViz1() == 0) {
            elev = elevStr + (int) station.getElevation() + "'";
        } else {
            elev = elevStr + String.format("%.1f", station.getElevation()) + " m";
        }
        textPaint.setColor(thisColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Drawn 12 px below the given point.
        canvas.drawText(elev, p.x, p.y + Math.round(12), textPaint);
    }

    public void getTemp(Point point, boolean header) {
        String temp;
        // -999 marks a missing temperature or dewpoint; a missing value is shown as "--". Only the
        // Fahrenheit getters are tested, even when Celsius values are printed.
        if (met.getTemp_f() > -999 && met.getDew_f() > -999) {
            if (globals.getTempModel() == 0) {
                temp = met.getTemp_f() + "\u00B0" + " / " + met.getDew_f() + "\u00B0";
            } else {
                temp = met.getTemp_c() + "\u00B0" + " / " + met.getDew_c() + "\u00B0";
            }
        } else if (met.getDew_f() == -999 && met.getTemp_f() > -999) {
            if (globals.getTempModel() == 0) {
                temp = met.getTemp_f() + "\u00B0" + " / --";
            } else {
                temp = met.getTemp_c() + "\u00B0" + " / --";
            }
        } else if (met.getDew_f() > -999 && met.getTemp_f() == -999) {
            if (globals.getTempModel() == 0) {
                temp = "-- /" + met.getDew_f() + "\u00B0";
            } else {
                temp = "-- /" + met.getDew_c() + "\u00B0";
            }
        } else {
            temp = "-- / --";
        }

        textPaint.setColor(thisColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (header) {
            canvas.drawText(temp, point.x, point.y, textPaint);
        } else {
            // Outside the header, the text is drawn 60 / 1.8 = 33.3 px up, rounded to 33 px.
            canvas.drawText(temp, point.x, point.y - Math.round(60.0 / 1.8), textPaint);
        }
    }

    public void getDa(Point p) {

        String da;
        // A density altitude of -998 or lower draws nothing at all.
        if (met.getDa() > -998) {
            String daStr = "";
            if (globals.isShowDaLables()) {
                daStr = "DA: ";
            }
            // The visibility unit flag also picks the density altitude format: 0 gives feet with a
            // ' mark, otherwise one decimal with " m".
            if (globals.getViz1() == 0) {
                da = daStr + String.valueOf(met.getDa()) + "'";
            } else {
                da = daStr + String.format("%.1f", met.getDa()) + " m";
            }

            textPaint.setColor(thisColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(da, p.x, p.y, textPaint);
        }
    }

    public void getClouds(Point p, boolean asMetar, int textColor) {
        boolean isTab = globals.isTab();
        // Tablets space layers 40 px apart; on phones the spacing is 0, so h is always 0 there.
        double layerSpacing = isTab ? 40 : 0;
        CloudLayerView3 cloudLayerView3 = new CloudLayerView3(context, globals, colors);
        if (asMetar) {
            cloudLayerView3.isIndeedMetar();
        }
        cloudLayerView3.setInfo(met.getLayers(), "", false, met.getColor(), textColor, barView, met.getCeiling());
        int n = cloudLayerView3.getPresentationLayerCount();
        // Half the layer stack height, used to centre the stack on p. For 3 layers on a tablet, h
        // is 60, so drawing starts at p.y - 60.
        double h = (n * layerSpacing) / 2;

        if (met.getLayers().length == 1) {
            String layer = met.getLayers()[0];
            if (!layer.equalsIgnoreCase("CAV:-1:X")) {
            }
        }

        Point hp;
        // Bar view ignores the centring and draws at p; a single layer is also never shifted.
        if (barView) {
            hp = new Point(p.x - 0, p.y);
        } else {
            if (n == 1) {
                h = 0;
            }
            hp = new Point(p.x - 0, (int) (p.y - h));
        }
        cloudLayerView3.drawCloudViewData(canvas, hp);
    }

    public void getIcons(Point p, boolean doubleCondition, int overlayColor, int cx, int cy) {

        // No icon groups: "--" is drawn 20 px left of p.
        if (met.getIcons().length == 0) {
            String wx = "--";
            textPaint.setColor(thisColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(wx, p.x - Math.round(20), p.y - Math.round(0), textPaint);
        } else if (globals.getWxtext() == 1) {
            String wx;
            if (!barView) {
                wx = met.getWxtext();
            } else {
                wx = met.getWxtext().replace(" ", "\n");
            }
            textPaint.setColor(thisColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(wx, p.x, p.y - Math.round(0), textPaint);
        } else {


            // Icon edge length in px: 40 for the stacked double-condition layout, otherwise 70 on
            // phones, 65 on tablets with one group and 60 on tablets with several groups.
            int w;
            if (doubleCondition) {
                w = 40;
            } else {
                w = globals.isTab() ? 65 : 70;
                if (met.getIcons().length > 1) {
                    if (globals.isTab()) {
                        w = 60;
                    } else {
                        w = 70;
                    }
                }
            }

            int imageCount = 0;
            for (int j = 0; j < met.getIcons().length; j++) {
                WxIcon wxIcon = met.getIcons()[j];
                // imageCount counts single images across all groups, since each group lists its images
                // separated by colons.
                imageCount += wxIcon.getIcons().split(":").length;
            }
            // Stacked double-condition layout only ever reserves room for two images; flight mode
            // needs one angle per image.
            if (doubleCondition && imageCount > 2 && !globals.isFlightMode()) {
                imageCount = 2;
            }


            //in flight mode the icons are placed around the metar circle
            if (globals.isFlightMode()) {
                // Icons sit on a circle 30 px smaller than the metar radius, centred on (cx, cy).
                int radius = (int) globals.getMetarRadius() - 30;
                double angle;
                double dx = 0;
                double dy = 0;
                if (met.getIcons().length == 0) {
                    dx = -35;
                    dy = dx;

                    angle = Math.toRadians(90 - angleOffset);
                    Point point = globals.circum1(angle, radius, 180, dx, dy, cx, cy);
                    drawImage(canvas, "nws", point, 70, 70, colors.DARK_GREY);
                }
                double yAngle = 90;
                double horizontalAngle = yAngle;
                List<Double> horizontalAngles = new ArrayList<>();
                if (imageCount == 1) {
                    horizontalAngles.add(90.0);
                } else {
                    // Icons fan out 40 degrees apart around 90. For imageCount = 3 the start is 90 - 40 =
                    // 50, giving 50, 90 and 130; after angleOffset they become -40, 0 and 40. 40 *
                    // (imageCount - 1) is always even, so the integer division loses nothing.
                    horizontalAngle = horizontalAngle - ((40 * (imageCount - 1)) / 2);
                    for (int j = 0; j < imageCount; j++) {
                        horizontalAngles.add(horizontalAngle);
                        horizontalAngle = horizontalAngle + 40;
                    }
                }
                // Once a group lists more than four images, the size drops to 40 and stays 40 for
                // every later group.
                int iconSize = 70;
                int count = 0;
                for (int j = 0; j <= met.getIcons().length - 1; j++) {
                    WxIcon wxIcon = met.getIcons()[j];
                    String[] icons = wxIcon.getIcons().split(":");
                    boolean v = wxIcon.isVicinity();
                    boolean bl = wxIcon.isBlowing();
                    boolean fr = wxIcon.isFreezing();
                    boolean patch = wxIcon.isPatches();

                    angle = Math.toRadians(yAngle);
                    Point point = globals.circum1(angle, radius, 180, dx, dy, cx, cy);
                    if (icons.length > 4) {
                        iconSize = 40;
                    }
                    // The offsets are half the icon size with a negative sign (-35, or -20 for
                    // small icons), passed to circum1 with each point.
                    dx = (iconSize / 2) * -1;
                    dy = dx;

                    for (int k = 0; k <= icons.length - 1; k++) {
                        String imageName = icons[k];
                        // count runs across all groups, so each image takes the next slot in
                        // horizontalAngles, whose size equals imageCount.
                        yAngle = horizontalAngles.get(count) + angleOffset;
                        angle = Math.toRadians(yAngle);
                        point = globals.circum1(angle, radius, 180, dx, dy, cx, cy);
                        // In this layout count is never reset, so the vicinity, blowing, freezing
                        // and patch overlays are drawn only under the very first image overall.
                        // Overlays are 8 px larger than the icon, and patches draw both "bc" and
                        // "dr".
                        if (v && fr && count == 0) {
                            drawImage(canvas, "fx", point, iconSize + 8, iconSize + 8, colors.DARK_GREY);
                        }
                        if (v && !fr && count == 0) {
                            drawImage(canvas, "vc2", point, iconSize + 8, iconSize + 8, colors.DARK_GREY);
                        }
                        if (bl && count == 0) {
                            drawImage(canvas, "bl", point, iconSize + 8, iconSize + 8, colors.DARK_GREY);
                        }
                        if (fr && !v && count == 0) {
                            drawImage(canvas, "fz", point, iconSize + 8, iconSize + 8, colors.DARK_GREY);
                        }
                        if (patch && !v && count == 0) {
                            drawImage(canvas, "bc", point, iconSize + 8, iconSize + 8, colors.DARK_GREY);
                        }
                        if (patch && !v && count == 0) {
                            drawImage(canvas, "dr", point, iconSize + 8, iconSize + 8, colors.DARK_GREY);
                        }

                        // Unknown names are skipped, because getDrawable would throw for them; the
                        // overlay names are not checked.
                        if (drawableExists(imageName)) {
                            drawImage(canvas, imageName, point, iconSize, iconSize, colors.DARK_GREY);
                        }
                        count++;
                    }
                }
            }
            //otherwise lay the icons out in a centred row
            else {
                // Row width is imageCount icons plus 8 px gaps. For imageCount = 2 and w = 70: (140 + 8) / 2 = 74,
                // so the row starts 74 px left of p.x.
                double rowHalfWidth = ((imageCount * w) + (imageCount - 1) * 8.0) / 2.0;
                double sx = p.x - rowHalfWidth;
                // Setting the row top half an icon above p.y centres the row vertically on p.
                double sy = p.y - w / 2.0;
                double ax = sx;
                double ay = sy;
                for (int j = 0; j < met.getIcons().length; j++) {
                    WxIcon wxIcon = met.getIcons()[j];
                    String[] icons = wxIcon.getIcons().split(":");
                    boolean v = wxIcon.isVicinity();
                    boolean bl = wxIcon.isBlowing();
                    boolean fr = wxIcon.isFreezing();
                    boolean patch = wxIcon.isPatches();
                    // Here count is reset for each group, so every group gets its overlays under
                    // its first image.
                    int count = 0;

                    for (int k = 0; k < icons.length; k++) {
                        String imageName = icons[k];
                        // drawImage subtracts another 4 px, so each image's top-left ends up 8 px
                        // left of and above (ax, ay).
                        Point point = new Point((int) ax - 4, (int) ay - 4);
                        if (v && fr && count == 0) {
                            drawImage(canvas, "fx", point, w + 8, w + 8, overlayColor);
                        }
                        if (v && !fr && count == 0) {
                            drawImage(canvas, "vc2", point, w + 8, w + 8, overlayColor);
                        }
                        if (bl && count == 0) {
                            drawImage(canvas, "bl", point, w + 8, w + 8, overlayColor);
                        }
                        if (fr && !v && count == 0) {
                            drawImage(canvas, "fz", point, w + 8, w + 8, overlayColor);
                        }
                        if (patch && !v && count == 0) {
                            drawImage(canvas, "bc", point, w + 8, w + 8, overlayColor);
                        }
                        if (patch && !v && count == 0) {
                            drawImage(canvas, "dr", point, w + 8, w + 8, overlayColor);
                        }


                        if (drawableExists(imageName)) {
                            int tint = thisColor;
                            // A white theme passes Color.TRANSPARENT as the tint instead of white.
                            if (thisColor == Color.WHITE) {
                                tint = Color.TRANSPARENT;
                            }

                            drawImage(canvas, imageName, point, w, w, tint);
                        }
                        // Stacked mode sends every image after the first to x = p.x (sx +
                        // rowHalfWidth) and moves it down w + 3 px, which is 43 px for w = 40.
                        if (doubleCondition) {
                            ax = sx + rowHalfWidth;
                            ay = ay + w + 8 - 5;
                        } else {
                            // Next slot in the row: one icon width plus the 8 px gap.
                            ax += w + 8;
                        }
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Resource names may hold only lowercase letters, digits and underscores, so "-" becomes
     * "minus" and "+" becomes "plus" before lookup. An unknown name resolves to id 0, which
     * getDrawable rejects with Resources.NotFoundException; both icon layouts check drawableExists
     * first.
     */
    public Drawable getDrawable(String name) {
        Resources resources;
        name = name.toLowerCase().replace("-", "minus");
        name = name.toLowerCase().replace("+", "plus");
        resources = context.getResources();
        // resources.getIdentifier returns 0 for an unknown name, and the single-argument
        // getDrawable then throws.
        return resources.getDrawable(resources.getIdentifier(name, "drawable", context.getPackageName()));
    }

    private void drawWindImage(int angle, Drawable resource, Point p, Canvas canvas, int r) {


        // preTranslate is applied first, moving the scaled bitmap's top-left to (p.x - r, p.y - r)
        // so the 2r square is centred on p. postRotate then turns it about p by angle degrees. For
        // r = 70 and p = (200, 300), the top-left is (130, 230).
        Matrix matrix = new Matrix();
        Bitmap bitmap = Constants.drawableToBitmap(resource);
        matrix.preTranslate(p.x - r, p.y - r);
        matrix.postRotate(angle, p.x, p.y);
        // The bitmap is scaled to a 2r square whatever the drawable's aspect ratio.
        bitmap = Bitmap.createScaledBitmap(bitmap, 2 * r, 2 * r, true);
        canvas.drawBitmap(bitmap, matrix, null);
    }


    private void drawImage(Canvas canvas, String imageName, Point point, int w, int h, int tintColor) {
        Drawable image = getDrawable(imageName);
        // On API 21 and later the tint is always applied, including Color.TRANSPARENT and overlay
        // colours; older devices draw the untinted drawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            image.setTint(tintColor);
        }
        Bitmap bitmap = Constants.drawableToBitmap(image);
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // Drawn with arcPaint, so its anti-alias setting applies to the bitmap.
        canvas.drawBitmap(bitmap, point.x - 4, point.y - 4, arcPaint);
    }

    public boolean drawableExists(String name) {
        // Must normalise names exactly as getDrawable does; otherwise this check and the lookup
        // would disagree about which names exist.
        name = name.toLowerCase().replace("-", "minus");
        name = name.toLowerCase().replace("+", "plus");
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0;
    }
}
