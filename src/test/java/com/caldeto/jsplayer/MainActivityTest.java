package com.caldeto.jsplayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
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

    static List<String> rows(Activity activity, int recyclerId, int... textIds) {
        RecyclerView list = activity.findViewById(recyclerId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int textId : textIds) {
                row.append(row.length() > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(textId)).getText());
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
}
