/*
 * Renders HomeActivity once so a person can look at it: print walks the shown view tree depth
 * first, in child order, and the decor view is then drawn into a bitmap. Native graphics mode is
 * what makes that drawing produce real pixels.
 */
package com.talverel.dev.highspeed.camera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/**
 * The start: launches HomeActivity under Robolectric (the host here), prints what the screen shows
 * and writes a picture of it to target/home.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Runs the work posted to the main looper during startup, so the printout and the picture
        // show the screen after it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        System.out.println("HomeActivity shows:");
        print(root);

        // Sized from the laid-out decor view; createBitmap throws if either size is 0, so the view
        // must have been measured by now.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }

    private void print(View view) {
        // Skips a hidden view along with all its children, because isShown is false when the view
        // or any ancestor is not visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
