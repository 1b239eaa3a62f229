/*
 * Sound level meter screen. onCreate sizes the dial views and either starts recording or asks for
 * the microphone permission; the permission callback starts recording once it is granted. Each
 * onResume starts a Timer whose RecordTimerTask reads one buffer from the AudioRecord, turns it
 * into a level capped at 140, stores it in voicedB and sends message 0 to MyHandler. MyHandler
 * truncates the level to two decimals and passes it to the dial and the wave graph. onPause
 * cancels the timer and stops the recorder, and onDestroy releases it under the activity lock that
 * the timer task also takes.
 */
package com.valtavo.soundsensortestmeter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class SensorVoiceActivity extends BaseTrackActivity {

    private VoiceDialView viewDial = null;
    private WaveView viewWave = null;

    private AudioRecord mAudioRec = null;

    private static final int SENSOR_VOICE_PERMISSION = 1;
    private RelativeLayout mVoiceMain = null;


    /**
     * 11025 Hz, mono, 16-bit PCM; the 16-bit format is why record() reads into a short[].
     */
    private int frequency = 11025;// 录音的采样频率
    private int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;// 录音输出格式
    /**
     * Set once in onCreate from AudioRecord.getMinBufferSize. It is used both as the recorder's
     * buffer size and as the length of the short[] in record().
     */
    private int bufferSize = 0;

    /**
     * Created during activity construction, so its messages run on the thread that built the
     * activity rather than the timer thread.
     */
    private MyHandler handler = new MyHandler();

    private Timer updateTimer = null;
    private TimerTask tt = null;

    /**
     * Written by the timer thread in RecordTimerTask and rewritten by MyHandler when it truncates
     * the value.
     */
    private float voicedB = 0; //当前分贝读数
    private static final int MENU_ITEM = Menu.FIRST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_voice);

        viewDial = findViewById(R.id.voice_dialview);
        viewWave = findViewById(R.id.voice_waveview);
        mVoiceMain = findViewById(R.id.voice_main);

        // Layout was designed for a 720 px wide screen. On a 1080 px screen xScale is 1.5, so the
        // 539 px dial becomes 808.5, cut to 808 by setWidthHeight.
        float xScale = Utils.getScreenWidth(getApplication()) / 720f;

        Utils.setWidthHeight(viewDial, 539 * xScale, 539 * xScale);
        Utils.setWidthHeight(mVoiceMain, 539 * xScale, 539 * xScale);

        bufferSize = AudioRecord.getMinBufferSize(frequency,
                channelConfiguration, audioEncoding);

        // Without the permission no AudioRecord is created here; recording starts in
        // onRequestPermissionsResult if the user grants it.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //申请RECORD_AUDIO权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    SENSOR_VOICE_PERMISSION);

        } else {
            startRecord();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case SENSOR_VOICE_PERMISSION: {
                // An empty grantResults array counts as a refusal and only shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startRecord();

                } else {
                    Toast.makeText(this, getResources().getString(R.string.sorryVoice), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * The null check makes this run once; later pause and resume cycles reuse the same recorder
     * via stop and startRecording.
     */
    protected void startRecord() {
        if (mAudioRec == null) {
            mAudioRec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    frequency, channelConfiguration, audioEncoding, bufferSize);
            mAudioRec.startRecording();

            record();
        }
    }


    @Override
    protected void onResume() {
        Log.d("myDebug", "SensorVoicePlayActivity onResume()");
        super.onResume();

        // On the first resume before permission is granted, mAudioRec is still null. The timer
        // below is still started, and its task returns early until startRecord has run.
        if (mAudioRec != null) {
            mAudioRec.startRecording();
        }
        // First reading 1.5 s after resume, then every 200 ms, on the timer's own thread. A new
        // Timer is made on each resume, and onPause cancels it.
        updateTimer = new Timer("VOICE");
        tt = new RecordTimerTask();
        updateTimer.scheduleAtFixedRate(tt, 1500, 200);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // tt and updateTimer are always set together in onResume, so checking tt covers both.
        if (tt != null) {
            tt.cancel();
            updateTimer.cancel();
        }
        if (mAudioRec != null) {
            mAudioRec.stop();
        }

    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        if (mAudioRec != null) {
            mAudioRec.stop();
            mAudioRec.release();
            mAudioRec = null;
        }
    }


    /**
     * Averages the absolute values of the first half of the samples read and returns 10 times the
     * natural log of that average. An average of 1000 gives about 69.1. A failed read, or one of
     * fewer than two samples, keeps the last reading; silence reads 0.
     */
    private float record() {

        float sum = 0;

        short[] buffer = new short[bufferSize];
        int bufferReadResult = mAudioRec.read(buffer, 0, bufferSize);
        if (bufferReadResult < 2) {
            return voicedB;
        }
        int i = 0;
        // The do-while runs at least once, which is safe because at least two samples were read.
        // With 5 samples read, 5/2 = 2 samples are summed.
        do {
            sum = sum + Math.abs(buffer[i]);
            i++;
        } while (i < bufferReadResult / 2);
        if (sum == 0) {
            return 0;
        }
        //计算平均数
        float fDB = (float) (10 * Math.log(sum / (bufferReadResult / 2)));

        return fDB;
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // Truncates toward zero to two decimals: 69.078 becomes 6907 then 69.07.
                    voicedB = (int) (voicedB * 100);
                    voicedB = voicedB / 100;


                    viewDial.setData(voicedB);
                    viewWave.setData(voicedB);
                    break;
            }
        }
    }

    class RecordTimerTask extends TimerTask {

        public void run() {
            // Holds the activity's lock so onDestroy cannot release the recorder mid-read.
            synchronized (SensorVoiceActivity.this) {
                // 未获得录音权限时没有录音对象
                if (mAudioRec == null) {
                    return;
                }
                voicedB = record();

                // 140 is also the top of the scale (maxDB) in the wave views.
                if (voicedB >= 140) {
                    voicedB = 140;
                }
                handler.sendEmptyMessage(0);
            }
        }
    }


}
