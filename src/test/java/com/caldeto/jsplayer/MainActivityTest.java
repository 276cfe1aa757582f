/*
 * Robolectric tests of the main screen against a fake storage tree built in a temporary folder.
 * Each test creates folders and files with the TestFiles helpers, launches the screen through
 * Device with the storage permission granted or denied, and compares the joined row texts that
 * rows() returns with the expected lists. The tests cover the folder list, the empty state, the
 * flat list of all videos with sizes and thumbnails, and switching to the SD card.
 */
package com.caldeto.jsplayer;

import static com.caldeto.jsplayer.TestFiles.image;
import static com.caldeto.jsplayer.TestFiles.media;
import static com.caldeto.jsplayer.TestFiles.rows;
import static com.caldeto.jsplayer.TestFiles.touch;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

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
public class MainActivityTest {
    /**
     * A fresh folder for every test, removed afterwards, so tests cannot see each other's files.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void listsTheFoldersThatHoldVideosSortedByNameWithTheirCounts() throws IOException {
        // Each folder name and its files are created under the temporary root.
        touch(new File(storage.getRoot(), "beta"), "x.mkv");
        touch(new File(storage.getRoot(), "Alpha"), "one.mp4", "two.MP4", "notes.txt");
        touch(new File(storage.getRoot(), "Documents"), "letter.txt");

        Activity main = new Device(storage.getRoot()).launch(true);

        // Each row joins the name text and the count text with a space. Alpha counts 2 because the
        // .txt file is left out while upper-case MP4 counts, and Documents gets no row.
        assertEquals(List.of("Alpha 2", "beta 1"),
                rows(main, R.id.main_recyclerview, R.id.bucket_name_entry, R.id.bucket_files_count));
        assertEquals(View.GONE, main.findViewById(R.id.text_view_empty).getVisibility());
    }

    @Test
    public void showsTheEmptyTextWithoutVideos() throws IOException {
        touch(new File(storage.getRoot(), "Documents"), "letter.txt");

        Activity main = new Device(storage.getRoot()).launch(true);

        // With no video anywhere, the empty text replaces the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_recyclerview).getVisibility());
    }

    @Test
    public void showsTheEmptyTextWhenThePermissionIsDenied() throws IOException {
        touch(new File(storage.getRoot(), "Alpha"), "one.mp4");

        // The same tree as a passing case, but launched with the permission denied.
        Activity main = new Device(storage.getRoot()).launch(false);

        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_empty).getVisibility());
    }

    @Test
    public void theListTypeItemShowsEveryVideoFileWithSizeAndThumbnailAndBackReturnsToTheFolders() throws IOException {
        media(new File(storage.getRoot(), "Films"), "movie.mkv");
        media(new File(storage.getRoot(), "Sounds"), "tone.mp4");
        Device device = new Device(storage.getRoot());
        Activity main = device.launch(true);

        // The menu item switches from folders to one flat list of every video file.
        device.menu("toolbar_menu_item_list_type");

        assertEquals(List.of("movie 17.1 KB", "tone 3.2 KB"),
                rows(main, R.id.main_recyclerview, R.id.video_name_entry, R.id.video_size_entry));
        // image() reports either a bitmap's size or the name of a drawable; the first row has a
        // thumbnail and the second shows the default image.
        assertEquals("266x200", image(main, R.id.main_recyclerview, 0, R.id.video_row_item_image));
        assertEquals("ic_default_thumbnail", image(main, R.id.main_recyclerview, 1, R.id.video_row_item_image));
        assertEquals(View.VISIBLE, main.findViewById(R.id.switch_for_play_audio_only_main).getVisibility());

        // Back returns to the folder list, which hides the audio-only switch again.
        device.back();

        assertEquals(List.of("Films 1", "Sounds 1"),
                rows(main, R.id.main_recyclerview, R.id.bucket_name_entry, R.id.bucket_files_count));
        assertEquals(View.GONE, main.findViewById(R.id.switch_for_play_audio_only_main).getVisibility());
    }

    @Test
    public void theStorageSwitchListsTheFoldersOfTheSdCard() throws IOException {
        File internal = storage.newFolder("internal");
        touch(new File(internal, "Movies"), "a.mp4");
        File sdcard = storage.newFolder("SDCARD");
        touch(new File(sdcard, "Trips"), "beach.mp4", "boat.mp4");
        // Two storage roots make the storage switch visible; the first root is listed at launch.
        Device device = new Device(internal, sdcard);
        Activity main = device.launch(true);
        assertEquals(List.of("Movies 1"), rows(main, R.id.main_recyclerview, R.id.bucket_name_entry, R.id.bucket_files_count));
        assertEquals(View.VISIBLE, main.findViewById(R.id.change_storage_layout_main).getVisibility());

        // Tapping the switch lists the second root's folders and changes the toolbar title to the
        // SD card label.
        device.tap("change_storage_tv_main");

        assertEquals(List.of("Trips 2"), rows(main, R.id.main_recyclerview, R.id.bucket_name_entry, R.id.bucket_files_count));
        assertEquals(main.getString(R.string.str_micro_sdcard), ((AppCompatActivity) main).getSupportActionBar().getTitle());
    }
}
