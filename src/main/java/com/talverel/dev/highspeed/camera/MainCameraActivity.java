/*
 * Takes timed bursts of photos with android.hardware.Camera. onResume reads the settings and opens
 * the camera, and the preview starts once both camera and surface exist; onPause cancels pending
 * posts and releases the camera. The shutter starts CountDown, which reposts itself each second on
 * the main-thread handler and at zero calls TakePhoto, whose picture callback saves through
 * SavePhoto and posts the next shot until photos_left reaches zero. The taking flag, shared by the
 * click listeners and the callback, blocks a second burst or a camera switch mid-burst. GuideView
 * draws the grid and crop frame over the preview.
 */
package com.talverel.dev.highspeed.camera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera screen. The shutter counts the timer down, then takes the repeat count of photos the
 * repeat interval apart into DCIM/MultiPhotoCamera, following the settings SetModeActivity stores.
 */
public class MainCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    SharedPreferences sharedPreferences;
    Camera camera;
    /**
     * Starts on the back camera each time the activity is created; the switch button flips it, and
     * OpenCamera looks the camera up by facing rather than by id.
     */
    int camera_facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    SurfaceHolder preview_holder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; StartPreview waits for it because
     * setPreviewDisplay needs a live surface.
     */
    boolean surface_ready = false;
    GuideView guide_view;
    TextView txt_countdown, txt_free_memory;
    /**
     * Bound to the main looper, so countdown ticks, the gaps between shots and the UI updates they
     * make all run on the UI thread, and onPause can cancel every pending one at once.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    // Settings, read again on every resume.
    int timer_seconds, repeat_count, repeat_interval_seconds, image_quality;
    /**
     * Raw preference values, compared as whole strings such as preference_image_format_png in
     * SavePhoto.
     */
    String image_format, front_camera_mirror;
    boolean shutter_sound, timer_beep, free_memory;

    // The burst in progress: photos still to take, and the number of the next one.
    boolean taking = false;
    int photos_left, photo_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_camera);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        preview_holder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        preview_holder.addCallback(this);
        guide_view = (GuideView) findViewById(R.id.guide_view);
        txt_countdown = (TextView) findViewById(R.id.txt_countdown);
        txt_free_memory = (TextView) findViewById(R.id.txt_free_memory);

        findViewById(R.id.back_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.setting_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before opening SetModeActivity, marking the visit as coming from the
                // camera screen rather than from home.
                AppHelper.SettingFromHome = false;
                startActivity(new Intent(MainCameraActivity.this, SetModeActivity.class));
            }
        });

        findViewById(R.id.switch_camera_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mid-burst would release the camera between shots, so the button does
                // nothing until the burst ends.
                if (taking) {
                    return;
                }
                camera_facing = camera_facing == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                ReleaseCamera();
                OpenCamera();
            }
        });

        findViewById(R.id.shutter_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap during a burst, and any tap when OpenCamera failed and left
                // no camera.
                if (taking || camera == null) {
                    return;
                }
                taking = true;
                // With the timer at 0 the first photo is taken right away, inside this click.
                CountDown(timer_seconds);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are read before the camera opens, so a change made in SetModeActivity applies
        // on return.
        ReadSettings();
        OpenCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending countdown tick or next shot; otherwise they would fire against a
        // released camera after the pause.
        handler.removeCallbacksAndMessages(null);
        // A cancelled burst never reaches the branch that clears the flag, so it is reset here to
        // let the shutter work after resume.
        taking = false;
        txt_countdown.setText("");
        ReleaseCamera();
    }

    /**
     * The same keys and defaults as SetModeActivity.
     */
    private void ReadSettings() {
        // Counts are stored as strings, hence the parsing; the defaults give a one-second timer,
        // one photo and a one-second gap.
        timer_seconds = Integer.parseInt(sharedPreferences.getString(PreferenceKeys.getTimerPreferenceKey(), "1"));
        repeat_count = Integer.parseInt(sharedPreferences.getString(PreferenceKeys.getRepeatModePreferenceKey(), "1"));
        repeat_interval_seconds = Integer.parseInt(sharedPreferences.getString(PreferenceKeys.getRepeatIntervalPreferenceKey(), "1"));
        image_quality = Integer.parseInt(sharedPreferences.getString("preference_quality", "90"));
        image_format = sharedPreferences.getString("preference_image_format", "preference_image_format_jpeg");
        front_camera_mirror = sharedPreferences.getString("preference_front_camera_mirror", "preference_front_camera_mirror_no");
        shutter_sound = sharedPreferences.getBoolean(PreferenceKeys.getShutterSoundPreferenceKey(), true);
        timer_beep = sharedPreferences.getBoolean(PreferenceKeys.getTimerBeepPreferenceKey(), true);
        free_memory = sharedPreferences.getBoolean("preference_free_memory", false);

        // Any grid value other than preference_grid_none turns the 3x3 grid on.
        boolean show_grid = !sharedPreferences.getString("preference_grid", "preference_grid_none").equals("preference_grid_none");
        guide_view.Set(show_grid, CropRatio(sharedPreferences.getString("preference_crop_guide", "crop_guide_none")));
        ShowFreeMemory();
    }

    /**
     * Width over height of a crop guide value crop_guide_W_H; 0 for crop_guide_none.
     */
    static float CropRatio(String crop_guide) {
        // Example: crop_guide_16_9 splits into crop, guide, 16 and 9, giving 16/9 ≈ 1.78;
        // crop_guide_none splits into three parts and gives 0, which GuideView treats as no frame.
        String[] parts = crop_guide.split("_");
        if (parts.length != 4) {
            return 0;
        }
        return Float.parseFloat(parts[2]) / Float.parseFloat(parts[3]);
    }

    private void ShowFreeMemory() {
        if (free_memory) {
            // Measures the usable space on the volume holding the photo folder; also called after
            // each burst, so the figure drops as photos are saved.
            txt_free_memory.setText("Free: " + Formatter.formatFileSize(this, PhotoFolder().getUsableSpace()));
            txt_free_memory.setVisibility(View.VISIBLE);
        } else {
            txt_free_memory.setVisibility(View.GONE);
        }
    }

    private File PhotoFolder() {
        File destination = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/MultiPhotoCamera/");
        // Creates the folder on every call if it is missing, so both the free-space check and the
        // file write have a real directory.
        destination.mkdirs();
        return destination;
    }

    private void OpenCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int camera_id = 0;
            // Keeps the last camera whose facing matches; when none matches, camera_id stays 0 and
            // the first camera opens.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == camera_facing) {
                    camera_id = i;
                }
            }
            camera = Camera.open(camera_id);
            StartPreview();
        } catch (Exception e) {
            Toast.makeText(this, "Camera not available", Toast.LENGTH_LONG).show();
        }
    }

    private void StartPreview() {
        // Called from both OpenCamera and surfaceCreated because either may happen last; only the
        // later call gets past this guard.
        if (camera == null || !surface_ready) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview_holder);
            camera.startPreview();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void ReleaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulling the field is what tells the shutter, StartPreview and TakePhoto that no
            // camera is held.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface_ready = true;
        StartPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the camera itself is released in onPause.
        surface_ready = false;
    }

    /**
     * Shows the seconds left, beeping each one when timer beep is on, then starts the burst.
     */
    private void CountDown(final int seconds) {
        // Trace for a timer of 3: shows 3, then 2 and 1 a second apart, and at the third second
        // arrives here with 0, so the first photo comes 3 seconds after the tap.
        if (seconds <= 0) {
            txt_countdown.setText("");
            // The burst counters are set here rather than at the tap, so every burst starts from
            // photo 1 with the full repeat count.
            photos_left = repeat_count;
            photo_number = 1;
            TakePhoto();
            return;
        }
        txt_countdown.setText(String.valueOf(seconds));
        if (timer_beep) {
            new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CountDown(seconds - 1);
            }
        }, 1000);
    }

    private void TakePhoto() {
        // The camera is null if OpenCamera failed; clearing taking ends the burst so the shutter
        // works again.
        if (camera == null) {
            taking = false;
            return;
        }
        camera.enableShutterSound(shutter_sound);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Runs once the JPEG is ready. The Camera API stops the preview for each picture,
                // so StartPreview restarts it before the next shot is posted.
                SavePhoto(data);
                photos_left--;
                photo_number++;
                StartPreview();
                if (photos_left > 0) {
                    // Example with repeat count 3 and a 2-second interval: after photo 1 two more
                    // shots follow, 2 and 4 seconds later, and the third callback takes the else
                    // branch.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TakePhoto();
                        }
                    }, repeat_interval_seconds * 1000L);
                } else {
                    taking = false;
                    ShowFreeMemory();
                    Toast.makeText(MainCameraActivity.this, repeat_count + " photos saved in DCIM/MultiPhotoCamera", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Decodes the camera's JPEG, mirrors it for the front camera when asked, and writes it in the
     * chosen format and quality.
     */
    private void SavePhoto(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // A JPEG that fails to decode is skipped without a message, yet the caller still counts it
        // as taken.
        if (bitmap == null) {
            return;
        }
        if (camera_facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                && front_camera_mirror.equals("preference_front_camera_mirror_photo")) {
            Matrix matrix = new Matrix();
            // A negative x scale flips the image left to right; createBitmap applies it over the
            // full width and height.
            matrix.preScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        // Any format value other than PNG or WEBP falls back to JPEG; PNG ignores the quality
        // value.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String extension = ".jpg";
        if (image_format.equals("preference_image_format_png")) {
            format = Bitmap.CompressFormat.PNG;
            extension = ".png";
        } else if (image_format.equals("preference_image_format_webp")) {
            format = Bitmap.CompressFormat.WEBP;
            extension = ".webp";
        }

        // The millisecond timestamp plus the photo number keeps names distinct within a burst;
        // Locale.US keeps the digits ASCII whatever the device language.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "_" + photo_number + extension;
        try (FileOutputStream out = new FileOutputStream(new File(PhotoFolder(), name))) {
            bitmap.compress(format, image_quality, out);
        } catch (Exception e) {
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Zero for both animations, so the screen closes with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Drawn over the preview: a 3x3 grid when the grid setting is on, and a centred frame of the
     * crop guide's ratio when one is chosen. Hidden when neither is set.
     */
    public static class GuideView extends View {

        boolean show_grid;
        float crop_ratio;
        Paint paint = new Paint();

        public GuideView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
        }

        /**
         * Visible when either guide is on; invalidate makes onDraw run again with the new values.
         */
        void Set(boolean grid, float ratio) {
            show_grid = grid;
            crop_ratio = ratio;
            setVisibility(grid || ratio > 0 ? VISIBLE : GONE);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            if (show_grid) {
                for (int i = 1; i < 3; i++) {
                    // Lines at one and two thirds of the width and height split the view into nine
                    // cells.
                    canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                    canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
                }
            }
            if (crop_ratio > 0) {
                // Fits the largest frame of the ratio inside the view. Example: 1080x1920 with 4/3
                // gives min(1080, 2560) = 1080 wide and 810 high, drawn from y 555 to 1365.
                float frame_w = Math.min(w, h * crop_ratio);
                float frame_h = frame_w / crop_ratio;
                canvas.drawRect((w - frame_w) / 2, (h - frame_h) / 2, (w + frame_w) / 2, (h + frame_h) / 2, paint);
            }
        }
    }
}
