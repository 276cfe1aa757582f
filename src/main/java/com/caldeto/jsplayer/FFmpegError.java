/*
 * Checked throwable whose message carries a numeric player error code.
 */
package com.caldeto.jsplayer;

public class FFmpegError extends Throwable {
	private static final long serialVersionUID = 1L;

	public FFmpegError(int err_code) {
		super(String.format("FFmpegPlayer error %d", err_code));
	}
}
