/*
 * Checks the texts MetarData and TAFWindView draw by giving them a Canvas whose drawText(String,
 * float, float, Paint) stores each string in `printed` instead of drawing it. Each case sets
 * fields on a Metar and unit modes on the application, then compares the stored strings in drawing
 * order.
 */
package com.bellato.CustomViews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Models.Metar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The units MetarData prints for altimeter, visibility and temperature. */
@RunWith(RobolectricTestRunner.class)
public class MetarDataTest {

    private final MyApplication globals = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * The canvas below fills this in call order, and it is cleared before each render so that
     * indexes start at 0.
     */
    private final List<String> printed = new ArrayList<>();
    /** Keeps the texts drawn instead of drawing them. */
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only this drawText overload is overridden, so text drawn through any other overload
            // is not recorded.
            printed.add(text);
        }
    };

    /**
     * Renders altimeter, visibility and temperature in that order, so index 0 is pressure, 1 is
     * visibility and 2 is temperature. A copy is returned so that the next clear leaves it intact.
     */
    private List<String> print(Metar metar) {
        printed.clear();
        MetarData data = new MetarData(globals, canvas, metar, false, Colors.getInstance(globals), globals,
                new Paint(), new Paint());
        Point p = new Point(100, 100);
        data.getHg(p, true);
        data.getViz(p, true);
        data.getTemp(p, true);
        return new ArrayList<>(printed);
    }

    @Test
    public void altimeterVisibilityAndTemperatureInEitherUnits() {
        Metar metar = new Metar();
        metar.setHg(29.92);
        metar.setViz(2.5);
        metar.setTemp_f(59);
        metar.setTemp_c(15);
        // -999 marks a missing value, so the dew point prints as "--".
        metar.setDew_f(-999);
        assertEquals(Arrays.asList("29.92", "2.5 sm", "59° / --"), print(metar));

        // Value 1 in each mode selects metric output, for example 29.92 inHg × 33.864 ≈ 1013.21
        // and 2.5 sm × 1.609 ≈ 4.02 km.
        globals.setAirPressure(1);
        globals.setViz1(1);
        globals.setTempMode1(1);
        metar.setDew_f(41);
        metar.setDew_c(5);
        assertEquals(Arrays.asList("1013.21", "4.02 km", "15° / 5°"), print(metar));
        metar.setViz(0.5);
        // 0.5 sm is about 804.7 m and prints in whole metres as "804 m". A missing Fahrenheit
        // temperature blanks the printed temperature even though temp_c is still 15.
        metar.setTemp_f(-999);
        assertEquals(Arrays.asList("1013.21", "804 m", "-- /5°"), print(metar));
        // A negative visibility prints "No viz" in place of a distance.
        metar.setViz(-1);
        assertEquals("No viz", print(metar).get(1));
    }

    @Test
    public void pressureTrendArrowsPointDownWhenFalling() {
        Metar metar = new Metar();
        metar.setHg(29.92);
        // The default thresholds are 1, 3 and 6.
        String[][] cases = {{"2", "29.92\u25B3"}, {"-2", "29.92\u25BD"}, {"-4", "29.92\u25BC"},
                {"-7", "29.92\u25BC\u25BC"}};
        // Trend 2 passes the first threshold upward and gives a hollow up triangle. -2 gives a
        // hollow down triangle, -4 passes 3 and gives a filled down triangle, and -7 passes 6 and
        // gives two filled ones.
        for (String[] c : cases) {
            metar.setTrend(Double.parseDouble(c[0]));
            // The trend string is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], print(metar).get(0));
        }
    }

    @Test
    public void ceilingOnlyCloudsAndRepeatedWindMarks() {
        Metar metar = new Metar();
        // A VV layer at 300 ft with the ceiling-only option on draws "NC" as its first text.
        metar.setLayers(new String[]{"VV:300:X"});
        metar.setCeiling(300);
        globals.setShowCeilingOnlyTAF(true);
        printed.clear();
        new MetarData(globals, canvas, metar, false, Colors.getInstance(globals), globals, new Paint(), new Paint())
                .getClouds(new Point(100, 100), true, Color.WHITE);
        assertEquals("NC", printed.get(0));

        // The same speed is set twice with different colours, and the second draw still ends with
        // the speed text "12".
        TAFWindView wind = new TAFWindView(globals, globals, Colors.getInstance(globals));
        wind.setInfo("12", 270, 0, Color.BLUE, "FM", Color.WHITE, false);
        wind.drawWindViewData(canvas, new Point(50, 50));
        wind.setInfo("12", 270, 0, Color.BLUE, "FM", Color.GRAY, false);
        wind.drawWindViewData(canvas, new Point(50, 50));
        assertEquals("12", printed.get(printed.size() - 1));
    }
}
