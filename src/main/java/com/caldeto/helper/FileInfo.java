package com.caldeto.helper;

/**
 * One row of the file selection dialogs: a folder (including "..") or a file.
 */
public class FileInfo {
    public boolean mIsDirectory;
    private final String mName;
    private final long mSize;
    private final String mPath;

    /**
     * The two text arguments are not shown by the dialogs, which pass them empty.
     */
    public FileInfo(String name, boolean is_directory, long size, String date, String time, String path) {
        mName = name;
        mIsDirectory = is_directory;
        mSize = size;
        mPath = path;
    }

    public String getName() {
        return mName;
    }

    public boolean isDirectory() {
        return mIsDirectory;
    }

    public long getSize() {
        return mSize;
    }

    public String getPath() {
        return mPath;
    }
}
