/*
 * Exercises the settings screen reached from the main and folder toolbars. It covers preference
 * summaries, switches and the keys they write, the subtitle size, position, colour and encoding
 * dialogs, clearing the thumbnail cache, the info dialogs, and picking a custom codec or font
 * file. setUp places one movie under Films and launches with permissions granted; most tests open
 * settings from the main toolbar menu and tap preferences by their titles. Checks read both what
 * the screen shows and what lands in the default preferences, and the codec test inspects the
 * libraries mapped into the running process.
 */
package com.caldeto.jsplayer;

import static com.caldeto.jsplayer.TestFiles.image;
import static com.caldeto.jsplayer.TestFiles.media;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldeto.stubs.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The settings, the custom codec and the custom font.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences, where the settings screen writes the keys that the player tests
     * read as well.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private Device device;

    @Before
    public void setUp() throws IOException {
        media(new File(storage.getRoot(), "Films"), "movie.mkv");
        device = new Device(storage.getRoot());
        device.launch(true);
    }

    private Activity openSettings() {
        device.menu("toolbar_menu_item_settings_main");
        return device.top();
    }

    /**
     * The summary shown under the preference with that title.
     */
    private static String summary(Activity settings, String title) {
        // Only rows the RecyclerView has laid out as children are searched, so a preference out of
        // view is reported as missing with an AssertionError.
        RecyclerView list = settings.findViewById(androidx.preference.R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
            }
        }
        throw new AssertionError("no preference " + title);
    }


    private File file(String name, String text) throws IOException {
        // newFolder makes a new empty folder on each call, so picked files never clash even when
        // two share a name.
        File file = new File(storage.newFolder(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    /**
     * Looks for the system's libavcodec along the JVM library path, with the file name from
     * System.mapLibraryName (libavcodec.so on Linux); with none installed the test fails rather
     * than being skipped.
     */
    private static File debianAvcodec() {
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            File file = new File(dir, System.mapLibraryName("avcodec"));
            if (file.exists()) {
                return file;
            }
        }
        throw new AssertionError("libavcodec is not installed");
    }

    @Test
    public void theSettingsOpenFromTheMainAndTheFolderToolbarsWithTheirSummaries() {
        Activity settings = openSettings();
        assertEquals(SettingActivity.class, settings.getClass());
        // Until a codec is picked, its summary asks for one; the subtitle summaries show the
        // defaults 25, 5, White and UTF-8.
        assertEquals(app.getString(R.string.str_codec_file_is_required), summary(settings, "Custom codec"));
        assertEquals("Size : 25", summary(settings, "Subtitle size"));
        assertEquals("Position : 5", summary(settings, "Subtitle position"));
        assertEquals("Color : White", summary(settings, "Subtitle color"));
        assertEquals("UTF-8", summary(settings, "Subtitle character encoding"));
        // Back returns to the main list so the menu can be checked from inside Films, where it has
        // its own item id.
        device.back();

        device.tap("Films");
        device.menu("toolbar_menu_item_settings_sub");

        assertEquals(SettingActivity.class, device.top().getClass());
    }

    @Test
    public void theSettingsShowTheirTitleAndUpClosesThem() {
        Activity settings = openSettings();
        assertEquals("Settings", ((AppCompatActivity) settings).getSupportActionBar().getTitle());

        device.up();

        assertEquals(MainActivity.class, device.top().getClass());
        // Up both brings MainActivity back and destroys the settings activity instead of leaving
        // it beneath.
        assertTrue(settings.isDestroyed());
    }

    @Test
    public void theSwitchesPersistUnderTheKeysThatTheAppReads() {
        Activity settings = openSettings();
        device.tap("H.265 software decoding");
        // The switch is on by default, so one tap stores false, and its summary then shows the
        // info message.
        assertFalse(prefs.getBoolean("h265 sw decoding", true));
        assertEquals(app.getString(R.string.str_h265_video_decoder_show_info_message),
                summary(settings, "H.265 software decoding"));
        device.tap("Subtitle shadow");
        assertTrue(prefs.getBoolean("Save Current Subtitle Shadow", false));

        // With the thumbnail switch tapped and the list changed to its other type, the first row
        // shows the default image instead of a thumbnail.
        device.tap("Thumbnail images");
        device.back();
        device.menu("toolbar_menu_item_list_type");

        assertEquals("ic_video_default", image(device.top(), R.id.main_recyclerview, 0, R.id.video_row_item_image));
    }

    @Test
    public void theSizePositionAndColorDialogsChangeTheSettingOnOkOnly() {
        Activity settings = openSettings();
        device.tap("Subtitle size");
        device.tap("btn_subtitle_size_up_down_big");
        device.tap("subtitle_size_up_down_dialog_btn_ok");
        device.tap("Subtitle size");
        device.tap("btn_subtitle_size_up_down_big");
        // The second change is cancelled, so the size stays at 26: the default 25 plus one tap
        // confirmed with OK.
        device.tap("subtitle_size_up_down_dialog_btn_cancel");
        assertEquals("Size : 26", summary(settings, "Subtitle size"));
        assertEquals(26, prefs.getLong("Save Current Subtitle Size", 0));

        device.tap("Subtitle position");
        // One tap down from the default 5 gives 4.
        device.tap("btn_subtitle_position_up_down_small");
        device.tap("subtitle_position_up_down_dialog_btn_ok");
        assertEquals("Position : 4", summary(settings, "Subtitle position"));
        assertEquals(4, prefs.getLong("Save Current Subtitle Position", 0));

        device.tap("Subtitle color");
        device.tap("select_color_dialog_circle_color_red");
        device.tap("subtitle_select_color_dialog_btn_cancel");
        assertEquals("Color : White", summary(settings, "Subtitle color"));
        // Cancel writes nothing, so the colour key stays absent and the summary keeps White.
        assertFalse(prefs.contains("Save Current Subtitle Color"));
        device.tap("Subtitle color");
        device.tap("select_color_dialog_circle_color_red");
        device.tap("subtitle_select_color_dialog_btn_ok");
        assertEquals("Color : Red", summary(settings, "Subtitle color"));
        // OK stores red as the same long that the player's subtitle dialog saves for its red
        // circle.
        assertEquals(0xdb688a00L, prefs.getLong("Save Current Subtitle Color", 0));
    }

    @Test
    public void theEncodingListStoresTheChosenEncoding() {
        Activity settings = openSettings();
        device.tap("Subtitle character encoding");

        device.tap("EUC-KR");

        assertEquals("EUC-KR", summary(settings, "Subtitle character encoding"));
        assertEquals("EUC-KR", prefs.getString("subtitle character encoding", null));
    }

    @Test
    public void cleaningTheThumbnailCacheEmptiesTheCacheFolder() {
        // Changing the list type makes the main list build thumbnails, cached as PNGs under
        // thumbnails in the cache folder.
        device.menu("toolbar_menu_item_list_type");
        assertTrue(new File(app.getCacheDir(), "thumbnails/movie.png").exists());
        openSettings();
        device.tap("Clean thumbnail cache");

        // Confirming removes the thumbnails folder too, leaving the cache folder with no entries
        // at all, and then toasts.
        device.tap("OK");

        assertEquals(0, app.getCacheDir().listFiles().length);
        assertEquals(app.getString(R.string.str_clean_thumbnail_cache_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLibrariesAndLinksDialogsShow() {
        openSettings();
        device.tap("Libraries");
        // Each dialog is identified by its AlertDialog title view; back closes the first before
        // the second opens.
        assertEquals("Libraries", ((TextView) Device.topDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        device.back();

        device.tap("Links");

        assertEquals("Links", ((TextView) Device.topDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aPickedCodecIsCopiedAndLoadedInsteadOfAvcodecAfterTheRestart() throws IOException {
        File codec = new File(storage.newFolder(), "codec.so");
        // A real shared library under another name, so the test shows that the copy's name comes
        // from the app and not from the picked file.
        Files.copy(debianAvcodec().toPath(), codec.toPath());
        Activity settings = openSettings();
        device.tap("Custom codec");
        device.pick(codec);
        // The summary shows the copy's fixed name right after picking, before any restart.
        assertEquals("libavcodec_jsplayer.so", summary(settings, "Custom codec"));

        device.tap("Restart");

        assertEquals(MainActivity.class, device.top().getClass());
        File copied = new File(app.getFilesDir(), "libavcodec_jsplayer.so");
        // /proc/self/maps lists the files mapped into this process, so finding the copy's path
        // there shows that the restart loaded it natively.
        assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains(copied.getPath()));
        assertEquals("libavcodec_jsplayer.so", summary(openSettings(), "Custom codec"));
    }

    @Test
    public void aPickedFileThatIsNoLibraryFallsBackToAvcodec() throws IOException {
        openSettings();
        device.tap("Custom codec");
        // A text file with a .so name cannot be loaded, so after the restart the summary again
        // asks for a codec.
        device.pick(file("notes.so", "not a library"));

        device.tap("Restart");

        assertEquals(MainActivity.class, device.top().getClass());
        assertEquals(app.getString(R.string.str_codec_file_is_required), summary(openSettings(), "Custom codec"));
    }

    @Test
    public void aPickedFontIsCopiedUnderItsNameWhichShowsWhileTheFileExists() throws IOException {
        Activity settings = openSettings();
        device.tap("Custom font");

        // Unlike the codec, the font keeps its own name when copied into the files folder.
        device.pick(file("MyFont.ttf", "font data"));

        File copied = new File(app.getFilesDir(), "MyFont.ttf");
        assertTrue(copied.exists());
        assertEquals("MyFont.ttf", summary(settings, "Custom font"));
        assertEquals("MyFont.ttf", prefs.getString(app.getString(R.string.str_custom_font_pref_file_name), null));
        // The keys for the name and path are themselves string resources.
        assertEquals(copied.getPath(), prefs.getString(app.getString(R.string.str_custom_font_pref_file_path), null));
        device.back();
        // The preferences still hold the name after the copy is deleted, yet the reopened screen
        // shows the no-font summary, so the summary depends on the file existing.
        copied.delete();
        assertEquals(app.getString(R.string.str_custom_font_none), summary(openSettings(), "Custom font"));
    }
}
