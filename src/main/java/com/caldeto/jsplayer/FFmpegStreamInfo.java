package com.caldeto.jsplayer;

/**
 * One stream of the file that FFmpegPlayer has opened.
 */
public class FFmpegStreamInfo {
}
