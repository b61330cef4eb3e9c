/*
 * Runs the saved-photo screens under Robolectric on real files in the external
 * DCIM/MultiPhotoCamera folder. FolderActivity lists the photos in a grid, newest first, or shows
 * its empty panel; a tap opens ImageViewActivity on that photo; deleting, from a long press or
 * from the viewer, happens only after the dialog's yes button. The screens share AppHelper's
 * static FilePathStrings and Selected_position. With two photos, grid position 1 is a.jpg, the
 * older one.
 */
package com.talverel.dev.highspeed.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SavedPhotosTest {

    private File folder;

    @Before
    public void setUp() {
        // Set first, so the storage counts as mounted when the folder is made and when the
        // activities later look at it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM/MultiPhotoCamera");
        folder.mkdirs();
    }

    /** Writes a photo file modified at the given second. */
    private File photo(String name, long second) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        // setLastModified takes milliseconds, so photo("a.jpg", 1000) stamps the file at 1,000,000
        // ms; the three bytes only make the file non-empty.
        file.setLastModified(second * 1000);
        return file;
    }

    @Test
    public void gridListsNewestFirstOrTheEmptyPanel() throws IOException {
        // Created before any photo is written, so it sees an empty folder; a second activity is
        // set up after the photos because this one's grid does not pick them up.
        FolderActivity empty = Robolectric.setupActivity(FolderActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_nofav).getVisibility());

        File older = photo("a.jpg", 1000);
        File newer = photo("b.jpg", 2000);
        FolderActivity folderScreen = Robolectric.setupActivity(FolderActivity.class);
        assertEquals(View.GONE, folderScreen.findViewById(R.id.ll_nofav).getVisibility());
        assertEquals(2, ((GridView) folderScreen.findViewById(R.id.gridviewimage)).getAdapter().getCount());
        // b.jpg, stamped at 2000 s, comes before a.jpg at 1000 s, and entries are absolute paths.
        assertArrayEquals(new String[] {newer.getAbsolutePath(), older.getAbsolutePath()}, AppHelper.FilePathStrings);
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() throws IOException {
        photo("a.jpg", 1000);
        photo("b.jpg", 2000);
        FolderActivity folderScreen = Robolectric.setupActivity(FolderActivity.class);
        GridView grid = folderScreen.findViewById(R.id.gridviewimage);
        // The click only records the intent it starts, so the viewer is built from that intent by
        // hand below and must open on the same position, 1.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(folderScreen).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), next.getComponent().getClassName());

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, next).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void longPressAndYesDeletesThatPhoto() throws IOException {
        File older = photo("a.jpg", 1000);
        File newer = photo("b.jpg", 2000);
        FolderActivity folderScreen = Robolectric.setupActivity(FolderActivity.class);
        GridView grid = folderScreen.findViewById(R.id.gridviewimage);
        // A long press on position 1, a.jpg, opens a confirmation dialog; only its yes button
        // deletes, and the newer file must stay.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        assertFalse(older.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void viewerSharesAndDeletesTheShownPhoto() throws IOException {
        File older = photo("a.jpg", 1000);
        File newer = photo("b.jpg", 2000);
        // Set up only to fill AppHelper.FilePathStrings, which the viewer started below without an
        // intent works on.
        Robolectric.setupActivity(FolderActivity.class);
        // Static shared with the viewer; it is set to 0 here, and turning the pager to page 1 must
        // then write 1 back into it.
        AppHelper.Selected_position = 0;
        ImageViewActivity viewer = Robolectric.setupActivity(ImageViewActivity.class);
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals(1, AppHelper.Selected_position);

        viewer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its EXTRA_STREAM must be a
        // content URI from the app's provider, ending in a.jpg, the photo on page 1.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.talverel.dev.highspeed.camera.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/a.jpg"));

        viewer.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // The viewer finishes after a delete even while another photo remains.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerClosesWhenItsOnlyPhotoIsDeleted() throws IOException {
        File only = photo("a.jpg", 1000);
        Robolectric.setupActivity(FolderActivity.class);
        AppHelper.Selected_position = 0;
        ImageViewActivity viewer = Robolectric.setupActivity(ImageViewActivity.class);
        viewer.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(only.exists());
        assertTrue(viewer.isFinishing());
    }
}
