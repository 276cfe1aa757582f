/*
 * Lets the user step a subtitle position value as a whole number from 0 to 100 and hands the
 * result to the host activity. onCreate loads the last stored position from the default shared
 * preferences, or 5 if none is stored. onViewCreated shows the value and wires minus and plus
 * buttons that change it by one with clamping. onDismiss reports either the value or a cancel flag
 * through the listener the activity supplies in onAttach.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import java.util.Locale;
import java.util.Objects;

public class DialogPositionUpDown extends DialogFragment
{
    /**
     * Static, so all instances share it and each onCreate overwrites it with the stored value. It
     * is kept as a double though it only moves in whole steps, and the label shows it cast to int.
     */
    private static double mSubtitlePositionValue;
    private boolean mIsOKBtnClicked = false;

    private static SharedPreferences m_my_prefs;
    private static SharedPreferences.Editor m_my_prefs_editor;

    private static final int SUB_POSITION_INTERVAL = 1;

    public static DialogPositionUpDown newInstance()
    {
        return new DialogPositionUpDown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_my_prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        m_my_prefs_editor = m_my_prefs.edit();
        // Stored as a long under this key and widened to double here; 5 is used when the key is
        // absent. The clamps below act only on button taps and each only on its own side, so a
        // stored 150 becomes 149 after one minus tap.
        mSubtitlePositionValue = m_my_prefs.getLong("Save Current Subtitle Position", 5);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface.
        try {
            mOnInputListenerForSubtitleUpDownPosition = (OnInputListenerForSubtitleUpDownPosition) getActivity();
        }
        catch (ClassCastException e) {
            // The host activity doesn't implement the interface; the listener stays unset.
        }
    }

    public interface OnInputListenerForSubtitleUpDownPosition
    {
        void sendPositionDataForSubtitleUpDown(boolean is_cancel, double position_value);
    }
    public OnInputListenerForSubtitleUpDownPosition mOnInputListenerForSubtitleUpDownPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(com.caldeto.jsplayer.R.layout.dialog_position_up_down, container, false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TextView sub_position_up_down_tv = view.findViewById(R.id.subtitle_position_up_down_text);
        // Casting to int drops any fraction before display, so the label always shows a whole
        // number.
        sub_position_up_down_tv.setText(Integer.toString((int)mSubtitlePositionValue));

        ImageButton btn_subtitle_position_up_down_small_size = view.findViewById(R.id.btn_subtitle_position_up_down_small);
        btn_subtitle_position_up_down_small_size.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Decrement, then clamp at 0: from 0 a tap gives -1, which is reset to 0, so the
                // label stays "0".
                mSubtitlePositionValue -= SUB_POSITION_INTERVAL;
                if (mSubtitlePositionValue < 0) {
                    mSubtitlePositionValue = 0;
                }
                String tmp;
                tmp = String.format(Locale.US, "%d", (int)mSubtitlePositionValue);
                sub_position_up_down_tv.setText(tmp);
            }
        });

        ImageButton btn_subtitle_position_up_down_extra_size = view.findViewById(R.id.btn_subtitle_position_up_down_big);
        btn_subtitle_position_up_down_extra_size.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Increment, then clamp at 100: from 100 a tap gives 101, which is reset to 100.
                mSubtitlePositionValue += SUB_POSITION_INTERVAL;
                if (mSubtitlePositionValue > 100) {
                    mSubtitlePositionValue = 100;
                }
                String tmp;
                tmp = String.format(Locale.US, "%d", (int)mSubtitlePositionValue);
                sub_position_up_down_tv.setText(tmp);
            }
        });

        Button cancel = view.findViewById(R.id.subtitle_position_up_down_dialog_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Clearing the flag makes onDismiss report a cancel, the same result a back press
                // or outside tap gives.
                mIsOKBtnClicked = false;
                Objects.requireNonNull(getDialog()).dismiss();
            }
        });

        Button ok = view.findViewById(R.id.subtitle_position_up_down_dialog_btn_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mIsOKBtnClicked = true;
                Objects.requireNonNull(getDialog()).dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Use the current WindowManager to find out about the Display
        WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Get the attributes of the current Window
        WindowManager.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        Point mScreenSize = new Point();
        // The dialog width becomes the shorter screen side; recomputing it on every resume follows
        // rotation.
        display.getSize(mScreenSize);
        // Make the dialog as wide as the shorter screen side.
        params.width = Math.min(mScreenSize.x, mScreenSize.y);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // OK sends (false, position); any other dismissal sends (true, 0), so the host must check
        // the flag before using the number.
        if (mIsOKBtnClicked) {
            mOnInputListenerForSubtitleUpDownPosition.sendPositionDataForSubtitleUpDown(false, mSubtitlePositionValue);
        }
        else {
            mOnInputListenerForSubtitleUpDownPosition.sendPositionDataForSubtitleUpDown(true, 0);
        }
    }
}
