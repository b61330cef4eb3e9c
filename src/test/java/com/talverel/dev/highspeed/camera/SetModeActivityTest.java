/*
 * Checks that SetModeActivity's settings rows write the default SharedPreferences and update their
 * labels: a list row picks its value through a MaterialDialog, and a checkbox row stores its new
 * state on a click.
 */
package com.talverel.dev.highspeed.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetModeActivityTest {

    @Test
    public void listChoiceIsStoredAndShown() {
        SetModeActivity screen = Robolectric.setupActivity(SetModeActivity.class);
        TextView crop = screen.findViewById(R.id.txt_showcrop_guid_value);
        assertEquals("None", crop.getText().toString());

        screen.findViewById(R.id.showcrop_guid_rel).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Runs the main looper's pending work so the dialog's RecyclerView has laid out its rows
        // before row 3 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 must map to the stored value crop_guide_16_9 and to the label 16:9.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(screen);
        assertEquals("crop_guide_16_9", preferences.getString("preference_crop_guide", null));
        assertEquals("16:9", crop.getText().toString());
    }

    @Test
    public void checkBoxClickIsStored() {
        SetModeActivity screen = Robolectric.setupActivity(SetModeActivity.class);
        screen.findViewById(R.id.shutter_sound_checkbox).performClick();
        screen.findViewById(R.id.grid_show_checkbox).performClick();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(screen);
        // With true as the fallback, this passes only if the click really stored false; one click
        // on the grid box stores preference_grid_3x3.
        assertFalse(preferences.getBoolean(PreferenceKeys.getShutterSoundPreferenceKey(), true));
        assertEquals("preference_grid_3x3", preferences.getString("preference_grid", null));
    }
}
