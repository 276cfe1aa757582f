/*
 * Playback is driven by a single FFmpegPlayer. loadFile fixes the position and path, reads that
 * file's saved options and start time, and openFile passes everything to setDataSource;
 * onFFmpegDataSourceLoaded reports the result. onFFmpegUpdateTime keeps m_current_time current.
 * leaveFile saves that time, and openFile reuses it when an options dialog reopens the same file.
 * m_file_path becoming null marks the file as already left. In audio-only mode with the service
 * running, a file change is a round trip: the activity broadcasts a FIRST message, waits for the
 * service's MSG_DO_PREV_OR_NEXT_IN_MEDIA_ACTIVITY, loads the file, and sends a SECOND message once
 * it has loaded.
 */
package com.caldeto.jsplayer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.caldeto.helper.SubtitleOptions;
import com.caldeto.helper.Utils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Plays one file of the list it is given through FFmpegPlayer, and moves through that list. In
 * audio-only mode AudioPlaybackService keeps a foreground notification, and the two sides keep
 * each other's play/pause state and file in step through broadcasts. The subtitle and audio
 * options dialogs change the playing file's options; a file starts from its own saved subtitle
 * options, else from the global ones, and from its last position when that setting is on.
 */
public class MediaActivity extends AppCompatActivity implements FFmpegListener,
        DialogSubtitleOptions.OnInputListenerForSubtitle, DialogSubtitleSelection.OnProcessDataListener,
        DialogAudioOptions.OnInputListenerForAudio {
    /**
     * Created once in onCreate; every file and every options change is reopened through this same
     * instance.
     */
    private FFmpegPlayer m_player;
    /**
     * Never null after onCreate; when the intent carries no list it holds just the one file.
     */
    private ArrayList<String> m_arr_file_paths;
    /**
     * Index in m_arr_file_paths of the playing file.
     */
    private int m_file_position;
    /**
     * Reset to null by leaveFile so that a later leaveFile, for example in onDestroy after
     * exitPlayback, saves nothing twice.
     */
    private String m_file_path;
    private boolean m_is_audio_only_mode;
    /**
     * True from startService until stopService; while true, file changes and pause toggles go
     * through the service.
     */
    private boolean m_is_service_started;
    /**
     * Changed only through setPaused so the button icon always matches it.
     */
    private boolean m_is_paused;
    /**
     * +1 or -1: the file that the service's MSG_DO_PREV_OR_NEXT_IN_MEDIA_ACTIVITY asks for, and
     * whether the playing file has reached its end.
     */
    private int m_pending_direction;
    /**
     * True only when the end of the file caused the pending move, so the receiver then forgets the
     * file's position instead of saving it.
     */
    private boolean m_is_pending_at_end;
    private boolean m_is_h265_sw_decoding_on;
    private boolean m_is_remember_the_last_position;
    private String m_subtitle_character_encoding;
    /**
     * Seconds. openFile resets it to the start time, and time updates advance it; leaveFile saves
     * it, and an options change reopens from it.
     */
    private double m_current_time;

    /**
     * The playing file's options. Delays are counted in tenths of a second.
     */
    private double m_subtitle_size;
    /**
     * Tenths of a second are used for the delay below, so 5 is sent to the player as 0.5 seconds.
     */
    private int m_subtitle_position;
    private int m_subtitle_delay;
    private long m_subtitle_color;
    private boolean m_is_subtitle_outline_on, m_is_subtitle_shadow_on, m_is_apply_to_global_setting_on;
    private String m_external_sub_file_path;
    /**
     * Tenths of a second, like the subtitle delay; loadFile resets it to 0 for each file and
     * nothing saves it.
     */
    private int m_audio_delay;
    private SharedPreferences m_prefs;

    private TextView m_file_name_textview, m_cur_pos_textview, m_total_duration_textview;
    private SeekBar m_seekbar;
    private ImageButton m_btn_playnpause;
    private ProgressBar m_progress_bar;
    /**
     * Registered only in audio-only mode; it stays null otherwise, which is why onDestroy checks
     * it.
     */
    private BroadcastReceiver m_receiver;
    /**
     * From Android 13 the service's notification shows only with this permission; the service
     * starts whatever the answer.
     */
    private final ActivityResultLauncher<String> m_notification_permission_launcher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), is_granted -> {
                // The answer can arrive after exitPlayback; starting then would leave a service
                // that this finishing activity no longer stops.
                if (!isFinishing()) {
                    startService();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        Intent intent = getIntent();
        m_file_path = intent.getStringExtra("url");
        m_is_audio_only_mode = intent.getBooleanExtra("only audio mode", false);
        m_file_position = intent.getIntExtra("file position", 0);
        m_arr_file_paths = intent.getStringArrayListExtra("file path array");
        // Wrapping the single path lets the default position 0 point at it, so prev and next just
        // show the only-one-file toast.
        if (m_arr_file_paths == null) {
            m_arr_file_paths = new ArrayList<>();
            m_arr_file_paths.add(m_file_path);
        }

        // The settings are read once here; changes made elsewhere take effect only on the next
        // launch.
        m_prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        m_is_h265_sw_decoding_on = m_prefs.getBoolean("h265 sw decoding", true);
        m_is_remember_the_last_position = m_prefs.getBoolean("remember the last position", true);
        m_subtitle_character_encoding = m_prefs.getString("subtitle character encoding", "UTF-8");

        m_file_name_textview = findViewById(R.id.media_file_name_textview);
        m_cur_pos_textview = findViewById(R.id.cur_pos_of_video_text);
        m_total_duration_textview = findViewById(R.id.total_duration_of_video_text);
        m_progress_bar = findViewById(R.id.pbar_media_activity);
        m_btn_playnpause = findViewById(R.id.btn_playnpause);
        m_btn_playnpause.setOnClickListener(v -> togglePause());
        findViewById(R.id.btn_play_prev).setOnClickListener(v -> playPrevOrNext(-1));
        findViewById(R.id.btn_play_next).setOnClickListener(v -> playPrevOrNext(1));
        findViewById(R.id.btn_playback_exit).setOnClickListener(v -> exitPlayback());
        findViewById(R.id.btn_subtitles).setOnClickListener(v -> showSubtitleOptions());
        findViewById(R.id.btn_audios).setOnClickListener(v -> {
            // The dialog starts from the current delay in tenths; the answer comes back through
            // sendDataForAudio.
            DialogAudioOptions dialog = DialogAudioOptions.newInstance();
            dialog.setSettingsOptionValuesAudio(m_audio_delay);
            dialog.show(getSupportFragmentManager(), "DialogAudioOptions");
        });
        m_seekbar = findViewById(R.id.seekbar_itself);
        m_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, to whole seconds, because the maximum and the
                // progress are set from truncated seconds in onFFmpegUpdateTime.
                m_player.seekNative(seekBar.getProgress());
            }
        });

        // The receiver is registered before the first load, so the service's replies to the first
        // file change are not missed; not exported, so other apps cannot send these actions.
        if (m_is_audio_only_mode) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("MSG_UPDATE_UI_OF_MEDIA_ACTIVITY");
            filter.addAction("MSG_DO_PREV_OR_NEXT_IN_MEDIA_ACTIVITY");
            filter.addAction("MSG_DO_FINISH_ALL_MEDIA_ACTIVITY");
            m_receiver = new ServiceMessageReceiver();
            ContextCompat.registerReceiver(this, m_receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        m_player = new FFmpegPlayer(this);
        // The listener is set before loadFile so the load result has somewhere to go.
        m_player.setFFmpegListener(this);
        loadFile(m_file_position);
    }

    @Override
    protected void onDestroy() {
        // Saves the position unless the file was already left, then stops the player and drops the
        // receiver.
        leaveFile(false);
        m_player.stopNative();
        if (m_receiver != null) {
            unregisterReceiver(m_receiver);
        }
        super.onDestroy();
    }

    /**
     * Opens the file at position of the list, from its saved subtitle options and last position.
     * The result arrives in onFFmpegDataSourceLoaded.
     */
    private void loadFile(int position) {
        // Position and path must be set before loadSubtitleOptions, which looks the options up by
        // m_file_path.
        m_file_position = position;
        m_file_path = m_arr_file_paths.get(position);
        m_file_name_textview.setText(new File(m_file_path).getName());
        loadSubtitleOptions();
        m_audio_delay = 0;
        // Read with getFloat because leaveFile stores it with putFloat; the value is 0 when the
        // setting is off or the file has no entry.
        double start_time = m_is_remember_the_last_position
                ? getSharedPreferences("remember each file last position", MODE_PRIVATE).getFloat(m_file_path, 0) : 0;
        openFile(start_time);
    }

    private void openFile(double start_time) {
        // Set before any time update arrives, so leaving at once still saves the start time rather
        // than the previous file's time.
        m_current_time = start_time;
        m_progress_bar.setVisibility(View.VISIBLE);
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put("sub_charenc", m_subtitle_character_encoding);
        options.put("subtitle_size", Double.toString(m_subtitle_size));
        options.put("subtitle_position", Integer.toString(m_subtitle_position));
        // Tenths are converted to seconds here; the same conversion is used for audio_delay below.
        options.put("subtitle_delay", Double.toString(0.1 * m_subtitle_delay));
        options.put("subtitle_color", Long.toString(m_subtitle_color));
        options.put("subtitle_outline", Boolean.toString(m_is_subtitle_outline_on));
        options.put("subtitle_shadow", Boolean.toString(m_is_subtitle_shadow_on));
        options.put("audio_delay", Double.toString(0.1 * m_audio_delay));
        // The first argument is the inverse of the H.265 software-decoding setting, and the last
        // is the device's processor count.
        m_player.setDataSource(!m_is_h265_sw_decoding_on, m_file_path, options,
                FFmpegPlayer.UNKNOWN_STREAM, FFmpegPlayer.UNKNOWN_STREAM, FFmpegPlayer.UNKNOWN_STREAM,
                m_external_sub_file_path, start_time, 0, 0, Runtime.getRuntime().availableProcessors());
    }

    /**
     * The options that DialogSubtitleOptions saved for the file, else the global ones.
     */
    private void loadSubtitleOptions() {
        // Stays null both when the file has no entry and when the stored map is not valid JSON, so
        // both cases fall back to the global options.
        String saved = null;
        try {
            saved = new JSONObject(getSharedPreferences("remember each file subtitle options", MODE_PRIVATE)
                    .getString("remember each file subtitle options map", "{}")).optString(m_file_path, null);
        } catch (JSONException e) {
        }
        m_is_apply_to_global_setting_on = m_prefs.getBoolean("Apply Sub Options To Global Settings", true);
        if (saved != null) {
            SubtitleOptions options = new Gson().fromJson(saved, SubtitleOptions.class);
            m_subtitle_size = options.getSize();
            // The position is truncated to an int, because the activity and the dialog work with
            // whole positions.
            m_subtitle_position = (int) options.getPosition();
            // Seconds become tenths by rounding; 1.25 seconds gives 13.
            m_subtitle_delay = (int) Math.round(options.getDelay() * 10);
            m_subtitle_color = options.getColor();
            m_is_subtitle_outline_on = options.hasOutline();
            m_is_subtitle_shadow_on = options.hasShadow();
            // Expects the saved JSON to hold a path; an empty one means no external subtitle.
            m_external_sub_file_path = options.getExternalSubtitleFilePath().isEmpty() ? null : options.getExternalSubtitleFilePath();
        } else {
            // The global values are read with getLong, so they must have been stored as longs;
            // defaults are size 25 and position 5.
            m_subtitle_size = m_prefs.getLong("Save Current Subtitle Size", 25);
            m_subtitle_position = (int) m_prefs.getLong("Save Current Subtitle Position", 5);
            m_subtitle_delay = 0;
            m_subtitle_color = m_prefs.getLong("Save Current Subtitle Color", 0xffffff00L);
            m_is_subtitle_outline_on = m_prefs.getBoolean("Save Current Subtitle Outline", true);
            m_is_subtitle_shadow_on = m_prefs.getBoolean("Save Current Subtitle Shadow", false);
            m_external_sub_file_path = null;
        }
    }

    /**
     * Remembers where the playing file was left, or forgets it when the file played to its end.
     * Once left, a file is not left again.
     */
    private void leaveFile(boolean is_at_end) {
        // Already left, or never loaded: nothing is saved.
        if (m_file_path == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences("remember each file last position", MODE_PRIVATE).edit();
        if (is_at_end) {
            // A file that played to its end starts from 0 next time.
            editor.remove(m_file_path);
        } else {
            editor.putFloat(m_file_path, (float) m_current_time);
        }
        editor.apply();
        // Marks the file as left; the next loadFile sets it again.
        m_file_path = null;
    }

    private void showSubtitleOptions() {
        DialogSubtitleOptions dialog = DialogSubtitleOptions.newInstance();
        // The dialog is given only the file name to display.
        String external_sub_name = m_external_sub_file_path == null ? "" : new File(m_external_sub_file_path).getName();
        dialog.setSettingsOptionValuesSubtitle(m_file_path, m_subtitle_delay, m_subtitle_position, m_subtitle_size,
                m_subtitle_color, m_is_subtitle_outline_on, m_is_subtitle_shadow_on, external_sub_name,
                m_is_apply_to_global_setting_on);
        // showNow commits at once, so the dialog exists when setExternalSubName is called on the
        // next line.
        dialog.showNow(getSupportFragmentManager(), "DialogSubtitleOptions");
        if (m_external_sub_file_path != null) {
            // The dialog reports and saves this path back unless another file is chosen.
            dialog.setExternalSubName(external_sub_name, m_external_sub_file_path);
        }
    }

    @Override
    public void sendDataForSubtitle(boolean cancel, double sub_size_value, double real_subtitle_delay_value,
                                    double real_subtitle_position_value, int subtitleDelayValueForTextView,
                                    int subtitlePositionValueForTextView, long selected_color_hex_value,
                                    boolean subtitle_outline_on, boolean subtitle_shadow_on,
                                    String external_sub_name_by_user, String external_sub_file_path_by_user,
                                    boolean applyToGlobalSetting) {
        // A cancelled dialog leaves every option and the playback as they were.
        if (cancel) {
            return;
        }
        m_subtitle_size = sub_size_value;
        // Keeps the dialog's text-view values (delay in tenths, whole position), not its real
        // values, matching the units used throughout this class.
        m_subtitle_delay = subtitleDelayValueForTextView;
        m_subtitle_position = subtitlePositionValueForTextView;
        m_subtitle_color = selected_color_hex_value;
        m_is_subtitle_outline_on = subtitle_outline_on;
        m_is_subtitle_shadow_on = subtitle_shadow_on;
        m_is_apply_to_global_setting_on = applyToGlobalSetting;
        m_external_sub_file_path = external_sub_file_path_by_user.isEmpty() ? null : external_sub_file_path_by_user;
        // Reopens the same file from the current time so the new options take effect; the audio
        // delay is kept.
        openFile(m_current_time);
    }

    @Override
    public void ProcessData(String strSelectedFileName, String strSelectedFilePath) {
        // The file chosen in the selection dialog is passed to the options dialog if it is still
        // open; otherwise the choice is dropped.
        DialogSubtitleOptions dialog = (DialogSubtitleOptions) getSupportFragmentManager().findFragmentByTag("DialogSubtitleOptions");
        if (dialog != null) {
            dialog.setExternalSubName(strSelectedFileName, strSelectedFilePath);
        }
    }

    @Override
    public void sendDataForAudio(boolean is_cancel, double audio_delay_value_real, int audio_delay_value_for_textview) {
        if (!is_cancel) {
            m_audio_delay = audio_delay_value_for_textview;
            // Reopens from the current time; the subtitle options stay as they are.
            openFile(m_current_time);
        }
    }

    /**
     * Previous or next file of the list, with a toast at either end. In audio-only mode the
     * change goes through the service, which stops its playback and asks back for the file.
     */
    private void playPrevOrNext(int direction) {
        // The one-file check comes first so a single file never shows the first or last toast;
        // otherwise, from position 0 with direction -1, 0 + -1 < 0 shows the first-file toast.
        if (m_arr_file_paths.size() == 1) {
            Toast.makeText(this, getString(R.string.str_only_one_file_in_the_bucket), Toast.LENGTH_SHORT).show();
        } else if (m_file_position + direction < 0) {
            Toast.makeText(this, getString(R.string.str_first_file_in_the_bucket), Toast.LENGTH_SHORT).show();
        } else if (m_file_position + direction >= m_arr_file_paths.size()) {
            Toast.makeText(this, getString(R.string.str_last_file_in_the_bucket), Toast.LENGTH_SHORT).show();
        } else if (m_is_audio_only_mode && m_is_service_started) {
            // Nothing is loaded yet; the receiver loads the file when the service answers.
            m_pending_direction = direction;
            m_is_pending_at_end = false;
            sendToService("MSG_DO_PREV_OR_NEXT_IN_SERVICE_FIRST", false);
        } else {
            // The player stops before the position is saved and the neighbouring file is loaded.
            m_player.stopNative();
            leaveFile(false);
            loadFile(m_file_position + direction);
        }
    }

    private void togglePause() {
        // The new state is set first, so the player and the notification both get it.
        setPaused(!m_is_paused);
        m_player.pauseNative(m_is_paused);
        if (m_is_audio_only_mode && m_is_service_started) {
            Intent intent = new Intent("MSG_UPDATE_UI_OF_NOTIFICATION");
            intent.setPackage(getPackageName());
            // The notification gets the label the button should show: play while paused, pause
            // while playing.
            intent.putExtra("icon_of_notification", getString(m_is_paused ? R.string.str_play : R.string.str_pause));
            sendBroadcast(intent);
        }
    }

    private void setPaused(boolean is_paused) {
        m_is_paused = is_paused;
        m_btn_playnpause.setImageResource(is_paused ? R.mipmap.ic_media_play_circle : R.mipmap.ic_media_pause_circle);
    }

    private void exitPlayback() {
        m_player.stopNative();
        leaveFile(false);
        // Sends a stop without the end-of-file flag, and only if the service was started.
        stopService(false);
        finish();
    }

    private void startService() {
        Intent intent = new Intent(this, AudioPlaybackService.class);
        intent.setPackage(getPackageName());
        intent.putExtra("service_playback_action", "playback_start");
        intent.putExtra("uri", m_file_path);
        // A foreground start is used because the service keeps a notification while the app is in
        // the background.
        ContextCompat.startForegroundService(this, intent);
        m_is_service_started = true;
    }

    /**
     * Stops through a start intent so the end-of-file flag reaches the service; clearing the flag
     * makes a second call do nothing.
     */
    private void stopService(boolean is_stop_by_eof) {
        if (m_is_service_started) {
            Intent intent = new Intent(this, AudioPlaybackService.class);
            intent.setPackage(getPackageName());
            intent.putExtra("service_playback_action", "playback_stop");
            intent.putExtra("service_stop_by_eof", is_stop_by_eof);
            startService(intent);
            m_is_service_started = false;
        }
    }

    /**
     * setPackage keeps the broadcast inside this app; the current path travels along as "uri".
     */
    private void sendToService(String action, boolean is_stop_by_eof) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("service_stop_by_eof", is_stop_by_eof);
        intent.putExtra("uri", m_file_path);
        sendBroadcast(intent);
    }

    @Override
    public void onFFmpegDataSourceLoaded(int err_code, FFmpegStreamInfo[] streams) {
        // On failure the progress bar is hidden and a toast shown, but neither the pause state nor
        // the service changes.
        m_progress_bar.setVisibility(View.GONE);
        if (err_code != 0) {
            Toast.makeText(this, getString(R.string.str_file_playback_not_possible), Toast.LENGTH_LONG).show();
            return;
        }
        setPaused(false);
        if (m_is_audio_only_mode) {
            // The service asked for this file change, so it is now told that the new file has
            // loaded.
            if (m_is_service_started) {
                sendToService("MSG_DO_PREV_OR_NEXT_IN_SERVICE_SECOND", false);
            } else if (Utils.hasAndroid13() && !Utils.check_if_post_notification_permission_is_granted_android_13(this)) {
                m_notification_permission_launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                startService();
            }
        }
    }

    @Override
    public void onFFmpegNotifyAudioCodecIsNotAvailable(int err_code) {
        // Posted to the UI thread because a toast must be shown from there.
        runOnUiThread(() -> Toast.makeText(this, getString(R.string.str_need_audio_codec), Toast.LENGTH_LONG).show());
    }

    @Override
    public void onFFmpegNotifyHwDecodingNotPossible() {
        runOnUiThread(() -> Toast.makeText(this, getString(R.string.str_hw_decoding_not_possible), Toast.LENGTH_LONG).show());
    }

    @Override
    public void onFFmpegNotifyThisFileIsHevc() {
        runOnUiThread(() -> Toast.makeText(this, getString(R.string.str_h265_video_decoder_show_info_message), Toast.LENGTH_LONG).show());
    }

    @Override
    public void onFFmpegUpdateTime(double playback_current_time, double playback_total_time) {
        m_current_time = playback_current_time;
        // Times are truncated to whole seconds; 83.9 shows and seeks as 83.
        m_cur_pos_textview.setText(Utils.getStringOfSecondsToTimer((int) playback_current_time));
        m_total_duration_textview.setText(Utils.getStringOfSecondsToTimer((int) playback_total_time));
        m_seekbar.setMax((int) playback_total_time);
        m_seekbar.setProgress((int) playback_current_time);
    }

    /**
     * Arrives on the native player's thread. The next file plays, or the player closes after the
     * last one; in audio-only mode the service is told first.
     */
    @Override
    public void onReachEOF() {
        if (m_is_audio_only_mode && m_is_service_started) {
            // Always forward; the receiver then forgets this file's position and plays the next
            // file or closes.
            m_pending_direction = 1;
            m_is_pending_at_end = true;
            sendToService("MSG_DO_PREV_OR_NEXT_IN_SERVICE_FIRST", true);
        } else {
            // The activity's state and views are touched only on the UI thread.
            runOnUiThread(() -> playNextOrFinish(true));
        }
    }

    private void playNextOrFinish(boolean is_at_end) {
        leaveFile(is_at_end);
        // The next file plays if one exists; with 3 files at position 2, 3 < 3 fails and the
        // player closes.
        if (m_file_position + 1 < m_arr_file_paths.size()) {
            loadFile(m_file_position + 1);
        } else {
            // The end-of-file flag tells the service the stop came from the list running out.
            stopService(true);
            finish();
        }
    }

    private final class ServiceMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MSG_UPDATE_UI_OF_MEDIA_ACTIVITY".equals(intent.getAction())) {
                // The service has already paused or resumed the playback itself.
                setPaused(getString(R.string.str_play).equals(intent.getStringExtra("icon_of_activity")));
            } else if ("MSG_DO_PREV_OR_NEXT_IN_MEDIA_ACTIVITY".equals(intent.getAction())) {
                // Moving forward reuses playNextOrFinish, which also closes after the last file;
                // moving back loads directly, because playPrevOrNext already checked the bounds.
                if (m_pending_direction > 0) {
                    playNextOrFinish(m_is_pending_at_end);
                } else {
                    leaveFile(false);
                    loadFile(m_file_position + m_pending_direction);
                }
            } else if ("MSG_DO_FINISH_ALL_MEDIA_ACTIVITY".equals(intent.getAction())) {
                // Stops the player, saves the position and stops the service before finishing.
                exitPlayback();
            }
        }
    }
}
