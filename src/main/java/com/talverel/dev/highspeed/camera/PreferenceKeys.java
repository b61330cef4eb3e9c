package com.talverel.dev.highspeed.camera;

/**
 * Keys of the camera settings in the default SharedPreferences, shared by SetModeActivity, which
 * writes them, and MainCameraActivity, which reads them.
 */
public class PreferenceKeys {

    public static String getTimerPreferenceKey() {
        return "preference_timer";
    }

    public static String getRepeatModePreferenceKey() {
        return "preference_burst_mode";
    }

    public static String getRepeatIntervalPreferenceKey() {
        return "preference_burst_interval";
    }

    public static String getShutterSoundPreferenceKey() {
        return "preference_shutter_sound";
    }

    public static String getTimerBeepPreferenceKey() {
        return "preference_timer_beep";
    }
}
