/*
 * Holds the cloud layers of one report and draws them on a Canvas as centred text rows, each
 * height paired with a dashed line whose pattern shows sky cover. setInfo runs first: it parses
 * the layer strings, filters them against the ceiling settings read from MyApplication, and sets
 * the paint sizes. drawCloudViewData then draws from that state, and getPresentationLayerCount
 * tells the caller how many rows to allow for. isIndeedMetar switches line width and sizing to
 * metar mode. The paints, bounds rect and dash array are fields reused across layers and calls.
 */
package com.bellato.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.CloudLayer;
import com.bellato.R;

import java.util.ArrayList;
import java.util.List;

public class CloudLayerView3 {
    Context context;
    MyApplication globals;
    Colors colors;
    double inc = 20;
    boolean barView = false;
    /**
     * Rebuilt by each setInfo call.
     */
    List<CloudLayer> lays = new ArrayList<CloudLayer>();
    boolean renderNC = false;
    String typ = "";
    boolean baseLayer = false;
    int bkcolor;
    int textColor;
    boolean metar = false;
    /**
     * Set to a marker when any layer lies above the ceiling limit, and appended to the drawn text
     * so more layers are flagged.
     */
    String moreLayer = "";
    int ceiling = 0;

    double fsize = 40;
    Paint textPaintCloudView = new Paint();
    Paint linePaint = new Paint();
    Rect textBounds = new Rect();
    /**
     * Dash length and gap, multiplied by 3 when drawn; kept from one layer and one call to the
     * next.
     */
    float dashArray[] = {5, 0};
    Rect bounds = new Rect();

    /**
     * Pixels added above each row's baseline; 8 in bar view.
     */
    int spacing = 12;
    int lineHeightOffset = 12;

    public CloudLayerView3(Context context, MyApplication globals, Colors colors) {
        this.context = context;
        this.globals = globals;
        this.colors = colors;
    }

    /**
     * Each layer string is cover:height:flag, for example "BKN:2500:CB" gives a broken layer at
     * 2500 marked CB, while "SCT:4000:-" is scattered without the mark. Entries that do not split
     * into exactly three parts are skipped, and a non-numeric height makes Integer.parseInt throw
     * NumberFormatException. bas makes every height text draw yellow.
     */
    public void setInfo(String[] layers, String typ, boolean bas, int bck, int txt, boolean bar, int ceiling) {
        lays = new ArrayList<CloudLayer>();
        moreLayer = "";
        this.typ = typ;
        baseLayer = bas;
        bkcolor = bck;
        textColor = txt;
        this.ceiling = ceiling;
        barView = bar;

        bkcolor = colors.MVFR;
        textColor = colors.dataTextColor;

        textPaintCloudView.setColor(Color.WHITE);
        textPaintCloudView.setStyle(Paint.Style.FILL);
        textPaintCloudView.setAntiAlias(true);
        textPaintCloudView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textsizesnormalmedium));
        linePaint.setStyle(Paint.Style.STROKE);

        // Bar view uses smaller text and tighter rows, with spacing and lineHeightOffset dropping
        // from 12 to 8.
        if (bar) {
            fsize = 13;
            inc = 16;
            spacing = 8;
            lineHeightOffset = 8;
            textPaintCloudView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.textsizesnormal));
        }

        // Tablet values replace fsize and inc whichever branch above ran.
        if (globals.isTab()) {
            if (bar) {
                fsize = 17;
                inc = 22;
            } else {
                fsize = 18;
                inc = 23;
            }
        }

        for (int i = 0; i < layers.length; i++) {
            String[] parts = layers[i].split(":");
            if (parts.length == 3) {
                String cover = parts[0];
                int height = Integer.parseInt(parts[1]);
                boolean cb = parts[2].equalsIgnoreCase("CB");

                // With ceiling-only display, FEW and SCT layers are dropped without setting the
                // marker.
                if (globals.isShowCeilingOnlyTAF() == true && (cover.equalsIgnoreCase("FEW") || cover.equalsIgnoreCase("SCT"))) {
                    //don't show these
                } else {
                    // A layer exactly at the limit is kept; with a limit of 3000, a layer at 3000
                    // is kept and one at 3100 only sets moreLayer.
                    if (height <= globals.getCeilingTAF()) {
                        lays.add(new CloudLayer(cover, height, cb));
                    } else {
                        moreLayer = "\u2022";
                    }
                }
            }
        }

        // renderNC ends false only when ceiling-only display is on and a kept layer is BKN, OVC or
        // OVX; drawing reads it only together with that flag.
        renderNC = true;
        for (int i = 0; i < lays.size(); i++) {
            CloudLayer cl = lays.get(i);
            String cover = cl.getCover();
            int height = cl.getHeight();

            if (globals.isShowCeilingOnlyTAF() == true) {
                //a BKN, OVC or OVX layer at or below the ceiling limit is a ceiling, so NC is not rendered
                if (height <= globals.getCeilingTAF()) {
                    if (cover.equalsIgnoreCase("BKN") || cover.equalsIgnoreCase("OVC") || cover.equalsIgnoreCase("OVX")) {
                        renderNC = false;
                    }
                }
            }
        }
    }


    /**
     * An empty list still takes one row, for the CLR, NC or No Report text.
     */
    public int getPresentationLayerCount() {
        if (lays.size() == 0) {
            return 1;
        } else {
            return lays.size();
        }
    }


    /**
     * point is the centre of the stack; for multi-row stacks outside bar view its y is moved up in
     * place, so a caller reusing the same Point sees the change.
     */
    public void drawCloudViewData(Canvas canvas, Point point) {
        //for cloudlayers
        String cloudText = "";

        //no layers: CLR, NC or No Report
        if (lays.size() == 0) {
            double yy = 0;
            int noCloudXShift = 0;

            // In ceiling-only mode an empty list reads as no ceiling (NC); otherwise it reads as
            // clear.
            if (globals.isShowCeilingOnlyTAF()) {
                cloudText = "NC" + moreLayer;

                textPaintCloudView.setColor(Color.YELLOW);

                // A background whose green channel exceeds 230 in bar view switches to the darker
                // yellow.
                if (Color.green(colors.CURRENT_BACKGROUND) > 230 && barView == true) {
                    textPaintCloudView.setColor(colors.DARK_YELLOW);
                }
                } else {
                cloudText = "CLR" + moreLayer;
                textPaintCloudView.setColor(textColor);
            }

            // A ceiling of -1 replaces either text with No Report, drawn 25 pixels left of centre.
            if (ceiling == -1) {
                noCloudXShift = -25;
                textPaintCloudView.setColor(textColor);
                cloudText = "No Report";
            }

                textPaintCloudView.getTextBounds(cloudText, 0, cloudText.length(), bounds);
            // Subtracting half the measured width centres the text on point.x.
            canvas.drawText(cloudText, point.x + noCloudXShift - bounds.width() / 2, point.y + (int) yy, textPaintCloudView);
        }

        int layerCount = lays.size();



        int hTextHeight = 0;
        //row height is measured on a sample height value
        String sampleText = "15000";
        if (metar) {
            textPaintCloudView.getTextBounds(sampleText, 0, sampleText.length(), bounds);
            // With a 20 pixel text height and the defaults of 12 and 12, a row takes 44 pixels.
            hTextHeight = bounds.height() + (spacing + lineHeightOffset);
        } else {
            textPaintCloudView.getTextBounds(sampleText, 0, sampleText.length(), bounds);
            hTextHeight = bounds.height() + (spacing + lineHeightOffset);
        }

        // With row height h, three layers move y up by h so the middle row sits on point, and four
        // layers move it up by h plus h/2, that is 1.5h. Bar view leaves point as the first row.
        if (layerCount > 1 && barView != true) {
            //center the stack of layers around the given point
            if (layerCount % 2 != 0) {
                //odd
                point.y = point.y - (layerCount / 2) * hTextHeight;
            } else {
                //even
                point.y = point.y - ((layerCount / 2) - 1) * hTextHeight - hTextHeight / 2;
            }
        }



        double yy = 0;
        for (int i = 0; i < layerCount; i++) {
            CloudLayer cl = lays.get(i);

            // yy is never zero after this step, so the NC branch further down tests the row i.
            yy = yy + spacing;

            String cover = cl.getCover();
            int height = cl.getHeight();
            boolean cb = cl.isCb();

            // These covers draw no line: CAV prints CAVOK, OVX prints its height with a marker,
            // and CLR and SKC print the cover itself, each followed by moreLayer.
            if (cover.equalsIgnoreCase("CLR") || cover.equalsIgnoreCase("SKC") || cover.equalsIgnoreCase("OVX") || cover.equalsIgnoreCase("CAV")) {

                if (cover.equalsIgnoreCase("CAV")) {
                    cloudText = "CAVOK";
                } else if (cover.equalsIgnoreCase("OVX")) {
                    cloudText = height + "\u25B2" + moreLayer;
                } else {
                    cloudText = cover + moreLayer;
                }

                int xOffset = 0;
                int textColorNew = textColor;
                if (globals.isShowCeilingOnlyTAF() == true ) {
                    textColorNew = Color.YELLOW;
                }
                textPaintCloudView.setColor(textColorNew);

                textPaintCloudView.getTextBounds(cloudText, 0, cloudText.length(), bounds);
                canvas.drawText(cloudText, point.x + xOffset - bounds.width() / 2, point.y + (int) yy, textPaintCloudView);
            } else {

                // Only row 0 draws the NC text in this branch, and no dashed line is drawn for
                // these rows.
                if (globals.isShowCeilingOnlyTAF()  == true && renderNC) {
                    if (i == 0) {
                        //this ceiling will be clipped

                        int xOffset = 0;

                        cloudText = "NC" + moreLayer;
                        if (Color.green(colors.CURRENT_BACKGROUND) > 230 && barView == true) {
                            textPaintCloudView.setColor(colors.DARK_YELLOW);
                        }
                        textPaintCloudView.setColor(Color.YELLOW);

                        textPaintCloudView.getTextBounds(cloudText, 0, cloudText.length(), bounds);
                        canvas.drawText(cloudText, point.x + xOffset - bounds.width() / 2, point.y + (int) yy, textPaintCloudView);
                    }
                } else {
                    //dash pattern by sky coverage
                    if (cover.equalsIgnoreCase("BKN")) {
                        dashArray[0] = 5;
                        dashArray[1] = 2;

                    } else if (cover.equalsIgnoreCase("SCT")) {
                        dashArray[0] = 2;
                        dashArray[1] = 4;

                    } else if (cover.equalsIgnoreCase("FEW")) {
                        dashArray[0] = 2;
                        dashArray[1] = 8;

                    } else if (cover.equalsIgnoreCase("OVC")) {
                        dashArray[0] = 5;
                        dashArray[1] = 0;

                    }

                    int textColorNew = textColor;

                    if (globals.isShowCeilingOnlyTAF()  == true) {
                        textColorNew = Color.YELLOW;
                    }

                    linePaint.setColor(textColorNew);

                    // CB layers draw their line in orange instead of the chosen colour.
                    if (cb) {
                        linePaint.setColor(colors.ORANGE);
                    }

                    // A negative height draws no line.
                    if (height > -1) {

                        cloudText = height + moreLayer;

                        // bounds still holds the most recently measured text, which for the first
                        // row is "15000", so the line sits that height plus lineHeightOffset above
                        // the baseline.
                        int heightOfBaseText = bounds.height();
                        heightOfBaseText += lineHeightOffset;
                        int widthOfBaseText;

                        // In metar mode every line is 1.5 times the width of "15000", so all rows
                        // match; otherwise the line is as wide as this row's height text.
                        if (!metar) {
                            textPaintCloudView.getTextBounds(cloudText, 0, cloudText.length(), bounds);
                            widthOfBaseText = bounds.width();
                        } else {
                            textPaintCloudView.getTextBounds(sampleText, 0, sampleText.length(), bounds);
                            widthOfBaseText = (int) (bounds.width() * 1.5);
                        }

                        linePaint.setStrokeWidth(6);
                        // With BKN's 5 and 2, dashLength is 15 and dashStep 21, so a 60 pixel line
                        // gets dashes starting at 0, 21 and 42, the last one cut at endX. SCT
                        // gives 6 and 18, FEW 6 and 30, and OVC 15 and 15, which joins into a
                        // solid line.
                        float dashLength = dashArray[0] * 3;



                        float dashStep = dashLength + dashArray[1] * 3;

                        int beginX = point.x - widthOfBaseText / 2;
                        int endX = point.x + widthOfBaseText / 2;

                        // Near the left edge the line starts at 0 but keeps its full width.
                        if (beginX < 0) {
                            endX = widthOfBaseText;
                            beginX = 0;
                        }

                        if (cb) {

                            //CB layers get a thicker line
                            for (int dashX = 0; dashX < widthOfBaseText; dashX = dashX + (int) dashStep) {
                                // Strokes 6 pixels wide at offsets 0, 2 and 3 overlap into one
                                // band, and each dash end is clipped to endX.
                                canvas.drawLine(beginX + dashX, point.y + (int) yy - heightOfBaseText, (beginX + dashX + dashLength) <= endX ? beginX + dashX + dashLength : endX, point.y + (int) yy - heightOfBaseText, linePaint);
                                canvas.drawLine(beginX + dashX, point.y + (int) yy + 2 - heightOfBaseText, (beginX + dashX + dashLength) <= endX ? beginX + dashX + dashLength : endX, point.y + (int) yy + 2 - heightOfBaseText, linePaint);
                                canvas.drawLine(beginX + dashX, point.y + (int) yy + 2 - heightOfBaseText, (beginX + dashX + dashLength) <= endX ? beginX + dashX + dashLength : endX, point.y + (int) yy + 2 - heightOfBaseText, linePaint);
                                canvas.drawLine(beginX + dashX, point.y + (int) yy + 3 - heightOfBaseText, (beginX + dashX + dashLength) <= endX ? beginX + dashX + dashLength : endX, point.y + (int) yy + 3 - heightOfBaseText, linePaint);
                            }
                        } else {
                            for (int dashX = 0; dashX < widthOfBaseText; dashX = dashX + (int) dashStep) {
                                canvas.drawLine(beginX + dashX, point.y + (int) yy + 2 - heightOfBaseText, (beginX + dashX + dashLength) <= endX ? beginX + dashX + dashLength : endX, point.y + (int) yy + 2 - heightOfBaseText, linePaint);
                            }
                        }
                    }
                }

                //layer height text
                textPaintCloudView.setColor(textColor);
                linePaint.setColor(textColor);
                if (cb) {
                    linePaint.setColor(colors.ORANGE);
                }

                textPaintCloudView.setColor(textColor);
                if (globals.isShowCeilingOnlyTAF()  == true) {
                    textPaintCloudView.setColor(Color.YELLOW);
                }

                // The base layer flag from setInfo forces yellow whatever the mode.
                if (baseLayer) {
                    textPaintCloudView.setColor(Color.YELLOW);
                }

                // In metar mode bounds last held "15000", so the height text is measured again
                // before centring.
                if (metar) {
                    textPaintCloudView.getTextBounds(cloudText, 0, cloudText.length(), bounds);
                }

                float textX = point.x - bounds.width() / 2;
                // Text that would start left of the canvas is pinned to x = 0.
                if (textX < 0) {
                    textX = 0;
                }
                canvas.drawText(cloudText, textX, point.y + (int) yy, textPaintCloudView);
                // With the defaults this adds hTextHeight plus 0, and the loop adds spacing before
                // the next row, so rows sit hTextHeight + 12 apart (hTextHeight + 8 in bar view).
                yy = yy + hTextHeight + (spacing - lineHeightOffset);
            }
        }
    }



    /**
     * Scales sizing for metar mode, for example fsize 40 becomes 46 and inc 20 becomes 25. Each
     * call scales again, and setInfo overwrites both values in bar or tablet mode, so the order of
     * these calls changes the result.
     */
    public void isIndeedMetar() {metar = true;
        fsize = fsize * 1.15;

        inc = inc * 1.25;
    }



}
