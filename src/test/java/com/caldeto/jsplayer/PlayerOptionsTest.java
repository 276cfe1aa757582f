/*
 * Checks the player's subtitle and audio option dialogs and the restart position. setUp places a
 * two-second movie under Films and a one-cue SRT file under Subs, launches with permissions
 * granted and opens Films. Options confirmed with OK are applied to the playing file and stored
 * per file as JSON in a separate preferences file keyed by the movie's path. While the
 * apply-to-global switch stays on, they are also written to the default preferences. Tests reopen
 * the movie to prove what was kept, and read the dialogs and the player's stream list directly.
 */
package com.caldeto.jsplayer;

import static com.caldeto.jsplayer.TestFiles.mediaAs;
import static com.caldeto.jsplayer.TestFiles.rows;
import static com.caldeto.jsplayer.TestFiles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.caldeto.stubs.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The subtitle and audio options while playing and the last position.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerOptionsTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences hold the global options that the player starts from and that OK
     * updates.
     */
    private final SharedPreferences global = PreferenceManager.getDefaultSharedPreferences(app);
    private Device device;
    private File movie, srt;

    @Before
    public void setUp() throws IOException {
        movie = mediaAs("movie.mkv", new File(storage.getRoot(), "Films/movie.mkv"));
        // Subs sits beside Films in the storage root, where the subtitle browser starts.
        srt = new File(storage.getRoot(), "Subs/english.srt");
        srt.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(srt)) {
            out.write("1\n00:00:00,500 --> 00:00:01,500\nHello\n");
        }
        device = new Device(storage.getRoot());
        device.launch(true);
        device.tap("Films");
    }

    /**
     * Opens the movie, paused so that it does not end while the dialogs are open.
     */
    private Activity openPaused() {
        device.tap("movie");
        device.tap("btn_playnpause");
        return device.top();
    }

    /**
     * Exiting and opening again makes the player start from stored state rather than from the
     * dialog still in memory.
     */
    private void reopen() {
        device.tap("btn_playback_exit");
        openPaused();
    }

    private static String dialogText(int id) {
        return ((TextView) Device.topDialog().findViewById(id)).getText().toString();
    }


    /**
     * The per-file map is one JSON string keyed by file path whose values are JSON strings
     * themselves, so the movie's entry is parsed twice; with nothing saved, the "{}" default has
     * no such key and getString throws.
     */
    private JSONObject savedOptions() throws Exception {
        String map = app.getSharedPreferences("remember each file subtitle options", Context.MODE_PRIVATE)
                .getString("remember each file subtitle options map", "{}");
        return new JSONObject(new JSONObject(map).getString(movie.getPath()));
    }

    /**
     * Keeps the player's streams whose media type is 3 and gives each its file's base name, so a
     * track inside the movie reads "movie.mkv" and a loaded external file reads its own name.
     */
    private String[] playerSubtitleFiles(Activity player) {
        return Arrays.stream(Device.player(player).getStreamsInfo())
                .filter(stream -> stream.getMediaType() == 3)
                .map(stream -> new File(stream.getFilePath()).getName()).toArray(String[]::new);
    }

    @Test
    public void subtitleOptionsApplyToThePlayingFileAndAreSavedForItAndGlobally() throws Exception {
        Activity player = openPaused();
        device.tap("btn_subtitles");
        // The size starts at 25 and each tap adds one, so five taps give 30.
        for (int i = 0; i < 5; i++) {
            device.tap("btn_subtitle_size_big");
        }
        device.tap("circle_color_red");
        device.tap("external_subtitle_search");
        device.tap("Subs");
        device.tap("english.srt");
        assertEquals("english.srt", dialogText(R.id.external_subtitle_text));

        device.tap("subtitle_options_dialog_btn_ok");

        // OK loads the picked file as a second subtitle stream beside the movie's own.
        assertEquals(Arrays.asList("movie.mkv", "english.srt"), Arrays.asList(playerSubtitleFiles(player)));
        JSONObject saved = savedOptions();
        assertEquals(30.0, saved.getDouble("mSize"), 0);
        // Red is stored as the same long that the settings screen saves for its red circle.
        assertEquals(0xdb688a00L, saved.getLong("mColor"));
        assertEquals(srt.getPath(), saved.getString("mExternalSubtitleFilePath"));
        // The global size follows because apply-to-global was left on.
        assertEquals(30, global.getLong("Save Current Subtitle Size", 0));

        // After reopening, the dialog and the player's streams come back from the per-file entry.
        reopen();
        device.tap("btn_subtitles");

        assertEquals("30", dialogText(R.id.subtitle_size_text));
        assertEquals("english.srt", dialogText(R.id.external_subtitle_text));
        ImageView color = Device.topDialog().findViewById(R.id.circle_color_selected);
        assertEquals(R.mipmap.ic_color_circle_red, shadowOf(color.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("movie.mkv", "english.srt"), Arrays.asList(playerSubtitleFiles(device.top())));
    }

    @Test
    public void aSubtitleFolderThatIsGoneOpensEmptyWithItsWayBack() {
        openPaused();
        device.tap("btn_subtitles");
        device.tap("external_subtitle_search");
        // The file and its folder are removed while the browser already lists Subs, so the tap
        // opens a folder that no longer exists.
        srt.delete();
        srt.getParentFile().delete();

        device.tap("Subs");

        // Only the way up is listed, and it leads to the root, where Films is now the only folder.
        assertEquals(List.of(".."), folderRows());
        device.tap("..");
        assertEquals(List.of("Films"), folderRows());
    }

    private static List<String> folderRows() {
        return rows((ViewGroup) Device.topDialog().findViewById(android.R.id.list), R.id.folder_name_entry);
    }

    @Test
    public void withApplyToGlobalOffOnlyTheFileKeepsTheOptions() throws Exception {
        openPaused();
        device.tap("btn_subtitles");
        device.tap("btn_subtitle_size_big");
        // With the switch off, 26 (one tap from 25) is kept for this file only, and the switch
        // itself is stored as false.
        device.tap("apply_to_global_setting");

        device.tap("subtitle_options_dialog_btn_ok");

        assertEquals(26.0, savedOptions().getDouble("mSize"), 0);
        assertFalse(global.contains("Save Current Subtitle Size"));
        assertFalse(global.getBoolean("Apply Sub Options To Global Settings", true));
    }

    @Test
    public void cancelChangesNothing() {
        Activity player = openPaused();
        device.tap("btn_subtitles");
        device.tap("btn_subtitle_size_big");
        device.tap("external_subtitle_search");
        device.tap("Subs");
        device.tap("english.srt");

        // Cancel drops both the size change and the picked subtitle: the player keeps one stream,
        // no per-file map is written, and the dialog reopens at the default 25.
        device.tap("subtitle_options_dialog_btn_cancel");

        assertEquals(Arrays.asList("movie.mkv"), Arrays.asList(playerSubtitleFiles(player)));
        assertFalse(app.getSharedPreferences("remember each file subtitle options", Context.MODE_PRIVATE)
                .contains("remember each file subtitle options map"));
        device.tap("btn_subtitles");
        assertEquals("25", dialogText(R.id.subtitle_size_text));
    }

    @Test
    public void aFileWithoutSavedOptionsStartsFromTheGlobalOnes() {
        // commit writes synchronously, so the values are in place before the player opens and
        // reads them.
        global.edit().putLong("Save Current Subtitle Size", 40).putLong("Save Current Subtitle Position", 7)
                .putLong("Save Current Subtitle Color", 0x6495ed00L).commit();

        openPaused();
        device.tap("btn_subtitles");

        assertEquals("40", dialogText(R.id.subtitle_size_text));
        assertEquals("7", dialogText(R.id.subtitle_position_text));
        ImageView color = Device.topDialog().findViewById(R.id.circle_color_selected);
        // The stored colour long is shown as the sky circle.
        assertEquals(R.mipmap.ic_color_circle_sky, shadowOf(color.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theAudioDelayIsKeptWhileTheFilePlays() {
        openPaused();
        device.tap("btn_audios");
        // Each plus adds 0.1 s, so three give "0.300 S" when the dialog reopens on the same
        // playing file.
        device.tap("plus");
        device.tap("plus");
        device.tap("plus");
        device.tap("audio_options_dialog_btn_ok");

        device.tap("btn_audios");

        assertEquals("0.300 S", dialogText(R.id.audio_delay_text));
    }

    @Test
    public void aFileLeftPartWayStartsThereAgainWhileTheSettingIsOn() {
        // Playing for 1100 ms leaves the position at one second when the player is exited.
        device.tap("movie");
        device.waitFor(1100);
        device.tap("btn_playback_exit");

        device.tap("movie");

        // Without any stored setting, the reopened movie shows "00:01" at once, so remembering the
        // position is the default.
        assertEquals("00:01", text(device.top(), R.id.cur_pos_of_video_text));
    }

    @Test
    public void withTheSettingOffAFileStartsAtTheBeginning() {
        // With the setting stored false, the same steps reopen at "00:00".
        global.edit().putBoolean("remember the last position", false).commit();
        device.tap("movie");
        device.waitFor(1100);
        device.tap("btn_playback_exit");

        device.tap("movie");

        assertEquals("00:00", text(device.top(), R.id.cur_pos_of_video_text));
    }
}
