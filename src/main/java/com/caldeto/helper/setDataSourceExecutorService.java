/*
 * Runs a native data-source open for an FFmpegPlayer on a dedicated single-thread executor and
 * hands the outcome back on the main thread. The constructor captures every open parameter and
 * uses the player itself as the callback, so FFmpegPlayer has to implement FFmpegPlayerCallback.
 * execute queues a task that calls setDataSourceNative, reads stream info only on success, wraps
 * both in a SetDataSourceTaskResult and posts onComplete through a main-looper Handler. shutDown
 * stops the executor, after which isCancelled reports true.
 */
package com.caldeto.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.caldeto.jsplayer.FFmpegPlayer;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class setDataSourceExecutorService {
    private final ExecutorService mExecutor;
    private Handler mHandler;
    /**
     * Public and not final. It is set to the player in the constructor and invoked on the main
     * thread from execute.
     */
    public setDataSourceExecutorService.FFmpegPlayerCallback mFFmpegPlayerCallback;
    final private int mRequestVideoStreamNumber;
    final private int mRequestAudioStreamNumber;
    final private int mRequestSubtitleStreamNumber;
    final private FFmpegPlayer mPlayer;
    final private String mExternalSubFilePath;
    final private String mFilePath;
    final private Map<String, String> mOptions;
    final private boolean mIsHwDecModeForced;
    final private double mRequestStartTime;
    final private double mRequestStreamDuration;
    final private int mMoreFitBufferSize;
    final private int mNumCoresToUse;

    public setDataSourceExecutorService(FFmpegPlayer player,
                                        boolean isHwDecModeForced,
                                        String filePath,
                                        Map<String, String> options,
                                        int requestVideoStreamNumber,
                                        int requestAudioStreamNumber,
                                        int requestSubtitleStreamNumber,
                                        String externalSubFilePath,
                                        double requestStartTime,
                                        double requestStreamDuration,
                                        int moreFitBufferSize,
                                        int numCoresToUse) {
        this.mIsHwDecModeForced = isHwDecModeForced;
        this.mPlayer = player;
        this.mFilePath = filePath;
        this.mOptions = options;
        this.mRequestVideoStreamNumber = requestVideoStreamNumber;
        this.mRequestAudioStreamNumber = requestAudioStreamNumber;
        this.mRequestSubtitleStreamNumber = requestSubtitleStreamNumber;
        this.mExternalSubFilePath = externalSubFilePath;
        this.mFFmpegPlayerCallback = player;
        this.mRequestStartTime = requestStartTime;
        this.mRequestStreamDuration = requestStreamDuration;
        this.mMoreFitBufferSize = moreFitBufferSize;
        this.mNumCoresToUse = numCoresToUse;

        // The single worker thread runs queued execute calls one at a time, in submission order.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }

    /**
     * Creates the main-looper Handler on first use, so anything posted through it runs on the UI
     * thread whichever thread calls this.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            synchronized (setDataSourceExecutorService.class) {
                mHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mHandler;
    }

    public void execute() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks the worker thread until the native open returns. Zero means success; any
                // other value is an error code.
                int ret = mPlayer.setDataSourceNative(mIsHwDecModeForced, mFilePath, mOptions, mRequestVideoStreamNumber,
                        mRequestAudioStreamNumber, mRequestSubtitleStreamNumber, mExternalSubFilePath, mRequestStartTime, mRequestStreamDuration,
                        mMoreFitBufferSize, mNumCoresToUse);

                @SuppressLint("UnsafeOptInUsageError")
                FFmpegPlayer.SetDataSourceTaskResult result = new FFmpegPlayer.SetDataSourceTaskResult();

                // On failure, streams stays null, so receivers must check error before reading it.
                // On success, the stream list is fetched right after the open, still on the worker
                // thread.
                if (ret != 0) {
                    result.error = ret;
                    result.streams = null;
                } else {
                    result.error = 0;
                    result.streams = mPlayer.getStreamsInfo();
                }

                // deliver the result on the main thread
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mFFmpegPlayerCallback.onComplete(result);
                    }
                });
            }
        });
    }

    /**
     * shutdownNow drops any task still queued and interrupts the worker. After this, further
     * execute calls are rejected with RejectedExecutionException.
     */
    public void shutDown() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
    }

    /**
     * True right after shutDown, because isShutdown changes at once while isTerminated waits for a
     * running task to end.
     */
    public boolean isCancelled() {
        return (mExecutor == null || mExecutor.isTerminated() ||
                mExecutor.isShutdown());
    }

    /**
     * Receives the open outcome on the main thread. FFmpegPlayer implements it, and the
     * constructor assigns the player as the callback.
     */
    public interface FFmpegPlayerCallback {
        void onComplete(FFmpegPlayer.SetDataSourceTaskResult result);
    }
}
