/*
 * Offers a fixed palette of ten subtitle colors as icon buttons, previews the current pick in a
 * separate icon and hands the chosen value to the host activity. onCreate reads the last stored
 * color from the default shared preferences, falling back to the value paired with the white icon.
 * onViewCreated shows that color through setButtonColorSelected and wires each palette button to
 * replace both the selection and the preview. onDismiss reports the selection after OK, or a
 * cancel flag with 0 otherwise, through the listener the activity supplies in onAttach. Each color
 * is a long constant that must be the same in its click handler and its branch in
 * setButtonColorSelected.
 */
package com.caldeto.jsplayer;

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
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import java.util.Objects;

public class DialogSelectColor extends DialogFragment
{
    /**
     * Current selection; it starts at the constant paired with the white icon and is replaced in
     * onCreate by the stored value. Only the ten palette constants have a preview icon.
     */
    private long mSelectedColorHexValue = 0xFFFFFF00L;
    private boolean mIsOKBtnClicked = false;
    /**
     * Preview icon, assigned in onViewCreated; setButtonColorSelected writes into it, so that
     * method cannot run before the view exists.
     */
    private ImageButton mBtnSelectedColor;

    private static SharedPreferences m_my_prefs;
    private static SharedPreferences.Editor m_my_prefs_editor;

    public static DialogSelectColor newInstance()
    {
        return new DialogSelectColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_my_prefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity().getApplicationContext());
        m_my_prefs_editor = m_my_prefs.edit();
        // The default equals the field's initial value, so a missing key leaves the white
        // selection in place.
        mSelectedColorHexValue = m_my_prefs.getLong("Save Current Subtitle Color", 0xFFFFFF00L);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface.
        try {
            // If the cast fails, the listener stays null.
            mOnInputListenerForSubtitleSelectColor = (OnInputListenerForSubtitleSelectColor) getActivity();
        }
        catch (ClassCastException e) {
            // The host activity doesn't implement the interface; the listener stays unset.
        }
    }

    public interface OnInputListenerForSubtitleSelectColor
    {
        void sendColorDataForSubtitleSelectColor(boolean is_cancel, long color_hex_value);
    }
    public OnInputListenerForSubtitleSelectColor mOnInputListenerForSubtitleSelectColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The title is dropped here because requestFeature only works before the dialog's content
        // is set; the transparent background lets the layout's own shape show.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(com.caldeto.jsplayer.R.layout.dialog_select_color, container, false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ImageButton btn_circle_color_white = view.findViewById(R.id.select_color_dialog_circle_color_white);
        mBtnSelectedColor = view.findViewById(R.id.select_color_dialog_circle_color_selected);

        // This must come after mBtnSelectedColor is found, since setButtonColorSelected
        // dereferences it directly.
        setButtonColorSelected(mSelectedColorHexValue);

        // Each palette handler sets the selection and the preview icon together. Nothing outside
        // the dialog changes on a tap; the value leaves only through onDismiss.
        btn_circle_color_white.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0xFFFFFF00L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_white);
            }
        });

        ImageButton btn_circle_color_grey = view.findViewById(R.id.select_color_dialog_circle_color_grey);
        btn_circle_color_grey.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Each constant here must equal the one tested in setButtonColorSelected for the
                // same icon, or a reopened dialog would not show this preview.
                mSelectedColorHexValue = 0xDDDDDD00L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_grey);
            }
        });

        ImageButton btn_circle_color_butter = view.findViewById(R.id.select_color_dialog_circle_color_butter);
        btn_circle_color_butter.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0xFCF3CF00L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_butter);
            }
        });

        ImageButton btn_circle_color_yellow = view.findViewById(R.id.select_color_dialog_circle_color_yellow);
        btn_circle_color_yellow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0xEEF7A100L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_yellow);
            }
        });

        ImageButton btn_circle_color_green = view.findViewById(R.id.select_color_dialog_circle_color_green);
        btn_circle_color_green.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0x9FE2BF00L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_green);
            }
        });

        // The view id ends in _blue while the value and icon are mint. The id has to match the
        // layout, and the constant has to match the mint branch in setButtonColorSelected.
        ImageButton btn_circle_color_mint = view.findViewById(R.id.select_color_dialog_circle_color_blue); // mint
        btn_circle_color_mint.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0x40E0D000L; // mint
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_mint);
            }
        });

        ImageButton btn_circle_color_sky = view.findViewById(R.id.select_color_dialog_circle_color_sky);
        btn_circle_color_sky.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0x6495ED00L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_sky);
            }
        });

        ImageButton btn_circle_color_red = view.findViewById(R.id.select_color_dialog_circle_color_red);
        btn_circle_color_red.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0xDB688A00L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_red);
            }
        });

        ImageButton btn_circle_color_purple = view.findViewById(R.id.select_color_dialog_circle_color_purple);
        btn_circle_color_purple.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0xCCCCFF00L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_purple);
            }
        });

        ImageButton btn_circle_color_orange = view.findViewById(R.id.select_color_dialog_circle_color_orange);
        btn_circle_color_orange.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mSelectedColorHexValue = 0xFF7F5000L;
                mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_orange);
            }
        });

        Button cancel = view.findViewById(R.id.subtitle_select_color_dialog_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Clearing the flag makes onDismiss report a cancel; a back press or outside tap
                // reports the same, since the flag starts false.
                mIsOKBtnClicked = false;
                Objects.requireNonNull(getDialog()).dismiss();
            }
        });

        Button ok = view.findViewById(R.id.subtitle_select_color_dialog_btn_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Setting the flag before dismiss is required, because onDismiss reads it to
                // decide whether the selection is sent.
                mIsOKBtnClicked = true;
                Objects.requireNonNull(getDialog()).dismiss();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Use the current WindowManager to find out about the Display
        WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Get the attributes of the current Window
        WindowManager.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        Point mScreenSize = new Point();
        // Width becomes the shorter screen side, e.g. 1080 on a 1080x2340 screen in either
        // orientation; it is recomputed on each resume to follow rotation.
        display.getSize(mScreenSize);
        // Make the dialog as wide as the shorter screen side.
        params.width = Math.min(mScreenSize.x, mScreenSize.y);
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Maps a color constant to its preview icon by exact equality. A value matching none of the
     * ten branches leaves the icon as the layout or an earlier call set it. The branch order
     * differs from the click handlers, but the pairs are the same, e.g. 0xEEF7A100L maps to the
     * yellow icon in both places.
     */
    public void setButtonColorSelected(long colorHexValue) {
        if (colorHexValue == 0xFFFFFF00L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_white);
        }
        else if (colorHexValue == 0xDDDDDD00L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_grey);
        }
        else if (colorHexValue == 0xEEF7A100L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_yellow);
        }
        else if (colorHexValue == 0xFCF3CF00L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_butter);
        }
        else if (colorHexValue == 0x9FE2BF00L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_green);
        }
        else if (colorHexValue == 0x40E0D000L) {  // mint
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_mint);
        }
        else if (colorHexValue == 0x6495ED00L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_sky);
        }
        else if (colorHexValue == 0xDB688A00L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_red);
        }
        else if (colorHexValue == 0xCCCCFF00L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_purple);
        }
        else if (colorHexValue == 0xFF7F5000L) {
            mBtnSelectedColor.setImageResource(com.caldeto.jsplayer.R.mipmap.ic_color_circle_orange);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // OK sends (false, selection); any other dismissal sends (true, 0), so the host must check
        // the flag before using the value.
        if (mIsOKBtnClicked) {
            mOnInputListenerForSubtitleSelectColor.sendColorDataForSubtitleSelectColor(false, mSelectedColorHexValue);
        }
        else {
            mOnInputListenerForSubtitleSelectColor.sendColorDataForSubtitleSelectColor(true, 0);
        }
    }
}
