/*
 * Runs the app's start screen: three tiles open the camera, the saved-photo folders and the mode
 * screen, and an info icon opens settings. Each resume runs AdMobConsent, which walks stored
 * FastSave flags to decide whether to load a native ad into the ad frame or hide the ad
 * containers. Because hide_ads is forced true, the containers are hidden and the Firebase branch
 * in onCreate is skipped. When that branch does run, the token callback saves the token and
 * schedules two daily alarms, at 10:00 and 18:00, that broadcast to the morning and evening
 * receivers. Back press goes either to MyExitView's exit screen or to eu_consent_Class's exit
 * dialog, chosen by the same flags.
 */
package com.talverel.dev.highspeed.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talverel.dev.highspeed.camera.firebase.EveningReceiver;
import com.talverel.dev.highspeed.camera.firebase.MorningReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

/**
 * Views are looked up in onCreate, and the ad containers are looked up again inside each hide or
 * load helper, so those helpers rely on setContentView having already run.
 */
public class HomeActivity extends AppCompatActivity
{
    /**
     * Tiles bound in onCreate whose clicks open the camera, the folder list and the mode screen.
     */
    RelativeLayout camera_btn_rel,mywork_btn_rel,camera_setting_rel;
    ImageView info_img;

    TextView title_txt;
    Animation pushanim;
    /**
     * Ad containers, fetched again by id in Hide_Ad_Layout, Hide_Only_Ad_Layout and LoadAd rather
     * than once in onCreate.
     */
    RelativeLayout rel_native_ad,rel_static_ad_layout;

    /**
     * Last native ad bound to the view, kept so onPause and onDestroy can call destroy on it; it
     * stays null until an ad loads.
     */
    UnifiedNativeAd unified_native_ad;
    /**
     * Built fresh on each LoadUnifiedNativeAd call, either with or without the non-personalised
     * extra.
     */
    AdRequest native_ad_request;

    /**
     * Same object as this, set in onCreate and passed as the Activity argument to eu_consent_Class
     * calls.
     */
    Activity home_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any exception during setup is caught, so a failed lookup leaves the later listeners
        // unbound instead of ending the activity.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);
            title_txt = (TextView)findViewById(R.id.title_txt);
            // The title resource is parsed as HTML, so markup in the string renders as styled
            // text.
            title_txt.setText(Html.fromHtml(getString(R.string.main_page_title)));

            home_activity = this;

            // MyExitView is initialised here, before onBackPressed can call OpenExitScreen.
            MyExitView.init(this);

            // REMOVE_ADS reads false when it was never saved.
            boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS",false);
            // Ads are always hidden
            boolean hide_ads_from_settings = true;

            // Either flag hides ads; with hide_ads_from_settings fixed at true, hide_ads is true
            // whatever REMOVE_ADS holds.
            boolean hide_ads = hide_ads_from_settings || remove_ads;

            if(!hide_ads)
            {
                // The listener is bound to this activity, so the Tasks API drops it when the
                // activity stops; on success the token is logged, saved under fire_base_token, and
                // both daily alarms are scheduled.
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(HomeActivity.this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult)
                    {

                        String newToken = instanceIdResult.getToken();
                        Log.e("newToken",newToken);
                        FastSave.getInstance().saveString("fire_base_token",newToken);
                        // Scheduling again on a later token result replaces the earlier alarms,
                        // because FLAG_UPDATE_CURRENT reuses the matching PendingIntent and
                        // setRepeating replaces an alarm set with an equal one.
                        MorningTask();
                        EveningTask();

                    }
                });
            }

            camera_btn_rel = (RelativeLayout)findViewById(R.id.camera_btn_rel);
            mywork_btn_rel = (RelativeLayout)findViewById(R.id.mywork_btn_rel);
            camera_setting_rel = (RelativeLayout)findViewById(R.id.camera_setting_rel);
            info_img = (ImageView)findViewById(R.id.info_img);
            pushanim = AnimationUtils.loadAnimation(this,R.anim.viewpush);


            info_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(HomeActivity.this,SettingsActivity.class);
                    startActivity(intent);
                }
            });

            camera_btn_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // TedPermission asks for all four permissions together and runs
                    // onPermissionGranted only when every one is granted; a denial does nothing
                    // and the user stays on this screen.
                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted()
                                {
                                    Intent intent = new Intent(HomeActivity.this,MainCameraActivity.class);
                                            startActivity(intent);

                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {}
                            })
                            .check();

                }
            });

            mywork_btn_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Uses the same four permissions as the camera tile; when all are granted
                    // FolderActivity opens, and when any is denied nothing happens.
                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted()
                                {
                                    Intent intent = new Intent(HomeActivity.this, FolderActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {}
                            })
                            .check();

                }
            });

            camera_setting_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Set before startActivity, so the static flag is already true when
                    // SetModeActivity is created.
                    AppHelper.SettingFromHome=true;
                    Intent intent = new Intent(HomeActivity.this,SetModeActivity.class);
                    startActivity(intent);
                }
            });


        }
        catch (Exception e)
        {
            e.toString();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, not only on create, so a change to the stored ad flags takes
        // effect when the user comes back to this screen.
        AdMobConsent();

    }

    /**
     * Decision tree over FastSave flags. Hidden or offline hides both containers. An online EEA
     * user without stored consent goes to DoConsentProcess. Otherwise,
     * GOOGLE_PLAY_STORE_USERS_ONLY true loads the native ad, and false hides only the native
     * container. Example: online, EEA_USER true, ADS_CONSENT_SET true and
     * GOOGLE_PLAY_STORE_USERS_ONLY false ends in Hide_Only_Ad_Layout.
     */
    private void AdMobConsent()
    {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are always hidden
        boolean hide_ads_from_settings = true;

        boolean hide_ads = hide_ads_from_settings || remove_ads;

        if(!hide_ads)
        {
            if(eu_consent_Class.isOnline(this))
            {
                boolean set_key_is_user_from_eea = FastSave.getInstance().getBoolean("EEA_USER",false);
                if(set_key_is_user_from_eea)
                {
                    boolean set_key_ads_consent = FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if(set_key_ads_consent)
                    {
                        boolean google_play_store_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                        if(google_play_store_users_only)
                        {
                            LoadAd();
                        }
                        else
                        {
                            Hide_Only_Ad_Layout();
                        }
                    }
                    else
                    {
                        // On this path neither container's visibility is changed here; the consent
                        // flow runs instead.
                        eu_consent_Class.DoConsentProcess(this,home_activity);
                    }
                }
                else// if not from eea
                {
                    // A non-EEA user skips the consent check and goes straight to the store-only
                    // flag, with the same outcome as an EEA user whose consent is stored.
                    boolean google_play_store_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
                    if(google_play_store_users_only)
                    {
                        LoadAd();
                    }
                    else
                    {
                        Hide_Only_Ad_Layout();
                    }

                }
            }
            else
            {
                // Offline hides both containers, including the static one that Hide_Only_Ad_Layout
                // leaves alone.
                Hide_Ad_Layout();
            }

        }
        else
        {
            Hide_Ad_Layout();
        }
    }

    /**
     * GONE hides both the native frame and the static ad layout and also frees the space they took
     * in the layout.
     */
    private void Hide_Ad_Layout()
    {
        rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
        rel_static_ad_layout = (RelativeLayout)findViewById(R.id.rel_staticad);
        rel_static_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Only the native container is hidden, so rel_staticad keeps the visibility the layout file
     * gave it.
     */
    private void Hide_Only_Ad_Layout()
    {
        rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * The container is made visible before the request is sent, so the frame shows while the ad
     * loads and stays shown if loading fails; any exception is printed and not rethrown.
     */
    private void LoadAd()
    {
        try
        {
            rel_native_ad = (RelativeLayout)findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            LoadUnifiedNativeAd();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd()
    {
        // The loader uses the native unit id from eu_consent_Helper; on each success it inflates a
        // fresh ad view, fills it and puts it into native_ad_layout in place of what was there
        // before.
        AdLoader.Builder builder = new AdLoader.Builder(this,eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout =
                                (FrameLayout)findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_ad_unified, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing the frame first keeps a single ad view in it when a later load
                        // succeeds.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        // Video in the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is only logged; the native frame stays visible with whatever it already
        // held.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:","Failed to load native ad!");

            }
        }).build();

        // The npa=1 extra marks the request as non-personalised; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true, and otherwise a plain request is sent.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        boolean show_non_personalize_ads =  FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);

        if(show_non_personalize_ads)
        {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view inside the inflated adView, fills in the text, and sets visibility
     * for optional assets by whether they are null; setNativeAd comes last, after every asset view
     * is registered. The ad is also stored in unified_native_ad for the later destroy calls.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {
        this.unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();

        // The callback only calls the default onVideoEnd, so the end of a video has no effect
        // here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starRatingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);


        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // The separate ad_image view is always hidden.
        ImageView img = (ImageView) adView.findViewById(R.id.ad_image);
        img.setVisibility(View.GONE);
        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());

        // For optional assets, a null icon becomes GONE, while a null price, store, rating or
        // advertiser becomes INVISIBLE and keeps its space.
        if (nativeAd.getIcon() == null)
        {
            iconView.setVisibility(View.GONE);
        }
        else
        {
            ((ImageView) iconView).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null)
        {
            priceView.setVisibility(View.INVISIBLE);
        }
        else
        {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null)
        {
            storeView.setVisibility(View.INVISIBLE);
        }
        else
        {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null)
        {
            starRatingView.setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) starRatingView)
                    .setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null)
        {
            advertiserView.setVisibility(View.INVISIBLE);
        }
        else
        {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These lines override the visibility chosen above: body, rating and advertiser end
        // VISIBLE even when their asset was null, and store and price always end GONE. Example: an
        // ad with no star rating ends with an unfilled RatingBar that is visible.
        bodyView.setVisibility(View.VISIBLE);
        starRatingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Called after all asset views are registered, so the SDK receives the complete view when
        // the ad is attached.
        adView.setNativeAd(nativeAd);
    }

    /**
     * super is not called, so back never finishes the activity here; leaving goes through the exit
     * screen or the exit dialog, and with ads hidden it is always ExitDialog.
     */
    @Override
    public void onBackPressed()
    {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are always hidden
        boolean hide_ads_from_settings = true;

        boolean hide_ads = hide_ads_from_settings || remove_ads;

        if(!hide_ads)
        {
            if(eu_consent_Class.isOnline(this))
            {
                // Passes the same stored EEA, consent and non-personalised flags, plus the native
                // unit id, that this screen's own ad code reads.
                MyExitView.OpenExitScreen(true, FastSave.getInstance().getBoolean("EEA_USER",false), FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false), FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false), eu_consent_Helper.ad_mob_native_ad_id);
            }
            else
            {
                eu_consent_Class.ExitDialog(this, home_activity);
            }
        }
        else
        {
            eu_consent_Class.ExitDialog(this, home_activity);
        }
    }

    /**
     * Schedules a daily RTC_WAKEUP alarm at 10:00 local time that broadcasts to MorningReceiver.
     * Example: called at 11:30, today's 10:00 has passed, so the first trigger moves to 10:00
     * tomorrow; called at 09:00, it first fires today at 10:00.
     */
    public void MorningTask()
    {
        final Calendar cur_cal = Calendar.getInstance();
        cur_cal.set(Calendar.HOUR_OF_DAY, 10);
        cur_cal.set(Calendar.MINUTE, 0);
        cur_cal.set(Calendar.SECOND, 0);
        cur_cal.set(Calendar.MILLISECOND, 0);
        Calendar calendar = Calendar.getInstance();
        // The test is strictly after, so a call at exactly 10:00:00.000 keeps today's time.
        if (calendar.after(cur_cal)) {
            cur_cal.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this, MorningReceiver.class);
        // Request code 10000 is shared with EveningTask, but the intents name different receiver
        // classes, so the two PendingIntents stay distinct and neither alarm replaces the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cur_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pendingIntent);


    }

    /**
     * Works like MorningTask but at 18:00 and targets EveningReceiver; for example, a call at
     * 19:00 first fires tomorrow at 18:00.
     */
    public void EveningTask()
    {
        final Calendar cur_cal = Calendar.getInstance();
        cur_cal.set(Calendar.HOUR_OF_DAY, 18);
        cur_cal.set(Calendar.MINUTE, 0);
        cur_cal.set(Calendar.SECOND, 0);
        cur_cal.set(Calendar.MILLISECOND, 0);
        Calendar calendar = Calendar.getInstance();
        if (calendar.after(cur_cal)) {
            cur_cal.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cur_cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pendingIntent);


    }

    /**
     * Releases the native ad if one has loaded.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (unified_native_ad != null)
        {
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Calls destroy, the same call onDestroy makes, each time the screen leaves the foreground;
     * the next onResume runs AdMobConsent again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (unified_native_ad != null)
        {
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }
    }
}
