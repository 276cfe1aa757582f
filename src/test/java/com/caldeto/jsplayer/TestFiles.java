/*
 * Helpers for Robolectric tests: they fill the device's storage with empty files or with copies of
 * test resources, and read back what a screen shows, such as the texts of each shown list row, the
 * image of a row or the text of a view.
 */
package com.caldeto.jsplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Files for the device's storage, and what a screen shows.
 */
class TestFiles {
    static void touch(File folder, String... names) throws IOException {
        // The folder and its parents are made first, so the helper also works for a folder that
        // does not exist yet.
        folder.mkdirs();
        for (String name : names) {
            // An existing file is left as it is, since createNewFile only reports false for it.
            new File(folder, name).createNewFile();
        }
    }

    /**
     * Copies the named files of src/test/resources/media into folder.
     */
    static void media(File folder, String... names) throws IOException {
        folder.mkdirs();
        for (String name : names) {
            // A name with no matching resource yields a null stream, which Files.copy rejects.
            try (InputStream in = TestFiles.class.getResourceAsStream("/media/" + name)) {
                // A file of that name already in the folder makes the copy fail, because no
                // replace option is passed.
                Files.copy(in, new File(folder, name).toPath());
            }
        }
    }

    static String image(Activity activity, int recyclerId, int row, int imageId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // The row index counts the list's attached children, so it is the position among the shown
        // rows and not the adapter position.
        Drawable drawable = ((ImageView) list.getChildAt(row).findViewById(imageId)).getDrawable();
        // A result above zero means the drawable was loaded from a resource, so its entry name is
        // returned; any other drawable is read as a bitmap and reported as width x height, e.g.
        // "266x200".
        int res = shadowOf(drawable).getCreatedFromResId();
        if (res > 0) {
            return activity.getResources().getResourceEntryName(res);
        }
        // A drawable that is neither from a resource nor a BitmapDrawable fails this cast.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    static List<String> rows(Activity activity, int recyclerId, int... textIds) {
        return rows((ViewGroup) activity.findViewById(recyclerId), textIds);
    }

    /**
     * The texts of each shown row of a list, a RecyclerView's or a ListView's.
     */
    static List<String> rows(ViewGroup list, int... textIds) {
        List<String> rows = new ArrayList<>();
        // Only rows the list has laid out are reported; rows scrolled out of view are absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int textId : textIds) {
                TextView text = list.getChildAt(i).findViewById(textId);
                if (text != null) {
                    // Ids a row lacks are skipped, and the found texts are joined by single
                    // spaces, e.g. "movie" and "17.1 KB" give "movie 17.1 KB"; a row with none of
                    // them gives "".
                    row.append(row.length() > 0 ? " " : "").append(text.getText());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * Copies src/test/resources/media/resource to file.
     */
    static File mediaAs(String resource, File file) throws IOException {
        // The parent folders are made first, so file must have a parent path.
        file.getParentFile().mkdirs();
        try (InputStream in = TestFiles.class.getResourceAsStream("/media/" + resource)) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
