/*
 * Lets the user step a subtitle size up or down between 0 and 100 in a dialog, then reports the
 * result to the hosting activity. The starting value is read from default shared preferences under
 * "Save Current Subtitle Size" in onCreate, with 25 when the key is missing. The arrow buttons
 * change only the in-memory value and the number on screen. OK and Cancel just record which one
 * was pressed and dismiss, so the callback runs in onDismiss: it sends the chosen size after OK,
 * and otherwise the use-default flag with 0.
 */
package com.caldeto.jsplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import java.util.Locale;
import java.util.Objects;

public class DialogSizeUpDown extends DialogFragment
{
    /**
     * Static, so every instance of the dialog shares these; each onCreate reassigns both from the
     * application context.
     */
    private static SharedPreferences m_my_prefs = null;
    private static SharedPreferences.Editor m_my_prefs_editor = null;

    /**
     * Held as a double but stepped and shown as whole numbers, and kept within 0..100 by the arrow
     * buttons. onCreate overwrites it from preferences, so this 25 applies only before that.
     */
    private double mSubtitleSizeValue = 25;
    private static final int SUB_SIZE_UP_DOWN_INTERVAL = 1;

    /**
     * Set by OK or Cancel just before dismissing and read in onDismiss; it starts false, so a
     * dismissal any other way counts as cancel.
     */
    private boolean mIsOKBtnClicked;
    /**
     * Assigned in onAttach from the hosting activity; it stays null when the activity does not
     * implement the interface.
     */
    public OnInputListenerForSubtitleUpDownSize mOnInputListenerForSubtitleUpDownSize;
    public interface OnInputListenerForSubtitleUpDownSize
    {
        /**
         * isUsedDefaultSizeValue is true when no size was chosen, and the second argument is then
         * 0.
         */
        void sendSizeDataForSubtitleUpDown(boolean isUsedDefaultSizeValue, double subtitle_size_value_from_dialog);
    }

    public DialogSizeUpDown()
    {
    }

    public static DialogSizeUpDown newInstance()
    {
        return new DialogSizeUpDown();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_my_prefs = PreferenceManager.getDefaultSharedPreferences(this.requireActivity().getApplicationContext());
        m_my_prefs_editor = m_my_prefs.edit();

        // Read with getLong, so the value must have been stored as a long; the long is widened to
        // double.
        mSubtitleSizeValue = m_my_prefs.getLong("Save Current Subtitle Size", 25);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        try
        {
            // For an activity that does not implement the interface the cast throws
            // ClassCastException, which is caught and leaves the listener unset.
            mOnInputListenerForSubtitleUpDownSize = ((OnInputListenerForSubtitleUpDownSize) getActivity());
        }
        catch (ClassCastException e)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;

        // Color 0 gives a transparent window background, so only the layout's own drawing shows.
        // requestFeature has to run before the dialog's content is set, which is why it is done
        // here.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_size_up_down, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final TextView sub_size_up_down_tv;
        sub_size_up_down_tv = view.findViewById(R.id.subtitle_size_up_down_text);
        // Truncating cast, so a stored 25 shows as "25".
        String tempStr = Integer.toString((int) mSubtitleSizeValue);
        sub_size_up_down_tv.setText(tempStr);


        ImageButton btn_subtitle_size_up_down_small = view.findViewById(R.id.btn_subtitle_size_up_down_small);
        btn_subtitle_size_up_down_small.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Steps down by 1 and clamps at 0, so pressing at 0 leaves 0.
                mSubtitleSizeValue -= SUB_SIZE_UP_DOWN_INTERVAL;
                if (mSubtitleSizeValue < 0)
                    mSubtitleSizeValue = 0;

                // Locale.US keeps plain ASCII digits whatever the device locale is.
                String str = String.format(Locale.US, "%d", (int)mSubtitleSizeValue);
                sub_size_up_down_tv.setText(str);
            }
        });

        ImageButton btn_subtitle_size_up_down_big = view.findViewById(R.id.btn_subtitle_size_up_down_big);
        btn_subtitle_size_up_down_big.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Clamps at 100, so pressing at 100 leaves 100.
                mSubtitleSizeValue += SUB_SIZE_UP_DOWN_INTERVAL;
                if (mSubtitleSizeValue > 100)
                    mSubtitleSizeValue = 100;

                String str = String.format(Locale.US, "%d", (int)mSubtitleSizeValue);
                sub_size_up_down_tv.setText(str);
            }
        });

        Button btn_cancel = view.findViewById(R.id.subtitle_size_up_down_dialog_btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mIsOKBtnClicked = false;
                Objects.requireNonNull(getDialog()).dismiss();
            }
        });

        Button btn_confirm = view.findViewById(R.id.subtitle_size_up_down_dialog_btn_ok);
        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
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

        Display display = ((WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        Point size = new Point();

        display.getSize(size);

        int width = size.x;
        int height = size.y;
        // Width is the shorter screen side, so a 1080x2340 screen gives 1080 in both portrait and
        // landscape. This runs in onResume, after the window exists, and again on every resume.
        params.width = Math.min(width, height);

        getDialog().getWindow().setAttributes(params);
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Reached for OK, Cancel and any other dismissal; only OK passes the chosen value.
        if( mIsOKBtnClicked == true )
            mOnInputListenerForSubtitleUpDownSize.sendSizeDataForSubtitleUpDown(false, mSubtitleSizeValue);
        else
            mOnInputListenerForSubtitleUpDownSize.sendSizeDataForSubtitleUpDown(true, 0.f);
    }
}
