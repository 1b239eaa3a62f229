/*
 * Runs the meter screen under Robolectric with a fake microphone. Each test installs a
 * ShadowAudioRecord source that fills every read with one amplitude and counts the reads. It then
 * either answers the RECORD_AUDIO request or grants the permission before start. It waits in real
 * time for the meter's timer before checking the dial's text and pointer angle, the graph's axis
 * and segments, and the recorder's state. controller must be set by start(), because pause() after
 * each test uses it.
 */
package com.valtavo.soundsensortestmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SensorVoiceActivityTest {

    /**
     * Counts the reads the fake microphone has served across the whole test.
     */
    private final AtomicInteger reads = new AtomicInteger();
    private ActivityController<SensorVoiceActivity> controller;

    private SensorVoiceActivity start() {
        // setup() runs create, start and resume, so the permission request and any recording begin
        // here.
        controller = Robolectric.buildActivity(SensorVoiceActivity.class).setup();
        return controller.get();
    }

    /** Stops the meter's timer, which would otherwise go on reading in later tests. */
    @After
    public void pause() {
        controller.pause();
    }

    /** The microphone hears a steady amplitude. */
    private void microphone(final short amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                reads.incrementAndGet();
                // Every read is filled with the same value, so each reading gives the same level.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, amplitude);
                return sizeInShorts;
            }
        });
    }

    /** Lets the timer take readings, then runs the main looper. */
    private static void runMeter(long millis) throws InterruptedException {
        // The timer runs on its own thread in real time, so the test has to wait in wall-clock
        // time. Idling the main looper then runs the view updates that were posted.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPermission(SensorVoiceActivity activity, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen must ask for RECORD_AUDIO alone.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
    }

    @Test
    public void refusedMicrophoneShowsSorryAndRecordsNothing() throws Exception {
        microphone((short) 1000);
        SensorVoiceActivity activity = start();
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.sorryVoice), ShadowToast.getTextOfLatestToast());

        runMeter(1800);
        // With permission refused, no read happens at all, even after 1.8 s.
        assertEquals(0, reads.get());
        // The dial still shows its starting value, 0.0, with its unit.
        assertEquals(Arrays.asList("0.0", "DB"), DrawnCanvas.of(activity.findViewById(R.id.voice_dialview)).texts);
    }

    @Test
    public void microphoneGrantedInAnswerStartsRecording() {
        microphone((short) 1000);
        SensorVoiceActivity activity = start();
        assertEquals(0, reads.get());
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        // The first read happens inside the grant callback itself, before any timer tick could add
        // more.
        assertEquals(1, reads.get());
    }

    @Test
    public void readingsReachTheDialAndTheGraph() throws Exception {
        microphone((short) 1000);
        // Granting before start means no request has to be answered, and recording starts in
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SensorVoiceActivity activity = start();
        View dial = activity.findViewById(R.id.voice_dialview);
        View wave = activity.findViewById(R.id.voice_waveview);

        runMeter(2000);
        DrawnCanvas drawn = DrawnCanvas.of(dial);
        // 10 * ln 1000 = 69.077, cut to two decimals; the pointer turns (int) (0.92 * 9.07) degrees.
        assertEquals(Arrays.asList("69.07", "DB"), drawn.texts);
        assertEquals(Arrays.asList(8f), drawn.rotations);

        drawn = DrawnCanvas.of(wave);
        // The axis is labelled 140 down to 0 in steps of 20.
        assertEquals(Arrays.asList("140", "120", "100", "80", "60", "40", "20", "0"), drawn.texts);
        // Eight grid lines and the axis, then one segment between each two readings, all at 69.07.
        List<float[]> segments = drawn.lines.subList(9, drawn.lines.size());
        assertTrue(segments.size() > 0);
        float height = wave.getHeight();
        // The graph maps 0 to 140 dB onto seven eighths of the height, keeping a sixteenth of the
        // height as a bottom margin.
        float y = height - height / 16 - (height - height / 8) / 140 * 69.07f;
        for (float[] segment : segments) {
            assertEquals(y, segment[1], 0.01);
            assertEquals(y, segment[3], 0.01);
        }

        // 10 * ln 32767 = 103.972, cut to 103.97.
        microphone(Short.MAX_VALUE);
        runMeter(500);
        assertEquals(Arrays.asList("103.97", "DB"), DrawnCanvas.of(dial).texts);
    }

    @Test
    public void pausedMeterLetsGoOfTheMicrophoneUntilResumed() {
        microphone((short) 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The recorder is read from the activity's private field so the same object can be checked
        // across pause and resume.
        AudioRecord recorder = ReflectionHelpers.getField(start(), "mAudioRec");
        controller.pause();
        // Pause stops that recorder and resume starts it again; it is not replaced.
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, recorder.getRecordingState());
        controller.resume();
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, recorder.getRecordingState());
    }
}
