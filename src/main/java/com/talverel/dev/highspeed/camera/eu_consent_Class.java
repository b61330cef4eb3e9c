/*
 * Static helpers with no state of their own: isOnline checks connectivity, DoConsentProcess stores
 * the ads choice in FastSave, relying on the init CameraApplication does at startup, and
 * ExitDialog builds a fresh dialog on each call and finishes the given activity on yes.
 */
package com.talverel.dev.highspeed.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check, the ads consent question and the exit confirmation, shared by every screen.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline, as does a network that is present but not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * Asks an EEA user for personalised or non-personalised ads and stores the answer, so the
     * question is not asked again.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Not cancelable, so the dialog closes only through one of its two buttons and an answer
        // is always stored.
        new MaterialDialog.Builder(activity).title("Ads")
                .content("Show ads that are personalised for you?")
                .positiveText("Personalised")
                .negativeText("Non-personalised")
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // onAny fires for either button: Non-personalised stores true,
                        // Personalised stores false, and the consent flag is set in both cases.
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which == DialogAction.NEGATIVE);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                    }
                })
                .show();
    }

    /**
     * Asks before leaving: yes finishes the activity, no keeps it.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        final Dialog exit_dialog = new Dialog(context, R.style.TransparentBackground);
        // Reuses the delete dialog layout, replacing only its title text.
        exit_dialog.setContentView(R.layout.delete_dialog);
        TextView tv = exit_dialog.findViewById(R.id.title_txt_dialog);
        tv.setText("Do you want to exit?");

        exit_dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_push));
                // Dismissed before finish so the dialog window does not outlive the activity.
                exit_dialog.dismiss();
                activity.finish();
            }
        });

        exit_dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.button_push));
                exit_dialog.dismiss();
            }
        });

        exit_dialog.show();
    }
}
