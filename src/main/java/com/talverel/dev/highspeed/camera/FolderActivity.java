/*
 * Lists the files of a camera folder in a three-column grid, rebuilding the list, adapter and
 * listeners on every onResume so that returning from another screen or deleting a file shows what
 * is on disk now. The sorted absolute paths are published in the static AppHelper.FilePathStrings,
 * which CustomPagerAdapter reads when it is built, and the tapped index goes into
 * AppHelper.Selected_position. A delete restarts the activity with its own intent to force that
 * rescan. After each scan the ad logic runs, but with ads treated as removed it only hides the ad
 * container. Back ends the screen with no exit animation.
 */
package com.talverel.dev.highspeed.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Grid of files in DCIM/MultiPhotoCamera, newest first; a tap opens ImageViewActivity at that
 * index, and a long press asks to delete that file.
 */
@SuppressLint("NewApi")
public class FolderActivity extends AppCompatActivity {

    /**
     * Folder scanned by GetData; it is null until storage is first found mounted, and while null
     * the scan treats the folder as empty.
     */
    File destination;
    Animation objAnimation;
    TextView yes_dialog, no_dialog;
    /**
     * Set to the current instance on each onResume and passed to the consent process as the
     * activity it runs on.
     */
    public static Activity activity;
    private Dialog pick_dialog;
    ImageView cancel_dialog;
    ImageView title;
    GridView gvimage, gvsticker;
    File file;
    RelativeLayout back_rel;
    /**
     * listFile, FileNameStrings and AppHelper.FilePathStrings run in parallel: index i of each
     * refers to the same file, in sorted order.
     */
    private File[] listFile;
    private String FileNameStrings[];
    MyWorkAdapter adapter;
    /**
     * Static so that the static SetTEXTNOFAV can reach it; onCreate binds it, and GetData relies
     * on that having happened first, which the onCreate-before-onResume order ensures.
     */
    static LinearLayout txt_nofav;

    /**
     * Only inflates the layout and binds the no-images panel; the grid is filled in onResume
     * instead, so each return to the screen rescans. Any exception here is caught and discarded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_folder);

            TextView tv = findViewById(R.id.title_txt);
            TextView txtnoimage = findViewById(R.id.no_image_txt);
            txt_nofav = findViewById(R.id.ll_nofav);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Rescans the folder, republishes the shared path array, and creates a fresh adapter and fresh
     * listeners for the grid; it runs on every onResume.
     */
    private void GetData() {
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/MultiPhotoCamera/");
            // mkdirs creates the folder on first use and returns false without effect when it
            // already exists; the result is ignored.
            destination.mkdirs();
        } else {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }

        // If storage is unmounted on a later resume, destination still holds the folder from an
        // earlier scan and that folder is listed again; listFiles gives null for a path that is
        // not a readable directory, which falls to the empty branch.
        listFile = destination == null ? null : destination.listFiles();
        if (listFile != null) {
            // Sorts by modification time, newest first: times 300, 100 and 200 come out as 300,
            // 200, 100. The longs are compared explicitly, not subtracted, because a long
            // difference cannot be returned as an int without overflow; equal times compare as 0.
            Arrays.sort(listFile, new Comparator() {
                public int compare(Object o1, Object o2) {
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });
            // A new array replaces the shared one, so objects built earlier keep the old array and
            // its order.
            AppHelper.FilePathStrings = new String[listFile.length];
            FileNameStrings = new String[listFile.length];

            for (int i = 0; i < listFile.length; i++) {
                AppHelper.FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings[i] = listFile[i].getName();
            }
        } else {
            // A folder that is missing or can't be read lists as empty.
            listFile = new File[0];
            AppHelper.FilePathStrings = new String[0];
            FileNameStrings = new String[0];
        }

        // An empty folder shows the no-images panel; photos hide it again.
        if (listFile.length == 0) {
            SetTEXTNOFAV();
        } else {
            txt_nofav.setVisibility(View.GONE);
        }

        back_rel = findViewById(R.id.back_rel);
        back_rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FolderActivity.this.onBackPressed();
            }
        });

        gvimage = findViewById(R.id.gridviewimage);
        gvimage.setNumColumns(3);
        // The adapter gets the same arrays, so grid position i is the file at
        // AppHelper.FilePathStrings[i].
        adapter = new MyWorkAdapter(FolderActivity.this, AppHelper.FilePathStrings, FileNameStrings);
        gvimage.setAdapter(adapter);

        gvimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The index travels only through this static field; the intent carries no extras.
                AppHelper.Selected_position = position;
                Intent i = new Intent(FolderActivity.this, ImageViewActivity.class);
                startActivity(i);
            }
        });

        gvimage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                showAlertDialog(position);
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

    }

    /**
     * Decodes a file scaled down by a power of two. A bounds-only pass reads the size, then scale
     * doubles while both halved dimensions stay at least 390. For 4000x3000, scale goes 1, 2, 4
     * and stops because 3000/4/2 = 375, so the image decodes at inSampleSize 4, about 1000x750. It
     * returns null on IOException; if the bounds pass fails the sizes stay negative and scale
     * remains 1.
     */
    public Bitmap decodeFile(File f) {
        try {
            // DecodeImage images size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With only bounds requested, this pass allocates no pixels and just fills outWidth
            // and outHeight.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // The new size we want to scale to
            final int REQUIRED_SIZE = 390;

            // Find the correct scale value.
            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A fresh stream is needed because the bounds pass consumed the first one.
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
            e.toString();
        }
        return null;
    }

    /**
     * Builds a new confirmation dialog on each long press; position indexes
     * AppHelper.FilePathStrings as it stood when the grid was built.
     */
    private void showAlertDialog(final int position) {

        pick_dialog = new Dialog(FolderActivity.this, R.style.TransparentBackground);
        pick_dialog.setContentView(R.layout.delete_dialog);
        TextView tv = pick_dialog.findViewById(R.id.title_txt_dialog);
        yes_dialog = pick_dialog.findViewById(R.id.yes);
        no_dialog = pick_dialog.findViewById(R.id.no);

        yes_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(FolderActivity.this, R.anim.button_push));
                // The file is picked by the grid position captured when the dialog opened.
                File fdelete = new File(AppHelper.FilePathStrings[position]);
                fdelete.delete();
                adapter.notifyDataSetChanged();
                gvimage.setAdapter(adapter);
                Intent intent = getIntent();
                // Finishing and then starting this activity's own intent replaces the instance
                // with a new one whose onResume rescans the folder, so the grid drops the deleted
                // file.
                finish();
                startActivity(intent);
                pick_dialog.dismiss();

            }
        });

        no_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(FolderActivity.this, R.anim.button_push));
                pick_dialog.dismiss();
            }
        });

        pick_dialog.show();
    }

    /**
     * Inserts the bitmap into the shared MediaStore images collection under the title "Title" and
     * parses the location string it returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Static so it can be called without an instance; it needs txt_nofav already bound by
     * onCreate.
     */
    public static void SetTEXTNOFAV() {
        txt_nofav.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        // Order matters: the rescan runs before this instance is recorded and before the ad
        // decision. An exception at any step is discarded and skips the steps after it.
        try {
            super.onResume();
            GetData();
            activity = FolderActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * When online, an EEA user gets ads only once consent has been stored, and otherwise the
     * consent process runs; a non-EEA user goes straight to AdsProcess; offline hides the ad area.
     * The fixed flag below sends every call to HideViews.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed here
        boolean isRemove_Ads = true;
        if (isRemove_Ads) {
            HideViews();
        } else {
            if (eu_consent_Class.isOnline(FolderActivity.this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    boolean ads_consent = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent) {
                        AdsProcess();
                    } else {
                        eu_consent_Class.DoConsentProcess(FolderActivity.this, activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        // Ads load only when the stored GOOGLE_PLAY_STORE_USERS_ONLY flag is true; otherwise the
        // ad area is hidden.
        boolean ads_play_store = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (ads_play_store) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The container is looked up on each call, so this works even when LoadAd has never set
        // the field.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa extra asks AdMob for non-personalized ads; it is attached to both requests
            // only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            extras.putString("npa", "1");
            boolean npa = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (npa) {

                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {

                banner_adRequest = new AdRequest.Builder()
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // Each call adds another banner to ad_layout and removes none already there.
            AdView adView = new AdView(FolderActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, params);


            admob_interstitial = new InterstitialAd(FolderActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // The listener is attached after loadAd is called; closing the interstitial ends the
            // screen through BackScreen, since the ad is shown in place of leaving.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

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
     * super.onBackPressed already finishes the activity; BackScreen then calls finish again and
     * suppresses the exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed here
        boolean isRemove_Ads = true;
        if (isRemove_Ads) {
            BackScreen();
        } else {
            ShowInterstitialAd();
        }

    }

    /**
     * Falls back to BackScreen when no interstitial was created or it has not finished loading, so
     * Back never waits on an ad.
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


    private void BackScreen() {
        finish();
        // Passing 0 for both animations right after finish removes the exit transition.
        overridePendingTransition(0, 0);
    }

}
