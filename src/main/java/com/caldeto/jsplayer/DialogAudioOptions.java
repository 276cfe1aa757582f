/*
 * Shows a dialog for adjusting an audio delay in tenths of a second and reports the result to the
 * host activity. The host seeds the starting value through setSettingsOptionValuesAudio.
 * onViewCreated formats it into a label and wires the minus and plus buttons to change it one step
 * at a time. OK, cancel and close only set a flag and dismiss. onDismiss then uses that flag to
 * send either the adjusted delay or a cancel result to the listener picked up from the activity in
 * onAttach.
 */
package com.caldeto.jsplayer;

import android.content.Context;
import android.content.DialogInterface;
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

import java.util.Locale;
import java.util.Objects;

public class DialogAudioOptions extends DialogFragment
{
    /**
     * Step size in tenths of a second, so each tap of plus or minus moves the delay by 0.1 s.
     */
    private static final int AUDIO_DELAY_INTERVAL = 1;
    private boolean mIsOKBtnClicked = false;
    /**
     * Delay counter in tenths of a second, shown in the label and returned unchanged to the host;
     * it may go negative and has no upper or lower bound.
     */
    private int mAudioDelayValueForTextView = 0;
    /**
     * Seconds form of the counter, always the counter times 0.1, so 13 gives about 1.3. Every
     * place that changes the counter recomputes it right after.
     */
    private double mRealAudioDelayValue = 0;

    public static DialogAudioOptions newInstance()
    {
        return new DialogAudioOptions();
    }

    /**
     * Call this before the dialog's view is created, because onViewCreated reads the counter only
     * once to fill the label. Example: -13 sets the seconds value to about -1.3.
     */
    public void setSettingsOptionValuesAudio(int audioDelayValueForTextView) {
        mAudioDelayValueForTextView = audioDelayValueForTextView;
        mRealAudioDelayValue = mAudioDelayValueForTextView * 0.1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface.
        try {
            mOnInputListenerForAudio = (OnInputListenerForAudio) getActivity();
        }
        catch (ClassCastException e) {
            // The host activity doesn't implement the interface; the listener stays unset.
        }
    }

    /**
     * Implemented by the host activity; onDismiss calls it on each dismissal with either the
     * adjusted delay or a cancel flag and zeros.
     */
    public interface OnInputListenerForAudio
    {
        void sendDataForAudio(boolean is_cancel, double audio_delay_value_real, int audio_delay_value_for_textview);
    }
    public OnInputListenerForAudio mOnInputListenerForAudio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A transparent window background lets the layout's own shape show, and the title is
        // dropped here because requestFeature only works before the dialog's content is set.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(com.caldeto.jsplayer.R.layout.dialog_audio_options, container, false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TextView audio_sync_tv = view.findViewById(R.id.audio_delay_text);
        // A zero counter shows the string resource default; once the buttons bring the counter
        // back to zero, the format below shows "0.000 S" instead.
        if (mAudioDelayValueForTextView == 0) {
            audio_sync_tv.setText(getString(R.string.str_sync_delay_default_value));
        }
        else {
            String tmp;
            // Negative values are formatted from the absolute value with a leading "- ", because
            // Java's / and % keep the sign and would print -1.-300 for -13. With abs, -13 gives 1
            // and 3, so "- 1.300 S".
            if (mAudioDelayValueForTextView < 0) {
                tmp = String.format(Locale.US, "- %d.%d00", Math.abs(mAudioDelayValueForTextView)/10, Math.abs(mAudioDelayValueForTextView)%10);
            }
            else {
                tmp = String.format(Locale.US, "%d.%d00", mAudioDelayValueForTextView/10, mAudioDelayValueForTextView%10);
            }
            audio_sync_tv.setText(String.format("%s S", tmp));
        }

        ImageButton btn_plus, btn_minus;
        btn_minus = view.findViewById(R.id.btn_delay_minus_audio);
        btn_minus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same formatting as the initial label; recomputing the seconds value after every
                // step keeps the two fields in agreement.
                mAudioDelayValueForTextView -= AUDIO_DELAY_INTERVAL;

                String tmp;
                if (mAudioDelayValueForTextView < 0) {
                    tmp = String.format(Locale.US, "- %d.%d00", Math.abs(mAudioDelayValueForTextView)/10, Math.abs(mAudioDelayValueForTextView)%10);
                }
                else {
                    tmp = String.format(Locale.US, "%d.%d00", mAudioDelayValueForTextView/10, mAudioDelayValueForTextView%10);
                }
                audio_sync_tv.setText(String.format("%s S", tmp));
                mRealAudioDelayValue = mAudioDelayValueForTextView * 0.1;
            }
        });

        btn_plus = view.findViewById(R.id.btn_delay_plus);
        btn_plus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAudioDelayValueForTextView += AUDIO_DELAY_INTERVAL;

                String tmp;
                if (mAudioDelayValueForTextView < 0) {
                    tmp = String.format(Locale.US, "- %d.%d00", Math.abs(mAudioDelayValueForTextView)/10, Math.abs(mAudioDelayValueForTextView)%10);
                }
                else {
                    tmp = String.format(Locale.US, "%d.%d00", mAudioDelayValueForTextView/10, mAudioDelayValueForTextView%10);
                }
                audio_sync_tv.setText(String.format("%s S", tmp));
                mRealAudioDelayValue = mAudioDelayValueForTextView * 0.1;
            }
        });

        Button cancel = view.findViewById(R.id.audio_options_dialog_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Clearing the flag makes onDismiss report a cancel; a back press or outside tap
                // also reaches onDismiss with the flag false.
                mIsOKBtnClicked = false;
                Objects.requireNonNull(getDialog()).dismiss();
            }
        });

        Button ok = view.findViewById(R.id.audio_options_dialog_btn_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mIsOKBtnClicked = true;
                Objects.requireNonNull(getDialog()).dismiss();
            }
        });

        ImageButton close = view.findViewById(R.id.audio_options_dialog_btn_close);
        close.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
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
        display.getSize(mScreenSize);
        // Make the dialog as wide as the shorter screen side.
        params.width = Math.min(mScreenSize.x, mScreenSize.y);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // OK sends (false, seconds, tenths); otherwise the host gets (true, 0, 0) and must check
        // the flag before using the numbers.
        if (mIsOKBtnClicked) {
            mOnInputListenerForAudio.sendDataForAudio(false, mRealAudioDelayValue, mAudioDelayValueForTextView);
        }
        else {
            mOnInputListenerForAudio.sendDataForAudio(true, 0, 0);
        }
    }
}
