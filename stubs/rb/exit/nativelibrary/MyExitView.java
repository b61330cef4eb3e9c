// Plain stand-in for the maker's exit-ad screen (rb.exit.nativelibrary, not served): no ad; it keeps the activity and finishes it.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    public static void OpenExitScreen(boolean showAd, boolean eeaUser, boolean consentSet, boolean nonPersonalizedAds, String nativeAdId) {
        activity.finish();
    }
}
