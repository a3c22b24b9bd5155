/*
 * Feeds a list of stations into a RecyclerView where each row is a BarView, and turns taps and
 * horizontal swipes on rows into changes of shared display settings held in MyApplication. Those
 * settings are global rather than per row: which TAF page is shown, raw PIREP text, and
 * presentation toggles. So row taps and swipes end with notifyDataSetChanged, and every row
 * redraws with the new state. Paging by swipe or tap calls BarViewActivity.checkTAFData(true)
 * after the page number changes. Tapping a station name instead ends the activity and hands that
 * station's ICAO code back to its caller.
 */
package com.bellato.BarViewPackage;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellato.Base.MyApplication;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.R;

import java.util.List;

public class BarViewAdapter extends RecyclerView.Adapter<BarViewAdapter.MyViewHolder> {

    /**
     * Backing list, replaced wholesale by update(List); rows index into it by adapter position.
     */
    List<Stations> tempStations;
    /**
     * Host activity, used both to re-check TAF data after paging and to return a result and
     * finish.
     */
    BarViewActivity context;
    MyApplication globals;

    public BarViewAdapter(BarViewActivity context, List<Stations> tempStations, MyApplication globals) {
        this.context = context;
        this.tempStations = tempStations;
        this.globals = globals;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView stationName,distance;
        BarView barView ;

        public MyViewHolder(View view) {
            super(view);


            stationName = view.findViewById(R.id.stationName);
            distance = view.findViewById(R.id.distance);
            barView = view.findViewById(R.id.barView);

            // A plain click applies rowClick and then redraws every row, because the toggled
            // values live in the shared globals and affect all rows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rowClick(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });

            stationName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands this row's ICAO code back to the calling activity through
                    // goToCircleView.
                    goToCircleView(tempStations.get(getAdapterPosition()).getIcao());
                }
            });

            // Horizontal swipes step through the TAF data pages, a short tap acts as a row click
            view.setOnTouchListener(
                new View.OnTouchListener() {
                    // Finger x positions at press and release; only their difference decides which
                    // gesture it was.
                    float _xSwipe1, _xSwipe2;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                _xSwipe1 = motionEvent.getX();
                                break;
                            case MotionEvent.ACTION_UP:
                                _xSwipe2 = motionEvent.getX();
                                // Example: a press at x=100 and release at x=70 gives -30, a left
                                // swipe to the previous page. A release at x=103 gives 3, treated
                                // as a tap. A difference from 5 to 20 in either direction does
                                // nothing but redraw.
                                float _swipe = (_xSwipe2 - _xSwipe1);
                                if (_swipe < -20) {
                                    // The page is decremented and checked before wrapping. From
                                    // page 0 it becomes -1, then wraps to 3 when the forecast
                                    // model is 1 and to 5 otherwise.
                                    globals.setTafData(globals.getTafData() - 1);
                                    context.checkTAFData(true);
                                    if (globals.getForecastModel() == 1) {
                                        if (globals.getTafData() < 0) {
                                            globals.setTafData(3);
                                        }
                                    } else if (globals.getTafData() < 0) {
                                        globals.setTafData(5);
                                    }
                                } else if (_swipe > 20) {
                                    // A right swipe advances the page, wrapping from 5 back to 0.
                                    globals.setTafData(globals.getTafData() + 1);
                                    context.checkTAFData(true);
                                    if (globals.getTafData() > 5) {
                                        globals.setTafData(0);
                                    }
                                } else if (_swipe > -5 && _swipe < 5) {
                                    rowClick(getAdapterPosition());
                                }
                                notifyDataSetChanged();
                        }
                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still runs after this listener.
                        return false;
                    }
                }
            );


        }
    }

    /**
     * Picks one action by priority. PIREP rows toggle raw PIREP text; otherwise Italian mode
     * toggles a presentation setting for the current page; otherwise tap-setting mode advances the
     * page like a right swipe. With none of these, a tap changes nothing.
     */
    private void rowClick(int pos) {
        if (tempStations.get(pos).getType() == TRIP_TYPE.PIREP) {
            globals.setPirepRaw(!globals.isPirepRaw());
        } else if(globals.isItalianMode()) {
            changeTAFDataPresentation();
        } else if(globals.isTapSettingMode()) {
            globals.setTafData(globals.getTafData() + 1);
            context.checkTAFData(true);
            if(globals.getTafData()  > 5) {
                globals.setTafData(0);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.barviewrow, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Stations stations = tempStations.get(position);
        // Only the station is passed; the BarView reads the display settings from the globals when
        // it draws.
        holder.barView.setData(stations);


    }


    @Override
    public int getItemCount() {
        return tempStations.size();
    }


    /**
     * Flips one boolean or 0/1 setting, chosen by the current TAF page: 0 weather text, 1
     * ceiling-only, 2 raw wind, 4 and 5 temperature format. An int setting of 0 becomes 1 and any
     * other value becomes 0. Pages outside 0 to 5 leave everything unchanged.
     */
    private void changeTAFDataPresentation() {
        switch (globals.getTafData()) {
            case 0:
                if(globals.getWxtext() == 0) {
                    globals.setWxtext(1);
                } else {
                    globals.setWxtext(0);
                }
                break;
            case 1:
                if(globals.isShowCeilingOnlyTAF()) {
                    globals.setShowCeilingOnlyTAF(false);
                } else {
                    globals.setShowCeilingOnlyTAF(true);
                }
                break;
            case 2:
                if(globals.getWindRaw() == 0) {
                    globals.setWindRaw(1);
                } else {
                    globals.setWindRaw(0);
                }
                break;
            case 3:
                if(globals.isShowViz()) {
                } else {
                }
                break;
            case 4:
                if(globals.getTemp_format() == 0) {
                    globals.setTemp_format(1);
                } else {
                    globals.setTemp_format(0);
                }
                break;
            case 5:
                if(globals.getTemp_format() == 0) {
                    globals.setTemp_format(1);
                } else {
                    globals.setTemp_format(0);
                }
                break;
        }
    }

    /**
     * Formats miles as a whole percentage of the route's total miles, followed by the truncated
     * miles: 50 of 200 total gives "25% 50".
     */
    private String setDistance(Double miles) {
        return (int)(miles / globals.getTotalMiles() * 100) + "% " + miles.intValue();
    }

    /**
     * Redraws all rows after shared settings change, keeping the same list.
     */
    public void update() {
        notifyDataSetChanged();
    }

    public void update(List<Stations> tempStations) {
        this.tempStations = tempStations;
        notifyDataSetChanged();
    }

    /**
     * Upper-cases the code, returns it under the "result" extra with RESULT_OK, and finishes the
     * bar view activity.
     */
    private void goToCircleView(String icao) {
        Intent intent = new Intent();
        intent.putExtra("result", icao.toUpperCase());
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }
}
