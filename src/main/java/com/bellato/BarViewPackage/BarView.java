/*
 * Draws one station as a bar by handing the canvas to a renderer object chosen from the station's
 * type and the application-wide METAR mode flag. A caller passes the station through setData,
 * which asks for a redraw. Each onDraw then builds a new renderer and gives it the canvas, its
 * size, the station, the shared Colors and the globals. onDraw reads the station without a null
 * check, so setData must run before the view is first drawn.
 */
package com.bellato.BarViewPackage;

import android.content.Context;
import android.graphics.Canvas;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bellato.BarViewPackage.SubViews.BarMetarTafView;
import com.bellato.BarViewPackage.SubViews.BarMetarView;
import com.bellato.BarViewPackage.SubViews.BarNavView;
import com.bellato.BarViewPackage.SubViews.BarPirepView;
import com.bellato.BarViewPackage.SubViews.BarPointView;
import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;

public class BarView  extends View
{
    BarView myView;
    Colors colors;
    Stations current;
    MyApplication globals;

    public BarView(Context context)
    {
        super(context);
        init(context);
    }


    public BarView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so every instance has its globals and one Colors object
     * before any draw, and that Colors object is reused on each redraw.
     */
    private void init(Context context)
    {
        myView = this;
        globals = (MyApplication) context.getApplicationContext();
        colors = new Colors(context);
    }

    /**
     * Only keeps the reference; the drawing happens later, in the onDraw that invalidate
     * schedules.
     */
    public void setData(Stations current)
    {
        this.current = current;
        myView.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = canvas.getHeight();
        int width = canvas.getWidth();

        // The METAR-only bar applies just to airports; an airport with the mode off, and every
        // other type, falls through to the switch.
        if ((globals.isBarViewMetarMode()) && (current.getType() == TRIP_TYPE.AIRPORT))
        {
            BarMetarView barMetarView = new BarMetarView();
            barMetarView.setinit(canvas, getContext(), width, height+20, current, colors, globals);
        }
        else
        {
            // A station type with no case below draws nothing beyond the base View drawing.
            switch (current.getType())
            {
                case AIRPORT:
                    BarMetarTafView barMetarTafView = new BarMetarTafView();
                    barMetarTafView.setinit(canvas, getContext(), globals, colors, width, height, current);
                    break;
                case PIREP:
                    BarPirepView barPirepView = new BarPirepView();
                    barPirepView.setinit(canvas, getContext(), colors, globals, width, height, current);
                    break;
                case NAV:
                    BarNavView barNavView = new BarNavView();
                    barNavView.setinit(canvas, getContext(), colors, globals, width, height, current);
                    break;
                case POINT:
                    BarPointView barPointView = new BarPointView();
                    barPointView.setinit(canvas, getContext(), colors, globals, width, height, current);
                    break;
            }
        }
    }
}
