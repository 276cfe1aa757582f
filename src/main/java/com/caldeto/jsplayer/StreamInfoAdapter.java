/*
 * Binds a list of per-stream records to list rows of three kinds: video, audio and subtitle.
 * getItemViewType returns each record's media type, and RecyclerView passes that type to
 * onCreateViewHolder to pick the layout and holder class. onBindViewHolder then casts the holder
 * back and calls the matching show method to fill its text views. Each line of a row joins a
 * localized label, read through the holder's context, with a value from the record. The records
 * sit in a static field set by the constructor, so every instance reads the same list.
 */
package com.caldeto.jsplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldeto.helper.EachFileStreamInfo;

import java.util.ArrayList;
import java.util.Locale;

public class StreamInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are compared with EachFileStreamInfo.getMediaType() and double as RecyclerView
     * view types. No constant is defined for 2.
     */
    private static final int STREAM_TYPE_VIDEO = 0;
    private static final int STREAM_TYPE_AUDIO = 1;
    private static final int STREAM_TYPE_SUBTITLE = 3;

    /**
     * Used between labels, colons and values when building the row text.
     */
    private static final String STR_ONE_SPACE = " ";
    private static final String STR_TWO_SPACE = "  ";

    /**
     * Static, so it is shared by every adapter instance and replaced each time the constructor
     * runs. Count, type and bind calls all index into it by position.
     */
    public static ArrayList<EachFileStreamInfo> mStreamInfoDataSet;
    /**
     * Holds the five text views of a video row. They are looked up once when the row view is
     * inflated, so rebinding a recycled row does not search the view tree again.
     */
    public static class ViewHolder_Video extends RecyclerView.ViewHolder {
        private final TextView m_stream_type_video_top_title_tv;
        private final TextView m_video_codec_name_tv;
        private final TextView m_video_size_tv;
        private final TextView m_video_frame_rate_tv;
        private final TextView m_video_pixel_format_name_tv;

        public ViewHolder_Video(View view) {
            super(view);

            m_stream_type_video_top_title_tv = view.findViewById(R.id.stream_type_video_top_title_tv);
            m_video_codec_name_tv = view.findViewById(R.id.video_codec_name_tv);
            m_video_size_tv = view.findViewById(R.id.video_size_tv);
            m_video_frame_rate_tv = view.findViewById(R.id.video_frame_rate_tv);
            m_video_pixel_format_name_tv = view.findViewById(R.id.video_pixel_format_name_tv);
        }

        public TextView getStreamTypeVideoTopTitleTextView() {
            return m_stream_type_video_top_title_tv;
        }
        public TextView getVideoCodecNameTextView() {
            return m_video_codec_name_tv;
        }
        public TextView getVideoSizeTextView() {
            return m_video_size_tv;
        }
        public TextView getVideoFrameRateTextView() {
            return m_video_frame_rate_tv;
        }
        public TextView getVideoPixelFormatNameTextView() {
            return m_video_pixel_format_name_tv;
        }
    }

    /**
     * Holds the six text views of an audio row: title, codec, sample rate, channel count, channel
     * layout and language.
     */
    public static class ViewHolder_Audio extends RecyclerView.ViewHolder {
        private final TextView m_stream_type_audio_top_title_tv;
        private final TextView m_audio_codec_name_tv;
        private final TextView m_audio_sample_rate_tv;
        private final TextView m_audio_channel_count_tv;
        private final TextView m_audio_channel_layout_tv;
        private final TextView m_audio_language_tv;

        public ViewHolder_Audio(View view) {
            super(view);

            m_stream_type_audio_top_title_tv = view.findViewById(R.id.stream_type_audio_top_title_tv);
            m_audio_codec_name_tv = view.findViewById(R.id.audio_codec_name_tv);
            m_audio_sample_rate_tv = view.findViewById(R.id.audio_sample_rate_tv);
            m_audio_channel_count_tv = view.findViewById(R.id.audio_channel_count_tv);
            m_audio_channel_layout_tv = view.findViewById(R.id.audio_channel_layout_tv);
            m_audio_language_tv = view.findViewById(R.id.audio_language_tv);
        }

        public TextView getStreamTypeAudioTopTitleTextView() {
            return m_stream_type_audio_top_title_tv;
        }
        public TextView getAudioCodecNameTextView() {
            return m_audio_codec_name_tv;
        }
        public TextView getAudioSampleRateTextView() {
            return m_audio_sample_rate_tv;
        }
        public TextView getAudioChannelCountTextView() {
            return m_audio_channel_count_tv;
        }
        public TextView getAudioChannelLayoutTextView() {
            return m_audio_channel_layout_tv;
        }
        public TextView getAudioLanguageTextView() {
            return m_audio_language_tv;
        }
    }

    /**
     * Holds the three text views of a subtitle row: title, codec and language.
     */
    public static class ViewHolder_Subtitle extends RecyclerView.ViewHolder {
        private final TextView m_stream_type_subtitle_top_title_tv;
        private final TextView m_subtitle_codec_name_tv;
        private final TextView m_subtitle_language_tv;

        public ViewHolder_Subtitle(View view) {
            super(view);

            m_stream_type_subtitle_top_title_tv = view.findViewById(R.id.stream_type_subtitle_top_title_tv);
            m_subtitle_codec_name_tv = view.findViewById(R.id.subtitle_codec_name_tv);
            m_subtitle_language_tv = view.findViewById(R.id.subtitle_language_tv);
        }

        public TextView getStreamTypeSubtitleTopTitleTextView() {
            return m_stream_type_subtitle_top_title_tv;
        }
        public TextView getSubtitleCodecNameTextView() {
            return m_subtitle_codec_name_tv;
        }
        public TextView getSubtitleLanguageTextView() {
            return m_subtitle_language_tv;
        }

    }

    /**
     * Each field keeps the holder of its type that was bound most recently; onBindViewHolder
     * overwrites it on every bind.
     */
    public ViewHolder_Video mViewHolderVideo;
    public ViewHolder_Audio mViewHolderAudio;
    public ViewHolder_Subtitle mViewHolderSubtitle;

    /**
     * Only stores the reference in the static list. Later count, type and bind calls all read that
     * list, so changes to it reach the screen only after RecyclerView is notified.
     */
    public StreamInfoAdapter(ArrayList<EachFileStreamInfo> dataSet) {
        mStreamInfoDataSet = dataSet;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == STREAM_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_stream_info_video, parent, false);
            return new ViewHolder_Video(view);
        } else if (viewType == STREAM_TYPE_AUDIO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_stream_info_audio, parent, false);
            return new ViewHolder_Audio(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_stream_info_subtitle, parent, false);
            return new ViewHolder_Subtitle(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == STREAM_TYPE_VIDEO) {
            mViewHolderVideo = (ViewHolder_Video) holder;
            showVideoStreamDetail(mViewHolderVideo, position);

        } else if (holder.getItemViewType() == STREAM_TYPE_AUDIO) {
            mViewHolderAudio = (ViewHolder_Audio) holder;
            showAudioStreamDetail(mViewHolderAudio, position);

        } else if (holder.getItemViewType() == STREAM_TYPE_SUBTITLE) {
            mViewHolderSubtitle = (ViewHolder_Subtitle) holder;
            showSubtitleStreamDetail(mViewHolderSubtitle, position);

        }
    }

    /**
     * Fills a video row from the record at position. The labels come from string resources, so
     * they follow the device language, while the units and separators are fixed.
     */
    public void showVideoStreamDetail(StreamInfoAdapter.ViewHolder_Video viewHolderVideo, int position) {
        String str_codec_name = viewHolderVideo.itemView.getContext().getString(R.string.str_codec);
        String str_video = viewHolderVideo.itemView.getContext().getString(R.string.str_video);
        String str_stream_number = viewHolderVideo.itemView.getContext().getString(R.string.str_stream_number);
        String str_width = viewHolderVideo.itemView.getContext().getString(R.string.str_width);
        String str_height = viewHolderVideo.itemView.getContext().getString(R.string.str_height);
        String str_frame_rate = viewHolderVideo.itemView.getContext().getString(R.string.str_frame_rate);
        String str_pixel_format = viewHolderVideo.itemView.getContext().getString(R.string.str_pixel_format);

        // The stream number is appended after a '#'. For stream 0 this gives '<video label>.
        // <stream number label> #0'.
        String top_title = str_video + ". " + str_stream_number + STR_ONE_SPACE + "#" + mStreamInfoDataSet.get(position).getStreamNumber();
        viewHolderVideo.getStreamTypeVideoTopTitleTextView().setText(top_title);

        String codec_name = str_codec_name + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getCodecName();
        viewHolderVideo.getVideoCodecNameTextView().setText(codec_name);

        // Width and height share one text view. For example, 1920 and 1080 give '<width label> :
        // 1920 , <height label> : 1080'.
        String video_size = str_width + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getVideoWidth() + " , " +
                str_height + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getVideoHeight();
        viewHolderVideo.getVideoSizeTextView().setText(video_size);

        // Locale.US keeps a period as the decimal separator on every device. %.3f rounds to three
        // places, so 29.97003 shows as '29.970 FPS'.
        String frame_rate = str_frame_rate + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                String.format(Locale.US, "%.3f", mStreamInfoDataSet.get(position).getFrameRate()) +
                " FPS";
        viewHolderVideo.getVideoFrameRateTextView().setText(frame_rate);

        String pixel_format_name = str_pixel_format + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getPixelFormatName();
        viewHolderVideo.getVideoPixelFormatNameTextView().setText(pixel_format_name);
    }

    /**
     * Fills an audio row from the record at position. It uses the same label-colon-value pattern
     * and the same '#' title as the video row.
     */
    public void showAudioStreamDetail(StreamInfoAdapter.ViewHolder_Audio viewHolderAudio, int position) {
        String str_codec_name = viewHolderAudio.itemView.getContext().getString(R.string.str_codec);
        String str_audio = viewHolderAudio.itemView.getContext().getString(R.string.str_audio);
        String str_stream_number = viewHolderAudio.itemView.getContext().getString(R.string.str_stream_number);
        String str_sample_rate = viewHolderAudio.itemView.getContext().getString(R.string.str_sample_rate);
        String str_channel = viewHolderAudio.itemView.getContext().getString(R.string.str_channel);
        String str_channel_layout = viewHolderAudio.itemView.getContext().getString(R.string.str_channel_layout);
        String str_language = viewHolderAudio.itemView.getContext().getString(R.string.str_language);

        String top_title = str_audio + ". " + str_stream_number + STR_ONE_SPACE + "#" + mStreamInfoDataSet.get(position).getStreamNumber();
        viewHolderAudio.getStreamTypeAudioTopTitleTextView().setText(top_title);

        String codec_name = str_codec_name + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getCodecName();
        viewHolderAudio.getAudioCodecNameTextView().setText(codec_name);

        // The sample rate is printed as stored with a Hz suffix, so 48000 gives '<label> : 48000
        // Hz'.
        String sample_rate = str_sample_rate + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getSampleRate() + " Hz";
        viewHolderAudio.getAudioSampleRateTextView().setText(sample_rate);

        String channel_count = str_channel + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getAudioChannelCount();
        viewHolderAudio.getAudioChannelCountTextView().setText(channel_count);

        // This line puts no space before the colon, unlike the other lines of the row.
        String channel_layout = str_channel_layout + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getAudioChannelLayout();
        viewHolderAudio.getAudioChannelLayoutTextView().setText(channel_layout);

        // The title is added in parentheses only when it is non-null. Language 'eng' with title
        // 'Commentary' gives '<language label> : eng (Commentary)', and a null title leaves the
        // language alone.
        String language_with_title = str_language + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getLanguage();
        if (mStreamInfoDataSet.get(position).getTitle() != null) {
            language_with_title = language_with_title +
                    STR_ONE_SPACE +
                    "(" + mStreamInfoDataSet.get(position).getTitle() + ")";
        }
        viewHolderAudio.getAudioLanguageTextView().setText(language_with_title);
    }

    /**
     * Fills a subtitle row with only its title, codec and language lines. The title and language
     * text follow the same rules as in the audio row.
     */
    public void showSubtitleStreamDetail(StreamInfoAdapter.ViewHolder_Subtitle viewHolderSubtitle, int position) {
        String str_codec_name = viewHolderSubtitle.itemView.getContext().getString(R.string.str_codec);
        String str_subtitle = viewHolderSubtitle.itemView.getContext().getString(R.string.str_subtitle);
        String str_stream_number = viewHolderSubtitle.itemView.getContext().getString(R.string.str_stream_number);
        String str_language = viewHolderSubtitle.itemView.getContext().getString(R.string.str_language);

        String top_title = str_subtitle + ". " + str_stream_number + STR_ONE_SPACE + "#" + mStreamInfoDataSet.get(position).getStreamNumber();
        viewHolderSubtitle.getStreamTypeSubtitleTopTitleTextView().setText(top_title);

        String codec_name = str_codec_name + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getCodecName();
        viewHolderSubtitle.getSubtitleCodecNameTextView().setText(codec_name);

        String language_with_title = str_language + STR_ONE_SPACE + ":" + STR_ONE_SPACE +
                mStreamInfoDataSet.get(position).getLanguage();
        if (mStreamInfoDataSet.get(position).getTitle() != null) {
            language_with_title = language_with_title +
                    STR_ONE_SPACE +
                    "(" + mStreamInfoDataSet.get(position).getTitle() + ")";
        }
        viewHolderSubtitle.getSubtitleLanguageTextView().setText(language_with_title);
    }

    @Override
    public int getItemCount() { return mStreamInfoDataSet.size(); }

    @Override
    public int getItemViewType(int position) {
        return mStreamInfoDataSet.get(position).getMediaType();
    }
}
