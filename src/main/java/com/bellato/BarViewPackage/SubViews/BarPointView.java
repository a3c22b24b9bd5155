/*
 * Draws the bar for a user-defined route point: a "User Point" label, a dashed ETA marker, an
 * alternate-hour band, and TFR strips. setinit stores the canvas, size, station and settings, sets
 * up the paint, and calls draw at once. draw sizes the panel for phone or tablet before placing
 * anything. All rectangles go through render, which reuses one RectF and Paint.
 */
package com.bellato.BarViewPackage.SubViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Models.Stations;
import com.bellato.Models.TFR;
import com.bellato.R;

public class BarPointView {

	Context context;
	int width = 0;
	int height = 0;
	Stations current;
	MyApplication globals;
	Canvas canvas;
	Colors colors;
	RectF tafRectf;
	private Paint tafPaint = new Paint();
	private Paint textPaint = new Paint();

	double airmetHeight=6, airmetStart = 0;
	double padding = 1;
	double tafHeight = 44;
	double step=8, fsize = 12;

	public void setinit(Canvas c, Context cx, Colors col, MyApplication app, int widthSet, int heightSet, Stations cur) {

		width = widthSet;
		current = cur;
		colors = col;
		globals = app;
		context = cx;
		canvas = c;
		height = heightSet;

		width = widthSet;

		if (globals.isTab())
			step = 15;
		else
			step = 12;

		// The panel takes four fifths of the height; for example, height 100 gives 80. draw
		// replaces this with 60 on a tablet.
		tafHeight = height - height / 5;

		tafRectf = new RectF();
		tafPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(cx.getResources().getDimensionPixelSize(R.dimen.myFontSize));

		draw();
	}

	private void draw() {

		Point pt;
		double x1;
		double y1 = 0, y3 = 0;
		double x2 = 0;
		int dashtop = 0, dashbottom = 0;
		double x = 0;

		double timetop = globals.isTab() ? 50 : 40;

		y1 = timetop;
		dashbottom = (int) (tafHeight + 17);

		// Override tablet sizing
		if (globals.isTab()) {

			airmetHeight = 5;
			padding = 1;
			step = 10;
			fsize = 15;
			tafHeight = 60;
			dashbottom = (int) (tafHeight + 24);
			y1 = 30;
		}

		// The ETA dashes start 30 px above the panel top: at 10 on a phone and at 0 on a tablet.
		dashtop = (int) (y1 - 30);

		// y3 is the TFR strip row, 6 px below the panel bottom.
		y3 = y1 + tafHeight + 6;

		render(0, width, 0, height, 0);

		// Label
		pt = new Point(5, (int) (y1 + 2 + 20));
		textPaint.setColor(Color.WHITE);

		if (Color.red(colors.CURRENT_BACKGROUND) > 220) {
			textPaint.setColor(colors.VERY_DARK_GREY);
		}
		
		canvas.drawText("User Point", pt.x, pt.y, textPaint);
		
		// Render ETA point
		if (current.getRouteIndex() > 0) {
			int color = Color.DKGRAY;
			if (globals.getMeasuredGs() > 10)
				color = Color.BLACK;

			int eta = 0;
			eta = (int) (globals.getETAtime(current.getMiles()) * 3600) + globals.getFlightStarttime();

			// The band is only drawn when IFR is on, this point is the route end, and the timespan
			// is under 24.
			if (globals.isIfr() && current.getIcao().equalsIgnoreCase(globals.getRouteEnd())) {

				if (globals.getTimespan() < 24) {

					x = globals.toBarTime(eta, width, globals.getTimeLength());
					
					// width / 86400 · 3600 · timeLength simplifies to width · timeLength / 24.
					// With width 800 and timeLength 1, that gives about 33.3 px on each side of
					// the ETA.
					double timeInterval = width / 86400.0 * 3600.0 * globals.getTimeLength();
					
					x1 = x - timeInterval;
					x2 = x + timeInterval;					
					
					render(x1, x2, y1, tafHeight, colors.ALTERNATE_HR);
				}
			}

			if (eta > globals.getNow()) {
				
				x = globals.toBarTime(eta, width, globals.getTimeLength());
				
				// The same alternating 6-px white/colour dashes as the pirep bar, running from
				// dashtop to dashbottom.
				for (double i = dashtop, j = 0; i <= dashbottom; i = i + 6, j++) {

					if (j % 2 == 0)
						render(x, x + 1.5, i, 6, Color.WHITE);
					else
						render(x, x + 1.5, i, 6, color);
				}
			}
		}

		// TFR
		if (current.getTfr() != null) {

			int st = 0, et = 0;

			for (TFR tfr : current.getTfr()) {

				st = tfr.getSt();
				et = tfr.getEt();

				// A TFR with no start or end, both -1, is drawn across the full width.
				if (st == -1 && et == -1) {
					render(0, width, y3 + 1, 5, colors.DARK_RED);
					continue;
				}

				// Skip anything starting more than a day ahead
				if (st > globals.getNow() + Constants.DAYSECONDS)
					continue;

				// Skip anything that has already ended
				if (et < globals.getNow())
					continue;

				// //////////////////////////////////////
				// Time positions
				// //////////////////////////////////////

				x1 = globals.toBarTime(st, width, globals.getTimeLength());
				x2 = globals.toBarTime(et, width, globals.getTimeLength());

				// Only draw if on screen
				if (x2 <= 0 || x1 >= width)
					continue;

				render(x1, x2, y3 + 1, 5, colors.DARK_RED);
			}
		}
	}

	private void render(double x1, double x2, double y, double h, int color) {

		tafRectf.set((float) x1, (float) y, (float) x2, (float) (y + h));
		tafPaint.setColor(color);
		canvas.drawRect(tafRectf, tafPaint);

	}

}
