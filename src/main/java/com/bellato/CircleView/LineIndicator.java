/*
 * Draws a route strip: a magenta line with one circle per route station whose leg is between 1 and
 * 998, placed by its share of the total miles. Each circle is coloured by the station's METAR, or
 * by the forecast segment that covers the estimated arrival time in the selected model. The shared
 * application object supplies the station list, total miles, ETA, flight start time and forecast
 * model. setData supplies the current station and position and requests a redraw; nothing is drawn
 * until that has happened and total miles are positive.
 */
package com.bellato.CircleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.MOS;
import com.bellato.Models.Ndfd;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Models.TimeSegment;

public class LineIndicator extends View {

    /**
     * Holds this same view; setData invalidates through it.
     */
    LineIndicator myView;

    Stations currentStation;

    MyApplication globals;

    int currentPosition;

    /**
     * size is the circle radius, the y of the line and the left margin all at once; width is only
     * stored by setData.
     */
    int size=20,width;

    /**
     * whiteCircle is a stroked ring, so the current station keeps its fill colour inside the
     * highlight.
     */
    Paint linePaint, circlePaint, whiteCircle;

    Colors colors;

    public LineIndicator(Context context) { super(context); init();  }

    public LineIndicator(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    public LineIndicator(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init(){

        myView=this;

        linePaint=new Paint();

        circlePaint=new Paint();

        whiteCircle=new Paint();

        linePaint.setColor(Color.MAGENTA);

        linePaint.setAntiAlias(true);

        linePaint.setStrokeWidth(2);

        circlePaint.setAntiAlias(true);

        whiteCircle.setAntiAlias(true);

        whiteCircle.setColor(Color.WHITE);

        whiteCircle.setStyle(Paint.Style.STROKE);

        whiteCircle.setStrokeWidth(4);

        // The cast throws ClassCastException if the application class is not MyApplication.
        globals=(MyApplication)getContext().getApplicationContext();

        colors=new Colors(getContext());

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        double midX,lineEnd;

        int time,color;

        int canvasWidth;

        canvasWidth=canvas.getWidth();

        // The positive-miles check also keeps the midX division from dividing by zero.
        if(globals.getTotalMiles()>0 && currentStation !=null){

            // The whole strip is hidden when the current station is extra or its leg is 0 or 999
            // and above, not only that station's circle.
            if(currentStation.getLeg()>0 && currentStation.getLeg()<999&& !currentStation.isExtra()){

                  // Two sizes of margin on the right let the last circle fit: at 300 wide, lineEnd
                  // is 260, and a station at the full mileage sits at 280, so its edge reaches
                  // exactly 300.
                  lineEnd=canvasWidth-size-size;

                  canvas.drawLine(size, size, (float)lineEnd, size, linePaint);

                for(int i=0;i<globals.getStationsList().size();i++){

                    Stations s=globals.getStationsList().get(i);

                    // The same leg range filters which stations get circles, so their index i
                    // still counts every list entry.
                    if(s.getLeg()>0 && s.getLeg()<999){

                         // Places the station along the line by its share of the total miles. For
                         // example, with a width of 300 and size 20, lineEnd is 260. A station at 50 of
                         // 200 miles gives 0.25*260+20 = 85.
                         midX = ((s.getMiles() / globals.getTotalMiles()) * lineEnd) + size;

                         // The ETA is multiplied by 3600 and offset by the flight start; for an
                         // ETA of 1.5 and a start of 1000, time is 6400.
                         time=(int)(globals.getETAtime(s.getMiles())*3600)+globals.getFlightStarttime();

                        // A station without a METAR starts white; the forecast below can still
                        // replace that.
                        if(s.getMetar() !=null)
                            color=colors.checkBecmgColor(colors.VFR, s.getMetar().getColor());
                         else
                              color=Color.WHITE;

                        // Forecast color at the estimated arrival time overrides the METAR color
                        switch (globals.getForecastModel()){

                            // Each model scans its segments and takes the first whose start and
                            // end strictly contain time, so a time equal to a bound matches
                            // nothing; any other model value keeps the METAR colour.
                            case 0:

                                if(s.getTaf() !=null && s.getTaf().getTimes() !=null){

                                    for(int j=0;j<s.getTaf().getTimes().length;j++){

                                         TimeSegment f = s.getTaf().getTimes()[j];

                                        if(time>f.getSt() && time<f.getEt() ){

                                            color=f.getColor();

                                            break;

                                        }

                                    }

                                }

                                break;

                            case 1:

                                if(s.getNdfds() !=null){

                                    for(int j=0;j<s.getNdfds().length;j++){

                                        Ndfd f = s.getNdfds()[j];

                                        if(time>f.getSt() && time<f.getEt() ){

                                            color=f.getColor();

                                            break;

                                        }

                                    }

                                }

                                break;

                            case 2:

                                if(s.getMos() !=null){

                                    for(int j=0;j<s.getMos().length;j++){

                                        MOS f = s.getMos()[j];

                                        if(time>f.getSt() && time<f.getEt() ){

                                            color=f.getColor();

                                            break;

                                        }

                                    }

                                }

                                break;

                        }

                        // The layers are drawn in order: the black fix disc, the current-route
                        // disc, the forecast colour, then the ring.
                        if(s.getType() !=TRIP_TYPE.AIRPORT){

                              if(s.isFix()){

                                  circlePaint.setColor(Color.BLACK);

                                  canvas.drawCircle((float) midX,  size, size, circlePaint);

                              }

                        }

                        // The station sharing the current station's route index gets a
                        // data-text-colour disc, but only when the current station has a METAR.
                        if(s.getRouteIndex()==currentStation.getRouteIndex() && currentStation.getMetar() !=null){

                            circlePaint.setColor(colors.dataTextColor);

                            canvas.drawCircle(  (float) midX,  size, size,circlePaint);

                        }

                        circlePaint.setColor(color);

                        canvas.drawCircle(   (float) midX,  size, size, circlePaint);

                        // The ring compares the list index i with currentPosition, not the route
                        // index.
                        if(i==currentPosition){

                            circlePaint.setColor(Color.WHITE);

                            canvas.drawCircle(   (float) midX,   size, size,whiteCircle);

                        }

                    }

                }

            }

        }

    }


    /**
     * Stores the station and list position that onDraw highlights, then invalidates so onDraw runs
     * with them.
     */
    public void setData(Stations s, int current,int width){

        currentStation=s;

        currentPosition=current;

        this.width=width;

        myView.invalidate();

    }

}
