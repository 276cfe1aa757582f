/*
 * Runs the app on a Robolectric Device whose external storage is a temporary folder, taps the
 * "Films" folder on the first screen, and checks which videos the SubActivity lists and which
 * thumbnail each row shows.
 */
package com.caldeto.jsplayer;

import static com.caldeto.jsplayer.TestFiles.image;
import static com.caldeto.jsplayer.TestFiles.media;
import static com.caldeto.jsplayer.TestFiles.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.caldeto.stubs.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void tappingAFolderListsItsVideosWithThumbnails() throws IOException {
        media(new File(storage.getRoot(), "Films"), "movie.mkv", "tone.mp4");
        // A second folder has a file of the same name, so the expected rows show that only the
        // tapped folder's videos are listed.
        media(new File(storage.getRoot(), "Other"), "movie.mkv");
        Device device = new Device(storage.getRoot());
        device.launch(true);

        device.tap("Films");

        Activity sub = device.top();
        assertEquals(SubActivity.class, sub.getClass());
        // Each row joins the name and size texts with one space, as TestFiles.rows builds them.
        assertEquals(List.of("movie 17.1 KB", "tone 3.2 KB"),
                rows(sub, R.id.sub_recyclerview, R.id.video_name_entry, R.id.video_size_entry));
        assertEquals("266x200", image(sub, R.id.sub_recyclerview, 0, R.id.video_row_item_image));
        // The second row's drawable came from a resource, so image() gives its entry name instead
        // of a bitmap size.
        assertEquals("ic_default_thumbnail", image(sub, R.id.sub_recyclerview, 1, R.id.video_row_item_image));
    }

    @Test
    public void aFolderWhoseVideosAreGoneOpensEmpty() throws IOException {
        media(new File(storage.getRoot(), "Films"), "movie.mkv");
        Device device = new Device(storage.getRoot());
        device.launch(true);
        // The Device indexed the storage into its media store when it was built, before this
        // delete. The folder still appears on the first screen, but the file itself no longer
        // exists when the sub screen opens.
        new File(storage.getRoot(), "Films/movie.mkv").delete();

        device.tap("Films");

        Activity sub = device.top();
        assertEquals(SubActivity.class, sub.getClass());
        assertEquals(List.of(), rows(sub, R.id.sub_recyclerview, R.id.video_name_entry));
    }
}
