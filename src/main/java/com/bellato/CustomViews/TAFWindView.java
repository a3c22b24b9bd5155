/*
 * Draws one TAF wind symbol onto a Canvas: the wind speed text centred on a point, a ring around
 * it, and arrow bitmaps rotated about that point. setInfo must run before drawWindViewData,
 * because it stores the wind, direction, gust and colours and sets up the paints. drawWindViewData
 * picks arrows by direction and gust, and calls drawWindImage once per arrow to scale and rotate
 * it about the centre. Paints, matrix, radius and image offset are fields reused across draws, so
 * each draw overwrites what the previous one left.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.R;

public class TAFWindView {
    String wind = "", segTyp="";
    int dir =0, gust = 0, color =Color.WHITE, col;
    Matrix matrix;
    int circleRadius = 13, imagePosition =43;
    Point cen = new Point(15, 15);
    Rect textBounds = new Rect();
    double fsize = 14;
    Paint windSpeedLabelPaint = new Paint();
    private Paint windCirclePaint = new Paint(), imagePaint = new Paint();
    Context context;
    MyApplication globals;
    boolean barView;
    Colors colors;
    public TAFWindView(Context Ctxt,MyApplication g,Colors c){
        context=Ctxt;
        globals = g;
        colors=c;
    }
    /**
     * Stores the values for the next draw and configures both paints. The tablet branch sets
     * radius 14, offset 52 and font size 19, and cen is built from that radius. The radius and
     * offset are then replaced from the circleradius dimension; a resource value of 12 gives
     * imagePosition 12*3+10 = 46.
     */
    public void setInfo(String wind, int dir, int gust, int color, String seg, int col, boolean barView){
        this.wind = wind;
        this.dir = dir;
        this.gust = gust;
        this.color = color;
        this.segTyp = seg;
        this.col = col;
        this.barView = barView;
        this.circleRadius = 13;
        if (globals.isTab()){
            this.circleRadius = this.circleRadius + 1;
            this.imagePosition = this.circleRadius*3+10;
            this.fsize = 19;
        }
        this.cen = new Point(circleRadius,circleRadius);
        windSpeedLabelPaint.setColor(Color.WHITE);
        windSpeedLabelPaint.setStyle(Paint.Style.FILL);
        windSpeedLabelPaint.setAntiAlias(true);
        int fontSize = context.getResources().getDimensionPixelSize(R.dimen.textsizesnormal);
        circleRadius = context.getResources().getDimensionPixelSize(R.dimen.circleradius);
        imagePosition = circleRadius*3+10;
        windSpeedLabelPaint.setTextSize(fontSize);
        windCirclePaint.setAntiAlias(true);
        windCirclePaint.setStrokeCap(Paint.Cap.BUTT);
        windCirclePaint.setStyle(Paint.Style.STROKE);
        windCirclePaint.setStrokeWidth(2f);
        windCirclePaint.setColor(Color.WHITE);
    }
    public void drawWindViewData(Canvas c,Point xy){
        String ws = this.wind;
        windSpeedLabelPaint.setColor(col);
        windCirclePaint.setColor(col);
        Drawable arrowImg;
        // A black stored colour switches label and ring to white whatever col is.
        if (this.color  == Color.BLACK){
            windSpeedLabelPaint.setColor(Color.WHITE);
            windCirclePaint.setColor(Color.WHITE);
        }
        windSpeedLabelPaint.getTextBounds(ws, 0, ws.length(), this.textBounds);
        // The ring radius follows the label's text height and overrides setInfo's value. A height
        // of 20 px gives radius 20 and imagePosition 70, so arrows are scaled to 140 px squares
        // around xy.
        circleRadius = textBounds.height();
        imagePosition = circleRadius*3+10;
        // Subtracting the bounds' exact centre places the middle of the glyphs, not the baseline,
        // at xy.
        c.drawText(ws, xy.x - this.textBounds.exactCenterX(), xy.y - this.textBounds.exactCenterY(), windSpeedLabelPaint);
        c.drawCircle(xy.x, xy.y,circleRadius,windCirclePaint);
        // A positive direction draws one arrow rotated by dir degrees. A white col clears the tint
        // so the drawable's own colours show; otherwise the arrow is tinted with col on API 21 and
        // up. Below API 21 the filter stays as the previous draw left it.
        if (this.dir >0){
            boolean hascolor = true;
            arrowImg = this.getDrawable("arrow");
            if (col == Color.WHITE){
                hascolor = false;
            }
            if(hascolor) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.imagePaint.setColorFilter(new PorterDuffColorFilter(col, PorterDuff.Mode.SRC_IN));
                }
            }else{
                this.imagePaint.setColorFilter(null);
            }
            drawWindImage(this.dir,arrowImg,xy,c);
        }
        // A negative direction with a gust draws the gust arrow at 0, 90, 180 and 270 degrees.
        // Integer.valueOf throws NumberFormatException unless wind parses as an integer. A spread
        // of 10 to 20 picks the untinted yellow arrow and above 20 the red one; wind "15" with
        // gust 28 gives 13, so yellow.
        if (this.dir <0 && this.gust >0){
            int gustDiff =  this.gust - Integer.valueOf(this.wind);
            boolean hascolor = true;;
            arrowImg = this.getDrawable("gustarrow");
            if (col == Color.WHITE){
                hascolor = false;
            }
            if (gustDiff > 9 && gustDiff < 21) {
                arrowImg = this.getDrawable("gustarrowyellow");
                hascolor = false;
            }
            if (gustDiff > 20) {
                arrowImg = this.getDrawable("gustarrowred");
                hascolor = false;
            }
            if(hascolor){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.imagePaint.setColorFilter(new PorterDuffColorFilter(col, PorterDuff.Mode.SRC_IN));
                }
            }else{
                this.imagePaint.setColorFilter(null);
            }
            this.drawWindImage(0,arrowImg,xy,c);
            if(hascolor){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.imagePaint.setColorFilter(new PorterDuffColorFilter(col, PorterDuff.Mode.SRC_IN));
                }
            }else{
                this.imagePaint.setColorFilter(null);
            }
            this.drawWindImage(90,arrowImg,xy,c);
            if(hascolor){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.imagePaint.setColorFilter(new PorterDuffColorFilter(col, PorterDuff.Mode.SRC_IN));
                }
            }else{
                this.imagePaint.setColorFilter(null);
            }
            this.drawWindImage(180,arrowImg,xy,c);
            if(hascolor){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.imagePaint.setColorFilter(new PorterDuffColorFilter(col, PorterDuff.Mode.SRC_IN));
                }
            }else{
                this.imagePaint.setColorFilter(null);
            }
            this.drawWindImage(270,arrowImg,xy,c);
        }else {
            // Reached for every case except negative direction with a gust, including dir > 0. A
            // gusting wind with a set direction therefore gets the gust arrow drawn over the plain
            // one at the same angle.
            if (this.gust > 0) {
                int gustDiff = this.gust - Integer.valueOf(this.wind);
                // gust type 1 rates the gust speed itself instead of its spread over the wind speed
                if (globals.getGustType() ==1){
                    gustDiff = this.gust;
                }
                boolean hascolor = true;
                arrowImg = this.getDrawable("gustarrow");
                if (col == Color.WHITE) {
                    hascolor = false;
                }
                // Here the yellow band starts at 11, not 10. By default, gust 25 over wind 18
                // rates a spread of 7 and keeps the plain arrow, while gust type 1 rates 25 and
                // picks red.
                if (gustDiff > 10 && gustDiff <= 20) {
                    arrowImg = this.getDrawable("gustarrowyellow");
                    hascolor = false;
                } else if (gustDiff > 20) {
                    arrowImg = this.getDrawable("gustarrowred");
                    hascolor = false;
                }
                if (hascolor) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.imagePaint.setColorFilter(new PorterDuffColorFilter(col, PorterDuff.Mode.SRC_IN));
                    }
                } else {
                    this.imagePaint.setColorFilter(null);
                }
                drawWindImage(this.dir, arrowImg, xy, c);

            }
        }
    }
    /**
     * preTranslate moves the bitmap's top-left corner to xy minus imagePosition, so a bitmap of
     * side 2*imagePosition is centred on xy. postRotate then turns it about xy itself, which keeps
     * the centre fixed. A new scaled bitmap is created on every call.
     */
    private void drawWindImage(int degree, Drawable arrow, Point xy,Canvas c) {
        matrix = new Matrix();
        Bitmap bitmap = Constants.drawableToBitmap(arrow);
        matrix.preTranslate(xy.x - this.imagePosition, xy.y - this.imagePosition);
        matrix.postRotate(degree, xy.x, xy.y);
        c.drawBitmap(Bitmap.createScaledBitmap(bitmap,this.imagePosition*2,this.imagePosition*2,true), matrix, imagePaint);
    }
    public Drawable getDrawable(String drawableKey) {
        // Android resource names take only lowercase letters, digits and underscores, so the key
        // is lowercased and '-' and '+' are spelled out.
        drawableKey = drawableKey.toLowerCase().replace("-", "minus").toLowerCase().replace("+", "plus");
        Resources resources = context.getResources();
        // An unknown name yields id 0, and getDrawable then throws Resources.NotFoundException.
        final int resourceId = resources.getIdentifier(drawableKey, "drawable", context.getPackageName());
        return resources.getDrawable(resourceId);
    }
}
