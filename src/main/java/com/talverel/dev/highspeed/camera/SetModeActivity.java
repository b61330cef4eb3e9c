/*
 * Runs a camera settings screen that shows stored preference values as checkboxes and text labels
 * and writes each change straight back to the app's default SharedPreferences. Checkbox clicks
 * store a flag or string at once. Row clicks open MaterialDialog lists whose chosen position picks
 * the value to store, and then the matching Set*_Text method maps the stored value back to a
 * display label. onResume stores the instance in a static field and runs the ad consent chain,
 * which either hides the ad container or fills it with a banner and loads an interstitial. Back
 * navigation finishes either at once or after that interstitial closes.
 */
package com.talverel.dev.highspeed.camera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

/**
 * Settings activity whose UI state is read from and written to one SharedPreferences instance; the
 * view fields are filled once in onCreate, and the label methods and click listeners write to
 * them.
 */
public class SetModeActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before any label method or listener runs; every key on this screen is
     * read from and written to this default preferences file.
     */
    SharedPreferences sharedPreferences;
    /**
     * Stays null until LoadAd runs, which is why ShowInterstitialAd checks for null before using
     * it.
     */
    InterstitialAd admob_interstitial;
    /**
     * Built in LoadAd, with the "npa" extra when non-personalized ads are requested and without it
     * otherwise; the same holds for interstitial_adRequest below.
     */
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    /**
     * Static reference set to the current instance on every onResume and passed to the consent
     * process.
     */
    public static Activity activity;

    RelativeLayout back_rel,rel_timer_main, repeat_rel, repeat_interval_rel, image_quality_rel, r_image_format, r_front_camera_mirror, showcrop_guid_rel;
    CheckBox grid_show_checkbox, shutter_sound_checkbox, timer_beep_checkbox, free_memory_checkbox;
    TextView txt_timer_value, txt_repeat_value, txt_repeat_interval_value, txt_image_quality_value, txt_image_format_value, txt_front_camera_mirror_value, txt_showcrop_guid_value;
    /**
     * Looked up from R.id.ad_layout each time it is needed, in HideViews and LoadAd, not in
     * onCreate.
     */
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_set_mode);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

       rel_timer_main = (RelativeLayout)findViewById(R.id.rel_timer_main);
       repeat_rel = (RelativeLayout)findViewById(R.id.repeat_rel);
       repeat_interval_rel = (RelativeLayout)findViewById(R.id.repeat_interval_rel);
       image_quality_rel = (RelativeLayout)findViewById(R.id.image_quality_rel);
       r_image_format = (RelativeLayout)findViewById(R.id.r_image_format);
       r_front_camera_mirror = (RelativeLayout)findViewById(R.id.r_front_camera_mirror);
       showcrop_guid_rel = (RelativeLayout)findViewById(R.id.showcrop_guid_rel);

        txt_timer_value = (TextView)findViewById(R.id.txt_timer_value);
        txt_repeat_value = (TextView)findViewById(R.id.txt_repeat_value);
        txt_repeat_interval_value = (TextView)findViewById(R.id.txt_repeat_interval_value);
        txt_image_quality_value = (TextView)findViewById(R.id.txt_image_quality_value);
        txt_image_format_value = (TextView)findViewById(R.id.txt_image_format_value);
        txt_front_camera_mirror_value = (TextView)findViewById(R.id.txt_front_camera_mirror_value);
        txt_showcrop_guid_value = (TextView)findViewById(R.id.txt_showcrop_guid_value);

        grid_show_checkbox = (CheckBox) findViewById(R.id.grid_show_checkbox);
        shutter_sound_checkbox = (CheckBox) findViewById(R.id.shutter_sound_checkbox);
        timer_beep_checkbox = (CheckBox) findViewById(R.id.timer_beep_checkbox);
        free_memory_checkbox = (CheckBox) findViewById(R.id.free_memory_checkbox);

        back_rel = (RelativeLayout)findViewById(R.id.back_rel);
        // The back row goes through onBackPressed, so it takes the same interstitial-or-finish
        // decision as the system back key.
        back_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The grid setting is a string, not a boolean: any stored value other than
        // preference_grid_none shows as checked. The checkbox only ever writes 3x3 or none, so
        // unchecking replaces any other stored grid value with none.
        String g_value = sharedPreferences.getString("preference_grid", "preference_grid_none");
        if (g_value.equals("preference_grid_none")) {
            grid_show_checkbox.setChecked(false);
        } else {
            grid_show_checkbox.setChecked(true);
        }

        // Shutter sound and timer beep count as on when their keys are absent; free memory counts
        // as off.
        boolean shutter_sound = sharedPreferences.getBoolean(PreferenceKeys.getShutterSoundPreferenceKey(), true);
        if (shutter_sound) {
            shutter_sound_checkbox.setChecked(true);
        } else {
            shutter_sound_checkbox.setChecked(false);
        }

        boolean timer_beep_sound = sharedPreferences.getBoolean(PreferenceKeys.getTimerBeepPreferenceKey(), true);
        if (timer_beep_sound) {
            timer_beep_checkbox.setChecked(true);
        } else {
            timer_beep_checkbox.setChecked(false);
        }

        boolean free_memory = sharedPreferences.getBoolean("preference_free_memory", false);
        if (free_memory) {
            free_memory_checkbox.setChecked(true);
        } else {
            free_memory_checkbox.setChecked(false);
        }

        // The checkbox has already toggled when onClick fires, so isChecked() gives the new state.
        // The setChecked calls above do not fire onClick, so syncing the initial state writes
        // nothing back.
        grid_show_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Checking the box always stores the 3x3 grid, whatever grid value was stored
                    // before.
                    editor.putString("preference_grid", "preference_grid_3x3");
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("preference_grid", "preference_grid_none");
                    editor.apply();
                }
            }
        });

        // Writes under the same key that was read above, so the checkbox and the stored flag stay
        // in step.
        shutter_sound_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(PreferenceKeys.getShutterSoundPreferenceKey(), true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(PreferenceKeys.getShutterSoundPreferenceKey(), false);
                    editor.apply();
                }
            }
        });

        timer_beep_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(PreferenceKeys.getTimerBeepPreferenceKey(), true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(PreferenceKeys.getTimerBeepPreferenceKey(), false);
                    editor.apply();
                }
            }
        });

        // The free memory flag uses a literal key and not a PreferenceKeys getter, so this write
        // and the read above must keep the same spelling.
        free_memory_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("preference_free_memory", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("preference_free_memory", false);
                    editor.apply();
                }
            }
        });

        // set text values
        SetTimer_Text();
        // Each label method reads its key with its own default. For the array-backed ones, a
        // stored value not found in the values array gives index -1, and the array access throws
        // during onCreate.
        SetRepeat_Text();
        SetRepeat_Interval_Text();
        SetImage_quality_Text();
        SetImage_Format_Text();
        SetCamera_Mirror_Text();
        Set_show_crop_Text();

        // The entries and values arrays are used in parallel: the position tapped in
        // preference_timer_entries indexes preference_timer_values, so picking the third entry
        // stores preference_timer_values[2]. Both arrays must keep the same length and order.
        rel_timer_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(SetModeActivity.this).title("Timer Selection")
                        .items(R.array.preference_timer_entries)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                                String[] time_values = getResources().getStringArray(R.array.preference_timer_values);
                                String timer_value = time_values[position];
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString(PreferenceKeys.getTimerPreferenceKey(), timer_value);
                                editor.apply();
                                // The label is rebuilt from the stored value rather than from
                                // charSequence, so it goes through the same value-to-entry mapping
                                // used at startup.
                                SetTimer_Text();
                            }
                        })
                        .show();
            }
        });

        // Same parallel-array pattern, using the burst mode arrays and the repeat mode key.
        repeat_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(SetModeActivity.this).title("Repeat Time Selection")
                        .items(R.array.preference_burst_mode_entries)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                                String[] l_values = getResources().getStringArray(R.array.preference_burst_mode_values);
                                String mode_value = l_values[position];
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString(PreferenceKeys.getRepeatModePreferenceKey(), mode_value);
                                editor.apply();
                                SetRepeat_Text();
                            }
                        })
                        .show();
            }
        });

        // Same pattern with the burst interval arrays; the title comes from a string resource
        // rather than a literal.
        repeat_interval_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(SetModeActivity.this).title(R.string.preference_burst_interval)
                        .items(R.array.preference_burst_interval_entries)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                                String[] l_values = getResources().getStringArray(R.array.preference_burst_interval_values);
                                String interval_value = l_values[position];
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString(PreferenceKeys.getRepeatIntervalPreferenceKey(), interval_value);
                                editor.apply();
                                SetRepeat_Interval_Text();
                            }
                        })
                        .show();
            }
        });

        image_quality_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quality list is built at runtime as 100 parallel items: items[i] is "(i+1)%"
                // and values[i] is "(i+1)". For example, i = 89 gives "90%" and "90".
                final CharSequence[] items = new CharSequence[100];
                final CharSequence[] values = new CharSequence[100];

                for (int i = 0; i < 100; i++) {
                    items[i] = (i + 1) + "%";
                    values[i] = (i + 1) + "";
                }

                new MaterialDialog.Builder(SetModeActivity.this).title(R.string.preference_quality)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                                // The cast holds because every element was built by string
                                // concatenation. Quality is stored as a string, so tapping
                                // position 89 stores "90".
                                String value_txt = (String) values[position];
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("preference_quality", value_txt);
                                editor.apply();
                                SetImage_quality_Text();
                            }
                        })
                        .show();
            }
        });

        // Stores an element of preference_image_format_values. SetImage_Format_Text compares it
        // against three literal strings rather than these arrays, so the two must stay in
        // agreement.
        r_image_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(SetModeActivity.this).title(R.string.preference_image_format)
                        .items(R.array.preference_image_format_entries)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                                String[] l_values = getResources().getStringArray(R.array.preference_image_format_values);
                                String format_value = l_values[position];
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("preference_image_format", format_value);
                                editor.apply();
                                SetImage_Format_Text();
                            }
                        })
                        .show();
            }
        });

        // Stores an element of the mirror values array. SetCamera_Mirror_Text only recognizes the
        // no and photo literals.
        r_front_camera_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(SetModeActivity.this).title(R.string.preference_front_camera_mirror)
                        .items(R.array.preference_front_camera_mirror_entries)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                                String[] l_values = getResources().getStringArray(R.array.preference_front_camera_mirror_values);
                                String mirror_value = l_values[position];
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("preference_front_camera_mirror", mirror_value);
                                editor.apply();
                                SetCamera_Mirror_Text();
                            }
                        })
                        .show();
            }
        });

        // Crop guide follows the array-backed pattern, and its label is derived by reverse lookup
        // in Set_show_crop_Text.
        showcrop_guid_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(SetModeActivity.this).title(R.string.preference_crop_guide)
                        .items(R.array.preference_crop_guide_entries)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
                                String[] l_values = getResources().getStringArray(R.array.preference_crop_guide_values);
                                String crop_value = l_values[position];
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("preference_crop_guide", crop_value);
                                editor.apply();
                                Set_show_crop_Text();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Reverse lookup: the stored value is found in the values array, and the same index in the
     * entries array gives the label. The default "1" applies when the key is absent and must be
     * one of the timer values, otherwise indexOf gives -1 and the array access throws.
     */
    private void SetTimer_Text() {
        String timer_value = sharedPreferences.getString(PreferenceKeys.getTimerPreferenceKey(), "1");
        String[] time_values = getResources().getStringArray(R.array.preference_timer_values);
        String[] time_entries = getResources().getStringArray(R.array.preference_timer_entries);
        List<String> time_array_list = Arrays.asList(time_values);
        int index = time_array_list.indexOf(timer_value);
        String timer_txt = time_entries[index];
        txt_timer_value.setText(timer_txt);
    }

    private void SetRepeat_Text() {
        // Same reverse lookup over the burst mode arrays, with "1" as the default when nothing is
        // stored.
        String mode_value = sharedPreferences.getString(PreferenceKeys.getRepeatModePreferenceKey(), "1");
        String[] mode_values = getResources().getStringArray(R.array.preference_burst_mode_values);
        String[] mode_entries = getResources().getStringArray(R.array.preference_burst_mode_entries);
        List<String> mode_array_list = Arrays.asList(mode_values);
        int index = mode_array_list.indexOf(mode_value);
        String mode_txt = mode_entries[index];
        txt_repeat_value.setText(mode_txt);
    }

    private void SetRepeat_Interval_Text() {
        // Same reverse lookup over the burst interval arrays, again with "1" as the default.
        String interval_value = sharedPreferences.getString(PreferenceKeys.getRepeatIntervalPreferenceKey(), "1");
        String[] interval_values = getResources().getStringArray(R.array.preference_burst_interval_values);
        String[] interval_entries = getResources().getStringArray(R.array.preference_burst_interval_entries);
        List<String> interval_array_list = Arrays.asList(interval_values);
        int index = interval_array_list.indexOf(interval_value);
        String interval_txt = interval_entries[index];
        txt_repeat_interval_value.setText(interval_txt);
    }

    /**
     * Rebuilds the same 100-entry arrays as the dialog so the mapping matches. The default "90" is
     * found at index 89 and shown as "90%". A stored value outside "1".."100", such as "0", gives
     * -1 and throws.
     */
    private void SetImage_quality_Text() {
        String value = sharedPreferences.getString("preference_quality", "90");

        final CharSequence[] items = new CharSequence[100];
        final CharSequence[] values = new CharSequence[100];

        for (int i = 0; i < 100; i++) {
            items[i] = (i + 1) + "%";
            values[i] = (i + 1) + "";
        }

        List<CharSequence> list = Arrays.asList(values);
        // indexOf compares with equals. Every element and the looked-up value are Strings, so the
        // comparison is by content.
        int index = list.indexOf(value);
        String value_txt = (String) items[index];
        txt_image_quality_value.setText(value_txt);
    }

    /**
     * The three checks are independent, but at most one can match because the literals differ. An
     * unrecognized value ends in setText(null), which a TextView shows as empty text.
     */
    private void SetImage_Format_Text() {
        String value = sharedPreferences.getString("preference_image_format", "preference_image_format_jpeg");
        String jpeg_txt = null;
        String png_txt = null;
        String webP_txt = null;

        if (value.equals("preference_image_format_jpeg")) {
            jpeg_txt = "JPEG";
        }

        if (value.equals("preference_image_format_png")) {
            png_txt = "PNG";
        }

        if (value.equals("preference_image_format_webp")) {
            webP_txt = "WebP";
        }

        // The if-else chain picks the single label that was set, checking JPEG first.
        if (jpeg_txt != null) {
            txt_image_format_value.setText(jpeg_txt);
        } else if (png_txt != null) {
            txt_image_format_value.setText(png_txt);
        } else if (webP_txt != null) {
            txt_image_format_value.setText(webP_txt);
        } else {
            txt_image_format_value.setText(null);
        }
    }

    /**
     * Only the two listed mirror strings produce a label. Any other stored value leaves the text
     * empty; with none stored, the default is no mirror.
     */
    private void SetCamera_Mirror_Text() {
        String value = sharedPreferences.getString("preference_front_camera_mirror", "preference_front_camera_mirror_no");
        String no_txt = null;
        String mirror_txt = null;

        if (value.equals("preference_front_camera_mirror_no")) {
            no_txt = "No Mirror";
        }

        if (value.equals("preference_front_camera_mirror_photo")) {
            mirror_txt = "Mirror Photo";
        }

        if (no_txt != null) {
            txt_front_camera_mirror_value.setText(no_txt);
        } else if (mirror_txt != null) {
            txt_front_camera_mirror_value.setText(mirror_txt);
        } else {
            txt_front_camera_mirror_value.setText(null);
        }
    }

    /**
     * The default "crop_guide_none" applies when the key is absent and must appear in
     * preference_crop_guide_values, or the lookup gives -1 and the array access throws.
     */
    private void Set_show_crop_Text() {
        String value = sharedPreferences.getString("preference_crop_guide", "crop_guide_none");
        String[] crop_values = getResources().getStringArray(R.array.preference_crop_guide_values);
        String[] crop_entries = getResources().getStringArray(R.array.preference_crop_guide_entries);
        List<String> crop_array_list = Arrays.asList(crop_values);
        int index = crop_array_list.indexOf(value);
        String crop_txt = crop_entries[index];
        txt_showcrop_guid_value.setText(crop_txt);
    }

    @Override
    public void onResume() {
        // An exception from super.onResume or from the ad path is caught here and not rethrown.
        try {
            super.onResume();

            // Set before AdMobConsent so the static field already points to this instance when it
            // is handed to the consent process.
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Decision order: the remove-ads flag hides the ad container first. Otherwise, being offline
     * hides it. An EEA user without a stored consent flag goes to the consent process, and
     * everyone else goes to AdsProcess.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are always turned off, whatever the stored value says
        remove_ads = true;

        if (remove_ads == false) {
            if (eu_consent_Class.isOnline(SetModeActivity.this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_set) {
                        AdsProcess();
                    } else {
                        // At this point the static activity field and this instance are the same
                        // object, because onResume sets the field just before calling here.
                        eu_consent_Class.DoConsentProcess(SetModeActivity.this, activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Ads load only when the GOOGLE_PLAY_STORE_USERS_ONLY flag is stored as true. With the flag
     * false or absent, the ad container is hidden.
     */
    private void AdsProcess() {
        boolean google_play_store_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (google_play_store_users_only) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    /**
     * GONE removes the ad container from layout so it takes no space, which INVISIBLE would not
     * do.
     */
    private void HideViews() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The "npa" = "1" extra is attached to both requests only when SHOW_NON_PERSONALIZE_ADS is
     * true; otherwise both are plain requests.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean show_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (show_non_personalize_ads) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // The banner is created in code and added to ad_layout at full width and content
            // height.
            AdView adView = new AdView(SetModeActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, params);

            // interstitial ad

            admob_interstitial = new InterstitialAd(this);
            // The interstitial is loaded here so it can be shown later from onBackPressed.
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                // Closing the interstitial finishes the activity. This is how the back path
                // completes after ShowInterstitialAd shows the ad.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed is never called; BackScreen does the finishing. The interstitial is only
     * considered when AppHelper.SettingFromHome is true.
     */
    @Override
    public void onBackPressed() {
        if (AppHelper.SettingFromHome) {
            boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // ads are always turned off, whatever the stored value says
            remove_ads = true;

            if (remove_ads == false) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Falls back to BackScreen when there is no interstitial object or it has not loaded, so back
     * always leads to a finish. When the ad is shown, the finish waits for onAdClosed.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * overridePendingTransition(0, 0) after finish() turns off the exit animation for this
     * transition; it needs to come right after finish to apply to it.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

}
