/*
 * Checks the drawing and buffer rules in isolation, without starting an activity. The views are
 * given a size with layout() and drawn once onto DrawnCanvas, which exposes what they drew.
 * DataBuf and Utils are called directly.
 */
package com.valtavo.soundsensortestmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pointerTurnsFromSixtyDbAndIsClamped() {
        VoiceDialView dial = new VoiceDialView(context, null);
        // A view draws at its laid-out size, so it needs a size before drawing.
        dial.layout(0, 0, 539, 539);
        // dB and the pointer's degrees (Canvas skips a turn of 0): the offset from 60 is clamped to 61 past 60, to -41 past -40.
        float[][] cases = {{60, 0}, {120, 55}, {121, 56}, {140, 56}, {20, -36}, {19, -37}, {0, -37}};
        for (float[] c : cases) {
            dial.setData(c[0]);
            List<Float> rotations = DrawnCanvas.of(dial).rotations;
            assertEquals("at " + c[0] + " dB", c[1], rotations.isEmpty() ? 0 : rotations.get(0), 0);
        }
    }

    @Test
    public void waveMainViewDrawsABarForEverySecondValue() {
        WaveMainView wave = new WaveMainView(context, null);
        wave.layout(0, 0, 500, 140);
        // Feeds 10, 20, 30, 40, 50 and 60 dB in order.
        for (int i = 1; i <= 6; i++) {
            wave.setData(i * 10);
        }
        // 20, 40 and 60 are kept: bars 25 px apart, centred on mid-height, 1 px per dB.
        List<float[]> bars = DrawnCanvas.of(wave).lines;
        assertEquals(3, bars.size());
        // The first bar is 20 dB at x 0: mid-height 70 plus and minus 10 gives y 60 to 80.
        assertArrayEquals(new float[]{0, 60, 0, 80}, bars.get(0), 0);
        // The third bar is 60 dB at x 50: 70 plus and minus 30 gives y 40 to 100.
        assertArrayEquals(new float[]{50, 40, 50, 100}, bars.get(2), 0);
    }

    @Test
    public void dataBufKeepsTheNewestCapacityLessOneValues() {
        DataBuf buf = new DataBuf(4);
        // Reading an empty buffer gives the sentinel -999999.
        assertEquals(-999999, buf.getData(0), 0);
        for (int i = 1; i <= 5; i++) {
            buf.setData(i);
        }
        // Capacity 4 keeps 3 of the 5 writes: 3, 4 and 5, oldest first.
        assertEquals(3, buf.getLength());
        assertEquals(3, buf.getData(0), 0);
        assertEquals(5, buf.getData(2), 0);
        // An index at or past the length gives the sentinel, not an exception.
        assertEquals(-999999, buf.getData(3), 0);
    }

    @Test
    public void utilsTruncateSizesAndSetMarginsOnlyOnMarginParams() {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        // Float sizes are cut, not rounded: 10.9 becomes 10 and 20.5 becomes 20.
        Utils.setWidthHeight(view, 10.9f, 20.5f);
        assertEquals(10, view.getLayoutParams().width);
        assertEquals(20, view.getLayoutParams().height);
        // On plain LayoutParams, which have no margins, these calls must not throw.
        Utils.setTopMargins(view, 5);
        Utils.setBottomMargins(view, 5);

        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(1, 1);
        view.setLayoutParams(margins);
        Utils.setTopMargins(view, 5);
        Utils.setBottomMargins(view, 7);
        assertEquals(5, margins.topMargin);
        assertEquals(7, margins.bottomMargin);
    }
}
