// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it only lets
// the app's code run. Nothing is fetched and no ad is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialized with app id " + applicationId);
    }
}
