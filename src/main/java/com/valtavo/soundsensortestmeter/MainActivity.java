/*
 * Start screen with one button that opens SensorVoiceActivity. It also loads a banner ad and an
 * interstitial ad, both using requests built by MyApplication.getAdRequest. The interstitial's
 * listener shows it as soon as loading finishes, so it appears without any user action. The back
 * key opens a rating dialog instead of the default handling.
 */
package com.valtavo.soundsensortestmeter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {
    Button start_button;
    InterstitialAd mInterstitialAd3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        start_button=findViewById(R.id.start);
        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(MainActivity.this, SensorVoiceActivity.class);
                startActivity(ii);
            }
        });
        // Initializes the ads SDK with the app id from resources before either ad request below is
        // made.
        MobileAds.initialize(this, getString(R.string.adid));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = MyApplication.getAdRequest();
        mAdView.loadAd(adRequest);

        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd3.loadAd(MyApplication.getAdRequest());
        mInterstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Runs on every successful load. The ad is requested only once in onCreate, so
                // this normally shows it once per activity creation.
                mInterstitialAd3.show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default finish-on-back does not run from
        // here.
        CustumDialog_Rate cd=new CustumDialog_Rate(MainActivity.this);
        cd.show();
    }

}
