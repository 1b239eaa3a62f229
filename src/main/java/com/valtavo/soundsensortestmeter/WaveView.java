/*
 * Scrolling line graph of dB readings over a labeled grid. onSizeChanged lays out eight horizontal
 * grid rows for 140 down to 0 and sizes a DataBuf to the number of points that fit across the
 * width at rateX spacing; it must run before setData or onDraw. setData appends every reading and
 * requests a redraw. onDraw draws the grid, labels and left axis, then connects the stored
 * readings oldest to newest. The segments are drawn by SimpleDraw through the shared oldX and
 * oldY.
 */
package com.valtavo.soundsensortestmeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private Context mContext;
    private float waveHeight;
    private float waveWidth;
    private float waveStart;

    public float rateY;

    private DataBuf dataBuf;

    private Paint mPaintWaveBack;
    private float oldX;
    private float oldY;

    public float bottomBaseLine = 0;
    public float leftBaseLine = 0;

    public float rateX = 5;

    private static final float maxDB = 140;

    private float textWidth;
    public float lineBaseLine = 0;
    private float unitH;
    private Paint mPaintX;
    private Paint mPaintWord;
    private String[] str_constant = new String[8];
    int textSizeWave = 0;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        waveHeight = h;

        textSizeWave = (int) (waveHeight * 0.12);

        mPaintWaveBack = new Paint();
        mPaintWaveBack.setColor(mContext.getResources().getColor(R.color.voice_cell_color));
        mPaintWaveBack.setStrokeWidth(2);
        mPaintWaveBack.setFakeBoldText(true);

        mPaintWaveBack.setTextSize(textSizeWave);
        mPaintWaveBack.setAntiAlias(true);
        textWidth = mPaintWaveBack.measureText("140");

        // Leaves room on the left for the widest label, "140", plus a 40 px gap; labels are drawn
        // at x = 0.
        waveStart = textWidth + 40;
        waveWidth = w - waveStart;

        bottomBaseLine = waveHeight;
        // Grid lines sit at unitH * (i + 0.5). lineBaseLine is the lowest line (0 dB), and rateY
        // maps 140 dB onto the top line. With h = 800, unitH is 100, rateY is 700 / 140 = 5, and
        // 60 dB lands at 750 - 300 = 450, the "60" line.
        unitH = waveHeight / 8;
        lineBaseLine = waveHeight - unitH / 2;
        rateY = (waveHeight - unitH) / maxDB;
        leftBaseLine = 0;

        // With 500 px of graph width this gives 500 / 5 + 1 = 101 slots, holding 100 points.
        dataBuf = new DataBuf((int) ((waveWidth - leftBaseLine) / rateX) + 1);

        mPaintX = new Paint();
        mPaintX.setColor(mContext.getResources().getColor(R.color.voice_cell_color));
        mPaintX.setStrokeWidth(5);
        mPaintX.setAntiAlias(true);

        str_constant[0] = "0";
        str_constant[1] = "20";
        str_constant[2] = "40";
        str_constant[3] = "60";
        str_constant[4] = "80";
        str_constant[5] = "100";
        str_constant[6] = "120";
        str_constant[7] = "140";

    }


    public void setData(float dB) {
        dataBuf.setData(dB);
        this.postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fontMetrics = mPaintWaveBack.getFontMetrics();

        canvas.drawColor(mContext.getResources().getColor(R.color.clearColor));
        float endY = unitH * 7 + unitH / 2;
        for (int i = 0; i < 8; i++) {
            float startY = unitH * i + unitH / 2;
            canvas.drawLine(waveStart, startY, waveStart + waveWidth, startY, mPaintWaveBack);
            // Row i is labeled str_constant[7 - i], so the top row reads 140 and the bottom 0. The
            // baseline offset centers the text on the line.
            canvas.drawText(str_constant[7 - i], 0, (int) (startY - fontMetrics.top / 2 - fontMetrics.bottom / 2), mPaintWaveBack);
            if (i == 7) {
                // On the last row, draws the vertical axis from the top grid line down to the
                // bottom one.
                canvas.drawLine(waveStart, unitH / 2, waveStart, startY, mPaintWaveBack);
            }
        }
        for (int j = 0; j < dataBuf.getLength(); j++) {
            SimpleDraw(canvas, dataBuf.getData(j), j, endY);
        }
    }


    void SimpleDraw(Canvas canvas, float dB, int j, float y_end) {
        float x, y;

        // Point 0 only sets the start; each later point draws a segment from the previous one, so
        // calls must come in order of j from 0.
        if (j == 0) {
            oldX = waveStart;
            oldY = lineBaseLine - rateY * dB;
        } else {
            x = j * rateX + waveStart;
            y = lineBaseLine - rateY * dB;
            canvas.drawLine(oldX, oldY, x, y, mPaintX);
            oldX = x;
            oldY = y;
        }
    }
}
