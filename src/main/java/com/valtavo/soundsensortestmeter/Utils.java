/*
 * Static helpers for sizing views from screen metrics and for changing one layout margin.
 */
package com.valtavo.soundsensortestmeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Utils {

    public static final int TEMP_HIGH = 35;
    public static final int TEMP_LOW = 10;

    public static int getScreenWidth(Context ac) {
        return ac.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * Does nothing unless the view's layout params are MarginLayoutParams; setTopMargins follows
     * the same rule.
     */
    public static void setBottomMargins(View v, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin = b;
            v.requestLayout();
        }
    }


    public static void setTopMargins(View v, int b) {

        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = b;
            v.requestLayout();
        }
    }

    /**
     * The view must already have layout params. Sizes are cut to whole pixels, so 808.5 becomes
     * 808.
     */
    public static void setWidthHeight(View v, float w, float h) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = (int) w;
        lp.height = (int) h;
        v.setLayoutParams(lp);
        v.requestLayout();

    }
 public static float getDensity(Context context){
     return context.getApplicationContext().getResources().getDisplayMetrics().density;
 }
}
