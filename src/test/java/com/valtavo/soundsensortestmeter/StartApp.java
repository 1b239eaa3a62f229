/*
 * Walks the app the way a user would: launch, Back to open the rate dialog, Back to close it, then
 * Start to open the meter. It saves a PNG of each screen. The meter's permission request is
 * answered according to the mic property. If a WAV path is given, its samples feed the microphone
 * in a loop and permission is granted. Otherwise permission is denied and the toast text is
 * printed. It then waits 3 s of real time so the meter has readings before the last screenshot.
 */
package com.valtavo.soundsensortestmeter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as its host and user would, under Robolectric, and saves what it shows to
 * target/screens. Run by: mvn -B test -Dtest=StartApp [-Dmic=a 16-bit mono WAV file]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is whatever the manifest names for this package.
        Activity main = start(launcher);
        screenshot(main.getWindow().getDecorView(), "main");

        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Runs pending main-thread work before the dialog's window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(rate.getWindow().getDecorView(), "dialog");
        // Back closes only the dialog, so the main screen stays open for the Start tap.
        rate.onBackPressed();

        main.findViewById(R.id.start).performClick();
        Activity meter = start(shadowOf(main).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(meter).getLastRequestedPermission();
        String mic = System.getProperty("mic");
        if (mic != null) {
            final short[] samples = samples(mic);
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                private int next = 0;

                @Override
                public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                    for (int i = 0; i < sizeInShorts; i++) {
                        audioData[offsetInShorts + i] = samples[next];
                        // Wraps back to the first sample, so a short file plays in a loop. A data
                        // chunk with no samples makes the modulus zero and throws
                        // ArithmeticException.
                        next = (next + 1) % samples.length;
                    }
                    return sizeInShorts;
                }
            });
            // Granted in the app as well, so later permission checks agree with the answer given
            // below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            meter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            meter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Real time for the meter's timer thread to take readings, then the posted UI updates are
        // run.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(meter.getWindow().getDecorView(), "meter");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component, so an intent that names no component
        // fails here.
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(activity, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** The samples of the WAV file's data chunk. */
    private static short[] samples(String wav) throws Exception {
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(Paths.get(wav))).order(ByteOrder.LITTLE_ENDIAN);
        // Chunks start after the 12-byte RIFF header: the RIFF tag, the file size and the WAVE
        // tag.
        int chunk = 12;
        while (bytes.getInt(chunk) != 0x61746164) { // "data"
            // Skips a chunk as its 8-byte header plus its stated size. A file with no data chunk
            // reads past the end and throws IndexOutOfBoundsException.
            chunk += 8 + bytes.getInt(chunk + 4);
        }
        bytes.position(chunk + 8);
        // The data size is in bytes, and each 16-bit sample takes two.
        short[] samples = new short[bytes.getInt(chunk + 4) / 2];
        // The short view starts at the buffer's position and keeps its little-endian order.
        bytes.asShortBuffer().get(samples);
        return samples;
    }

    private static void screenshot(View view, String name) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens under the working directory if it is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
