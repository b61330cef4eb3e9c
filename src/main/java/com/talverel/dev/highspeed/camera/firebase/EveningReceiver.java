package com.talverel.dev.highspeed.camera.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The 18:00 daily alarm set by HomeActivity.EveningTask: posts a reminder that opens the app.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, 2, "Good evening! Capture tonight in a burst.");
    }
}
