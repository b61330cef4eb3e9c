/*
 * Holds static state shared across screens: gallery file paths, a selected index and a settings
 * flag.
 */
package com.talverel.dev.highspeed.camera;

public class AppHelper {

    public static boolean SettingFromHome = false;
    public static int Selected_position;
    public static String[] FilePathStrings = null;


}
