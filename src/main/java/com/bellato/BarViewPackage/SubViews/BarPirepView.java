/*
 * Draws one station's pilot-report bar onto a canvas supplied by the caller. setinit stores the
 * canvas, size, station and settings, sets up the paints, and then calls draw straight away, so
 * each call paints one whole frame. draw stacks the AIRMET time strips one below another, using
 * the shared airmetStart offset. It then adds a dashed ETA marker and fills the report panel with
 * altitude, temperature, two age pies, sky layers, and turbulence and icing columns. All
 * rectangles go through render and all pies through renderPie; these reuse the shared tafRectf,
 * pirepRectf and paints.
 */
package com.bellato.BarViewPackage.SubViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.AirmetSegment;
import com.bellato.Models.Pirep;
import com.bellato.Models.Stations;
import com.bellato.R;

public class BarPirepView {

	Context context;
	int width = 0;
	int height = 0;
	Stations current;
	MyApplication globals;
	Canvas canvas;
	Colors colors;
	RectF tafRectf;
	Rect bounds;

	private Paint tafPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint textPaintPirepDash = new Paint();
	Paint linePaint = new Paint();
	private Paint pirepPaint = new Paint();
	private RectF pirepRectf = new RectF();

	/**
	 * airmetStart is the running y offset of the next AIRMET strip. draw resets it to 0 and moves
	 * it down by airmetHeight + padding after each category.
	 */
	int airmetHeight = 6, airmetStart = 0;
	int padding = 1;

	/**
	 * These start values are overwritten in draw. tafStart is reset to 40, or 50 on a tablet, and
	 * tafHeight becomes three quarters of height.
	 */
	int tafStart = 40, tafHeight = 60;
	int step = 12, textColor = Color.WHITE;
	double fsize = 12;

	/**
	 * Holds the dash length and then the gap, in pixels, for the sky-layer underline. The initial
	 * {5, 0} gives a solid line. As a field it keeps the last values set when a later sky cover
	 * matches none of the four cases.
	 */
	double[] dashArray = { 5, 0 };
	int PIREP_BACKGROUND = Color.argb(255, 131, 144, 165);

	/**
	 * Configures the paints and then draws immediately, so it must be called again for every
	 * frame. The text size of both text paints comes from the myFontSize dimension resource.
	 */
	public void setinit(Canvas c, Context cx, Colors col, MyApplication app, int widthSet, int heightSet, Stations cur) {

		canvas = c;
		context = cx;
		globals = app;
		colors = col;
		width = widthSet;
		height = heightSet;
		current = cur;
		bounds = new Rect();
		tafRectf = new RectF();

		tafPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(cx.getResources().getDimensionPixelSize(R.dimen.myFontSize));

		textPaintPirepDash.setColor(Color.WHITE);
		textPaintPirepDash.setStyle(Paint.Style.FILL);
		textPaintPirepDash.setAntiAlias(true);
		textPaintPirepDash.setTextSize(cx.getResources().getDimensionPixelSize(R.dimen.myFontSize));

		linePaint.setStyle(Paint.Style.STROKE);

		draw();

	}

	private void draw() {

		int dashbottom = 0, textheight = 0;

		// For example, with height 100 this gives tafHeight = 100 - 25 = 75, and dashbottom = 92
		// on a phone.
		tafHeight = height - height / 4;
		dashbottom = tafHeight + 17;
		double iconRadius = 20;
		double textadjust = 0;
		
		// Every tablet-dependent size is set again here, so values changed by an earlier draw,
		// such as the tafStart decrement further down, do not build up.
		step = globals.isTab() ? 15 : 12;
		airmetStart = 0;
		tafStart = 40;
		if (globals.isTab()) {
			airmetHeight = 3;
			padding = 1;
			tafStart = 50;
			fsize = 15;

			iconRadius = 11;
			textadjust = 8;
			dashbottom = tafHeight + 24;
			fsize = 15;			
		}

		// Paints a color-0 (fully transparent) rectangle over the whole area before anything else
		// is drawn.
		render(0, width, 0, height, 0);

		// Outlook Airmet
		if (globals.isOutlook()) {
			// Outlook segments are drawn first and only when outlook display is on. Other
			// convective segments then paint over them on the same row.
			for (AirmetSegment element : current.getAirmet().getConvSegments()) {
				if (element.getType().equalsIgnoreCase("OUTLOOK")) {

					double x1 = globals.toBarTime(element.getSt(), width, globals.getTimeLength());
					double x2 = 0;
					x2 = globals.toBarTime(element.getEt(), width, globals.getTimeLength());
					// Segments that end at or before the left edge are skipped. A segment that
					// started earlier has a negative x1 and is drawn from off-screen.
					if (x2 > 0) {
						render(x1, x2, airmetStart, airmetHeight, element.getColor());
					}
				}
			}
		}

		// Loop through thunderstorm segments
		for (AirmetSegment element : current.getAirmet().getConvSegments()) {
			if (!element.getType().equalsIgnoreCase("OUTLOOK")) {

				double x1 = globals.toBarTime(element.getSt(), width, globals.getTimeLength());
				double x2 = 0;
				x2 = globals.toBarTime(element.getEt(), width, globals.getTimeLength());
				if (x2 > 0) {
					render(x1, x2, airmetStart, airmetHeight, element.getColor());
				}
			}
		}

		// Calculate new start for turb airmet
		if (current.getAirmet().getConvSegments().size() > 0) {
			airmetStart = airmetStart + airmetHeight + padding;
		}

		// Loop through turb segments
		for (AirmetSegment element : current.getAirmet().getTurbSegments()) {

			// Only segments whose severity index is at or above the user's selected turbulence
			// level are drawn.
			if (globals.getTurbLevel() <= element.getSevIdx()) {

				double x1 = globals.toBarTime(element.getSt(), width, globals.getTimeLength());
				double x2 = globals.toBarTime(element.getEt(), width, globals.getTimeLength());

				if (x2 > 0) {
					render(x1, x2, airmetStart, airmetHeight, element.getColor());
				}
			}
		}

		// Calculate new start for ice airmet
		if (current.getAirmet().getTurbSegments().size() > 0) {
			airmetStart = airmetStart + airmetHeight + padding;
		}

		// Loop through ice segments
		for (AirmetSegment element : current.getAirmet().getIceSegments()) {

			if (globals.getIceLevel() <= element.getSevIdx()) {

				double x1 = globals.toBarTime(element.getSt(), width, globals.getTimeLength());
				double x2 = 0;
				x2 = globals.toBarTime(element.getEt(), width, globals.getTimeLength());

				if (x2 > 0) {
					render(x1, x2, airmetStart, airmetHeight, element.getColor());
				}
			}
		}

		// Calculate new start for mtn airmet
		if (current.getAirmet().getIceSegments().size() > 0) {
			airmetStart = airmetStart + airmetHeight + padding;
		}

		// MTN
		if (globals.isMntAirmet()) {
			for (AirmetSegment element : current.getAirmet().getMtnSegments()) {

				double x1 = globals.toBarTime(element.getSt(), width, globals.getTimeLength());
				double x2 = 0;
				x2 = globals.toBarTime(element.getEt(), width, globals.getTimeLength());

				if (x2 > 0) {
					render(x1, x2, airmetStart, airmetHeight, element.getColor());
				}
			}
		}

		// Calculate new start for ifr airmet
		if (current.getAirmet().getMtnSegments().size() > 0) {
			airmetStart = airmetStart + airmetHeight + padding;
		}

		// Loop through ifr segments
		if (globals.isIfrAirmet()) {
			for (AirmetSegment element : current.getAirmet().getIfrSegments()) {

				double x1 = globals.toBarTime(element.getSt(), width, globals.getTimeLength());
				double x2 = 0;
				x2 = globals.toBarTime(element.getEt(), width, globals.getTimeLength());

				if (x2 > 0) {
					render(x1, x2, airmetStart, airmetHeight, element.getColor());
				}
			}
		}

		// Render ETA point
		if (current.getRouteIndex() > 0) {
			// The darker colour is used once a measured ground speed over 10
			// exists.
			int color = Color.DKGRAY;
			// Measured ground speed decides the colour of the alternate dashes.
			if (globals.getMeasuredGs() > 10)
				color = Color.BLACK;

			int eta = 0;
			double x = 0;
			// The ETA result is scaled by 3600 and added to the flight start time, giving the same
			// seconds scale as getNow. For example, 1.5 becomes 5400 seconds after the start.
			eta = (int) (globals.getETAtime(current.getMiles()) * 3600) + globals.getFlightStarttime();

			if (eta > globals.getNow()) {
				x = globals.toBarTime(eta, width, globals.getTimeLength());
				// Draws a 1.5-px vertical line in 6-px steps from tafStart - 30 down to
				// dashbottom, alternating white and colour. On a phone with tafHeight 75 it runs i
				// = 10, 16, … 88, which is 14 dashes.
				for (double i = tafStart - 30, j = 0; i <= dashbottom; i = i + 6, j++) {
					if (j % 2 == 0)
						render(x, x + 1.5, i, 6, Color.WHITE);
					else
						render(x, x + 1.5, i, 6, color);
				}
			}
		}// Endif route

		// /////////////////////////////////////////////////
		// Render Pirep
		// /////////////////////////////////////////////////

		// Set background

		render(0, width, tafStart, tafHeight, PIREP_BACKGROUND);

		// A red channel above 220 is taken as the sign of a light background.
		if (Color.red(colors.CURRENT_BACKGROUND) > 220) {
			textPaint.setColor(colors.VERY_DARK_GREY);
		}
		
		Pirep pirep = current.getPirep();

		// Render Raw
		if (globals.isPirepRaw()) {
			Point pt = new Point(5, tafStart - 5);
			textPaint.setColor(textColor);
			canvas.drawText(pirep.getRaw(), pt.x, pt.y, textPaint);
		}

		// Render Altitude
		String pirepAlt = String.valueOf(pirep.getAltitude());
		// Altitude unit 1 shows a flight level using integer division by 100. For example, 12500
		// becomes FL125.
		if (globals.getAltitudeUnit() == 1)
			pirepAlt = "FL" + String.valueOf(pirep.getAltitude() / 100);

		Point pt1 = new Point(20, tafStart + tafHeight);
		textPaint.setColor(textColor);
		canvas.drawText(pirepAlt, pt1.x, pt1.y, textPaint);

		// Render Temp
		if (pirep.getTempF() > -999) {
			String pirepTemp = String.valueOf(pirep.getTempF()) + "°F";
			if (globals.getTempModel() != 0)
				pirepTemp = String.valueOf(pirep.getTempC()) + "°C";

			Point pt2 = new Point(50, tafStart + tafHeight);
			textPaint.setColor(textColor);
			canvas.drawText(pirepTemp, pt2.x, pt2.y, textPaint);
		}

		// //////////////////////////////////////
		// Render report age pies
		// ///////////////////////////////////////

		double x2 = 0, x1 = 0;
		double y1;

		double iconCenterX = 50;
		int offset = 60;
		if (globals.isTab()) {
			// On a tablet the first pie is centred vertically in the panel area, and the second
			// pie sits 26 px lower instead of 60.
			y1 = tafStart + (this.height - 90) / 2 - 4;
			offset = 26;
			iconCenterX = 20;
		} else
			y1 = tafStart + 30;

		int x;
		x1 = iconCenterX;

		Point ctr = new Point((int) (x1 + 10), (int) y1);
		// Calc spot on pie
		long dif = globals.getNow() - pirep.getTime();

		double ang = (dif / 3600.0 * 360);
		// Each pie is a dark grey disc, then a background disc 1 px smaller that leaves a ring,
		// then the elapsed wedge.
		renderPie(ctr, 0, 360, iconRadius, Color.DKGRAY);
		renderPie(ctr, 0, 360, iconRadius - 1, PIREP_BACKGROUND);
		renderPie(ctr, 0, (int) ang, iconRadius - 1, colors.VERY_LIGHT_GREY);

		Point pc2;
		pc2 = new Point(ctr.x, (int) (y1 + offset));

		renderPie(pc2, 0, 360, iconRadius, Color.DKGRAY);
		renderPie(pc2, 0, 360, iconRadius - 1, PIREP_BACKGROUND);
		if (ang > 360) {
			renderPie(pc2, 0, (int) (ang - 360), iconRadius - 1, colors.VERY_LIGHT_GREY);
		}

		x = (width / 8);
		x1 = x + 0 + 10;

		// Sky Type
		tafStart -= 2;
		y1 = tafStart;
		if (globals.isTab()) y1 +=8;

		// Sky cover picks the dash/gap pattern: BKN 5/2, OVC solid, SCT 2/4, FEW 2/8.
		if (pirep.getSky().equalsIgnoreCase("BKN")) {
			dashArray[0] = 5;
			dashArray[1] = 2;

		} else if (pirep.getSky().equalsIgnoreCase("OVC")) {
			dashArray[0] = 5;
			dashArray[1] = 0;

		} else if (pirep.getSky().equalsIgnoreCase("SCT")) {
			dashArray[0] = 2;
			dashArray[1] = 4;

		} else if (pirep.getSky().equalsIgnoreCase("FEW")) {
			dashArray[0] = 2;
			dashArray[1] = 8;

		}

		x1 = x1 + 10;
		y1 = y1 + 20;
		if (pirep.getSkyCeiling() > -1) {

			Point pt;
			pt = new Point((int) x1, (int) y1);
			String s = String.valueOf(pirep.getSkyCeiling());
			if (globals.getAltitudeUnit() == 1)
				s = "FL" + pirep.getSkyCeiling() / 100;

			textPaintPirepDash.getTextBounds(s, 0, s.length(), bounds);
			int myWidth = bounds.width();
			textheight = bounds.height() + 4;

			// The number of dash periods needed to span the text width. For example, a width of 30
			// with the BKN period of 7 gives 4.28, so the loop draws 5 dashes and the last one
			// ends at 4·7+5 = 33.
			double count = myWidth / (dashArray[0] + dashArray[1]);

			textPaintPirepDash.setColor(textColor);

			linePaint.setColor(textColor);
			linePaint.setStrokeWidth(2);

			for (int y = 0; y < count; y++) {
				// The dash row sits textheight - 2 px above the text baseline, so it lies over the
				// ceiling number.
				canvas.drawLine((float) (pt.x + (dashArray[0] + dashArray[1]) * y), (float) (y1 + 2 + pt.y - textheight),
						(float) (pt.x + ((dashArray[0] + dashArray[1]) * y) + dashArray[0]),
						(float) (y1 + 2 + pt.y - textheight), linePaint);
			}// end y

			canvas.drawText(s, pt.x, pt.y + (int) y1, textPaintPirepDash);
		}// end if ceiling

		// The floor value is drawn 18 px below the ceiling. Its dashes are drawn after the text, 7
		// px below the baseline, so they underline it.
		if (pirep.getSkyFloor() > -1) {
			y1 = y1 + 18;

			Point pt;
			pt = new Point((int) x1, (int) y1);
			pt.y -= 2;
			String s = String.valueOf(pirep.getSkyFloor());
			if (globals.getAltitudeUnit() == 1)
				s = "FL" + pirep.getSkyFloor() / 100;

			Rect bounds = new Rect();
			textPaintPirepDash.getTextBounds(s, 0, s.length(), bounds);
			int myWidth = bounds.width();

			double count = myWidth / (dashArray[0] + dashArray[1]);

			textPaintPirepDash.setColor(textColor);

			linePaint.setColor(textColor);
			linePaint.setStrokeWidth(2);
			canvas.drawText(s, pt.x, pt.y + (int) y1, textPaintPirepDash);

			for (int y = 0; y < count; y++) {
				canvas.drawLine((float) (pt.x + (dashArray[0] + dashArray[1]) * y), (float) (y1 + 2 + pt.y + 5),
						(float) (pt.x + ((dashArray[0] + dashArray[1]) * y) + dashArray[0]), (float) (y1 + 2 + pt.y + 5),
						linePaint);
			}// end y
		}// end if floor

		// /////////////////////////////////////////////////
		// Sky
		// /////////////////////////////////////////////////
		if (pirep.getSkyFloor() == -1 && pirep.getSkyCeiling() == -1 && pirep.getSky().length() > 0) {

			Point pt;
			pt = new Point((int) x1, (int) y1 + 8);
			String s = String.valueOf(pirep.getAltitude());
			if (globals.getAltitudeUnit() == 1)
				s = "FL" + pirep.getAltitude() / 100;

			textPaintPirepDash.getTextBounds(s, 0, s.length(), bounds);
			int myWidth = bounds.width();
			textheight = bounds.height() + 4;

			double count = myWidth / (dashArray[0] + dashArray[1]);

			textPaintPirepDash.setColor(textColor);

			linePaint.setColor(textColor);
			linePaint.setStrokeWidth(2);

			for (int y = 0; y < count; y++) {
				canvas.drawLine((float) (pt.x + (dashArray[0] + dashArray[1]) * y), (float) (y1 + 2 + pt.y - textheight),
						(float) (pt.x + ((dashArray[0] + dashArray[1]) * y) + dashArray[0]),
						(float) (y1 + 2 + pt.y - textheight), linePaint);
			}// end y

			canvas.drawText(s, pt.x, pt.y + (int) y1, textPaintPirepDash);
		}// end if sky

		// //////////////////////////////////////////////////////////
		// Turb
		// //////////////////////////////////////////////////////////
		x1 = x1 + 100 + 10 + 10;

		y1 = tafStart;
		x2 = x1 + 150 + 10;

		if (pirep.getTurbIntensity().length() > 0 || pirep.getTurbType().length() > 0) {

			// The coloured box is only drawn when an intensity or type is reported.
			render(x1, x2, y1 + 2, tafHeight, colors.TURB_AIRMET);

			// With no bounds given, both are set to the aircraft altitude. This writes into the
			// Pirep object, so later draws of the same report see them as set.
			if (pirep.getTurbCeiling() == -1 && pirep.getTurbFloor() == -1) {
				pirep.setTurbFloor(pirep.getAltitude());
				pirep.setTurbCeiling(pirep.getAltitude());
			}
		}

		if (pirep.getTurbCeiling() > -1) {
			// Each text row moves down by tafHeight / 3 - 20 in integer pixels. With tafHeight 75
			// that is 25 - 20 = 5.
			y1 = y1 + tafHeight / 3 - 20;

			String s = String.valueOf(pirep.getTurbCeiling());

			Point pt = new Point((int) (x1 + x2) / 2, (int) (y1 - 3 + textadjust));

			textPaint.setColor(textColor);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(s, pt.x, pt.y, textPaint);
		}

		// This step always runs, so without a ceiling the intensity row sits one step higher than
		// with one. The floor row follows it.
		y1 = y1 + tafHeight / 3 - 20;

		if (pirep.getTurbIntensity().length() > 0) {

			String s = pirep.getTurbIntensity();

			Point pt = new Point((int) (x1 + x2) / 2, (int) (y1 - 3 + textadjust));

			textPaint.setColor(textColor);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(s, pt.x, pt.y, textPaint);

			if (pirep.getTurbIntensity().equalsIgnoreCase("SEV")) {
				textPaint.setColor(colors.IFR);
			} else
				textPaint.setColor(textColor);
		}

		if (pirep.getTurbFloor() > -1) {
			y1 = y1 + tafHeight / 3 - 20;

			String s = String.valueOf(pirep.getTurbFloor());

			Point pt = new Point((int) (x1 + x2) / 2, (int) (y1 - 3 + textadjust));

			textPaint.setColor(textColor);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(s, pt.x, pt.y, textPaint);
		}

		// //////////////////////////////////////////////////////////
		// Ice
		// //////////////////////////////////////////////////////////
		x1 = x2;
		y1 = tafStart;

		if (globals.isTab())
			x2 = x1 + 100 + 10 + 100;
		else
			x2 = Math.max(x1 + 100 + 10, width);

		if (pirep.getIceIntensity().length() > 0 || pirep.getIceType().length() > 0) {

			render(x1, x2, y1 + 2, tafHeight, colors.ICE_AIRMET);

			if (pirep.getIceCeiling() == -1 && pirep.getIceFloor() == -1) {
				pirep.setIceFloor(pirep.getAltitude());
				pirep.setIceCeiling(pirep.getAltitude());
			}
		}
		if (pirep.getIceCeiling() > -1) {
			y1 = y1 + tafHeight / 3 - 20;

			String s = String.valueOf(pirep.getIceCeiling());

			Point pt = new Point((int) (x1 + x2) / 2, (int) (y1 - 3 + textadjust));

			textPaint.setTextAlign(Paint.Align.CENTER);
			// The ceiling of a severe icing report is shown in the IFR colour.
			if (pirep.getIceIntensity().equalsIgnoreCase("SEV")) {
				textPaint.setColor(colors.IFR);
			} else
				textPaint.setColor(textColor);

			canvas.drawText(s, pt.x, pt.y, textPaint);

		}

		y1 = y1 + tafHeight / 3 - 20;

		if (pirep.getIceIntensity().length() > 0) {

			// Type is appended to intensity, so a missing type leaves a trailing space.
			String s = pirep.getIceIntensity() + " " + pirep.getIceType();

			Point pt = new Point((int) (x1 + x2) / 2, (int) (y1 - 3 + textadjust));

			textPaint.setColor(textColor);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(s, pt.x, pt.y, textPaint);

		}

		if (pirep.getIceFloor() > -1) {
			y1 = y1 + tafHeight / 3 - 20;

			String s = String.valueOf(pirep.getIceFloor());

			Point pt = new Point((int) (x1 + x2) / 2, (int) (y1 - 3 + textadjust));

			textPaint.setColor(textColor);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(s, pt.x, pt.y, textPaint);

		}
	}

	/**
	 * Fills the box from x1 to x2 horizontally and from y to y + h vertically. The shared tafRectf
	 * and tafPaint are reused on every call, so nothing is allocated per strip or dash.
	 */
	private void render(double x1, double x2, double y, double h, int color) {

		tafRectf.set((float) x1, (float) y, (float) x2, (float) (y + h));
		tafPaint.setColor(color);
		canvas.drawRect(tafRectf, tafPaint);

	}

	/**
	 * Draws a filled wedge, with useCenter true, sweeping finish - start degrees from start inside
	 * the square around center. Android measures 0° at three o'clock and goes clockwise, and a
	 * sweep of 360 or more draws the full disc.
	 */
	private void renderPie(Point center, int start, int finish, double radius, int color) {

		pirepRectf.set((float) (center.x - radius), (float) (center.y - radius), (float) (center.x + radius),
				(float) (center.y + radius));
		pirepPaint.setColor(color);
		canvas.drawArc(pirepRectf, start, finish - start, true, pirepPaint);

	}

}
