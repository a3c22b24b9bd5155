package com.bellato.CustomViews;

import android.graphics.Canvas;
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
    private final List<String> printed = new ArrayList<>();
    /** Keeps the texts drawn instead of drawing them. */
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            printed.add(text);
        }
    };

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
        metar.setDew_f(-999);
        assertEquals(Arrays.asList("29.92", "2.5 sm", "59° / --"), print(metar));

        globals.setAirPressure(1);
        globals.setViz1(1);
        globals.setTempMode1(1);
        metar.setDew_f(41);
        metar.setDew_c(5);
        assertEquals(Arrays.asList("1013.21", "4.02 km", "15° / 5°"), print(metar));
        metar.setViz(0.5);
        metar.setTemp_f(-999);
        assertEquals(Arrays.asList("1013.21", "804 m", "-- /5°"), print(metar));
        metar.setViz(-1);
        assertEquals("No viz", print(metar).get(1));
    }
}
