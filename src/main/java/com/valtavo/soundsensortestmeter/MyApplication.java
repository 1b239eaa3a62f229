/*
 * Application subclass whose static helper builds a new, empty ad request on each call.
 */
package com.valtavo.soundsensortestmeter;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;

public class MyApplication extends Application {

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
