/*
 * An empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.valtavo.soundsensortestmeter;

import android.support.v7.app.AppCompatActivity;

public class BaseTrackActivity extends AppCompatActivity {
}
