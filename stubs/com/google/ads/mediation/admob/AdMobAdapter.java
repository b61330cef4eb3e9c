// Plain stand-in for the AdMob SDK (not served here): no ad service behind it, no ad ever loads.
package com.google.ads.mediation.admob;

/** Named only as the key of the AdMob network extras. */
public class AdMobAdapter {
}
