/*
 * Holds one listed media entry: bucket id, content Uri, name, real path, size as a preformatted
 * string, MIME type, directory flag and thumbnail. Instances come from create_file_item.
 * Afterwards only name, path, size string and thumbnail can be changed; the other fields keep
 * their creation values.
 */
package com.caldeto.jsplayer;

import android.graphics.Bitmap;
import android.net.Uri;

public class FileItem {
    private long mBucketId;
    private Uri mContentUri;
    private String mFileName, mFileRealPath, mFileSize, mMimeType;
    private boolean mIsDirectory;
    private Bitmap mThumbnail;

    /**
     * Copies every argument into a new item as given; the size arrives already formatted as text,
     * and nothing is checked or computed.
     */
    public static FileItem create_file_item(long bucket_id, Uri content_uri, String file_name, String file_full_path
    ,String str_file_size, String mime_type, boolean is_directory, Bitmap thumbnail) {
        FileItem file_item = new FileItem();
        file_item.mBucketId = bucket_id;
        file_item.mContentUri = content_uri;
        file_item.mFileName = file_name;
        file_item.mFileRealPath = file_full_path;
        file_item.mFileSize = str_file_size;
        file_item.mMimeType = mime_type;
        file_item.mIsDirectory = is_directory;
        file_item.mThumbnail = thumbnail;

        return file_item;
    }

    public long getBucketId() {
        return mBucketId;
    }

    public Uri getContentUri() {
        return mContentUri;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getStrFileSize() {
        return mFileSize;
    } public String getFileRealPath() {
        return mFileRealPath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public boolean isDirectory() {
        return mIsDirectory;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    /**
     * Name, path, size text and thumbnail are the only fields that can be replaced after creation.
     */
    public void setFileName(String file_name) {
        mFileName = file_name;
    }

    public void setFileRealPath(String file_real_path) {
        mFileRealPath = file_real_path;
    }

    public void setStrFileSize(String fileSize) {
        mFileSize = fileSize;
    }

    public void setFileThumbnail(Bitmap thumbnail) {
        mThumbnail = thumbnail;
    }

}
