/*
 * Java side of a native media player. setDataSource hands the open request to a
 * setDataSourceExecutorService, which reports back through onComplete, and the result goes on to
 * the FFmpegListener. Native code calls the AtNDK methods to report playback time and decoding
 * problems, and pause, seek and stop are native calls. The listener must be set before
 * setDataSource and before playback, because onComplete and most callbacks call it without a null
 * check. Time updates are posted to the UI thread through the activity; the other callbacks run on
 * whichever thread calls them.
 */
package com.caldeto.jsplayer;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.caldeto.helper.setDataSourceExecutorService;

import java.util.LinkedHashMap;
import java.util.Map;

public class FFmpegPlayer implements setDataSourceExecutorService.FFmpegPlayerCallback {
	/**
	 * Stream-number sentinels for an unknown stream and for no stream.
	 */
	public final static int
		UNKNOWN_STREAM = -1
		, NO_STREAM = -2;

	/**
	 * Factor applied to the sample rate when sizing the audio buffer for playback faster than
	 * normal.
	 */
	public static final int
		MAX_PLAYBACK_SPEED_FOR_MIN_BUFFER_SIZE = 2;

	private setDataSourceExecutorService mExecutorService;
	private FFmpegListener mFFmpegListener = null;
	private LinkedHashMap<String, String> mSubtitleOptionsMap;
	private FFmpegStreamInfo[] mStreamsInfos = null;

	private Activity mMediaActivity = null;

	private double mPlaybackCurrentTime = 0, mVideoTotalDuration = 0, mPlaybackSpeedValue = 1;
	/**
	 * Reads the fields when it runs on the UI thread, so it reports the latest time stored, not
	 * the values at posting.
	 */
	private final Runnable updateTimeRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFFmpegListener != null)
				mFFmpegListener.onFFmpegUpdateTime(mPlaybackCurrentTime, mVideoTotalDuration);
		}
	};

	public native int setDataSourceNative(
		boolean is_hw_dec_mode_forced
		, String filePath
		, Map<String, String> options
		, int request_video_stream_number
		, int request_audio_stream_number
		, int request_subtitle_stream_number
		, String external_sub_file_path
		, double request_start_time
		, double request_stream_duration
		, int more_fit_buffer_size
		, int num_cores_to_use
	);

	/**
	 * Pause or resume, seek to a time in seconds, and stop the file that setDataSourceNative opened.
	 */
	public native void pauseNative(boolean is_pause);
	public native void seekNative(double seek_time);
	public native void stopNative();

	/**
	 * Carries the open result from the executor to onComplete: stream list and error code.
	 */
	public static class SetDataSourceTaskResult {
		public FFmpegStreamInfo[] streams;
		public int error;
	}

	/**
	 * Forwards the result to the listener and then shuts the executor down; setDataSource builds a
	 * new one for each call.
	 */
	@Override
	public void onComplete(SetDataSourceTaskResult result) {
		mFFmpegListener.onFFmpegDataSourceLoaded(result.error, result.streams);
		if (mExecutorService != null)
			mExecutorService.shutDown();
	}

	/**
	 * Builds a 16-bit PCM streaming track. A channel count with no case, such as 7, keeps the
	 * stereo mask. If the builder rejects the format, it retries with 2 channels and then 1, so 6
	 * channels goes 5.1 to stereo to mono, and a mono failure is rethrown. The buffer is twice the
	 * minimum size; above speed 1 the minimum is queried at twice the sample rate, so 48000 Hz at
	 * 1.5x asks for the 96000 Hz minimum.
	 */
	private AudioTrack prepareAudioTrack(int sample_rate, int num_channels) {
		int channel_layout = AudioFormat.CHANNEL_OUT_STEREO;
		int buffer_size;

		boolean retry = true;

		while (retry) {
			retry = false;
			switch (num_channels) {
				case 1:
					channel_layout = AudioFormat.CHANNEL_OUT_MONO;
					break;
				case 2:
					channel_layout = AudioFormat.CHANNEL_OUT_STEREO;
					break;
				case 3:
					channel_layout = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
					break;
				case 4:
					channel_layout = AudioFormat.CHANNEL_OUT_QUAD;
					break;
				case 5:
					channel_layout = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY;
					break;
				case 6:
					channel_layout = AudioFormat.CHANNEL_OUT_5POINT1;
					break;
				case 8:
					channel_layout = AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
					break;
			}
			try {
				if (mPlaybackSpeedValue > 1)
					buffer_size = AudioTrack.getMinBufferSize(MAX_PLAYBACK_SPEED_FOR_MIN_BUFFER_SIZE * sample_rate, channel_layout, AudioFormat.ENCODING_PCM_16BIT);
				else
					buffer_size = AudioTrack.getMinBufferSize(sample_rate, channel_layout, AudioFormat.ENCODING_PCM_16BIT);

				return new AudioTrack.Builder()
						.setAudioAttributes(new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_MEDIA)
								.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
								.build())
						.setAudioFormat(new AudioFormat.Builder()
								.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
								.setSampleRate(sample_rate)
								.setChannelMask(channel_layout)
								.build())
						.setTransferMode(AudioTrack.MODE_STREAM)
						.setBufferSizeInBytes(2 * buffer_size)
						.build();
			} catch (IllegalArgumentException e) {
				if (num_channels > 2) {
					num_channels = 2;
					retry = true;
				} else if (num_channels > 1) {
					num_channels = 1;
					retry = true;
				} else
					throw e;
			}
		}
		throw new IllegalArgumentException();
	}

	private void setStreamsInfo(FFmpegStreamInfo[] streams) {
		mStreamsInfos = streams;
		for (int i = 0; i < mStreamsInfos.length; i++) {}
	}

	public FFmpegStreamInfo[] getStreamsInfo() {
		return mStreamsInfos;
	}

	public FFmpegListener getFFmpegListener() {
		return mFFmpegListener;
	}

	public void setFFmpegListener(FFmpegListener listener) {
		mFFmpegListener = listener;
	}

	/**
	 * Runs the open work through a new executor that reports to this player's onComplete; the
	 * arguments pass to it unchanged.
	 */
	public void setDataSource(
		boolean is_hw_dec_mode_forced
		, String filePath
		, Map<String, String> options
		, int request_video_stream_number
		, int request_audio_stream_number
		, int request_subtitle_stream_number
		, String external_sub_file_path
		, double request_start_time
		, double request_stream_duration
		, int more_fit_buffer_size
		, int num_cores_to_use
	) {
		mExecutorService = new setDataSourceExecutorService(
			FFmpegPlayer.this
			, is_hw_dec_mode_forced
			, filePath
			, options
			, request_video_stream_number
			, request_audio_stream_number
			, request_subtitle_stream_number
			, external_sub_file_path
			, request_start_time
			, request_stream_duration
			, more_fit_buffer_size
			, num_cores_to_use
			);
		mExecutorService.execute();
	}

	/**
	 * The activity is used only to post time updates onto its UI thread.
	 */
	public FFmpegPlayer(
		Activity media_activity
	)
	{
		mMediaActivity = media_activity;
	}

	/*JNI:
	Note: This is called by native code only.
	*/
	public void onFFmpegUpdateTimeCalledAtNDK(double playback_current_time, double playback_total_time, double syncing_value) {
		mPlaybackCurrentTime = playback_current_time;
		mVideoTotalDuration = playback_total_time;

		if (mVideoTotalDuration - mPlaybackCurrentTime < 0) {
			if (syncing_value > 0) {
				mPlaybackCurrentTime -= syncing_value;
				if (mVideoTotalDuration - mPlaybackCurrentTime < 0)
					mFFmpegListener.onReachEOF();
				else
					mMediaActivity.runOnUiThread(updateTimeRunnable);
			}
			else
				mFFmpegListener.onReachEOF();
		}
		else
			mMediaActivity.runOnUiThread(updateTimeRunnable);
	}

	/*JNI:
	Note: This is called by native code only.
	*/
	public void onFFmpegNotifyHwDecodingNotPossibleAtNDK() {
		mFFmpegListener.onFFmpegNotifyHwDecodingNotPossible();
	}

	/*JNI:
	Note: This is called by native code only.
	*/
	public void onFFmpegNotifyAudioCodecIsNotAvailableAtNDK(int err_code) {
		mFFmpegListener.onFFmpegNotifyAudioCodecIsNotAvailable(err_code);
	}

	/*JNI:
	Note: This is called by native code only.
	*/
	public void onFFmpegNotifyThisFileIsHevcAtNDK() {
		mFFmpegListener.onFFmpegNotifyThisFileIsHevc();
	}

	/**
	 * Reports end of file to the listener on the caller's thread.
	 */
	public void handleEndOfFile() {
		mFFmpegListener.onReachEOF();
	}

	/**
	 * Read only by prepareAudioTrack, so it affects the buffer size of tracks built afterwards.
	 */
	public void setPlaybackSpeedValue(double playback_speed_value) {
		mPlaybackSpeedValue = playback_speed_value;
	}
}
