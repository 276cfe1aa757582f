/*
 * Adapter for a RecyclerView that lists either folders (buckets) or video files. Which one is
 * chosen once by isBucketData in the constructor. The lists are static fields, so the static
 * holder classes can read them by position inside their click handlers. That also means every
 * adapter instance shares them, and the latest constructor or updateData call replaces the list in
 * use. Row clicks become ICustomAdapter callbacks. Neither updateData nor applyThumbnailBitmap
 * calls a notify method, so the caller must notify for rows to redraw.
 */
package com.caldeto.jsplayer;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldeto.helper.RectangleImageView;
import com.caldeto.helper.Utils;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final static int TYPE_VIDEO = 0;
    private final static int TYPE_BUCKET = 1;

    /**
     * Handed to every holder when it is created, so changing it later does not reach existing
     * holders.
     */
    public ICustomAdapter mListenerAsActivity;

    public static ArrayList<FileItem> mBucketDataSet;
    public static ArrayList<FileItem> mVideoFileDataSet;
    /**
     * Written by every video click, so it holds the real path of the last clicked video, or null.
     */
    public static String mStrFileRealPath;

    public boolean mIsBucketData;
    public boolean mIsThumbnailOn;
    /**
     * Overwritten on each bind, so these point at whichever holder was bound last, not at a fixed
     * row.
     */
    public ViewHolder_Bucket mViewHolderBucket;
    public ViewHolder_Video mViewHolderVideo;

    public static class ViewHolder_Video extends RecyclerView.ViewHolder {

        private final TextView m_video_name_text_view;
        private final TextView m_video_size_text_view;
        private final RectangleImageView m_video_icon_image_view;
        private final LinearLayout m_video_data_layout;
        private final ImageButton m_video_info_button;
        private final ICustomAdapter m_listener;

        private ViewHolder_Video(View videoView, final ICustomAdapter listener) {
            super(videoView);
            m_listener = listener;

            /** Handle row_item_video.xml Components */
            /** row_item_video : shows the video row item */
            m_video_name_text_view = videoView.findViewById(R.id.video_name_entry);
            m_video_size_text_view = videoView.findViewById(R.id.video_size_entry);
            m_video_icon_image_view = videoView.findViewById(R.id.video_row_item_image);
            // Tapping the image or the text area starts playback, and the info button opens
            // details. All three read the holder's current adapter position at click time.
            m_video_icon_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPlaybackClickedVideoFile(getAdapterPosition(), m_listener);
                }
            });
            m_video_data_layout = videoView.findViewById(R.id.video_data_linear_layout);
            m_video_data_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPlaybackClickedVideoFile(getAdapterPosition(), m_listener);
                }
            });
            m_video_info_button = videoView.findViewById(R.id.video_info_button);
            m_video_info_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row without a position, while it is being removed or rebound, ignores the
                    // tap.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        m_listener.doShowVideoFileDetails(getAdapterPosition());
                }
            });
        }

        public TextView getVideoNameTextView() {
            return m_video_name_text_view;
        }

        public TextView getVideoSizeTextView() {
            return m_video_size_text_view;
        }

        public ImageView getVideoIconImageView() { return m_video_icon_image_view; }

        public void doFindAnotherSolutions() {
        }

        /**
         * A null real path never reaches the listener; doFindAnotherSolutions is called instead.
         * mStrFileRealPath is overwritten on every click, whatever its result. A row that is
         * being removed or rebound has no position, and its click does nothing.
         */
        private void doPlaybackClickedVideoFile(int videoItemIndex, final ICustomAdapter listener) {
            if (videoItemIndex == RecyclerView.NO_POSITION)
                return;
            mStrFileRealPath = mVideoFileDataSet.get(videoItemIndex).getFileRealPath();
            if (null != mStrFileRealPath) {
                listener.doSomethingForVideoFileClickEvent(mStrFileRealPath, videoItemIndex);
            }
            else {
                doFindAnotherSolutions();
            }

        }
    }

    public static class ViewHolder_Bucket extends RecyclerView.ViewHolder {

        private final TextView m_bucket_name_text_view;
        private final TextView m_bucket_files_count_text_view;
        private final ImageView m_bucket_icon_image_view;
        private final FrameLayout m_frame_layout_for_image_view;

        private final ICustomAdapter m_listener;

        private ViewHolder_Bucket(View bucketView, final ICustomAdapter listener) {
            super(bucketView);
            m_listener = listener;

            /** Handle row_item_bucket.xml Components */
            /** row_item_bucket : shows the bucket row item */
            m_frame_layout_for_image_view = bucketView.findViewById(R.id.bucket_framelayout_for_imageview);
            m_bucket_name_text_view = bucketView.findViewById(R.id.bucket_name_entry);
            m_bucket_files_count_text_view = bucketView.findViewById(R.id.bucket_files_count);
            m_bucket_icon_image_view = bucketView.findViewById(R.id.bucket_row_item_image);

            // The whole row is clickable, not just its icon or text.
            bucketView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            show_video_files_inside_bucket(getAdapterPosition(), m_listener);
                        }
                    }
            );

        }

        public FrameLayout getBucketFrameLayoutForImageView() {
            return m_frame_layout_for_image_view;
        }

        public TextView getBucketNameTextView() {
            return m_bucket_name_text_view;
        }

        public TextView getBucketFilesCountTextView() {
            return m_bucket_files_count_text_view;
        }

        public ImageView getBucketIconImageView() {
            return m_bucket_icon_image_view;
        }

        /**
         * From Android 10 the listener gets the bucket id, and before that the folder path. Each
         * FileItem must carry the field used on the running version. A row without a position
         * does nothing.
         */
        private void show_video_files_inside_bucket(int bucketPosition, final ICustomAdapter listener) {
            if (bucketPosition == RecyclerView.NO_POSITION)
                return;
            if (Utils.hasAndroid10()) {
                long bucketId = mBucketDataSet.get(bucketPosition).getBucketId();
                listener.doSomethingForBucketClickEventAndroid10orMore(bucketId);
            }
            else {
                String bucketFolderPath = mBucketDataSet.get(bucketPosition).getFileRealPath();
                listener.doSomethingForBucketClickEventLessThanAndroid10(bucketFolderPath);
            }
        }
    }

    /**
     * The data goes into the bucket list or the video list depending on isBucketData. The other
     * static list keeps whatever it held before.
     */
    public CustomAdapter(ArrayList<FileItem> data, ICustomAdapter listener, boolean isBucketData, boolean isThumbnailOn, int screenWidth, int screenHeight, float imageViewMarginStart, float imageViewMarginEnd) {
        mListenerAsActivity = listener;
        mIsBucketData = isBucketData;
        if (isBucketData) {
            mBucketDataSet = data;
        }
        else {
            mVideoFileDataSet = data;
        }
        mIsThumbnailOn = isThumbnailOn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder myViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType. Any value other than TYPE_BUCKET gets the video
        // layout.
        if (viewType == TYPE_BUCKET) {
            View view_bucket = inflater.inflate(R.layout.row_item_bucket, parent, false);
            myViewHolder = new ViewHolder_Bucket(view_bucket, mListenerAsActivity);
        }
        else {
            View view_video = inflater.inflate(R.layout.row_item_video, parent, false);
            myViewHolder = new ViewHolder_Video(view_video, mListenerAsActivity);
        }

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == TYPE_BUCKET) {
            mViewHolderBucket = (ViewHolder_Bucket) holder;
            mViewHolderBucket.getBucketNameTextView().setText(mBucketDataSet.get(position).getFileName());
            mViewHolderBucket.getBucketIconImageView().setImageResource(R.mipmap.ic_folder_blue);
            // For buckets, the size-string field of FileItem is shown as the files count.
            mViewHolderBucket.getBucketFilesCountTextView().setText(mBucketDataSet.get(position).getStrFileSize());
        }
        else if (holder.getItemViewType() == TYPE_VIDEO) {
            mViewHolderVideo = (ViewHolder_Video) holder;
            mViewHolderVideo.getVideoNameTextView().setText(mVideoFileDataSet.get(position).getFileName());
            mViewHolderVideo.getVideoSizeTextView().setText(mVideoFileDataSet.get(position).getStrFileSize());

            ImageView imgView = mViewHolderVideo.getVideoIconImageView();
            // With thumbnails on, a stored bitmap is used, or the default thumbnail if none is
            // stored yet. With thumbnails off, every row gets the generic video icon.
            if (mIsThumbnailOn) {
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (null != mVideoFileDataSet.get(position).getThumbnail()) {
                    imgView.setImageBitmap(mVideoFileDataSet.get(position).getThumbnail());
                }
                else {
                    imgView.setImageResource(R.mipmap.ic_default_thumbnail);
                }
            }
            else {
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setImageResource(R.mipmap.ic_video_default);
            }
        }
    }

    @Override
    public int getItemCount() {
        int iSize;

        // getItemViewType ignores its position, so asking for position 0 only reads mIsBucketData.
        // This works for an empty list too, giving a count of 0.
        if (TYPE_BUCKET == getItemViewType(0)) {
            iSize = mBucketDataSet.size();
        }
        else {
            iSize = mVideoFileDataSet.size();
        }

        return iSize;
    }

    @Override
    public int getItemViewType(int position) {
        int iViewType;
        if (mIsBucketData) {
            iViewType = TYPE_BUCKET;
        }
        else {
            iViewType = TYPE_VIDEO;
        }

        return iViewType;
    }

    /**
     * Replaces the static list of the kind this adapter shows, which affects every instance that
     * reads it.
     */
    public void updateData(ArrayList<FileItem> data) {

        if (mIsBucketData) {
            mBucketDataSet = data;
        }
        else {
            mVideoFileDataSet = data;
        }

    }


    /**
     * videoItemIndex must be a valid index into the static video list. The bitmap appears once
     * that row is bound again.
     */
    public void applyThumbnailBitmap(int videoItemIndex, Bitmap bitmap) {

        mVideoFileDataSet.get(videoItemIndex).setFileThumbnail(bitmap);

    }

    /**
     * Callbacks that the constructor's listener implements. They are called from holder click
     * handlers with positions or paths taken from the static lists.
     */
    interface ICustomAdapter {
        void doSomethingForVideoFileClickEvent(String strRealFilePath, int itemPosition);
        void doSomethingForBucketClickEventAndroid10orMore(long bucketId);
        void doSomethingForBucketClickEventLessThanAndroid10(String folderPath);
        void doShowVideoFileDetails(int videoItemIndex);
    }

}
