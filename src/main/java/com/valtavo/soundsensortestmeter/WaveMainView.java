/*
 * Bar-graph view of dB readings. onSizeChanged sizes a DataBuf to the number of bars that fit
 * across the width at rateX spacing; it must run before setData or onDraw. setData keeps only some
 * of the incoming readings and asks for a redraw. onDraw draws one vertical white bar per stored
 * reading, oldest on the left, each centered on the view's middle height.
 */
package com.valtavo.soundsensortestmeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveMainView extends View {

    private Context mContext;
    private float waveHeight;
    private float waveWidth;
    private float waveStart;

    public float rateY;

    private DataBuf dataBuf;

    private Paint mPaintWaveBack;

    public float bottomBaseLine = 0;
    public float leftBaseLine = 0;

    public float rateX = 25;

    private static final float maxDB = 140;

    private float textWidth;
    private int setDataCount = 0;
    private Paint mPaintX;
    private Paint mPaintWord;
    private String[] str_constant = new String[8];
    int textSizeWave = 0;

    public WaveMainView(Context context, AttributeSet attrs) {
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

        waveStart = 0;
        waveWidth = w - waveStart;

        bottomBaseLine = waveHeight;
        // Maps maxDB to the full view height, so a 140 dB bar spans top to bottom.
        rateY = waveHeight / maxDB;
        leftBaseLine = 0;

        // A 1000 px width gives 1000 / 25 + 1 = 41 slots. DataBuf keeps one slot empty, so 40 bars
        // are shown before the oldest is dropped.
        dataBuf = new DataBuf((int) ((waveWidth - leftBaseLine) / rateX) + 1);

        mPaintX = new Paint();
        mPaintX.setColor(mContext.getResources().getColor(R.color.whiteColor));
        mPaintX.setStrokeWidth(8);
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
        // Stores every second reading. The count goes from 0 to 1 on one call, and on the next
        // call 1 % 5 == 1 stores the value and resets it to 0.
        if (setDataCount % 5 == 1) {
            setDataCount = 0;
            dataBuf.setData(dB);
            this.postInvalidate();
        } else {
            setDataCount += 1;
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mContext.getResources().getColor(R.color.clearColor));

        for (int j = 0; j < dataBuf.getLength(); j++) {
            SimpleDraw(canvas, dataBuf.getData(j), j);
        }
    }


    void SimpleDraw(Canvas canvas, float dB, int j) {
        float x = j * rateX + waveStart;
        // The bar extends barLength/2 above and below the middle height. With height 700, rateY is
        // 5, so 60 dB draws from y = 200 to 500.
        float barLength = dB * rateY;
        canvas.drawLine(x, (waveHeight - barLength) / 2, x, (waveHeight + barLength) / 2, mPaintX);

    }
}
