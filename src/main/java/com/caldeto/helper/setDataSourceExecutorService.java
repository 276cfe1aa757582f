package com.caldeto.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.caldeto.jsplayer.FFmpegPlayer;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one setDataSourceNative call off the main thread and reports its result on the main thread.
 */
public class setDataSourceExecutorService {
    private final ExecutorService mExecutor;
    private Handler mHandler;
    public setDataSourceExecutorService.FFmpegPlayerCallback mOnProcessDataListener;
    final private int mVideoStreamNo;
    final private int mAudioStreamNo;
    final private int mSubtitleStreamNo;
    final private FFmpegPlayer mPlayer;
    final private String mExtSubFilePath;
    final private String mVideoFileUrl;
    final private Map<String, String> mDictionary;
    final private boolean mIsGoogleDrive;
    final private double mSubDelayValue;
    final private double mAudioDelayValue;
    final private int mForceSwDecoding;
    final private int mRawFDescriptor;

    public setDataSourceExecutorService(FFmpegPlayer player,
                                        boolean isGoogleDrive,
                                        String videoFileUrl,
                                        Map<String, String> dictionary,
                                        int videoStreamNo,
                                        int audioStreamNo,
                                        int subtitleStreamNo,
                                        String extSubFilePath,
                                        double subDelayValue,
                                        double audioDelayValue,
                                        int forceSwDecoding,
                                        int rawFDescriptor) {
        this.mIsGoogleDrive = isGoogleDrive;
        this.mPlayer = player;
        this.mVideoFileUrl = videoFileUrl;
        this.mDictionary = dictionary;
        this.mVideoStreamNo = videoStreamNo;
        this.mAudioStreamNo = audioStreamNo;
        this.mSubtitleStreamNo = subtitleStreamNo;
        this.mExtSubFilePath = extSubFilePath;
        // The player itself is the callback, so FFmpegPlayer must implement FFmpegPlayerCallback.
        this.mOnProcessDataListener = player;
        this.mSubDelayValue = subDelayValue;
        this.mAudioDelayValue = audioDelayValue;
        this.mForceSwDecoding = forceSwDecoding;
        this.mRawFDescriptor = rawFDescriptor;

        // A single worker thread, so tasks submitted through this instance run one at a time in
        // submission order.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }

    /**
     * Created lazily on the main looper, so anything posted through it runs on the UI thread.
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
                int ret = mPlayer.setDataSourceNative(mIsGoogleDrive, mVideoFileUrl, mDictionary, mVideoStreamNo,
                        mAudioStreamNo, mSubtitleStreamNo, mExtSubFilePath, mSubDelayValue, mAudioDelayValue,
                        mForceSwDecoding, mRawFDescriptor);

                @SuppressLint("UnsafeOptInUsageError")
                FFmpegPlayer.SetDataSourceTaskResult result = new FFmpegPlayer.SetDataSourceTaskResult();

                // Streams are fetched only after a zero return; on failure, receivers get a null
                // streams field with the error code.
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
                        mOnProcessDataListener.onComplete(result);
                    }
                });
            }
        });
    }

    /**
     * Interrupts a task that is still running, and no new task can be submitted afterwards. A
     * result already posted to the handler is still delivered.
     */
    public void shutDown() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
    }

    /**
     * True once shutDown has been called, even while the interrupted task is still finishing.
     */
    public boolean isCancelled() {
        return (mExecutor == null || mExecutor.isTerminated() ||
                mExecutor.isShutdown());
    }

    public interface FFmpegPlayerCallback {
        void onComplete(FFmpegPlayer.SetDataSourceTaskResult result);
    }
}
