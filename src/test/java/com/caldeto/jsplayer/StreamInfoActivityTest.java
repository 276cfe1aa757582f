/*
 * Opens the stream-info screen from a file row's info button and checks its header and rows. For a
 * real movie it expects one row per video, audio and subtitle stream, and for a file that is not
 * media it expects a screen with no rows.
 */
package com.caldeto.jsplayer;

import static com.caldeto.jsplayer.TestFiles.media;
import static com.caldeto.jsplayer.TestFiles.rows;
import static com.caldeto.jsplayer.TestFiles.touch;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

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
public class StreamInfoActivityTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void theInfoButtonShowsEachStreamOfTheFile() throws IOException {
        File films = new File(storage.getRoot(), "Films");
        media(films, "movie.mkv");
        Device device = new Device(storage.getRoot());
        device.launch(true);
        // The list-type menu is used instead of opening Films, and the info button is then found
        // on the main list.
        device.menu("toolbar_menu_item_list_type");

        device.tap("video_info_button");

        Activity info = device.top();
        // The header is the file's full path followed by its duration, two seconds here.
        assertEquals(new File(films, "movie.mkv") + " (00:02)",
                ((TextView) info.findViewById(R.id.top_textview_of_stream_info)).getText().toString());
        // One row per stream, in stream order 0 to 2; the subtitle language shows its code with
        // the name in parentheses.
        assertEquals(List.of(
                "Video. Stream #0 Codec : h264 Width : 320 , Height : 240 Frame rate : 25.000 FPS Pixel format : yuv420p",
                "Audio. Stream #1 Codec : aac Sample rate : 44100 Hz Channels : 2 Channel layout: stereo Language : eng",
                "Subtitle. Stream #2 Codec : subrip Language : fre (French)"),
                rows(info, R.id.stream_info_recyclerview, R.id.stream_type_video_top_title_tv, R.id.video_codec_name_tv,
                        R.id.video_size_tv, R.id.video_frame_rate_tv, R.id.video_pixel_format_name_tv,
                        R.id.stream_type_audio_top_title_tv, R.id.audio_codec_name_tv, R.id.audio_sample_rate_tv,
                        R.id.audio_channel_count_tv, R.id.audio_channel_layout_tv, R.id.audio_language_tv,
                        R.id.stream_type_subtitle_top_title_tv, R.id.subtitle_codec_name_tv, R.id.subtitle_language_tv));
    }

    @Test
    public void aFileThatIsNotMediaShowsNoStreams() throws IOException {
        // An entry that is not media still gets an info button, and its screen opens with an empty
        // list rather than failing.
        touch(new File(storage.getRoot(), "Films"), "broken.mp4");
        Device device = new Device(storage.getRoot());
        device.launch(true);
        device.tap("Films");

        device.tap("video_info_button");

        Activity info = device.top();
        assertEquals(StreamInfoActivity.class, info.getClass());
        assertEquals(List.of(), rows(info, R.id.stream_info_recyclerview));
    }
}
