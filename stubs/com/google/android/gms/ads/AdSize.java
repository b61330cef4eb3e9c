// Plain stand-in for the AdMob SDK (not served here): no ad service behind it, no ad ever loads.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
