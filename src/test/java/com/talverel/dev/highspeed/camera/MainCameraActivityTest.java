/*
 * Robolectric tests of the camera screen with native graphics, so bitmaps really encode and
 * decode. Two cameras are registered before each test and JpegCamera replaces takePicture so that
 * a real JPEG arrives at once; the tests write settings into the default preferences before the
 * activity reads them, drive the timer through the main looper, and check the files saved in
 * DCIM/MultiPhotoCamera.
 */
package com.talverel.dev.highspeed.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainCameraActivityTest.JpegCamera.class)
public class MainCameraActivityTest {

    /** Robolectric's camera hands over an empty picture: this one gives a red-left, blue-right JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // 16x8 with columns 0 to 7 red and 8 to 15 blue, so a mirror visibly swaps the two
            // sides.
            Bitmap picture = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            for (int x = 8; x < 16; x++) {
                for (int y = 0; y < 8; y++) {
                    picture.setPixel(x, y, Color.BLUE);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Calls the JPEG callback synchronously, so each photo is saved inside TakePhoto
            // without any looper step.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private final File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/MultiPhotoCamera");

    @Before
    public void setUp() {
        // Marks external storage as mounted so the photo folder can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Id 0 faces back and id 1 front, so the activity opens 0 first and 1 after a switch.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    private void set(String key, String value) {
        // commit writes synchronously, so the value is stored before setupActivity runs onResume
        // and ReadSettings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    private File[] photos() {
        // listFiles returns null while the folder does not exist, so that case counts as no
        // photos.
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    /** One second at a time, so what each second posts runs in the next. */
    private void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void burstOfThreePngsAfterTheTimer() {
        set(PreferenceKeys.getTimerPreferenceKey(), "3");
        set(PreferenceKeys.getRepeatModePreferenceKey(), "3");
        set(PreferenceKeys.getRepeatIntervalPreferenceKey(), "2");
        set("preference_image_format", "preference_image_format_png");
        MainCameraActivity camera = Robolectric.setupActivity(MainCameraActivity.class);

        camera.findViewById(R.id.shutter_txt).performClick();
        // Trace: the timer of 3 ends at 3 seconds with the first photo, and the 2-second gap puts
        // photos 2 and 3 at 5 and 7 seconds, so after 2 seconds none exist, after 3 one, and after
        // 7 all three.
        waitSeconds(2);
        assertEquals(0, photos().length);
        waitSeconds(1);
        assertEquals(1, photos().length);
        waitSeconds(4);

        File[] photos = photos();
        assertEquals(3, photos.length);
        for (File photo : photos) {
            assertTrue(photo.getName().endsWith(".png"));
            assertNotNull(BitmapFactory.decodeFile(photo.getPath()));
        }
    }

    @Test
    public void frontCameraMirrorFlipsThePhoto() {
        set(PreferenceKeys.getTimerPreferenceKey(), "0");
        set("preference_image_format", "preference_image_format_png");
        set("preference_front_camera_mirror", "preference_front_camera_mirror_photo");
        MainCameraActivity camera = Robolectric.setupActivity(MainCameraActivity.class);

        // Switches to the front camera so SavePhoto applies the mirror.
        camera.findViewById(R.id.switch_camera_txt).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // With the timer at 0 the photo is saved during this click, so it can be read straight
        // away.
        camera.findViewById(R.id.shutter_txt).performClick();

        // PNG is lossless, but the JPEG source shifts colours slightly, hence thresholds above 200
        // rather than exact values; after the flip the left side is blue and the right side red.
        Bitmap photo = BitmapFactory.decodeFile(photos()[0].getPath());
        assertTrue(Color.blue(photo.getPixel(1, 4)) > 200);
        assertTrue(Color.red(photo.getPixel(14, 4)) > 200);
    }

    @Test
    public void guidesFollowTheSettings() {
        // crop_guide_none has three parts and yields 0; crop_guide_16_9 yields 16/9.
        assertEquals(0f, MainCameraActivity.CropRatio("crop_guide_none"), 0);
        assertEquals(16f / 9, MainCameraActivity.CropRatio("crop_guide_16_9"), 0.0001);

        MainCameraActivity camera = Robolectric.setupActivity(MainCameraActivity.class);
        assertEquals(View.GONE, camera.findViewById(R.id.guide_view).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.txt_free_memory).getVisibility());

        // Settings are read only in onResume, so the test pauses, writes them, then resumes.
        camera.onPause();
        set("preference_crop_guide", "crop_guide_4_3");
        // The free-memory flag is a boolean, while set writes only strings.
        PreferenceManager.getDefaultSharedPreferences(camera).edit().putBoolean("preference_free_memory", true).commit();
        camera.onResume();
        MainCameraActivity.GuideView guide = camera.findViewById(R.id.guide_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(4f / 3, guide.crop_ratio, 0.0001);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.txt_free_memory).getVisibility());
    }
}
