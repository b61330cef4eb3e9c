/*
 * Shows saved photos full screen in a ViewPager, opening at AppHelper.Selected_position and
 * writing the visible page back to it on each swipe. Share sends the current path from
 * AppHelper.FilePathStrings through a FileProvider URI. Delete asks for confirmation and removes
 * the file, then getData rescans DCIM/MultiPhotoCamera newest first, refills FilePathStrings and
 * rebuilds the pager, closing the screen when fewer than two photos remain. On resume, stored ad
 * flags decide whether a banner is added or the ad layout is hidden.
 */
package com.talverel.dev.highspeed.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("NewApi")
public class ImageViewActivity extends AppCompatActivity {


	/**
	 * Static reference reset in each onResume and passed to eu_consent_Class.DoConsentProcess.
	 */
	public static Activity activity;
	CustomPagerAdapter customPagerAdapter;

	/**
	 * Files from the last rescan, sorted newest first; null until getData runs.
	 */
	private File[] listFile;
	ImageView image;
	ViewPager viewPager;
	LinearLayout home, delete, btn_share;
	/**
	 * Delete confirmation dialog, created again on each delete tap.
	 */
	private Dialog pick_dialog;
	TextView yes_dialog, no_dialog;
	/**
	 * File names in the same order as AppHelper.FilePathStrings, filled by getData.
	 */
	private String[] FileNameStrings;
	File file, destination;
	RelativeLayout rel_ad_layout;
	AdRequest banner_adRequest;
	Activity photo_share_activity=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoshare);

		photo_share_activity = ImageViewActivity.this;

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		customPagerAdapter = new CustomPagerAdapter(ImageViewActivity.this);
		viewPager.setAdapter(customPagerAdapter);
		// Opens on the page stored in AppHelper.Selected_position.
		viewPager.setCurrentItem(AppHelper.Selected_position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int i, float v, int i1)
			{

			}

			@Override
			public void onPageSelected(int i)
			{
				Log.e("position", i+"");
				// Keeping the shared position in step with the visible page is what makes delete
				// and share act on the photo on screen.
				AppHelper.Selected_position = i;
			}

			@Override
			public void onPageScrollStateChanged(int i)
			{

			}
		});

		btn_share = (LinearLayout) findViewById(R.id.share);
		home = (LinearLayout) findViewById(R.id.home);
		delete = (LinearLayout) findViewById(R.id.delete);

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					arg0.startAnimation(AnimationUtils.loadAnimation(ImageViewActivity.this, R.anim.button_push));
					// Finishing this screen after starting HomeActivity means back from home does
					// not return here.
					Intent i = new Intent(ImageViewActivity.this, HomeActivity.class);
					startActivity(i);
					finish();
				} catch (Exception e) {
					e.toString();

				}
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					arg0.startAnimation(AnimationUtils.loadAnimation(ImageViewActivity.this, R.anim.button_push));
					// The position is read at tap time and captured by the dialog's listeners.
					showAlertDialog(AppHelper.Selected_position);
				} catch (Exception e) {
					e.toString();

				}
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The path is read before anything else; an out-of-range position throws, the
					// catch swallows it, and nothing is shared.
					File imageFileToShare = new File(AppHelper.FilePathStrings[AppHelper.Selected_position]);
					arg0.startAnimation(AnimationUtils.loadAnimation(ImageViewActivity.this, R.anim.button_push));

					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/png");
					// The file is exposed through the FileProvider whose authority is the package
					// name plus ".provider"; the MIME type is image/png whatever the file holds.
					Uri imageUri = FileProvider.getUriForFile(
							ImageViewActivity.this,
							ImageViewActivity.this.getApplicationContext()
									.getPackageName() + ".provider",
							imageFileToShare);

					share.putExtra(Intent.EXTRA_STREAM, imageUri);

					startActivity(Intent.createChooser(share, "Share image using"));

				} catch (Exception e) {
					e.toString();

				}
			}

		});
	}
	/**
	 * Inserts the bitmap into the MediaStore with the title "Title" and parses the returned path
	 * string as a URI.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,"Title", null);
		return Uri.parse(path);
	}
	private void showAlertDialog(final int position) {

		pick_dialog = new Dialog(ImageViewActivity.this,R.style.TransparentBackground);

		pick_dialog.setContentView(R.layout.delete_dialog);

		TextView dialog_title = (TextView) pick_dialog.findViewById(R.id.title_txt_dialog);

		yes_dialog = (TextView) pick_dialog.findViewById(R.id.yes);
		no_dialog = (TextView) pick_dialog.findViewById(R.id.no);

		yes_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(ImageViewActivity.this,R.anim.button_push));
				// Deletes the file at the captured position; getData then rescans the folder, so
				// the pager shows what is actually on disk.
				File fdelete = new File(AppHelper.FilePathStrings[position]);
				fdelete.delete();
				getData();


					pick_dialog.dismiss();

			}

		});
		no_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(
						ImageViewActivity.this, R.anim.button_push));

					pick_dialog.dismiss();
			}
		});

		pick_dialog.show();
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			// Set before AdMobConsent, so the consent call receives this instance.
			activity = ImageViewActivity.this;
			AdMobConsent();
		} catch (Exception e) {
			e.toString();
		}

	}

	@Override
	public void onBackPressed() {
		// Finishes with no transition animation, skipping HomeActivity.
		BackScreen();
	}

	private void BackScreen() {
		finish();
		this.overridePendingTransition(0, 0);
	}
	/**
	 * Rescans DCIM/MultiPhotoCamera on external storage and rebuilds AppHelper.FilePathStrings and
	 * the pager from it. If storage is not mounted, only a toast is shown and destination keeps
	 * its earlier value, which is null on the first call, so no folder is listed and the screen
	 * closes.
	 */
	private void getData() {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(
					this,
					"Error! No SDCARD Found!",
					Toast.LENGTH_LONG)
					.show();
		} else {
			destination = new File(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/DCIM/MultiPhotoCamera/");
			// mkdirs creates the folder if it is missing; an empty new folder lists as zero files
			// and closes the screen.
			destination.mkdirs();

		}

		listFile = destination == null ? null : destination.listFiles();
		if (listFile != null) {

			// Newest files first
			Arrays.sort(listFile, new Comparator() {
				// Sorts by lastModified in descending order: a file changed at 2000 ms sorts
				// before one changed at 1000 ms. Equal times return 0, and because the object sort
				// is stable, such files keep their listing order.
				public int compare(Object o1, Object o2) {

					if (((File) o1).lastModified() > ((File) o2).lastModified()) {
						return -1;
					} else if (((File) o1).lastModified() < ((File) o2)
							.lastModified()) {
						return +1;
					} else {
						return 0;
					}
				}

			});

			// Both arrays are sized from this scan and replace the previous shared array, so paths
			// of deleted files are dropped.
			AppHelper.FilePathStrings = new String[listFile.length];
			FileNameStrings = new String[listFile.length];

			for (int i = 0; i < listFile.length; i++) {
				AppHelper.FilePathStrings[i] = listFile[i].getAbsolutePath();
				FileNameStrings[i] = listFile[i].getName();

			}

		} else {
			// A folder that is missing or can't be read lists as empty, which closes the screen.
			listFile = new File[0];
		}

		if (listFile.length != 0) {
			customPagerAdapter = new CustomPagerAdapter(ImageViewActivity.this);
			viewPager.setAdapter(customPagerAdapter);
			// A single remaining photo closes the screen. Example: deleting one of two photos
			// leaves a length of 1 and finishes; deleting the photo at position 2 of three leaves
			// a length of 2 and clamps the position to 1.
			if(AppHelper.FilePathStrings.length<2)
			{
				finish();
			}
			else
			{
				// The next photo has moved down into the deleted one's place; past the end, the
				// last photo is shown.
				AppHelper.Selected_position = Math.min(AppHelper.Selected_position, AppHelper.FilePathStrings.length - 1);
			}

			viewPager.setCurrentItem(AppHelper.Selected_position);
		}
		else
		{
			finish();
		}
	}


	/**
	 * Same decision tree as the home screen, but with one container. Hidden, offline, or
	 * GOOGLE_PLAY_STORE_USERS_ONLY false all end in HideViews. An EEA user without stored consent
	 * goes to the consent flow with the static activity field.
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
						AdsProcess();
					}
					else
					{
						eu_consent_Class.DoConsentProcess(this,activity);
					}
				}
				else// if not from eea
				{
					AdsProcess();
				}
			}
			else
			{
				HideViews();
			}
		}
		else
		{
			HideViews();
		}
	}
	private void AdsProcess()
	{
		boolean google_play_store_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false);
		if(google_play_store_users_only)
		{
			LoadAd();
		}
		else
		{
			HideViews();
		}
	}
	private void HideViews()
	{
		rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}
	/**
	 * Builds a banner in code for the banner unit id from eu_consent_Helper, loads it and adds it
	 * to ad_layout at full width; the npa=1 extra is attached only when SHOW_NON_PERSONALIZE_ADS
	 * is true.
	 */
	private void LoadAd()
	{
		try
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			boolean show_non_personalize_ads =  FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);
			if(show_non_personalize_ads)
			{
				banner_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			}
			else
			{
				banner_adRequest = new AdRequest.Builder().build();
			}

			AdView bottom_ad = new AdView(this);
			// SMART_BANNER sizes the banner to the screen width.
			bottom_ad.setAdSize(AdSize.SMART_BANNER);
			bottom_ad.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
			bottom_ad.loadAd(banner_adRequest);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);

			rel_ad_layout.addView(bottom_ad, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
