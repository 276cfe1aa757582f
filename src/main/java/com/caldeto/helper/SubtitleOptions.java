/*
 * An immutable value holding one file's subtitle look, timing and external subtitle path. Gson
 * writes and reads its fields by name, so renaming a field makes previously saved options come
 * back without that value.
 */
package com.caldeto.helper;

/**
 * The subtitle options saved for one file. DialogSubtitleOptions stores it as Gson JSON, keyed by
 * the file path.
 */
public class SubtitleOptions {
    private final String mFilePath;
    private final double mSize;
    private final double mPosition;
    /**
     * Stored as a long so a full 32-bit color value stays non-negative.
     */
    private final long mColor;
    private final boolean mHasOutline;
    private final boolean mHasShadow;
    /**
     * In seconds; MediaActivity turns this into tenths with Math.round(delay * 10), so 1.25
     * becomes 13.
     */
    private final double mDelay;
    /**
     * Empty when no external subtitle was chosen; MediaActivity treats an empty path as none.
     */
    private final String mExternalSubtitleFilePath;

    public SubtitleOptions(String file_path, double size, double position, long color, boolean has_outline,
                           boolean has_shadow, double delay, String external_subtitle_file_path) {
        mFilePath = file_path;
        mSize = size;
        mPosition = position;
        mColor = color;
        mHasOutline = has_outline;
        mHasShadow = has_shadow;
        mDelay = delay;
        mExternalSubtitleFilePath = external_subtitle_file_path;
    }

    public double getSize() {
        return mSize;
    }

    public double getPosition() {
        return mPosition;
    }

    public long getColor() {
        return mColor;
    }

    public boolean hasOutline() {
        return mHasOutline;
    }

    public boolean hasShadow() {
        return mHasShadow;
    }

    /**
     * In seconds.
     */
    public double getDelay() {
        return mDelay;
    }

    public String getExternalSubtitleFilePath() {
        return mExternalSubtitleFilePath;
    }
}
