/*
 * A test canvas that records what a view draws, so tests can check text, lines and angles instead
 * of pixels. of() draws the view once onto a new recorder and returns it. drawText and drawLine
 * only record and paint nothing. rotate records the angle and still applies it, so anything drawn
 * afterwards stays transformed.
 */
package com.valtavo.soundsensortestmeter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Records the texts, lines and rotations that a view draws on it. */
class DrawnCanvas extends Canvas {

    final List<String> texts = new ArrayList<>();
    /**
     * Each entry holds start x, start y, stop x and stop y, in drawing order.
     */
    final List<float[]> lines = new ArrayList<>();
    final List<Float> rotations = new ArrayList<>();

    static DrawnCanvas of(View view) {
        DrawnCanvas canvas = new DrawnCanvas();
        view.draw(canvas);
        return canvas;
    }

    private DrawnCanvas() {
        // Canvas needs a backing bitmap; nothing is painted into it by text or line calls.
        super(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lines.add(new float[]{startX, startY, stopX, stopY});
    }

    @Override
    public void rotate(float degrees) {
        rotations.add(degrees);
        super.rotate(degrees);
    }
}
