/*
 * Runs audio playback as a foreground service with a single notification, while the native methods
 * do the playback itself. onStartCommand reads the "service_playback_action" extra to start or
 * stop it, and a receiver registered in onCreate handles the notification's button and dismiss
 * broadcasts as well as messages from the media activity. The notification builder and the
 * play/pause action are kept in fields so the button label can be swapped and the notification
 * reposted under the same id. Prev/next takes two broadcasts: the first stops native playback and
 * asks the activity to move on, and the second brings the new uri and restarts the foreground
 * notification.
 */
package com.caldeto.jsplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

public class AudioPlaybackService extends Service {

    /**
     * Every startForeground call uses this id, so each call replaces the one notification instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 1000;

    private NotificationCompat.Action mActionPlayNPause;
    private NotificationCompat.Action mActionDelete;
    private NotificationCompat.Builder mNotificationBuilder;

    private PendingIntent mPiPlayNPause;
    private PendingIntent mPiDelete;
    private NotificationReceiver mReceiver;

    /**
     * True while playback is paused. playNPauseAudioPlayback reads it to pick the native argument
     * and then flips it.
     */
    private boolean mIsPauseState;
    /**
     * Body text of the notification: the part of the uri after its last '/', or the title string
     * when no uri was given.
     */
    private String mStrOnlyFileName;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means nothing can bind, so callers reach the service only through start
        // intents and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLAYNPAUSE_FROM_NOTIFICATION");
        filter.addAction("DELETE_FROM_NOTIFICATION");
        filter.addAction("MSG_UPDATE_UI_OF_NOTIFICATION");
        filter.addAction("MSG_DO_PREV_OR_NEXT_IN_SERVICE_FIRST");
        filter.addAction("MSG_DO_PREV_OR_NEXT_IN_SERVICE_SECOND");
        mReceiver = new NotificationReceiver();
        // RECEIVER_NOT_EXPORTED accepts broadcasts from this app only. For that reason the intents
        // built below set this package explicitly.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        mIsPauseState = false;

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If we get killed, after returning from here, restart
        if (null != intent) {

            // A missing extra or an unknown action value changes nothing, and the method still
            // returns START_STICKY.
            String service_action = intent.getStringExtra("service_playback_action");
            if (null != service_action) {

                if (service_action.equalsIgnoreCase("playback_start")) {
                    String strUri = intent.getStringExtra("uri");
                    if (null != strUri) {
                        // For example, "/sdcard/Music/song.mp3" gives "song.mp3". A string with no
                        // '/' gives lastIndexOf -1, so it starts at 0 and the whole string is
                        // kept.
                        mStrOnlyFileName = strUri.substring(strUri.lastIndexOf("/") + 1);
                    }
                    else {
                        mStrOnlyFileName = getString(R.string.str_audio_noti_title);
                    }
                    startForegroundServiceWrapper();

                }
                else if (service_action.equalsIgnoreCase("playback_stop")) {
                    // Defaults to false when the extra is absent. stopForegroundServiceWrapper
                    // passes it on to native code as 1 or 0.
                    boolean isPlaybackStopByEof = intent.getBooleanExtra("service_stop_by_eof", false);
                    stopForegroundServiceWrapper(isPlaybackStopByEof);
                }

            }

        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. stopSelf in stopForegroundServiceWrapper leads
        // here.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void startForegroundServiceWrapper() {
        // Native playback starts before the notification is posted.
        naStartServicePlayback();
        // getNotificationBuilder rebuilds the notification from scratch, so every restart resets
        // the button to the pause label, and the state to playing with it.
        mIsPauseState = false;
        startForeground(NOTIFICATION_ID, getNotificationBuilder().build());
    }

    public void stopForegroundServiceWrapper(boolean isPlaybackStopByEof) {
        if (isPlaybackStopByEof) {
            naStopServicePlayback(1);
        }
        else {
            naStopServicePlayback(0);
        }
        // Passing true also removes the notification. stopSelf then ends the service, which runs
        // onDestroy.
        stopForeground(true);
        stopSelf();
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        // If a channel with this id already exists, Android updates it rather than creating a
        // second one, so rebuilding the channel on each start leaves a single channel.
        String NOTIFICATION_CHANNEL_ID = "1001";
        String channelName = getString(R.string.str_audio_noti_text);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                channelName,NotificationManager.IMPORTANCE_DEFAULT);
        // Sound and vibration are turned off at channel level, so reposting the notification on
        // every button change makes no noise.
        chan.setSound(null, null);
        chan.enableVibration(false);
        notificationManager.createNotificationChannel(chan);

        /** Creating the notification actions */

        /** Intent action to be used for the PendingIntent of the notification buttons
         * but, I also set the package of the intent to keep it invisible to other applications out there. */
        Intent actionPlayIntent = new Intent("PLAYNPAUSE_FROM_NOTIFICATION");
        actionPlayIntent.setPackage(getPackageName());

        // Both PendingIntents use request code 0, but their intents have different actions, so the
        // system keeps them as two separate entries.
        mPiPlayNPause = PendingIntent.getBroadcast(this, 0, actionPlayIntent, PendingIntent.FLAG_MUTABLE);
        mActionPlayNPause = new NotificationCompat.Action.Builder(IconCompat.createWithResource(this, R.mipmap.ic_info_black),getString(R.string.str_pause), mPiPlayNPause).build();

        Intent actionDeleteIntent = new Intent("DELETE_FROM_NOTIFICATION");
        actionDeleteIntent.setPackage(getPackageName());
        mPiDelete = PendingIntent.getBroadcast(this, 0, actionDeleteIntent, PendingIntent.FLAG_MUTABLE);

        // Only the play/pause action becomes a button. Dismissing the notification fires
        // mPiDelete, which the receiver turns into a finish-all request to the activity.
        mNotificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentText(mStrOnlyFileName)
                .setContentTitle(getString(R.string.str_audio_noti_title))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.ic_audios)
                .addAction(mActionPlayNPause)
                .setDeleteIntent(mPiDelete);

        return mNotificationBuilder;
    }

    /** Playback : Pause & Play */
    public void playNPauseAudioPlayback() {

        // Example: while playing (false), native gets 1 to pause, the button switches to the play
        // label, and the flag becomes true. The next call sends 0 and switches back.
        if (mIsPauseState) {
            naToggleAudioPlaybackPause(0);
            updateNotificationButton(false);
            updateMediaActivityUI(false);
        }
        else {
            naToggleAudioPlaybackPause(1);
            updateNotificationButton(true);
            updateMediaActivityUI(true);
        }

        mIsPauseState = !mIsPauseState;

    }

    /**
     * isPlayState true means playback is paused, so the button offers "play". mNotificationBuilder
     * must already be set by getNotificationBuilder, which means a start must have happened first.
     * clearActions keeps exactly one button.
     */
    public void updateNotificationButton(boolean isPlayState) {

        if (isPlayState) {
            mActionPlayNPause = new NotificationCompat.Action.Builder(IconCompat.createWithResource(this,R.mipmap.ic_info_black),getString(R.string.str_play),mPiPlayNPause).build();
        }
        else {
            mActionPlayNPause = new NotificationCompat.Action.Builder(IconCompat.createWithResource(this,R.mipmap.ic_info_black),getString(R.string.str_pause),mPiPlayNPause).build();
        }

        mNotificationBuilder.clearActions();
        mNotificationBuilder.addAction(mActionPlayNPause);
        // Reposting under the same id updates the visible notification in place.
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
      }

    public void updateMediaActivityUI(boolean isPlayState) {
        // The extra "icon_of_activity" carries the str_play or str_pause text, which tells the
        // activity which label to show.
        Intent intent = new Intent("MSG_UPDATE_UI_OF_MEDIA_ACTIVITY");
        intent.setPackage(getPackageName());

        if (isPlayState) {
            intent.putExtra("icon_of_activity", getString(R.string.str_play));
        }
        else {
            intent.putExtra("icon_of_activity", getString(R.string.str_pause));
        }

        sendBroadcast(intent);
    }

    /* Asks MediaActivity to play the previous or next item */
    public void doPlayPrevOrNextInMediaActivity() {
        // The package is set so that only this app receives the request.
        Intent intent = new Intent("MSG_DO_PREV_OR_NEXT_IN_MEDIA_ACTIVITY");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /* Asks MediaActivity to finish everything */
    public void doFinishAllInMediaActivity() {
        Intent intent = new Intent("MSG_DO_FINISH_ALL_MEDIA_ACTIVITY");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /* Native methods */
    public native void naStartServicePlayback();
    /**
     * 1 when playback ended at end of file, 0 otherwise.
     */
    public native void naStopServicePlayback(int isPlaybackEof);
    /**
     * 1 pauses, 0 resumes.
     */
    public native void naToggleAudioPlaybackPause(int isPause);
    public native void naStreamSeekInService(int seekPos);

    private final class NotificationReceiver extends BroadcastReceiver {

        public NotificationReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the intent action. An action not matched below is ignored.
            if ("PLAYNPAUSE_FROM_NOTIFICATION".equals(intent.getAction())) {
                playNPauseAudioPlayback();
            }
            else if ("MSG_UPDATE_UI_OF_NOTIFICATION".equals(intent.getAction())) {
                String strIconOfMediaActivity = intent.getStringExtra("icon_of_notification");
                if (null != strIconOfMediaActivity) {
                    // The extra is compared case-insensitively with the localized pause and play
                    // strings, so both sides must use the same resources.
                    if (strIconOfMediaActivity.equalsIgnoreCase(getString(R.string.str_pause))) {
                        updateNotificationButton(false);
                    }
                    else if (strIconOfMediaActivity.equalsIgnoreCase(getString(R.string.str_play))){
                        updateNotificationButton(true);
                    }

                    mIsPauseState = !mIsPauseState;
                }
            }
            else if ("MSG_DO_PREV_OR_NEXT_IN_SERVICE_FIRST".equals(intent.getAction())) {
                // First half of prev/next: stop native playback with the eof flag as 1 or 0, then
                // hand over to the activity.
                boolean isPlaybackStopByEof = intent.getBooleanExtra("service_stop_by_eof", false);
                int isEof;
                if (isPlaybackStopByEof) {
                    isEof = 1;
                }
                else {
                    isEof = 0;
                }

                naStopServicePlayback(isEof);
                doPlayPrevOrNextInMediaActivity();
            }
            else if ("MSG_DO_PREV_OR_NEXT_IN_SERVICE_SECOND".equals(intent.getAction())) {
                // Second half of prev/next: the same filename logic as "playback_start", followed
                // by a fresh notification and native start.
                String strUri = intent.getStringExtra("uri");
                if (null != strUri) {
                    mStrOnlyFileName = strUri.substring(strUri.lastIndexOf("/") + 1);
                }
                else {
                    mStrOnlyFileName = getString(R.string.str_audio_noti_title);
                }

                startForegroundServiceWrapper();
            }
            else if ("DELETE_FROM_NOTIFICATION".equals(intent.getAction())) {
                // Dismissing the notification only asks the activity to finish. This handler does
                // not stop the service itself.
                doFinishAllInMediaActivity();
            }
        }
    }


}
