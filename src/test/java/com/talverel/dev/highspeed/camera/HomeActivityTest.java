/*
 * Robolectric tests of the home screen: the title and hidden ad areas, the navigation buttons with
 * and without granted permissions, the exit dialog, and the morning alarm through to the
 * notification it posts. Each test builds a fresh HomeActivity with setupActivity and reads what
 * it started from its shadow.
 */
package com.talverel.dev.highspeed.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.talverel.dev.highspeed.camera.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The four permissions the home buttons request before opening a screen; all are granted at
     * once for the navigation test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Clicks a control and returns the class name of the activity it started, or null when none
     * was started.
     */
    private String nextScreen(HomeActivity home, int control) {
        home.findViewById(control).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void opensWithTitleAndHiddenAds() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals("Multi Photo Camera", ((TextView) home.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rel_staticad).getVisibility());
    }

    @Test
    public void controlsOpenTheirScreensOnceAllowed() {
        // Granted before setup so each click goes straight to its screen instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(SettingsActivity.class.getName(), nextScreen(home, R.id.info_img));
        // Reset first so the assertTrue below proves that the camera settings button set it.
        AppHelper.SettingFromHome = false;
        assertEquals(SetModeActivity.class.getName(), nextScreen(home, R.id.camera_setting_rel));
        assertTrue(AppHelper.SettingFromHome);
        assertEquals(FolderActivity.class.getName(), nextScreen(home, R.id.mywork_btn_rel));
        assertEquals(MainCameraActivity.class.getName(), nextScreen(home, R.id.camera_btn_rel));
    }

    @Test
    public void deniedPermissionsStayHome() {
        // Nothing is granted here, so the click asks for permissions instead of opening the folder
        // screen.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.mywork_btn_rel).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(4, request.requestedPermissions.length);
        shadowOf(home).getNextStartedActivity(); // the system's permission screen
        // One denial among the four is enough to keep the user on the home screen.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only dismisses, so the activity is not finishing; yes in the second round finishes
        // it.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void morningReminderIsScheduledAndPosted() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Schedules the morning alarm directly.
        home.MorningTask();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time is read in the default time zone, so the hour checked is local time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // The alarm's saved intent is delivered to the receiver by hand, as AlarmManager would,
        // and then the posted notification's tap intent is checked.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new MorningReceiver().onReceive(home, fired);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(MorningReceiver.class.getName(), fired.getComponent().getClassName());
    }
}
