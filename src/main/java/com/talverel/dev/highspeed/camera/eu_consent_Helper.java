package com.talverel.dev.highspeed.camera;

/**
 * Ad unit ids. These are AdMob's published sample units, which serve only test ads.
 */
public class eu_consent_Helper {

    public static String admob_banner_ad_unit = "ca-app-pub-3940256099942544/6300978111";
    public static String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
}
