/*
 * Holds the details of one media stream and carries them across process or component boundaries as
 * a Parcelable. The static factory receives the probe's values and fills the fields. The audio
 * channel getters split the shared format text on commas. writeToParcel and CREATOR must write and
 * read the fields in exactly the same order, or the values land in the wrong fields.
 */
package com.caldeto.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stream of a probed file, as the native probe reports it. The text argument holds a video
 * stream's pixel format, or an audio stream's "channel count,channel layout,sample format".
 */
public class EachFileStreamInfo implements Parcelable {
    private int mMediaType;
    private int mStreamNumber;
    private String mCodecName;
    /**
     * Frames per second for a video stream, kept as a double so fractional rates survive.
     */
    private double mFrameRate;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * A video stream's pixel format, or an audio stream's comma-separated channel count, layout
     * and sample format; getPixelFormatName and the audio getters read this same field.
     */
    private String mFormatText;
    private int mSampleRate;
    private String mLanguage;
    private String mTitle;
    private double mTotalDuration;

    public static EachFileStreamInfo create_each_file_stream_info(int media_type, int stream_index, String codec_name,
                                                                  double frame_rate, int width, int height,
                                                                  String mixture_of_audio_number_of_samples_and_sample_format,
                                                                  int total_bit_rate, int audio_video_sample_rate,
                                                                  String lang, String title, String handler, double total_duration) {
        EachFileStreamInfo info = new EachFileStreamInfo();
        info.mMediaType = media_type;
        info.mStreamNumber = stream_index;
        info.mCodecName = codec_name;
        info.mFrameRate = frame_rate;
        info.mVideoWidth = width;
        info.mVideoHeight = height;
        info.mFormatText = mixture_of_audio_number_of_samples_and_sample_format;
        info.mSampleRate = audio_video_sample_rate;
        info.mLanguage = lang;
        info.mTitle = title;
        info.mTotalDuration = total_duration;
        return info;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public int getStreamNumber() {
        return mStreamNumber;
    }

    public String getCodecName() {
        return mCodecName;
    }

    public double getFrameRate() {
        return mFrameRate;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public String getPixelFormatName() {
        return mFormatText;
    }

    /**
     * The first comma-separated part; for "2,stereo,fltp" this gives "2", and for text without a
     * comma it gives the whole text.
     */
    public String getAudioChannelCount() {
        return getAudioFormatPart(0);
    }

    /**
     * The second comma-separated part; for "2,stereo,fltp" this gives "stereo", and it gives null
     * when the text has no comma.
     */
    public String getAudioChannelLayout() {
        return getAudioFormatPart(1);
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * In seconds.
     */
    public double getTotalDuration() {
        return mTotalDuration;
    }

    /**
     * Null text becomes an empty array, so any index then yields null instead of throwing.
     */
    private String getAudioFormatPart(int index) {
        String[] parts = mFormatText == null ? new String[0] : mFormatText.split(",");
        return index < parts.length ? parts[index] : null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with createFromParcel; adding or moving a field means
        // changing both places together.
        dest.writeInt(mMediaType);
        dest.writeInt(mStreamNumber);
        dest.writeString(mCodecName);
        dest.writeDouble(mFrameRate);
        dest.writeInt(mVideoWidth);
        dest.writeInt(mVideoHeight);
        dest.writeString(mFormatText);
        dest.writeInt(mSampleRate);
        dest.writeString(mLanguage);
        dest.writeString(mTitle);
        dest.writeDouble(mTotalDuration);
    }

    public static final Creator<EachFileStreamInfo> CREATOR = new Creator<EachFileStreamInfo>() {
        @Override
        public EachFileStreamInfo createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads happen in the same order as
            // the writes; the bit rate and handler slots get 0 and null because they are not in
            // the parcel.
            return create_each_file_stream_info(in.readInt(), in.readInt(), in.readString(), in.readDouble(),
                    in.readInt(), in.readInt(), in.readString(), 0, in.readInt(), in.readString(),
                    in.readString(), null, in.readDouble());
        }

        @Override
        public EachFileStreamInfo[] newArray(int size) {
            return new EachFileStreamInfo[size];
        }
    };
}
