/*
 * Posts the daily reminder notification; both the morning and evening receivers go through
 * ShowReminder, each with its own id. Tapping the notification opens HomeActivity and removes it.
 */
package com.talverel.dev.highspeed.camera.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talverel.dev.highspeed.camera.HomeActivity;
import com.talverel.dev.highspeed.camera.R;

/**
 * The 10:00 daily alarm set by HomeActivity.MorningTask: posts a reminder that opens the app.
 */
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, 1, "Good morning! Catch the day's moments in a burst.");
    }

    static void ShowReminder(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later drop notifications that have no channel; creating a channel
            // that already exists leaves it unchanged, so this runs on every reminder.
            manager.createNotificationChannel(new NotificationChannel("reminders", "Daily reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses an
        // existing HomeActivity by clearing whatever sits above it.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id serves as both request code and notification id, so the morning (1) and evening
        // (2) reminders keep separate intents and notifications instead of replacing each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminders")
                .setSmallIcon(android.R.drawable.ic_menu_camera)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
