package com.caldeto.jsplayer;

/**
 * One stream of the file that FFmpegPlayer has opened, as the native player reports it: the media
 * type (FFmpeg's AVMEDIA_TYPE_*), the stream index, the codec, the language and the file that holds
 * the stream (an external subtitle file is a file of its own).
 */
public class FFmpegStreamInfo {
	private final int mMediaType;
	private final int mStreamIndex;
	private final String mCodecName;
	private final String mLanguage;
	private final String mFilePath;

	public FFmpegStreamInfo(int media_type, int stream_index, String codec_name, String language, String file_path) {
		mMediaType = media_type;
		mStreamIndex = stream_index;
		mCodecName = codec_name;
		mLanguage = language;
		mFilePath = file_path;
	}

	public int getMediaType() {
		return mMediaType;
	}

	public int getStreamIndex() {
		return mStreamIndex;
	}

	public String getCodecName() {
		return mCodecName;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getFilePath() {
		return mFilePath;
	}
}
