/*
 * Presents a dialog where the user adjusts subtitle delay, position, size, colour, outline and
 * shadow for the playing video, picks an external subtitle file, and chooses whether the values
 * become global defaults. The caller supplies the starting values through
 * setSettingsOptionValuesSubtitle. onViewCreated shows them and wires buttons and switches that
 * change the fields directly. onDismiss reads the final fields once and reports them to the
 * hosting activity through OnInputListenerForSubtitle. After OK or the close icon it also saves
 * this file's options as a Gson string in a size-limited map kept in its own preferences file, and
 * when the global switch is on it writes them to the default shared preferences.
 */
package com.caldeto.jsplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.caldeto.helper.SubtitleOptions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DialogFragment that keeps its editable state in instance fields. The fields are filled before
 * display, edited by the listeners set up in onViewCreated, and read back once in onDismiss, so
 * they must be set before the view is built.
 */
public class DialogSubtitleOptions extends DialogFragment
{
    // set the subtitle delay step value, change it here
    private static final int SUB_DELAY_INTERVAL = 1;
    // set the subtitle position step value, change it here
    private static final int SUB_POSITION_INTERVAL = 1;
    // set the subtitle size step value, change it here
    private static final int SUB_SIZE_INTERVAL = 1;

    /**
     * Implemented by the hosting activity, which onAttach casts to this type. onDismiss calls it
     * once per dismissal, with cancel true unless the dialog was closed by OK or the close icon.
     */
    public interface OnInputListenerForSubtitle
    {
        /**
         * Receives both forms of delay and position: the real values used for playback and the
         * integer counters used to show them again, plus the colour value, the outline and shadow
         * switches, the external subtitle name and path, and the global-setting flag.
         */
        void sendDataForSubtitle(boolean cancel, double sub_size_value, double real_subtitle_delay_value,
                                 double real_subtitle_position_value, int subtitleDelayValueForTextView,
                                 int subtitlePositionValueForTextView, long selected_color_hex_value,
                                 boolean subtitle_outline_on, boolean subtitle_shadow_on,
                                 String external_sub_name_by_user, String external_sub_file_path_by_user,
                                 boolean applyToGlobalSetting);
    }

    /**
     * Set in onAttach from the hosting activity; onDismiss calls it in both branches.
     */
    public OnInputListenerForSubtitle mOnInputListenerForSubtitle;

    /**
     * Assigned only in onViewCreated, so setExternalSubName can write to it only after the view
     * exists.
     */
    private TextView mExternalSubText;

    /**
     * Delay counter in tenths of a second, moved one step per click. For example, 13 is shown as
     * 1.300 S and sent as a real delay of 1.3.
     */
    private int mSubtitleDelayValueForTextView = 0;
    /**
     * Position counter shown in the text view; the buttons keep it within 0 to 100.
     */
    private int mSubtitlePositionValueForTextView = 0;

    /**
     * Delay in seconds. The setter and both delay buttons recompute it as the counter times 0.1
     * each time the counter changes.
     */
    private double mRealSubtitleDelayValue = 0.0;
    /**
     * Position sent to the listener and stored per file; it always holds the counter's value as a
     * double.
     */
    private double mRealSubtitlePositionValue = 0.0;

    /**
     * Subtitle size. The buttons keep it within 0 to 100, and the text view shows it truncated to
     * an int.
     */
    private double mSubtitleSizeValue = 25.0;

    /**
     * Preview image of the selected colour. Every colour listener and setButtonColorSelected
     * change its image.
     */
    private ImageButton mBtnSelectedColor;

    /**
     * Read in onDismiss to choose between sending and saving the values or reporting a cancel.
     * Only OK and the close icon set it true, so the cancel button or any other dismissal, such as
     * the back key, counts as a cancel.
     */
    private boolean mIsOKBtnClicked = false;

    // white
    private long mSelectedColorHexValue = 0xffffff00L;

    /**
     * Mirrors the outline switch; the switch is initialised from this field and its listener
     * writes back to it.
     */
    private boolean mSubtitleOutlineOn = true;
    /**
     * Mirrors the shadow switch in the same way as the outline field.
     */
    private boolean mSubtitleShadowOn = false;

    /**
     * If true when OK is handled, onDismiss also writes size, position, colour, outline and shadow
     * to the default shared preferences.
     */
    private boolean mApplyToGlobalSettingOn = true;

    /**
     * Path of the playing file; it is the key under which this file's options are saved.
     */
    private String mFilePath;

    /**
     * Name shown in the external subtitle text; an empty string makes the none string appear
     * instead.
     */
    private String mExternalSubtitleFileNameByUser = "";
    /**
     * Only setExternalSubName sets this path. The per-file record saves this path, not the
     * displayed name.
     */
    private String mExternalSubtitleFilePathByUser = "";

    /**
     * The default shared preferences, opened in onCreate and written to only when OK is handled in
     * onDismiss.
     */
    private SharedPreferences mMyPrefsThisDialog = null;
    /**
     * A single editor kept for the dialog's lifetime and reused for every write in onDismiss.
     */
    private SharedPreferences.Editor mMyEditorThisDialog = null;

    /**
     * Per-file options mapping file path to a JSON string. It is loaded in onCreate and written to
     * its own preferences file on every save.
     */
    private LinkedHashMap<String, String> mSubtitleOptionsMap;

    /**
     * Builds the dialog without an argument bundle. The starting values are passed afterwards
     * through setSettingsOptionValuesSubtitle.
     */
    public static DialogSubtitleOptions newInstance ()
    {
        DialogSubtitleOptions dialog = new DialogSubtitleOptions();
        return dialog;
    }

    /**
     * Copies the caller's current settings into the fields that onViewCreated reads. The delay
     * arrives in tenths, so -5 becomes a real delay of -0.5. Position and size are taken as given,
     * without the 0 to 100 clamping the buttons apply. The external subtitle path is left
     * unchanged.
     */
    public void setSettingsOptionValuesSubtitle(String file_path, int sub_delay_value, int sub_position_value, double sub_size_value, long selectedColorHexValue,
                                                boolean subtitle_outline_on, boolean subtitle_shadow_on, String external_sub_name, boolean apply_to_global_setting)
    {
        mFilePath = file_path;
        mSubtitleDelayValueForTextView = sub_delay_value;
        // Scales tenths to seconds, for example 12 becomes 1.2.
        mRealSubtitleDelayValue = 0.1 * sub_delay_value;

        mSubtitlePositionValueForTextView = sub_position_value;
        // Position has no scaling; the real value equals the counter.
        mRealSubtitlePositionValue = sub_position_value;

        mSubtitleSizeValue = sub_size_value;
        mSelectedColorHexValue = selectedColorHexValue;
        mSubtitleOutlineOn = subtitle_outline_on;
        mSubtitleShadowOn = subtitle_shadow_on;

        mExternalSubtitleFileNameByUser = external_sub_name;

        mApplyToGlobalSettingOn = apply_to_global_setting;
    }

    // this sets the external subtitle chosen by the user and shows its name in the text field, or "none" if the name is empty
    public void setExternalSubName (String external_sub_name, String external_sub_file_path)
    {
        // Name and path are replaced together, so the saved path always belongs to the displayed
        // name.
        mExternalSubtitleFileNameByUser = external_sub_name;
        mExternalSubtitleFilePathByUser = external_sub_file_path;

        // isEmpty requires a non-null name, and mExternalSubText must already exist, which means
        // this runs only after onViewCreated.
        if (!mExternalSubtitleFileNameByUser.isEmpty())
            mExternalSubText.setText(mExternalSubtitleFileNameByUser);
        else
            mExternalSubText.setText(getString(R.string.str_none));
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // reference for setting globally applied setting options
        mMyPrefsThisDialog = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        // The editor comes from the same preferences object, so the writes in onDismiss land in
        // the default preferences.
        mMyEditorThisDialog = mMyPrefsThisDialog.edit();

        // The map must be loaded before onDismiss saves through save_filepath_and_object_string,
        // which puts into it directly. It needs requireActivity, so it cannot run before the
        // fragment is attached.
        load_each_video_files_subtitle_options_map ();
    }

    @Override
    public void onAttach (Context context)
    {
        super.onAttach (context);

        try
        {
           // Takes the listener from the host activity. If the activity does not implement the
           // interface, the cast exception is swallowed and the field keeps its previous value.
           mOnInputListenerForSubtitle = (OnInputListenerForSubtitle) getActivity();
        }
        catch (ClassCastException e)
        {

        }
    }

    /**
     * The dialog already exists when onCreateView runs, so its window can be adjusted here.
     * requestFeature has to come before the window's content is set, and that happens only after
     * this view is returned.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // make the dialog background transparent so that windows default xml settings does not show outside of the layout
        Objects.requireNonNull (Objects.requireNonNull (getDialog ()).getWindow ()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the custom title below
        Objects.requireNonNull (getDialog ()).getWindow ().requestFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false because the dialog attaches the returned view as its content
        // itself.
        return inflater.inflate(R.layout.dialog_subtitle_options, container, false);
    }

    /*Overridden method for all the views*/
    @SuppressLint("DefaultLocale")
    @Override
    public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated (view, savedInstanceState);

        // These views are final because the button listeners below capture them to refresh the
        // displayed text.
        final TextView sub_sync_tv = view.findViewById (R.id.subtitle_delay_text);
        final TextView sub_position_tv = view.findViewById (R.id.subtitle_position_text);
        final TextView sub_size_tv = view.findViewById (R.id.subtitle_size_text);

        mBtnSelectedColor = view.findViewById (R.id.circle_color_selected);

        mExternalSubText = view.findViewById (R.id.external_subtitle_text);

        // Zero uses a fixed resource string. Otherwise the counter is split into whole seconds and
        // tenths, for example -13 gives "- 1.300 S" and 7 gives "0.700 S".
        if (mSubtitleDelayValueForTextView == 0)
        {
            sub_sync_tv.setText(getString(R.string.str_sync_delay_default_value));
        }
        else if (mSubtitleDelayValueForTextView < 0)
        {
            // Both parts use the absolute value because Java's remainder keeps the sign: -13 / 10
            // and -13 % 10 would print "-1.-300".
            String show_sub_delay_string1 = String.format(Locale.US, "- %d.%d00", Math.abs(mSubtitleDelayValueForTextView) / 10, Math.abs(mSubtitleDelayValueForTextView) % 10);
            sub_sync_tv.setText(String.format("%s S", show_sub_delay_string1));
        }
        else
        {
            // Zero is handled above, so this branch runs only for positive counters.
            String show_sub_delay_string2 = String.format(Locale.US, "%d.%d00", mSubtitleDelayValueForTextView / 10, mSubtitleDelayValueForTextView % 10);
            sub_sync_tv.setText(String.format("%s S", show_sub_delay_string2));
        }

        // show the values given by setSettingsOptionValuesSubtitle
        sub_position_tv.setText(String.format(Locale.US, "%d", mSubtitlePositionValueForTextView));
        // The cast drops any fraction, for example a size of 25.7 shows as 25.
        sub_size_tv.setText(String.format(Locale.US, "%d", (int) mSubtitleSizeValue));

        // this sets the last used color highlighted
        setButtonColorSelected (mSelectedColorHexValue);

        // set the text field for previously selected external subtitle name, if none then set the text field to "None"
        if (!mExternalSubtitleFileNameByUser.isEmpty())
            mExternalSubText.setText(mExternalSubtitleFileNameByUser);
        else
            mExternalSubText.setText(getString(R.string.str_none));

        // Delay has no bounds in either direction. Each click moves the counter one tenth and
        // recomputes the real value. Unlike the initial display, a counter that returns to zero is
        // formatted as "0.000 S" instead of the resource string.
        ImageButton btn_delay_minus = view.findViewById(R.id.btn_delay_minus);
        btn_delay_minus.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v)
            {
                /**
                 * update the subtitle delay value and also display it in the text view above
                 */
                mSubtitleDelayValueForTextView -= SUB_DELAY_INTERVAL;
                String show_sub_delay_string;

                if (mSubtitleDelayValueForTextView < 0)
                    show_sub_delay_string = String.format(Locale.US, "- %d.%d00", Math.abs(mSubtitleDelayValueForTextView) / 10, Math.abs(mSubtitleDelayValueForTextView) % 10);
                else
                    show_sub_delay_string = String.format(Locale.US, "%d.%d00", mSubtitleDelayValueForTextView / 10, mSubtitleDelayValueForTextView % 10);

                sub_sync_tv.setText(String.format("%s S", show_sub_delay_string));
                // The real value is derived from the counter after it changes, so the two always
                // describe the same delay.
                mRealSubtitleDelayValue = mSubtitleDelayValueForTextView * 0.1;
            }
        });

        // Mirrors the minus button, moving the counter up by one step.
        ImageButton btn_delay_plus = view.findViewById(R.id.btn_delay_plus);
        btn_delay_plus.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v)
            {
                /**
                 * update the subtitle delay value and also display it in the text view above
                 */
                mSubtitleDelayValueForTextView += SUB_DELAY_INTERVAL;
                String show_sub_delay_string;

                if (mSubtitleDelayValueForTextView < 0)
                    show_sub_delay_string = String.format(Locale.US, "- %d.%d00", Math.abs(mSubtitleDelayValueForTextView) / 10, Math.abs(mSubtitleDelayValueForTextView) % 10);
                else
                    show_sub_delay_string = String.format(Locale.US, "%d.%d00", mSubtitleDelayValueForTextView / 10, mSubtitleDelayValueForTextView % 10);

                sub_sync_tv.setText(String.format("%s S", show_sub_delay_string));
                // Same derivation as the minus button; for example, a counter of 4 gives 0.4.
                mRealSubtitleDelayValue = mSubtitleDelayValueForTextView * 0.1;
            }
        });

        // Size moves in whole steps from the current value, which may carry a fraction from
        // setSettingsOptionValuesSubtitle.
        ImageButton btn_subtitle_size_small = view.findViewById(R.id.btn_subtitle_size_small);
        btn_subtitle_size_small.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v)
            {
                // value in between 0 to 100
                mSubtitleSizeValue -= SUB_SIZE_INTERVAL;

                // Clamps at the lower bound, for example 0 minus one step stays 0.
                if (mSubtitleSizeValue < 0)
                    mSubtitleSizeValue = 0;

                String show_sub_size_string = String.format(Locale.US, "%d", (int) mSubtitleSizeValue);
                sub_size_tv.setText(show_sub_size_string);
            }
        });

        ImageButton btn_subtitle_size_big = view.findViewById(R.id.btn_subtitle_size_big);
        btn_subtitle_size_big.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v)
            {
                // value in between 0 to 100
                mSubtitleSizeValue += SUB_SIZE_INTERVAL;

                // Clamps at the upper bound, for example 100 plus one step stays 100.
                if (mSubtitleSizeValue > 100)
                    mSubtitleSizeValue = 100;

                String show_sub_size_string = String.format(Locale.US, "%d", (int) mSubtitleSizeValue);
                sub_size_tv.setText(show_sub_size_string);
            }
        });

        // Position uses the same step-and-clamp pattern as size, but it also updates the real
        // position value.
        ImageButton btn_subtitle_position_small = view.findViewById(R.id.btn_subtitle_position_small);
        btn_subtitle_position_small.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v)
            {
                // value in between 0 to 100
                mSubtitlePositionValueForTextView -= SUB_POSITION_INTERVAL;

                // Clamping happens before display and before the real value is copied, so neither
                // can leave 0 to 100 through clicks.
                if (mSubtitlePositionValueForTextView < 0)
                    mSubtitlePositionValueForTextView = 0;

                String show_sub_position_string = String.format(Locale.US, "%d", mSubtitlePositionValueForTextView);

                sub_position_tv.setText(show_sub_position_string);

                // The real position copies the clamped counter, so the listener receives the same
                // number in both position arguments.
                mRealSubtitlePositionValue = mSubtitlePositionValueForTextView;
            }
        });

        ImageButton btn_subtitle_position_big = view.findViewById(R.id.btn_subtitle_position_big);
        btn_subtitle_position_big.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v)
            {
                // value in between 0 to 100
                mSubtitlePositionValueForTextView += SUB_POSITION_INTERVAL;

                // Upper clamp, matching the size bound of 100.
                if (mSubtitlePositionValueForTextView > 100)
                    mSubtitlePositionValueForTextView = 100;

                String show_sub_position_string = String.format(Locale.US, "%d", mSubtitlePositionValueForTextView);

                sub_position_tv.setText(show_sub_position_string);

                // Keeps the real position equal to the counter after an increase.
                mRealSubtitlePositionValue = mSubtitlePositionValueForTextView;
            }
        });

        // Each colour button stores a fixed value and changes only the preview image. The same
        // values must appear in setButtonColorSelected, or the preview will not match when the
        // dialog opens again.
        ImageButton btn_subtitle_color_white = view.findViewById(R.id.circle_color_white);
        btn_subtitle_color_white.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same value as the field's initial default, so a dialog opened without a colour
                // from the caller shows this choice.
                mSelectedColorHexValue = 0xffffff00L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_white);
            }
        });

        ImageButton btn_subtitle_color_grey = view.findViewById(R.id.circle_color_grey);
        btn_subtitle_color_grey.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0xdddddd00L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_grey);
            }
        });

        ImageButton btn_subtitle_color_butter = view.findViewById(R.id.circle_color_butter);
        btn_subtitle_color_butter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0xfcf3cf00L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_butter);
            }
        });

        ImageButton btn_subtitle_color_yellow = view.findViewById(R.id.circle_color_yellow);
        btn_subtitle_color_yellow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0xeef7a100L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_yellow);
            }
        });

        ImageButton btn_subtitle_color_green = view.findViewById(R.id.circle_color_green);
        btn_subtitle_color_green.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0x9fe2bf00L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_green);
            }
        });

        ImageButton btn_subtitle_color_mint = view.findViewById(R.id.circle_color_mint);
        btn_subtitle_color_mint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0x40e0d000L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_mint);
            }
        });

        ImageButton btn_subtitle_color_sky = view.findViewById(R.id.circle_color_sky);
        btn_subtitle_color_sky.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0x6495ed00L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_sky);
            }
        });

        ImageButton btn_subtitle_color_red = view.findViewById(R.id.circle_color_red);
        btn_subtitle_color_red.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0xdb688a00L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_red);
            }
        });

        ImageButton btn_subtitle_color_purple = view.findViewById(R.id.circle_color_purple);
        btn_subtitle_color_purple.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0xccccff00L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_purple);
            }
        });

        ImageButton btn_subtitle_color_orange = view.findViewById(R.id.circle_color_orange);
        btn_subtitle_color_orange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedColorHexValue = 0xff7f5000L;

                mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_orange);
            }
        });

        // checkbox for subtitle outline
        SwitchCompat btn_checkbox_subtitle_outline = view.findViewById(R.id.subtitle_outline_checkbox);

        // set the switch status from the initialize variable
        btn_checkbox_subtitle_outline.setChecked (mSubtitleOutlineOn);

        // now set switch status on switch toggling
        btn_checkbox_subtitle_outline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
            {
                // Only a user toggle reaches this, because the initial setChecked ran before the
                // listener was attached.
                mSubtitleOutlineOn = isChecked;
            }
        });

        // checkbox for subtitle shadow
        SwitchCompat btn_checkbox_subtitle_shadow = view.findViewById(R.id.subtitle_shadow_checkbox);
        // setChecked runs before the listener is attached, so initialising the switch does not
        // fire onCheckedChanged.
        btn_checkbox_subtitle_shadow.setChecked (mSubtitleShadowOn);
        btn_checkbox_subtitle_shadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
            {
                mSubtitleShadowOn = isChecked;
            }
        });

        // launch the external subtitle file selection dialog
        ImageButton btn_select_external_subtitle = view.findViewById(R.id.external_subtitle_search);
        btn_select_external_subtitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens as a child dialog on top of this one. setExternalSubName is the
                // method here that records the chosen name and path.
                launchExtSubFileSelectionDialog ();
            }
        });

        // switch for applying the options to the global settings
        SwitchCompat btn_apply_to_all_files = view.findViewById(R.id.apply_to_global_setting);

        // set the switch status from the initialize variable
        btn_apply_to_all_files.setChecked (mApplyToGlobalSettingOn);

        // now set switch status on switch toggling
        btn_apply_to_all_files.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
            {
                // Stored only; onDismiss decides from it whether the global preferences are
                // written.
                mApplyToGlobalSettingOn = isChecked;
            }
        });

        Button btn_dialog_cancel = view.findViewById (R.id.subtitle_options_dialog_btn_cancel);
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // Clearing the flag makes onDismiss report a cancel and save nothing.
                mIsOKBtnClicked = false;

                // dismiss leads to onDismiss, where the flag is read.
                Objects.requireNonNull (getDialog()).dismiss();
            }
        });

        Button btn_dialog_ok = view.findViewById (R.id.subtitle_options_dialog_btn_ok);
        btn_dialog_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // With the flag set, onDismiss sends the edited values to the listener and saves
                // them.
                mIsOKBtnClicked = true;

                Objects.requireNonNull (getDialog()).dismiss();
            }
        });

        // the close icon dismisses the dialog and keeps the chosen options
        ImageButton close_button = view.findViewById(R.id.subtitle_options_dialog_btn_close);
        close_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same effect as OK: the values are sent and saved on dismiss.
                mIsOKBtnClicked = true;

                Objects.requireNonNull (getDialog()).dismiss();
            }
        });
    }

    /**
     * Maps a colour value to its preview image by exact comparison. A value matching none of the
     * ten listed leaves the image unchanged. It needs mBtnSelectedColor, so it works only after
     * onViewCreated.
     */
    public void setButtonColorSelected (long selected_color_hex_value)
    {
        // white text color
        if (selected_color_hex_value == 0xffffff00L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_white);
            // grey text color
        else if (selected_color_hex_value == 0xdddddd00L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_grey);
            // yellow text color
        else if (selected_color_hex_value == 0xeef7a100L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_yellow);
            // butter color
        else if (selected_color_hex_value == 0xfcf3cf00L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_butter);
            // green color
        else if (selected_color_hex_value == 0x9fe2bf00L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_green);
            // mint color
        else if (selected_color_hex_value == 0x40e0d000L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_mint);
            // sky color
        else if (selected_color_hex_value == 0x6495ed00L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_sky);
            // red color
        else if (selected_color_hex_value == 0xdb688a00L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_red);
            // purple color
        else if (selected_color_hex_value == 0xccccff00L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_purple);
            // orange color
        else if (selected_color_hex_value == 0xff7f5000L)
            mBtnSelectedColor.setImageResource(R.mipmap.ic_color_circle_orange);
    }

    /**
     * Opens the external subtitle picker through the child fragment manager under a fixed tag.
     */
    public void launchExtSubFileSelectionDialog ()
    {
        DialogSubtitleSelection dialog = DialogSubtitleSelection.newInstance();
        dialog.show (getChildFragmentManager(), "DialogSubtitleSelection");
    }

    /**
     * Width is set on each resume, when the dialog window is showing, so the new layout params
     * apply to the visible window.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        /*
         * Set the dialog width equal to the device screen minimum width either x or y
         *  create a new WindowManager.LayoutParams for holding modified window parameters
         */

        // creating the display object using the android system's window service that has display attributes like width, height etc
        WindowManager window = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = window.getDefaultDisplay();

        // The current attributes are changed and then set back, so the window's other parameters
        // are kept.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull (Objects.requireNonNull (getDialog()).getWindow()).getAttributes();

        Point size = new Point();
        // getSize fills the point with the display's width and height in pixels.
        display.getSize (size); // this will get the width and height of that device having that display object

        // Using the shorter side gives the same width in both orientations, for example 1080 by
        // 2340 gives 1080 either way.
        int width = Math.min(size.x, size.y); // find the minimum width of both x and y

        // the width here is minimum width of the dialog , set 100%
        layoutParams.width = width; // set the dialog width equal to the device screen minimum width either x or y

        // this will set the window layout properties of the respective dialog
        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * Runs on every dismissal, whatever caused it. The listener is always called before anything
     * is saved.
     */
    @Override
    public void onDismiss (@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // The cancel branch passes cancel true with fixed arguments instead of the edited fields,
        // and writes nothing to storage.
        if (mIsOKBtnClicked)
        {
            // send the data to player
            mOnInputListenerForSubtitle.sendDataForSubtitle (false, mSubtitleSizeValue, mRealSubtitleDelayValue,
                    mRealSubtitlePositionValue, mSubtitleDelayValueForTextView, mSubtitlePositionValueForTextView,
                    mSelectedColorHexValue, mSubtitleOutlineOn, mSubtitleShadowOn,
                    mExternalSubtitleFileNameByUser, mExternalSubtitleFilePathByUser, mApplyToGlobalSettingOn);

            // The per-file record stores the real delay in seconds and the external subtitle path
            // under mFilePath, so mFilePath must have been set by setSettingsOptionValuesSubtitle.
            save_filename_and_subtitle_options (mFilePath, mSubtitleSizeValue, mRealSubtitlePositionValue,
                    mSelectedColorHexValue, mSubtitleOutlineOn, mSubtitleShadowOn,
                    mRealSubtitleDelayValue, mExternalSubtitleFilePathByUser);

            if (mApplyToGlobalSettingOn)
            {
                // Size and position are stored as longs, which drops any fraction, for example a
                // size of 25.5 saves as 25. Delay and the external subtitle are not part of the
                // global settings.
                mMyEditorThisDialog.putLong("Save Current Subtitle Size", (long)mSubtitleSizeValue);
                mMyEditorThisDialog.putLong("Save Current Subtitle Position", (long)mRealSubtitlePositionValue);
                mMyEditorThisDialog.putLong("Save Current Subtitle Color", mSelectedColorHexValue);
                mMyEditorThisDialog.putBoolean("Save Current Subtitle Outline", mSubtitleOutlineOn);
                mMyEditorThisDialog.putBoolean("Save Current Subtitle Shadow", mSubtitleShadowOn);
                // apply writes asynchronously and returns at once, and the same editor is reused
                // just below.
                mMyEditorThisDialog.apply();
            }

            // The switch state is saved each time OK is handled, including when the switch is off.
            mMyEditorThisDialog.putBoolean("Apply Sub Options To Global Settings", mApplyToGlobalSettingOn);
            mMyEditorThisDialog.apply();
        }
        else
        {
            // report the cancellation to the listener
            mOnInputListenerForSubtitle.sendDataForSubtitle (true, 0, 0.0, 0.0,0, 0, 0, true, false, "", "", true);
        }
    }

    // store the subtitle options of the playing file, keyed by its file path
    @SuppressLint("ApplySharedPref")
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public void save_filename_and_subtitle_options(String file_name_path, double subtitle_size, double subtitle_position,
                                                   long subtitle_color, boolean has_outline, boolean has_shadow,
                                                   double delay, String external_subtitle_file_path)
    {
        // Wraps the options in a SubtitleOptions object and serialises it with Gson. The JSON
        // string becomes the value stored under the file path.
        SubtitleOptions subtitleOptions = new SubtitleOptions(file_name_path, subtitle_size, subtitle_position,
                subtitle_color, has_outline, has_shadow, delay, external_subtitle_file_path);
        // Gson is given the class explicitly, so the JSON matches the SubtitleOptions fields.
        save_filepath_and_object_string(file_name_path, new Gson ().toJson(subtitleOptions, SubtitleOptions.class));
    }

    /**
     * Replaces the in-memory map with a fresh copy read from storage; onCreate calls it before any
     * save.
     */
    @SuppressLint("ApplySharedPref")
    public void load_each_video_files_subtitle_options_map ()
    {
        // load all the data from the shared preferences to analyse
        mSubtitleOptionsMap = loadSubtitleOptionsMap ();
    }

    /**
     * Rebuilds the per-file map from a JSON object stored under one key in a private preferences
     * file. On a first run the default is an empty object, which gives an empty map. On a JSON
     * error the exception is swallowed and the entries read so far are returned.
     */
    @SuppressWarnings("SameParameterValue")
    public LinkedHashMap <String, String> loadSubtitleOptionsMap ()
    {
        // This is the max size of the map.
        final int maxmapsize = 20;

        // The map uses insertion order, so saving an existing path again updates its value but
        // keeps its old position for eviction.
        LinkedHashMap<String, String> mSubtitleOptionsMapTemp = new LinkedHashMap <String, String> ()
        {
            @Override
            protected boolean removeEldestEntry (Map.Entry <String, String> entry)
            {
                // Checked after each put. Once the size reaches 20 the eldest entry is dropped, so
                // at most 19 entries remain, both after loading and after saving.
                return (size() == maxmapsize);
            }
        };

        SharedPreferences mMyPrefs = requireActivity().getSharedPreferences("remember each file subtitle options",
                Context.MODE_PRIVATE);

        if (mMyPrefs != null)
        {
            try
            {
                // The default is an empty JSON object string, so parsing still succeeds when
                // nothing has been saved yet.
                String com_list_json = mMyPrefs.getString("remember each file subtitle options map", new JSONObject().toString());

                JSONObject com_object = new JSONObject (com_list_json);

                Iterator<String> list = com_object.keys ();

                while (list.hasNext())
                {
                    String file_t = list.next();
                    // Each value is the Gson string saved earlier, kept as a string without
                    // parsing it into SubtitleOptions.
                    String object = com_object.getString(file_t);

                    // Put runs through the eviction check, so a stored object with more entries
                    // would be trimmed while loading.
                    mSubtitleOptionsMapTemp.put(file_t, object);
                }
            }
            catch (JSONException json_ex)
            {
            }
        }

        // the stored json string is converted back to the LinkedHashMap form
        return mSubtitleOptionsMapTemp;
    }

    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    public void save_filepath_and_object_string (String file_path, String class_object)
    {
        // put replaces any entry for the same path, and then the whole map is written out.
        // mSubtitleOptionsMap must already be loaded, which onCreate ensures.
        mSubtitleOptionsMap.put (file_path, class_object);

        saveSubtitleOptionsMap (mSubtitleOptionsMap);
    }

    /**
     * The parameter shadows the field, so this writes whichever map is passed. The map becomes one
     * JSON object of path to options string, stored under a single key.
     */
    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    public void saveSubtitleOptionsMap (LinkedHashMap <String, String> mSubtitleOptionsMap)
    {
        SharedPreferences mMyPrefs = requireActivity().getSharedPreferences("remember each file subtitle options",
                Context.MODE_PRIVATE);

        if (mMyPrefs != null)
        {
            // The map's values are strings, so each Gson string is stored as a JSON string value,
            // which loadSubtitleOptionsMap reads back with getString.
            JSONObject com_object = new JSONObject (mSubtitleOptionsMap);

            String object_array = com_object.toString();

            // remove and putString in the same edit leave the new string under the key, and apply
            // commits it asynchronously.
            mMyPrefs
                  .edit().remove("remember each file subtitle options map")
                  .putString("remember each file subtitle options map", object_array)
                  .apply();
        }
    }
}
