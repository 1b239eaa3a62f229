/*
 * Drives the launcher screen under Robolectric. Each test starts it from the package's launch
 * intent, so the manifest must name MainActivity as launcher. The tests check the start button,
 * the banner view, the interstitial shown after its load completes, Start opening a meter screen
 * on every tap, and Back opening the rate dialog.
 */
package com.valtavo.soundsensortestmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Asserts that the manifest's launcher intent resolves to MainActivity, then creates, starts
     * and resumes that activity with the same intent.
     */
    private MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valtavo.soundsensortestmeter");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void opensWithStartAndBannerThenShowsTheInterstitialOnceLoaded() {
        MainActivity activity = launch();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertEquals("Start", ((Button) activity.findViewById(R.id.start)).getText().toString());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);

        // The stub InterstitialAd posts its load completion to the main looper, so nothing is
        // shown until the looper is drained here; the first log under its tag must then be the
        // show() message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("interstitial of " + activity.getString(R.string.interstitial) + " shown",
                ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void eachStartTapOpensANewMeterScreen() {
        MainActivity activity = launch();
        activity.findViewById(R.id.start).performClick();
        activity.findViewById(R.id.start).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(SensorVoiceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(SensorVoiceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Two taps give exactly two started activities, and none beyond.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void backOpensTheRateDialogWhoseButtonsRateOrExit() {
        MainActivity activity = launch();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustumDialog_Rate);
        assertTrue(dialog.isShowing());
        // Back only opens the dialog; the activity keeps running until Exit is tapped.
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valtavo.soundsensortestmeter", store.getDataString());

        // Exit both dismisses the dialog and finishes the activity it was built with.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
