/*
 * Runs the player's settings screen. The activity hosts a preference fragment that reads stored
 * values from the default SharedPreferences into public static fields and preference summaries,
 * and writes each change back through one shared editor. Subtitle size, position and colour are
 * picked in child dialogs; the activity's listener callbacks store the chosen value in a static
 * field and then call the fragment's update method, which refreshes the summary and persists it.
 * Codec and font files are picked with the system document picker when Utils.hasAndroid11() is
 * true, or with DialogUniversalFileSelection otherwise. The chosen file is then copied into the
 * app's private files directory, and a successful codec copy offers to restart the app.
 */
package com.caldeto.jsplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.caldeto.helper.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class SettingActivity extends AppCompatActivity
        implements DialogSizeUpDown.OnInputListenerForSubtitleUpDownSize,
                   DialogPositionUpDown.OnInputListenerForSubtitleUpDownPosition,
                   DialogSelectColor.OnInputListenerForSubtitleSelectColor,
                   DialogUniversalFileSelection.OnProcessDataListener {

    /**
     * Created and attached in onCreate. Every dialog callback below dereferences it, so those
     * callbacks depend on onCreate having run first.
     */
    private SettingFragment mSettingFragment;

    /**
     * Values read from SharedPreferences in SettingFragment.onCreatePreferences and rewritten by
     * its change listeners. The initialisers here only hold until that method runs.
     */
    public static boolean m_is_landscape_screen = true;
    public static boolean m_is_remember_the_last_position = true;
    public static boolean m_is_h265_sw_decoding_on = true;
    public static boolean m_is_thumbnail_image_on = true;

    /**
     * The colour is kept as a long. Size and position are held as doubles here but stored in
     * preferences as longs, so any fraction is dropped when they are saved.
     */
    public static long m_subtitle_color_hex_value;
    public static double m_subtitle_size_value;
    public static double m_subtitle_position_value;
    public static boolean m_is_outline_on = true;
    public static boolean m_is_shadow_on = false;

    /**
     * Taken from the launching intent in onCreate. It only chooses the codec preference summary
     * shown when the screen opens.
     */
    public static boolean m_is_custom_codec_applied = false;
    public static boolean m_is_custom_font_applied = false;
    /**
     * Set from the picked document's display name in the font picker callback. It serves as both
     * the destination file name and the stored font name.
     */
    public static String m_custom_font_file_name = null;

    /**
     * Sets up the action bar's up button, reads the codec flag from the intent, and installs the
     * preference fragment into the layout container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Keeps the display on while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must be read before the fragment is installed, because onCreatePreferences uses this
        // flag to build the codec summary.
        m_is_custom_codec_applied = getIntent().getBooleanExtra("is custom codec applied", false);

        mSettingFragment = new SettingFragment();

        // commitNow runs the transaction synchronously instead of queueing it, so the fragment is
        // attached before onCreate returns.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.setting_container_layout, mSettingFragment)
                .commitNow();

    }
    /**
     * The action bar's up arrow closes this screen. Every other menu item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the file chosen in DialogUniversalFileSelection. Type 1 copies the file as the
     * codec under a fixed name; type 2 copies it as a font under its own name. Any other type is
     * ignored. The type codes match those passed by showNormalFolderNFiles.
     */
    public void ProcessWithSelectedFile(@NonNull String fileNameOnly, @NonNull String filePathNName, int file_type) {
        if(file_type == 1) {
            mSettingFragment.doCopyCustomCodecOrFontFileToAppInternalFolder(filePathNName, true, null);
        } else if(file_type == 2) {
            mSettingFragment.doCopyCustomCodecOrFontFileToAppInternalFolder(filePathNName, false, fileNameOnly);
        }
    }

    /**
     * A cancelled dialog changes nothing. Otherwise the static value is updated first and then
     * persisted through the fragment.
     */
    @Override
    public void sendSizeDataForSubtitleUpDown(boolean is_canceled,
                                              double m_selected_subtitle_size_value) {
        if(!is_canceled) {
            m_subtitle_size_value = m_selected_subtitle_size_value;
            mSettingFragment.update_subtitle_size_value(m_subtitle_size_value);
        }
    }

    /**
     * Uses the same pattern as the size callback: a cancelled dialog is ignored, and an accepted
     * value updates the static field before the fragment saves it and refreshes its summary.
     */
    @Override
    public void sendPositionDataForSubtitleUpDown(boolean is_canceled,
                                                  double m_selected_subtitle_position_value) {
        if(!is_canceled) {
            m_subtitle_position_value = m_selected_subtitle_position_value;
            mSettingFragment.update_subtitle_position_value(m_subtitle_position_value);
        }
    }

    /**
     * Same pattern for colour. The long value is stored unchanged, and the fragment turns it into
     * a colour name for the summary.
     */
    @Override
    public void sendColorDataForSubtitleSelectColor(boolean is_canceled,
                                                    long m_selected_subtitle_color_hex_value) {
        if(!is_canceled) {
            m_subtitle_color_hex_value = m_selected_subtitle_color_hex_value;
            mSettingFragment.update_subtitle_color_value(m_subtitle_color_hex_value);
        }

    }

    /**
     * Builds the preference tree from R.xml.app_preference, attaches click and change listeners to
     * each entry, and owns the file-copy, dialog and restart helpers the activity calls back into.
     */
    public static class SettingFragment
            extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * References found in onCreatePreferences. The listeners and update methods use them to
         * refresh summaries and checked states.
         */
        private Preference m_custom_codec_pref;
        private SwitchPreferenceCompat m_h265_sw_decoding_pref;
        private SwitchPreferenceCompat m_remember_the_last_position_pref;
        private SwitchPreferenceCompat m_thumbnail_image_pref;
        private Preference m_clean_thumbnail_cache_pref;
        private Preference m_custom_font_pref;
        private ListPreference m_subtitle_char_encoding_pref;
        private Preference m_subtitle_size_pref;
        private Preference m_subtitle_position_pref;
        private Preference m_subtitle_color_pref;
        private SwitchPreferenceCompat m_subtitle_outline_pref;
        private SwitchPreferenceCompat m_subtitle_shadow_pref;
        private Preference m_library_info_pref;
        private Preference m_links_info_pref;

        /**
         * Preference keys for the stored font name and font path, loaded from string resources in
         * onCreatePreferences. They must be loaded before any font copy runs, because the copy
         * code writes under these keys.
         */
        private String m_str_custom_font_pref_file_name;
        private String m_str_custom_font_pref_file_path;

        /**
         * Static and shared by every listener. Each change is written with put followed by apply
         * on this single editor, so writes happen asynchronously.
         */
        private static SharedPreferences m_my_prefs;
        private static SharedPreferences.Editor m_my_prefs_editor;


        /**
         * Registered at field initialisation, because registerForActivityResult has to be called
         * before the fragment is created. A result other than RESULT_OK, such as the user backing
         * out of the picker, is ignored. An OK result without an intent makes requireNonNull
         * throw.
         */
        private final ActivityResultLauncher<Intent> mActivityResultLauncherForCodec = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // There are no request codes
                            Intent data = result.getData();
                            Uri fileUri = Objects.requireNonNull(data).getData();

                            // The codec is always saved under the fixed name
                            // libavcodec_jsplayer.so, whatever the picked file was called.
                            Boolean is_succeed = doCopyCustomCodecOrFontFileToAppInternalFolderAndroid11(fileUri, true, null);
                            if(is_succeed) {
                                Objects.requireNonNull(m_custom_codec_pref).setSummary("libavcodec_jsplayer.so");
                                showNeedAppRestartDialog();
                            } else {
                                showCustomCodecCopyFailedDialog();
                            }
                        }
                    }
                }
        );

        /**
         * Font picker result handler. It takes the document's display name and copies the font
         * under that name. On success it records both the name and the full destination path,
         * which onCreatePreferences uses later to check that the font still exists.
         */
        private final ActivityResultLauncher<Intent> mActivityResultLauncherForFont = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // There are no request codes
                            Intent data = result.getData();
                            Uri fileUri = Objects.requireNonNull(data).getData();

                            // The display name comes from the content resolver when available,
                            // otherwise from the URI's last path segment, as worked out in
                            // getFileNameFromUri.
                            m_custom_font_file_name = getFileNameFromUri(Objects.requireNonNull(fileUri));

                            Boolean is_succeed = doCopyCustomCodecOrFontFileToAppInternalFolderAndroid11(fileUri, false, m_custom_font_file_name);
                            if(is_succeed) {
                                Objects.requireNonNull(m_custom_font_pref).setSummary(m_custom_font_file_name);
                                m_my_prefs_editor.putString(m_str_custom_font_pref_file_name, m_custom_font_file_name);

                                // Builds the destination path, for example the files directory, a
                                // separator and "myfont.ttf". This matches where openFileOutput
                                // wrote the file.
                                String file_path = String.format("%s%s%s", requireActivity().getFilesDir().getPath(), File.separator, m_custom_font_file_name);
                                m_my_prefs_editor.putString(m_str_custom_font_pref_file_path, file_path);
                                m_my_prefs_editor.apply();
                            } else {
                                showCustomFontCopyFailedDialog();
                            }
                        }
                    }
                }
        );

        /**
         * Reads each stored setting, mirrors it into the static fields and the widgets, sets the
         * summaries, and attaches listeners that write changes back under literal keys.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.app_preference, rootKey);

            // Registers this fragment for preference changes, which onDestroy later unregisters.
            // The callback body is empty.
            PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener(this);

            m_my_prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
            m_my_prefs_editor = m_my_prefs.edit();

            // Custom Codec
            m_custom_codec_pref = findPreference(getString(R.string.str_key_custom_codec_title));
            // The codec summary depends only on the intent flag, not on any stored preference.
            String codec_summary =  m_is_custom_codec_applied ? "libavcodec_jsplayer.so" : getString(R.string.str_codec_file_is_required);
            Objects.requireNonNull(m_custom_codec_pref).setSummary(codec_summary);
            Objects.requireNonNull(m_custom_codec_pref).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    doShowFileSelectionDialogForCodec();
                    return true;
                }
            });

            // H265 Video Decoder
            m_h265_sw_decoding_pref = findPreference(getString(R.string.str_key_h265_video_decoder_title));
            // Defaults to on when the key has never been written.
            m_is_h265_sw_decoding_on = m_my_prefs.getBoolean("h265 sw decoding", true);
            m_h265_sw_decoding_pref.setChecked(m_is_h265_sw_decoding_on);
            String str_h265_swdecoding_summary = m_is_h265_sw_decoding_on ? getString(R.string.str_h265_video_decoder_summary) : getString(R.string.str_h265_video_decoder_show_info_message);
            Objects.requireNonNull(m_h265_sw_decoding_pref).setSummary(str_h265_swdecoding_summary);
            Objects.requireNonNull(m_h265_sw_decoding_pref).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new value comes in as a Boolean and is parsed from its string form.
                    // Returning true also lets the switch persist itself under its own XML key,
                    // separate from the literal key written below.
                    boolean is_checked =  Boolean.parseBoolean(newValue.toString());
                    m_h265_sw_decoding_pref.setChecked(is_checked);
                    m_is_h265_sw_decoding_on = is_checked;

                    String summary = m_is_h265_sw_decoding_on ? getString(R.string.str_h265_video_decoder_summary) : getString(R.string.str_h265_video_decoder_show_info_message);
                    Objects.requireNonNull(m_h265_sw_decoding_pref).setSummary(summary);

                    m_my_prefs_editor.putBoolean("h265 sw decoding", m_is_h265_sw_decoding_on);
                    m_my_prefs_editor.apply();

                    return true;
                }
            });

            // If file was selected last time then play from the posistion
            m_remember_the_last_position_pref = findPreference(getString(R.string.str_key_remember_last_position_title));
            // Defaults to on. Each toggle writes the literal key that this line reads on the next
            // launch.
            m_is_remember_the_last_position = m_my_prefs.getBoolean("remember the last position", true);
            m_remember_the_last_position_pref.setChecked(m_is_remember_the_last_position);
            m_remember_the_last_position_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean is_checked =  Boolean.parseBoolean(newValue.toString());
                    m_remember_the_last_position_pref.setChecked(is_checked);
                    m_is_remember_the_last_position = is_checked;

                    m_my_prefs_editor.putBoolean("remember the last position", m_is_remember_the_last_position);
                    m_my_prefs_editor.apply();

                    return true;
                }
            });

            // Video thumbnail generation
            m_thumbnail_image_pref = findPreference(getString(R.string.str_key_thumbnail_image_tile));
            // Thumbnail generation defaults to on and uses the same read-and-write-back pattern as
            // the other switches.
            m_is_thumbnail_image_on = m_my_prefs.getBoolean("thumbnail image", true);
            m_thumbnail_image_pref.setChecked(m_is_thumbnail_image_on);
            m_thumbnail_image_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean is_checked =  Boolean.parseBoolean(newValue.toString());
                    m_thumbnail_image_pref.setChecked(is_checked);
                    m_is_thumbnail_image_on = is_checked;

                    m_my_prefs_editor.putBoolean("thumbnail image", m_is_thumbnail_image_on);
                    m_my_prefs_editor.apply();

                    return true;
                }
            });

            // Clean thumbnail cache
            m_clean_thumbnail_cache_pref = findPreference(getString(R.string.str_key_clean_thumbnail_cache_title));
            // Clicking this entry opens a confirmation dialog; the cache is cleared only when the
            // user confirms.
            String str_clean_thumbnail_cache_summary = getString(R.string.str_clean_thumbnail_cache_guide);
            Objects.requireNonNull(m_clean_thumbnail_cache_pref).setSummary(str_clean_thumbnail_cache_summary);
            Objects.requireNonNull(m_clean_thumbnail_cache_pref).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showCleanThumbnailCacheDialog();
                    return true;
                }
            });

            // Custom font
            m_str_custom_font_pref_file_name = requireActivity().getString(R.string.str_custom_font_pref_file_name);
            m_str_custom_font_pref_file_path = requireActivity().getString(R.string.str_custom_font_pref_file_path);

            // The font counts as applied only if a path was stored and a file still exists there.
            // For example, a stored path whose file has since been deleted shows the "none"
            // summary.
            String font_location = m_my_prefs.getString(m_str_custom_font_pref_file_path, null);
            if(font_location != null) {
                File font_file = new File(font_location);
                m_is_custom_font_applied = font_file.exists();
            } else {
                m_is_custom_font_applied = false;
            }

            m_custom_font_pref = findPreference(getString(R.string.str_key_custom_font));
            // When the font is applied, the summary shows the stored file name, falling back to
            // str_none if only the path key was ever written.
            String font_summary =  m_is_custom_font_applied ? m_my_prefs.getString(m_str_custom_font_pref_file_name, getString(R.string.str_none)) : getString(R.string.str_custom_font_none);
            Objects.requireNonNull(m_custom_font_pref).setSummary(font_summary);
            Objects.requireNonNull(m_custom_font_pref).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    doShowFileSelectionDialogForFont();
                    return true;
                }
            });

            // Subtitle character encoding
            m_subtitle_char_encoding_pref = findPreference(getString(R.string.str_key_character_encoding));
            // Defaults to "UTF-8". The ListPreference persists its own key, while this listener
            // also copies the value under a literal key and into the summary.
            String subtitle_character_encoding = m_my_prefs.getString("subtitle character encoding", "UTF-8");
            m_subtitle_char_encoding_pref.setSummary(subtitle_character_encoding);
            m_subtitle_char_encoding_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    m_subtitle_char_encoding_pref.setSummary(newValue.toString());
                    m_my_prefs_editor.putString("subtitle character encoding", newValue.toString());
                    m_my_prefs_editor.apply();

                    return true;
                }
            });

            // Subtitle Size
            m_subtitle_size_pref = findPreference(getString(R.string.str_key_subtitle_size));
            // Defaults to 25. The stored long is widened to a double, and the summary truncates it
            // back to an int, so 25 appears as "25".
            m_subtitle_size_value = m_my_prefs.getLong("Save Current Subtitle Size", 25);
            String subtitle_size_summary = getString(R.string.str_summary_subtitle_size) + " : " + Integer.toString((int) m_subtitle_size_value);
            m_subtitle_size_pref.setSummary(subtitle_size_summary);
            Objects.requireNonNull(m_subtitle_size_pref).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    // The dialog cannot be dismissed by tapping outside it, so it ends only
                    // through its own buttons. SettingActivity's sendSizeDataForSubtitleUpDown
                    // then handles the result.
                    DialogSizeUpDown dialogSizeUpDown = DialogSizeUpDown.newInstance();
                    dialogSizeUpDown.setCancelable(false);
                    dialogSizeUpDown.show(getChildFragmentManager(), "DialogSizeUpDown");
                    return true;
                }
            });

            // Subtitle Position
            m_subtitle_position_pref = findPreference(getString(R.string.str_key_subtitle_position));
            // Defaults to 5. It is handled the same way as size, and results return through
            // sendPositionDataForSubtitleUpDown.
            m_subtitle_position_value = m_my_prefs.getLong("Save Current Subtitle Position", 5);
            String subtitle_position_summary = getString(R.string.str_summary_subtitle_positoin) + " : " + Integer.toString((int) m_subtitle_position_value);
            m_subtitle_position_pref.setSummary(subtitle_position_summary);
            Objects.requireNonNull(m_subtitle_position_pref).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    DialogPositionUpDown dialogPositionUpDown = DialogPositionUpDown.newInstance();
                    dialogPositionUpDown.setCancelable(false);
                    dialogPositionUpDown.show(getChildFragmentManager(), "DialogPositionUpDown");
                    return true;
                }
            });

            // Subtitle Color
            m_subtitle_color_pref = findPreference(getString(R.string.str_key_subtitle_color));
            // The default is the constant that getColorStringFromColorHexValue maps to white. The
            // summary shows a colour name, not the number.
            m_subtitle_color_hex_value = m_my_prefs.getLong("Save Current Subtitle Color", 0xffffff00L);
            String subtitle_color_summary = getString(R.string.str_summary_subtitle_color) + " : " + getColorStringFromColorHexValue(m_subtitle_color_hex_value);
            m_subtitle_color_pref.setSummary(subtitle_color_summary);
            Objects.requireNonNull(m_subtitle_color_pref).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    DialogSelectColor dialogSelectColor = DialogSelectColor.newInstance();
                    dialogSelectColor.setCancelable(false);
                    dialogSelectColor.show(getChildFragmentManager(), "DialogSelectColor");
                    return true;
                }
            });

            m_subtitle_outline_pref = findPreference(getString(R.string.str_key_outline));
            // Outline defaults to on. The listener keeps the static field, the switch and the
            // stored key in step.
            m_is_outline_on = m_my_prefs.getBoolean("Save Current Subtitle Outline", true); // Set to default
            m_subtitle_outline_pref.setChecked(m_is_outline_on);
            String str_outline_summary = getString(R.string.str_outline_summary);
            m_subtitle_outline_pref.setSummary(str_outline_summary);
            m_subtitle_outline_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean is_checked =  Boolean.parseBoolean(newValue.toString());
                    m_subtitle_outline_pref.setChecked(is_checked);
                    m_is_outline_on = is_checked;
                    m_my_prefs_editor.putBoolean("Save Current Subtitle Outline", m_is_outline_on);
                    m_my_prefs_editor.apply();
                    return true;
                }
            });

            m_subtitle_shadow_pref = findPreference(getString(R.string.str_key_shadow));
            // Shadow defaults to off. The toggle handling is the same as for the outline switch.
            m_is_shadow_on = m_my_prefs.getBoolean("Save Current Subtitle Shadow", false); // Set to default
            m_subtitle_shadow_pref.setChecked(m_is_shadow_on);
            String str_shadow_summary = getString(R.string.str_shadow_summary);
            m_subtitle_shadow_pref.setSummary(str_shadow_summary);
            m_subtitle_shadow_pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean is_checked =  Boolean.parseBoolean(newValue.toString());
                    m_subtitle_shadow_pref.setChecked(is_checked);
                    m_is_shadow_on = is_checked;
                    m_my_prefs_editor.putBoolean("Save Current Subtitle Shadow", m_is_shadow_on);
                    m_my_prefs_editor.apply();
                    return true;
                }
            });

            // libraries
            m_library_info_pref = findPreference(getString(R.string.str_key_library_title));
            // The library entry's summary reuses the guide text that also opens the dialog message
            // in showInformationOfLibraries.
            String str_library_guide = getString(R.string.str_library_guide);
            Objects.requireNonNull(m_library_info_pref).setSummary(str_library_guide);
            Objects.requireNonNull(m_library_info_pref).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showInformationOfLibraries();
                    return true;
                }
            });

            // links
            m_links_info_pref = findPreference(getString(R.string.str_key_links_title));
            String str_links_guide = getString(R.string.str_links_guide);
            Objects.requireNonNull(m_links_info_pref).setSummary(str_links_guide);
            Objects.requireNonNull(m_links_info_pref).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showLinksDialog();
                    return true;
                }
            });

        }
        /**
         * Required by the listener interface. Changes are handled by the per-preference listeners
         * above instead.
         */
        @Override
        public void onSharedPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onStop() {
            super.onStop();

        }

        /**
         * Unregisters from the same application-context default preferences instance that
         * onCreatePreferences registered on.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);

        }

        /**
         * Used when Utils.hasAndroid11() is false: copies from a plain file path in 1024-byte
         * chunks until read returns -1. A source that cannot be opened, or a destination that
         * cannot be created, throws a RuntimeException. An IOException during the copy takes the
         * failure branch. The codec is written under its fixed name and the font under the name
         * passed in.
         */
        public void doCopyCustomCodecOrFontFileToAppInternalFolder(String a_file_path_n_name, @NonNull boolean a_is_codec_file, String a_custom_font_file_name) {
            boolean is_succeed = true;
            File appDir = requireActivity().getFilesDir();

            // copy files from a_file_path_n_name to appDir
            if (!appDir.exists()) {

            } else {
                InputStream in = null;
                try {
                    in = new FileInputStream(a_file_path_n_name); // src file
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                }

                // For a codec, a_custom_font_file_name is ignored. For a font, it becomes the
                // destination file name inside the files directory.
                String dst_file_name = a_is_codec_file ? "libavcodec_jsplayer.so" : a_custom_font_file_name;

                OutputStream out = null;
                try {
                    out = new FileOutputStream(appDir + File.separator + dst_file_name); // dest
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                }

                byte[] buf = new byte[1024];
                int len;

                try {
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    is_succeed = false;
                }
            }

            // A codec needs a restart before it is used, so success shows the restart prompt. A
            // font only updates its summary and the stored name and path.
            if(a_is_codec_file) {
                if(is_succeed) {
                    Objects.requireNonNull(m_custom_codec_pref).setSummary("libavcodec_jsplayer.so");
                    showNeedAppRestartDialog();
                } else {
                    showCustomCodecCopyFailedDialog();
                }
            } else {
                if(is_succeed) {
                    Objects.requireNonNull(m_custom_font_pref).setSummary(a_custom_font_file_name);
                    m_my_prefs_editor.putString(m_str_custom_font_pref_file_name, a_custom_font_file_name);

                    // Stores the absolute destination path, which onCreatePreferences checks with
                    // File.exists on the next visit.
                    String file_path = String.format("%s%s%s",
                            requireActivity().getFilesDir().getAbsolutePath(),
                            File.separator,
                            a_custom_font_file_name);
                    m_my_prefs_editor.putString(m_str_custom_font_pref_file_path, file_path);
                    m_my_prefs_editor.apply();
                } else {
                    showCustomFontCopyFailedDialog();
                }
            }
        }

        /**
         * Truncates the value for both display and storage. For example, 25.7 shows as "25" and is
         * saved as 25L.
         */
        public void update_subtitle_size_value(double m_selected_subtitle_size_value) {
            String subtitle_size_summary = getString(R.string.str_summary_subtitle_size) + " : " + Integer.toString((int) (m_selected_subtitle_size_value));

            m_subtitle_size_pref.setSummary(subtitle_size_summary);
            m_my_prefs_editor.putLong("Save Current Subtitle Size", (long) m_selected_subtitle_size_value);
            m_my_prefs_editor.apply();

        }

        /**
         * Same truncation as size. For example, 5.9 is saved as 5L and displayed as "5".
         */
        public void update_subtitle_position_value(double m_selected_subtitle_position_value) {
            String subtitle_position_summary = getString(R.string.str_summary_subtitle_positoin) + " : " + Integer.toString((int) m_selected_subtitle_position_value);

            m_subtitle_position_pref.setSummary(subtitle_position_summary);
            m_my_prefs_editor.putLong("Save Current Subtitle Position", (long) m_selected_subtitle_position_value);
            m_my_prefs_editor.apply();

        }

        /**
         * The colour is saved unchanged as a long. Only the summary is translated into a name.
         */
        public void update_subtitle_color_value(long m_selected_subtitle_color_hex_value) {
            String subtitle_color_summary = getColorStringFromColorHexValue(m_selected_subtitle_color_hex_value);
            subtitle_color_summary = getString(R.string.str_summary_subtitle_color) + " : " + subtitle_color_summary;

            m_subtitle_color_pref.setSummary(subtitle_color_summary);
            m_my_prefs_editor.putLong("Save Current Subtitle Color", m_selected_subtitle_color_hex_value);
            m_my_prefs_editor.apply();
        }

        /**
         * Maps each of ten fixed colour constants to a localised name. A value matching none of
         * them keeps the initial white name.
         */
        public String getColorStringFromColorHexValue(long a_color_hex_value) {
            String color_name = getString(R.string.str_color_white);

            if(a_color_hex_value == 0xffffff00L /* white */) {
                color_name = getString(R.string.str_color_white);
            } else if(a_color_hex_value == 0xdddddd00L /* grey */) {
                color_name = getString(R.string.str_color_grey);
            } else if(a_color_hex_value == 0xeef7a100L /* yellow */) {
                color_name = getString(R.string.str_color_yellow);
            } else if(a_color_hex_value == 0xfcf3cf00L /* butter */) {
                color_name = getString(R.string.str_color_butter);
            } else if(a_color_hex_value == 0x9fe2bf00L /* green */) {
                color_name = getString(R.string.str_color_green);
            } else if(a_color_hex_value == 0x40e0d000L /* mint */) {
                color_name = getString(R.string.str_color_mint);
            } else if(a_color_hex_value == 0x6495ed00L /* sky */) {
                color_name = getString(R.string.str_color_sky);
            } else if(a_color_hex_value == 0xdb688a00L /* red */) {
                color_name = getString(R.string.str_color_red);
            } else if(a_color_hex_value == 0xccccff00L /* purple */) {
                color_name = getString(R.string.str_color_purple);
            } else if(a_color_hex_value == 0xff7f5000L /* orange */) {
                color_name = getString(R.string.str_color_orange);
            }

            return color_name;
        }

        /**
         * Joins the guide text and each library's title and message, separated by blank lines,
         * into one message. The OK button only dismisses the dialog.
         */
        public void showInformationOfLibraries() {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
            builder.setIcon(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_info_black));
            builder.setTitle(getString(R.string.str_library_title));
            builder
                    .setMessage(getString(R.string.str_library_guide) + "\n\n" +
                            getString(R.string.str_ffmpeg_title) + "\n" +
                            getString(R.string.str_ffmpeg_msg) + "\n\n" +
                            getString(R.string.str_libass_title) + "\n" +
                            getString(R.string.str_libass_msg) + "\n\n" +
                            getString(R.string.str_fribidi_title) + "\n" +
                            getString(R.string.str_fribidi_msg) + "\n\n" +
                            getString(R.string.str_freetype_title) + "\n" +
                            getString(R.string.str_freetype_msg) + "\n\n" +
                            getString(R.string.str_iconv_title) + "\n" +
                            getString(R.string.str_iconv_msg) + "\n\n" +
                            getString(R.string.str_fontconfig_title) + "\n" +
                            getString(R.string.str_fontconfig_msg) + "\n\n" +
                            getString(R.string.str_harfbuzz_title) + "\n" +
                            getString(R.string.str_harfbuzz_msg) + "\n\n" +
                            getString(R.string.str_libxml2_title) + "\n" +
                            getString(R.string.str_libxml2_msg));

            builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                public void onClick(@NonNull DialogInterface dialog, int id) {

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // AlertDialog creates its buttons when the dialog is shown, so the button colour can
            // only be set after show().
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        }

        /**
         * Builds an HTML message with anchor tags and parses it using Html.fromHtml in compact
         * mode, then shows it in a dialog.
         */
        public void showLinksDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
            builder.setIcon(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_info_black));
            builder.setTitle(getString(R.string.str_link));

            String msg1 = getString(R.string.str_links_top_message);
            String msg2 = "<br><br> - " + getString(R.string.str_app_home) + " : <a href='https://media-labs.example/player'>Link</a><br>";
            String msg3 = "<br> - " + getString(R.string.str_audio_codec) + " : <a href='https://media-labs.example/player/custom-codec'>Link</a><br>";
            String msg4 = "<br> - " + getString(R.string.str_privacy_policy) + " : <a href='https://media-labs.example/player/privacy-policy'>Link</a><br>";
            builder.setMessage(Html.fromHtml(msg1 + msg2 + msg3 + msg4, Html.FROM_HTML_MODE_COMPACT));

            builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                public void onClick(@NonNull DialogInterface dialog, int id) {

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            ((TextView)Objects.requireNonNull(alertDialog.findViewById(android.R.id.message))).setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Only the positive button calls reStartApp. Dismissing the dialog any other way leaves
         * the new codec unused until the app next starts.
         */
        public void showNeedAppRestartDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
            builder.setIcon(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_info_black));
            builder.setTitle(getString(R.string.str_info));
            builder.setMessage(getString(R.string.str_need_app_restart));

            builder.setPositiveButton(getString(R.string.str_restart), new DialogInterface.OnClickListener() {
                public void onClick(@NonNull DialogInterface dialog, int id) {
                   reStartApp();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        }

        /**
         * The cache is deleted only when OK is pressed, and the toast confirming completion is
         * shown after the deletion call returns.
         */
        public void showCleanThumbnailCacheDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
            builder.setIcon(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_info_black));
            builder.setTitle(getString(R.string.str_info));
            builder.setMessage(getString(R.string.str_clean_thumbnail_cache_guide_in_dialog));

            builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                public void onClick(@NonNull DialogInterface dialog, int id) {
                    deleteDirRecursively(requireContext().getCacheDir());

                    Toast.makeText(requireContext(), getString(R.string.str_clean_thumbnail_cache_finish), Toast.LENGTH_LONG).show();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        }

        /**
         * Deletes children depth-first before their parent, because File.delete cannot remove a
         * non-empty directory. For example, cache/thumbs/a.jpg is removed first, then thumbs,
         * while the cache root itself is skipped.
         */
        public void deleteDirRecursively(File dir) {
            if (dir.isDirectory()) {
                for (File child : Objects.requireNonNull(dir.listFiles())) {
                    if(child != null) {
                        deleteDirRecursively(child);
                    }
                }
            }

            // The cache directory itself is kept; only its contents are removed
            try {
                // Comparing absolute paths, ignoring case, keeps the top-level cache directory in
                // place while everything under it is deleted.
                if(!dir.getAbsolutePath().equalsIgnoreCase(requireContext().getCacheDir().getAbsolutePath())) {
                    dir.delete();
                }
            } catch(Exception e) {

            }
        }

        /**
         * Shows a long toast with the codec copy failure message.
         */
        public void showCustomCodecCopyFailedDialog() {
            Toast.makeText(getActivity(), getString(R.string.str_custom_codec_copy_failed), Toast.LENGTH_LONG).show();
        }

        /**
         * Reports a font copy failure with a long toast, using the same string resource as the
         * codec failure message.
         */
        public void showCustomFontCopyFailedDialog() {
            Toast.makeText(getActivity(), getString(R.string.str_custom_codec_copy_failed), Toast.LENGTH_LONG).show();
        }

        public void doShowFileSelectionDialogForCodec() {
            if(Utils.hasAndroid11())  {
                Intent FileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                FileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                FileIntent.setType("application/*");
                Intent i = Intent.createChooser(FileIntent, "Choose a file");
                mActivityResultLauncherForCodec.launch(i);
            } else {
                showNormalFolderNFiles(1);
            }

        }

        public void doShowFileSelectionDialogForFont() {
            if (Utils.hasAndroid11()) {
                Intent FontIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                FontIntent.addCategory(Intent.CATEGORY_OPENABLE);
                FontIntent.setType("font/*");
                Intent i = Intent.createChooser(FontIntent, "Choose a file");
                mActivityResultLauncherForFont.launch(i);
            } else {
                showNormalFolderNFiles(2);
            }
        }

        /**
         * The type code passed here comes back unchanged in
         * SettingActivity.ProcessWithSelectedFile, which decides whether to copy the file as a
         * codec or as a font.
         */
        public void showNormalFolderNFiles(int a_file_type) {
            DialogUniversalFileSelection dialogUniversalFileSelection = DialogUniversalFileSelection.newInstance(a_file_type);
            dialogUniversalFileSelection.show(getChildFragmentManager(), "DialogUniversalFileSelection");
        }

        /**
         * Copies the document behind aFileUri into the private files directory through a read-only
         * file descriptor. The copy loop stops when read returns 0 or less. Any IOException while
         * opening or copying returns false. A failure to close the descriptor afterwards is
         * ignored.
         */
        public boolean doCopyCustomCodecOrFontFileToAppInternalFolderAndroid11(Uri aFileUri,
                                                                               @NonNull boolean a_is_codec_file,
                                                                               String a_custom_font_file_name) {
            File appDir = requireActivity().getFilesDir();

            // copy the file at aFileUri to appDir
            if (!appDir.exists()) {

            } else {
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    InputStream in = null;
                    OutputStream out = null;

                    String dst_file_name = a_is_codec_file ? "libavcodec_jsplayer.so" : a_custom_font_file_name;

                    parcelFileDescriptor = requireActivity().getContentResolver().openFileDescriptor(aFileUri, "r");
                    in = new FileInputStream(Objects.requireNonNull(parcelFileDescriptor).getFileDescriptor());

                    // openFileOutput with MODE_PRIVATE writes into getFilesDir and replaces any
                    // existing file with the same name, so choosing a new codec overwrites the
                    // previous one.
                    out = requireContext().openFileOutput(dst_file_name, MODE_PRIVATE);

                    int read;
                    byte[] buffers = new byte[1024];
                    while ((read = in.read(buffers)) > 0) {
                        out.write(buffers, 0, read);
                    }

                    in.close();

                    // write the output file (You have now copied the file)
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    return false;
                }

                try {
                    Objects.requireNonNull(parcelFileDescriptor).close();
                } catch (IOException e) {

                }
            }

            for (String file_name : requireContext().fileList()) {
            }

            return true;
        }



        /**
         * Starts the launcher activity in a new, cleared task and then ends the process with
         * System.exit, so the next screen comes up in a fresh process.
         */
        public void reStartApp() {
            Context context = requireActivity().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            ComponentName componentName = Objects.requireNonNull(intent).getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            context.startActivity(mainIntent);
            System.exit(0);
        }

        /**
         * For content URIs, asks the resolver for the display name. If that yields nothing, or the
         * URI is not a content URI, it falls back to the text after the last '/'. For example,
         * "/docs/myfont.ttf" gives "myfont.ttf", a path with no slash is returned whole, and a
         * null path returns null.
         */
        public String getFileNameFromUri(@NonNull Uri aFileUri) {
            String result = null;
            if (Objects.equals(aFileUri.getScheme(), "content")) {
                Cursor cursor = requireActivity().getContentResolver().query(aFileUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    Objects.requireNonNull(cursor).close();
                }
            }
            if (result == null) {
                result = aFileUri.getPath();
                if (result != null) {
                    int cut = result.lastIndexOf('/');
                    if (cut != -1) {
                        result = result.substring(cut + 1);
                    }
                }
            }
            return result;
        }
    }
}
