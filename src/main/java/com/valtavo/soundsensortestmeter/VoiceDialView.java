/*
 * Round dB meter drawn from three bitmaps: a dial, a pointer and a screw. Sizes come from a 539 px
 * square design scaled by rate. onSizeChanged computes the sizes, decodes and scales the bitmaps
 * and sets up two text paints, so it must run before onDraw. setData stores a reading and asks for
 * a redraw. onDraw paints the dial, then the reading and a "DB" label below the center, then
 * rotates the canvas by calcRotateDegree and draws the pointer.
 */
package com.valtavo.soundsensortestmeter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceDialView extends View {

    Bitmap bmpVoiceDial = null;//指针盘
    Bitmap bmpVoicePointer = null;//指针
    Bitmap bmpVoiceScrew = null;//螺丝

    private Context mContext = null;

    private Paint mPaint = null;

    private float voicedB = 0;

    private int viewCenterX = 0;
    private int viewCenterY = 0;
    private int dialWidth;
    private int screwWidth;
    private int screwHeight;
    private int pointerWidth;
    private int pointerHeight;
    private float viewHeight;
    private float viewWidth;
    /**
     * The smaller of width/539 and height/539, so the whole 539 px design square fits inside the
     * view.
     */
    private float rate;//缩放比例

    private Paint mPaintNum;
    private Paint mPaintSecond;
    private int textSizeNum;
    private int textSizeSecond;

    public VoiceDialView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;

    }

    /**
     * Once recycled the bitmaps cannot be drawn, so onDraw must not run after this unless
     * onSizeChanged decodes them again.
     */
    public void destroy() {
        if (bmpVoiceDial != null && !bmpVoiceDial.isRecycled()) {
            bmpVoiceDial.recycle();
        }

        if (bmpVoicePointer != null && !bmpVoicePointer.isRecycled()) {
            bmpVoicePointer.recycle();
        }
        if (bmpVoiceScrew != null && !bmpVoiceScrew.isRecycled()) {
            bmpVoiceScrew.recycle();
        }
    }


    /**
     * postInvalidate lets this be called from any thread. The activity calls it from its Handler.
     */
    public void setData(float v) {
        voicedB = v;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        float rateX = w / 539f;
        float rateY = h / 539f;
        if (rateX < rateY) {
            rate = rateX;
        } else {
            rate = rateY;
        }

        dialWidth = (int) (rate * 539);

        viewCenterX = (int) (viewWidth * 0.5f);
        viewCenterY = (int) (viewHeight * 0.5f);

        screwWidth = (int) (rate * 61);
        screwHeight = (int) (rate * 61);
        pointerWidth = (int) (rate * 61);
        pointerHeight = (int) (229 * rate);

        // Bitmaps are decoded and rescaled on every size change, replacing any earlier ones.
        bmpVoiceDial = BitmapFactory.decodeResource(getResources(),
                R.drawable.voice_dail);
        bmpVoicePointer = BitmapFactory.decodeResource(getResources(),
                R.drawable.voice_pointer);
        bmpVoiceScrew = BitmapFactory.decodeResource(getResources(),
                R.drawable.voice_screw);

        bmpVoiceDial = Bitmap.createScaledBitmap(bmpVoiceDial, dialWidth, dialWidth, true);
        bmpVoicePointer = Bitmap.createScaledBitmap(bmpVoicePointer, pointerWidth, pointerHeight, true);
        bmpVoiceScrew = Bitmap.createScaledBitmap(bmpVoiceScrew, screwWidth, screwHeight, true);

        // The reading uses a sixth of the view height and the "DB" label a twelfth of the width.
        textSizeNum = (int) (viewHeight / 6);
        textSizeSecond = (int) (viewWidth / 12);

        mPaintNum = new Paint();
        mPaintNum.setColor(mContext.getResources().getColor(R.color.magn_cell_color));
        mPaintNum.setStrokeWidth(2);

        mPaintNum.setTextSize(textSizeNum);
        mPaintNum.setAntiAlias(true);

        mPaintSecond = new Paint();
        mPaintSecond.setColor(mContext.getResources().getColor(R.color.magn_cell_color));
        mPaintSecond.setStrokeWidth(2);

        mPaintSecond.setTextSize(textSizeSecond);
        mPaintSecond.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bmpVoiceDial, viewCenterX - dialWidth * 0.5f, viewCenterY
                - dialWidth * 0.5f, null);

        String voiceNum = String.valueOf(voicedB);

        Paint.FontMetrics fontMetrics = mPaintNum.getFontMetrics();
        // Subtracting half of top and half of bottom centers the text's glyph box on viewCenterY.
        // The 110 * rate offset then moves it below the center. The label below uses 200 * rate.
        int baseLineY = (int) (viewCenterY - fontMetrics.top / 2 - fontMetrics.bottom / 2 + 110 * rate);
        canvas.drawText(voiceNum, (int) (viewCenterX - mPaintNum
                        .measureText(voiceNum) * 0.5f),
                baseLineY, mPaintNum);

        String dbLabel = "DB";

        Paint.FontMetrics dbfontMetrics = mPaintSecond.getFontMetrics();
        int dbbaseLineY = (int) (viewCenterY - dbfontMetrics.top / 2 - dbfontMetrics.bottom / 2 + 200 * rate);
        canvas.drawText(dbLabel, (int) (viewCenterX - mPaintSecond
                        .measureText(dbLabel) * 0.5f),
                dbbaseLineY, mPaintSecond);

        // The rotation comes after both texts, so only the pointer is turned, around the view
        // center.
        canvas.rotate(calcRotateDegree(voicedB), viewCenterX, viewCenterY);

        // The pointer's bottom edge sits half a screw height below the center, so it turns about a
        // point near its base.
        canvas.drawBitmap(bmpVoicePointer, viewCenterX - pointerWidth * 0.5f, viewCenterY - pointerHeight + screwHeight * 0.5f, null);
    }

    /**
     * 根据当前分贝得到指针旋转角度
     */
    private float calcRotateDegree(float dB) {
        float fRotate = 0;
        // 60 dB maps to 0 degrees. The offset is clamped to -41..61, giving -37..56 degrees after
        // truncation. For example, 80 dB gives 20, then 18.4, then 18 degrees; 140 dB clamps to 61
        // and gives 56.
        float modeNum = dB - 60;

        if (modeNum > 60) {
            modeNum = 61;
        } else if (modeNum < -40) {
            modeNum = -41;
        }
        fRotate = (int) (0.92f * modeNum);

        return fRotate;
    }

}
