/*
 * Drives the app through Device in a temporary storage root to check the media player. It covers
 * playing a tapped file with pause and seek, moving to the next file when one ends, toasts at the
 * ends of the folder's list, a file that cannot be played, and the audio-only mode whose service
 * posts a notification. Each test first places files under Films with TestFiles, then opens one
 * through play, which builds a fresh Device and returns the activity on top. Assertions read view
 * texts, the play-pause button's drawable resource name and the notifications Robolectric records.
 */
package com.caldeto.jsplayer;

import static com.caldeto.jsplayer.TestFiles.mediaAs;
import static com.caldeto.jsplayer.TestFiles.text;
import static com.caldeto.jsplayer.TestFiles.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.caldeto.stubs.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
    /**
     * Each test gets an empty folder as the device's storage root, so files from one test never
     * show in another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Set only by play, so a test must call play before using it.
     */
    private Device device;

    /**
     * Opens the folder "Films" and taps the file with that title.
     */
    private Activity play(String title) {
        return play(title, false);
    }

    private Activity play(String title, boolean audioOnly) {
        return play(title, audioOnly, true);
    }

    /**
     * grant is the user's answer to each permission request.
     */
    private Activity play(String title, boolean audioOnly, boolean grant) {
        // A new Device per call, rooted at the folder the test filled beforehand.
        device = new Device(storage.getRoot());
        device.launch(grant);
        device.tap("Films");
        // The audio-only switch is tapped in the folder screen before the title, so the file
        // already opens in that mode.
        if (audioOnly) {
            device.tap("switch_for_play_audio_only_sub");
        }
        device.tap(title);
        return device.top();
    }

    /**
     * Gives the resource entry name of the play-pause button's drawable, found through
     * Robolectric's record of the resource id it was created from; after a pause it reads
     * "ic_media_play_circle".
     */
    private static String playNPauseImage(Activity player) {
        ImageView button = player.findViewById(R.id.btn_playnpause);
        return player.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns the notifications posted to the application's NotificationManager as Robolectric's
     * shadow keeps them; tests take get(0) as the player's notification.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void playsTheTappedFileWithPauseAndSeek() throws IOException {
        mediaAs("movie.mkv", new File(storage.getRoot(), "Films/movie.mkv"));

        Activity player = play("movie");

        assertEquals(MediaActivity.class, player.getClass());
        assertEquals("movie.mkv", text(player, R.id.media_file_name_textview));
        // The file lasts two seconds, so after 1200 ms of playing the position reads "00:01".
        assertEquals("00:02", text(player, R.id.total_duration_of_video_text));
        device.waitFor(1200);
        assertEquals("00:01", text(player, R.id.cur_pos_of_video_text));

        device.tap("btn_playnpause");
        assertEquals("ic_media_play_circle", playNPauseImage(player));
        // Seeking to 0 while paused must leave both the text and the seek bar at zero even after
        // 1200 ms, which shows playback stayed paused.
        device.seek(0);
        device.waitFor(1200);
        assertEquals("00:00", text(player, R.id.cur_pos_of_video_text));
        assertEquals(0, ((SeekBar) player.findViewById(R.id.seekbar_itself)).getProgress());

        device.tap("btn_playback_exit");
        assertNotEquals(MediaActivity.class, device.top().getClass());
    }

    @Test
    public void theEndOfAFilePlaysTheNextAndTheEndOfTheLastClosesThePlayer() throws IOException {
        // Both files are copies of one clip; the waits rely on a.mp4 ending within 1700 ms and
        // b.mp4 within the next 2500 ms, after which the player closes and the folder screen is on
        // top again.
        mediaAs("clip.mp4", new File(storage.getRoot(), "Films/a.mp4"));
        mediaAs("clip.mp4", new File(storage.getRoot(), "Films/b.mp4"));
        Activity player = play("a");

        device.waitFor(1700);
        assertEquals("b.mp4", text(player, R.id.media_file_name_textview));

        device.waitFor(2500);
        assertEquals(SubActivity.class, device.top().getClass());
    }

    @Test
    public void previousAndNextToastAtTheEndsOfTheList() throws IOException {
        mediaAs("movie.mkv", new File(storage.getRoot(), "Films/a.mkv"));
        mediaAs("movie.mkv", new File(storage.getRoot(), "Films/b.mkv"));
        Activity player = play("a");

        // At the first of two files, previous cannot move and only toasts, while the same button
        // works once next has moved on.
        device.tap("btn_play_prev");
        assertEquals(player.getString(R.string.str_first_file_in_the_bucket), ShadowToast.getTextOfLatestToast());
        device.tap("btn_play_next");
        assertEquals("b.mkv", text(player, R.id.media_file_name_textview));
        device.tap("btn_play_next");
        assertEquals(player.getString(R.string.str_last_file_in_the_bucket), ShadowToast.getTextOfLatestToast());
        device.tap("btn_play_prev");
        assertEquals("a.mkv", text(player, R.id.media_file_name_textview));
    }

    @Test
    public void aSingleFileHasNoPreviousOrNext() throws IOException {
        mediaAs("movie.mkv", new File(storage.getRoot(), "Films/a.mkv"));
        Activity player = play("a");

        // With one file, next gives the single-file toast rather than the last-file one.
        device.tap("btn_play_next");

        assertEquals(player.getString(R.string.str_only_one_file_in_the_bucket), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileThatIsNotMediaToasts() throws IOException {
        // Made with touch instead of mediaAs, so it carries a media extension but is not a
        // playable file.
        touch(new File(storage.getRoot(), "Films"), "broken.mp4");

        Activity player = play("broken");

        assertEquals(player.getString(R.string.str_file_playback_not_possible), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioOnlyModePlaysThroughTheServiceNotification() throws IOException {
        mediaAs("movie.mkv", new File(storage.getRoot(), "Films/movie.mkv"));
        Activity player = play("movie", true);

        // The service's notification shows the file name, and its first action reads "Pause" while
        // playing.
        Notification notification = notifications().get(0);
        assertEquals("movie.mkv", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pause", notification.actions[0].title.toString());

        // Pausing from the notification must reach the activity too: its button switches to the
        // play image and the position stays the same across 1200 ms.
        device.notification("Pause");
        assertEquals("ic_media_play_circle", playNPauseImage(player));
        String paused = text(player, R.id.cur_pos_of_video_text);
        device.waitFor(1200);
        assertEquals(paused, text(player, R.id.cur_pos_of_video_text));

        // Resuming from the activity's button brings the notification's first action back to
        // "Pause".
        device.tap("btn_playnpause");
        assertEquals("Pause", notifications().get(0).actions[0].title.toString());

        // Given null rather than an action title; afterwards the player is gone, the folder screen
        // is on top and no notification is left.
        device.notification(null);
        assertEquals(SubActivity.class, device.top().getClass());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void audioOnlyModeGoesToTheNextFileThroughTheService() throws IOException {
        mediaAs("clip.mp4", new File(storage.getRoot(), "Films/a.mp4"));
        mediaAs("clip.mp4", new File(storage.getRoot(), "Films/b.mp4"));
        Activity player = play("a", true);

        // As with the visible player, the next file starts within 1700 ms, and the notification
        // text follows it to b.mp4.
        device.waitFor(1700);
        assertEquals("b.mp4", text(player, R.id.media_file_name_textview));
        assertEquals("b.mp4", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        device.waitFor(2500);
        assertEquals(SubActivity.class, device.top().getClass());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void audioOnlyModeAsksForTheNotificationPermissionAndStartsTheServiceWhenDenied() throws IOException {
        mediaAs("movie.mkv", new File(storage.getRoot(), "Films/movie.mkv"));
        // Granting storage up front lets the launch answer every request with a denial and still
        // list the folder, leaving the notification request as the one to check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Activity player = play("movie", true, false);

        // Denying POST_NOTIFICATIONS does not stop the service: a notification naming the file is
        // still recorded.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(player).getLastRequestedPermission().requestedPermissions);
        assertEquals("movie.mkv", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
