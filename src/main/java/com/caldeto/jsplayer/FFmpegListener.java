/*
 * Callbacks a player reports to: source loaded with its streams and error code, codec and decoding
 * notices, playback time, and end of file.
 */
package com.caldeto.jsplayer;

public interface FFmpegListener {
	void onFFmpegDataSourceLoaded(int err_code, FFmpegStreamInfo[] streams);
	void onFFmpegNotifyAudioCodecIsNotAvailable(int err_code);
	void onFFmpegNotifyHwDecodingNotPossible();
	void onFFmpegNotifyThisFileIsHevc();
	void onFFmpegUpdateTime(double playback_current_time, double playback_total_time);
	void onReachEOF();
}
