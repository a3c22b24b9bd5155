/*
 * Draws a circle at the card's center with the application's METAR radius, on top of the normal
 * CardView drawing. Every constructor goes through init, which caches the application object the
 * radius comes from.
 */
package com.bellato.CircleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;

import com.bellato.Base.MyApplication;

public class CustomCardView extends CardView {

    MyApplication globals;
    Paint paint = new Paint();

    public CustomCardView(Context context) {
        super(context);
        init(context);
    }

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        globals = ((MyApplication) context.getApplicationContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int centerY = canvas.getHeight() / 2;
        // The radius is truncated to int. The Paint is left at its defaults, so the circle is
        // drawn as a filled black disc.
        canvas.drawCircle(canvas.getWidth() / 2, centerY, (int) globals.getMetarRadius(), paint);

    }
}
