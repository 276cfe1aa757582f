package com.caldeto.jsplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldeto.stubs.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    static void touch(File folder, String... names) throws IOException {
        folder.mkdirs();
        for (String name : names) {
            new File(folder, name).createNewFile();
        }
    }

    /**
     * Copies the named files of src/test/resources/media into folder.
     */
    static void media(File folder, String... names) throws IOException {
        folder.mkdirs();
        for (String name : names) {
            try (InputStream in = MainActivityTest.class.getResourceAsStream("/media/" + name)) {
                Files.copy(in, new File(folder, name).toPath());
            }
        }
    }

    static String image(Activity activity, int recyclerId, int row, int imageId) {
        RecyclerView list = activity.findViewById(recyclerId);
        Drawable drawable = ((ImageView) list.getChildAt(row).findViewById(imageId)).getDrawable();
        int res = shadowOf(drawable).getCreatedFromResId();
        if (res > 0) {
            return activity.getResources().getResourceEntryName(res);
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    static List<String> rows(Activity activity, int recyclerId, int... textIds) {
        RecyclerView list = activity.findViewById(recyclerId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int textId : textIds) {
                TextView text = list.getChildAt(i).findViewById(textId);
                if (text != null) {
                    row.append(row.length() > 0 ? " " : "").append(text.getText());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void listsTheFoldersThatHoldVideosSortedByNameWithTheirCounts() throws IOException {
        touch(new File(storage.getRoot(), "beta"), "x.mkv");
        touch(new File(storage.getRoot(), "Alpha"), "one.mp4", "two.MP4", "notes.txt");
        touch(new File(storage.getRoot(), "Documents"), "letter.txt");

        Activity main = new Device(storage.getRoot()).launch(true);

        assertEquals(List.of("Alpha 2", "beta 1"),
                rows(main, R.id.main_recyclerview, R.id.bucket_name_entry, R.id.bucket_files_count));
        assertEquals(View.GONE, main.findViewById(R.id.text_view_empty).getVisibility());
    }

    @Test
    public void showsTheEmptyTextWithoutVideos() throws IOException {
        touch(new File(storage.getRoot(), "Documents"), "letter.txt");

        Activity main = new Device(storage.getRoot()).launch(true);

        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_recyclerview).getVisibility());
    }

    @Test
    public void showsTheEmptyTextWhenThePermissionIsDenied() throws IOException {
        touch(new File(storage.getRoot(), "Alpha"), "one.mp4");

        Activity main = new Device(storage.getRoot()).launch(false);

        assertEquals(View.VISIBLE, main.findViewById(R.id.text_view_empty).getVisibility());
    }

    @Test
    public void theListTypeItemShowsEveryVideoFileWithSizeAndThumbnailAndBackReturnsToTheFolders() throws IOException {
        media(new File(storage.getRoot(), "Films"), "movie.mkv");
        media(new File(storage.getRoot(), "Sounds"), "tone.mp4");
        Device device = new Device(storage.getRoot());
        Activity main = device.launch(true);

        device.menu("toolbar_menu_item_list_type");

        assertEquals(List.of("movie 17.1 KB", "tone 3.2 KB"),
                rows(main, R.id.main_recyclerview, R.id.video_name_entry, R.id.video_size_entry));
        assertEquals("266x200", image(main, R.id.main_recyclerview, 0, R.id.video_row_item_image));
        assertEquals("ic_default_thumbnail", image(main, R.id.main_recyclerview, 1, R.id.video_row_item_image));
        assertEquals(View.VISIBLE, main.findViewById(R.id.switch_for_play_audio_only_main).getVisibility());

        device.back();

        assertEquals(List.of("Films 1", "Sounds 1"),
                rows(main, R.id.main_recyclerview, R.id.bucket_name_entry, R.id.bucket_files_count));
        assertEquals(View.GONE, main.findViewById(R.id.switch_for_play_audio_only_main).getVisibility());
    }
}
