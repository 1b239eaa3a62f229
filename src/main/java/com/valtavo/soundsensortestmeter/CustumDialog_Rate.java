package com.valtavo.soundsensortestmeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks the user to rate the app. Rate opens the app's store page; Exit closes the dialog and
 * finishes the activity. Back or a tap outside only closes the dialog.
 */
public class CustumDialog_Rate extends Dialog implements View.OnClickListener {

    private Activity activity;

    public CustumDialog_Rate(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } else {
            dismiss();
            activity.finish();
        }
    }
}
