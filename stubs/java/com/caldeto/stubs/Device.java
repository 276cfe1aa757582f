/*
 * Runs the app inside Robolectric as a device would, keeping its own stack of activity controllers
 * and a map of started services. It also offers the user's actions and a text dump of the screen.
 * Each action runs the main looper in steps until the app is quiet. After each step, the
 * activities and services the app asked for are started or ended, and a trapped exit or a crash
 * leads to restartProcess.
 */
package com.caldeto.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caldeto.jsplayer.FFmpegPlayer;
import com.caldeto.jsplayer.FFmpegStreamInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (stubs/) for the device that hosts the app, inside Robolectric: it points the external
 * storage at a folder, registers the media store stand-in, starts the launcher activity, answers
 * the permission requests as a user would, runs the activities and services that the app starts,
 * plays the system's document picker, a process end, a crash and a removable volume, and passes on
 * a user's taps, menu choices, Up, back, seek bar drags and notification actions. It also tells what
 * the screen shows.
 */
public class Device {
    /**
     * FFmpeg's AVMEDIA_TYPE_* names, from -1.
     */
    private static final String[] MEDIA_TYPES = {"unknown", "video", "audio", "data", "subtitle", "attachment"};
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final MediaStoreProvider mMediaStore;
    private final Deque<ActivityController<? extends Activity>> mActivities = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> mServices = new LinkedHashMap<>();
    private int mServiceStarts;
    private int mToastsSeen;
    private Activity mPickerActivity;
    private Intent mPickerIntent;
    private boolean mGrant;

    /**
     * Points the external storage at storage and indexes its files into a fresh media store.
     */
    public Device(File storage) {
        this(storage, null);
    }

    /**
     * The same, with a removable volume (an SD card) at removable, when it is not null.
     */
    public Device(File storage, File removable) {
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowDeviceContextImpl.sRemovableVolume = removable;
        mMediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        mMediaStore.index(storage, MediaStore.VOLUME_EXTERNAL_PRIMARY);
        if (removable != null) {
            StorageManager storageManager = mApp.getSystemService(StorageManager.class);
            shadowOf(storageManager).addStorageVolume(volume(storage, true));
            StorageVolume volume = volume(removable, false);
            shadowOf(storageManager).addStorageVolume(volume);
            mMediaStore.index(removable, volume.getMediaStoreVolumeName());
        }
        trapExit();
    }

    /**
     * A mounted volume; a removable one is named after its folder.
     */
    private static StorageVolume volume(File root, boolean primary) {
        return new StorageVolume(primary ? "primary" : root.getName(), root, root, root.getName(), primary, !primary,
                primary, false, false, 0L, Process.myUserHandle(), null, primary ? null : root.getName(),
                Environment.MEDIA_MOUNTED);
    }

    /**
     * The app ends its process with System.exit; on this device that ends the app, not the JVM.
     * The threads that the app starts join a group that keeps an exception none of them caught,
     * which on a device ends the app too.
     */
    private static final class ExitTrap extends SecurityManager {
        static volatile boolean sTrapping;
        static volatile Throwable sCrash;
        private static final ThreadGroup APP_THREADS = new ThreadGroup("app") {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                sCrash = e;
            }
        };

        @Override
        public ThreadGroup getThreadGroup() {
            return APP_THREADS;
        }

        @Override
        public void checkExit(int status) {
            if (sTrapping) {
                throw new AppExit();
            }
        }

        @Override
        public void checkPermission(java.security.Permission permission) {
        }
    }

    private static final class AppExit extends SecurityException {
    }

    @SuppressWarnings("removal")
    private static synchronized void trapExit() {
        if (!(System.getSecurityManager() instanceof ExitTrap)) {
            System.setSecurityManager(new ExitTrap());
        }
    }

    /**
     * The device's part of a process end: every activity and service goes, and the activity that
     * the app started on its way out (its restart) starts in a new process, with its files kept.
     */
    private void restartProcess() {
        while (!mActivities.isEmpty()) {
            ActivityController<? extends Activity> activity = mActivities.pop();
            activity.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : mServices.values()) {
            service.destroy();
        }
        mServices.clear();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        mPickerActivity = null;
        System.out.println("(the app ended its process)");
    }

    /**
     * Switches the device off.
     */
    public void shutdown() {
        mMediaStore.shutdown();
    }

    /**
     * Starts the app from its launch intent. A permission request is granted, or denied, as a user
     * would answer it.
     */
    public Activity launch(boolean grant) {
        mGrant = grant;
        start(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        settle();
        return top();
    }

    private void answerPermissionRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (String permission : request.requestedPermissions) {
            System.out.println((mGrant ? "permission granted: " : "permission denied: ") + permission);
        }
        if (mGrant) {
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(mApp).denyPermissions(request.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // When granted, the results array keeps its zeros, which equal PERMISSION_GRANTED. Unlike
        // the system, no dialog is shown, and every requested permission gets the same answer.
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public Activity top() {
        return mActivities.isEmpty() ? null : mActivities.peek().get();
    }

    /**
     * Runs the main looper until the app is quiet: nothing left to run on the main thread and no
     * other thread busy, for a while.
     */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end) {
            step();
            if (busy() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 150) {
                return;
            }
        }
    }

    /**
     * Lets the given time pass while the app runs.
     */
    public void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
        settle();
    }

    /**
     * Runs what is due on the main thread, drawing frames included, for 10 ms of the device's time.
     */
    private void step() {
        ExitTrap.sTrapping = true;
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } catch (RuntimeException e) {
            if (!(e instanceof AppExit || e.getCause() instanceof AppExit)) {
                throw e;
            }
            restartProcess();
        } finally {
            ExitTrap.sTrapping = false;
        }
        pump();
        Throwable crash = ExitTrap.sCrash;
        if (crash != null) {
            ExitTrap.sCrash = null;
            System.out.println("(the app crashed: " + crash + ")");
            crash.printStackTrace();
            restartProcess();
        }
        sleep(10);
    }

    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && !thread.isDaemon() && thread.getState() == Thread.State.RUNNABLE
                    && thread.getName().startsWith("pool-")) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts the activities that the app asked for and ends the ones that finished.
     */
    private void pump() {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                answerPermissionRequest();
            } else if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                // The chooser is never started, unlike on Android where the system shows it. The
                // requesting activity and intent are kept until pick() answers.
                mPickerActivity = top();
                mPickerIntent = intent;
            } else {
                start(intent);
            }
        }
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(mApp).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = mServices.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        mServices.values().removeIf(service -> {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                return true;
            }
            return false;
        });
        while (!mActivities.isEmpty() && top().isFinishing()) {
            mActivities.pop().pause().stop().destroy();
            if (!mActivities.isEmpty()) {
                mActivities.peek().restart().resume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = mApp.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        ServiceController<? extends Service> service = mServices.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            mServices.put(name, service);
        }
        // The start id comes from one counter shared by all services and kept across restarts,
        // whereas Android numbers the starts of each service on its own.
        service.withIntent(intent).startCommand(0, ++mServiceStarts);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> previous = mActivities.peek();
        if (previous != null) {
            previous.pause();
        }
        mActivities.push(Robolectric.buildActivity(cls, intent).setup());
        if (previous != null) {
            previous.stop();
        }
    }

    /**
     * Taps the view whose id name, text or description is what, the n-th such view given as
     * "what#n".
     */
    public void tap(String what) {
        View view = find(what);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + what);
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners() || v.isClickable()) {
                ExitTrap.sTrapping = true;
                try {
                    // The click is dispatched with performClick, not as touch events, so touch
                    // listeners and press states of a real tap are not exercised.
                    v.performClick();
                } catch (AppExit e) {
                    restartProcess();
                } finally {
                    ExitTrap.sTrapping = false;
                }
                break;
            }
        }
        settle();
    }

    /**
     * Chooses the toolbar menu item with that id name.
     */
    public void menu(String idName) {
        Menu menu = toolbar(top()).getMenu();
        int id = mApp.getResources().getIdentifier(idName, "id", mApp.getPackageName());
        if (menu.findItem(id) == null || !menu.performIdentifierAction(id, 0)) {
            throw new IllegalArgumentException("no menu item " + idName);
        }
        settle();
    }

    /**
     * Taps the Up arrow of the shown toolbar or action bar, as a user's touch does.
     */
    public void up() {
        Toolbar toolbar = toolbar(top());
        View arrow = null;
        for (int i = 0; toolbar != null && toolbar.getNavigationIcon() != null && i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                arrow = child;
            }
        }
        if (arrow == null || arrow.getVisibility() != View.VISIBLE) {
            throw new IllegalArgumentException("no Up arrow");
        }
        arrow.performClick();
        settle();
    }

    /**
     * Answers the open document picker with file, as the system's picker does.
     */
    public void pick(File file) {
        if (mPickerActivity == null) {
            throw new IllegalArgumentException("no file picker is open");
        }
        Activity activity = mPickerActivity;
        mPickerActivity = null;
        // The system's document picker answers with a content URI and a read grant; here the
        // result carries a plain file URI.
        shadowOf(activity).receiveResult(mPickerIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /**
     * Drags the seek bar to progress, as a user's touch does.
     */
    public void seek(int progress) {
        List<View> all = new ArrayList<>();
        flatten(top().getWindow().getDecorView(), all);
        for (View view : all) {
            if (view instanceof SeekBar && view.getVisibility() == View.VISIBLE) {
                SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(view, "mOnSeekBarChangeListener");
                listener.onStartTrackingTouch((SeekBar) view);
                ((SeekBar) view).setProgress(progress);
                listener.onProgressChanged((SeekBar) view, progress, true);
                listener.onStopTrackingTouch((SeekBar) view);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no seek bar");
    }

    /**
     * Taps the action with that title on the posted notification, or, with a null title,
     * dismisses the notification.
     */
    public void notification(String action) {
        for (Notification notification : notifications()) {
            PendingIntent intent = action == null ? notification.deleteIntent : null;
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                if (notification.actions[i].title.toString().equals(action)) {
                    intent = notification.actions[i].actionIntent;
                }
            }
            if (intent != null) {
                try {
                    intent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException(action == null ? "no notification to dismiss" : "no notification action " + action);
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            ((AppCompatActivity) top()).getOnBackPressedDispatcher().onBackPressed();
        }
        settle();
    }

    private View find(String what) {
        int n = 1;
        int hash = what.lastIndexOf('#');
        if (hash > 0 && what.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(what.substring(hash + 1));
            what = what.substring(0, hash);
        }
        List<View> found = new ArrayList<>();
        Dialog dialog = topDialog();
        collect(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), what, found);
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private void collect(View view, String what, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (what.equals(idName(view)) || (view instanceof TextView && what.contentEquals(((TextView) view).getText()))
                || what.contentEquals(String.valueOf(view.getContentDescription()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), what, found);
            }
        }
    }

    /**
     * The dialog shown on top, or null.
     */
    public static Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    private static Toolbar toolbar(Activity activity) {
        List<View> all = new ArrayList<>();
        flatten(activity.getWindow().getDecorView(), all);
        for (View view : all) {
            if (view instanceof Toolbar) {
                return (Toolbar) view;
            }
        }
        return null;
    }

    private static void flatten(View view, List<View> all) {
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                flatten(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return mApp.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * What the screen shows: the top activity with its toolbar, each shown view that has an id or
     * text, the dialogs on top, the latest toast and the posted notifications.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        if (activity == null) {
            out.append("== (no activity: the app has closed)\n");
        } else {
            out.append("== ").append(activity.getClass().getSimpleName());
            Toolbar toolbar = toolbar(activity);
            if (toolbar != null) {
                out.append("  \"").append(toolbar.getTitle()).append('"');
                Menu menu = toolbar.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).isVisible()) {
                        out.append("  [menu ").append(mApp.getResources().getResourceEntryName(menu.getItem(i).getItemId()))
                                .append(' ').append(image(menu.getItem(i).getIcon())).append(']');
                    }
                }
            }
            out.append('\n');
            describe(activity.getWindow().getDecorView(), "  ", out);
            FFmpegPlayer player = player(activity);
            if (player != null && player.getStreamsInfo() != null) {
                out.append("  player streams:");
                for (FFmpegStreamInfo stream : player.getStreamsInfo()) {
                    out.append(" #").append(stream.getStreamIndex()).append(' ').append(MEDIA_TYPES[stream.getMediaType() + 1])
                            .append(' ').append(stream.getCodecName()).append(stream.getLanguage() != null ? " " + stream.getLanguage() : "")
                            .append(" (").append(new File(stream.getFilePath()).getName()).append(')');
                }
                out.append('\n');
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("  -- dialog\n");
                describe(dialog.getWindow().getDecorView(), "    ", out);
            }
        }
        if (mPickerActivity != null) {
            out.append("  -- file picker: ").append(mPickerIntent.getCharSequenceExtra(Intent.EXTRA_TITLE)).append('\n');
        }
        if (ShadowToast.shownToastCount() > mToastsSeen) {
            mToastsSeen = ShadowToast.shownToastCount();
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Notification notification : notifications()) {
            out.append("  notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (notification.actions != null) {
                for (Notification.Action action : notification.actions) {
                    out.append(" [").append(action.title).append(']');
                }
            }
            out.append('\n');
        }
        return out.toString();
    }

    /**
     * The player that the activity holds, if any, as a debugger would find it.
     */
    public static FFmpegPlayer player(Activity activity) {
        for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
            if (field.getType() == FFmpegPlayer.class) {
                return ReflectionHelpers.getField(activity, field.getName());
            }
        }
        return null;
    }

    private void describe(View view, String indent, StringBuilder out) {
        String id = idName(view);
        if (view.getVisibility() != View.VISIBLE || (id == null && view.getParent() instanceof Toolbar)) {
            return;
        }
        String what = null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            what = "\"" + ((TextView) view).getText() + "\"";
            if (view instanceof CompoundButton) {
                what += ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
            }
        } else if (view instanceof CompoundButton) {
            what = ((CompoundButton) view).isChecked() ? "[on]" : "[off]";
        } else if (view instanceof ImageView) {
            what = image(((ImageView) view).getDrawable());
        } else if (view instanceof SeekBar) {
            what = ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax();
        } else if (view instanceof ProgressBar) {
            what = "(busy)";
        }
        if (what != null) {
            out.append(indent).append(id != null ? id + " " : "").append(what).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = group instanceof AdapterView || group.getClass().getName().endsWith("RecyclerView");
            if (list) {
                out.append(indent).append(id != null ? id : "list").append(":\n");
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                if (list) {
                    out.append(indent).append("- row ").append(i + 1).append('\n');
                }
                describe(group.getChildAt(i), list ? indent + "    " : indent, out);
            }
        }
    }

    private String image(Drawable drawable) {
        if (drawable == null) {
            return "(no image)";
        }
        int res = shadowOf(drawable).getCreatedFromResId();
        if (res != 0 && res != -1) {
            return "<" + mApp.getResources().getResourceEntryName(res) + ">";
        }
        if (drawable instanceof BitmapDrawable) {
            return "<bitmap " + ((BitmapDrawable) drawable).getBitmap().getWidth() + "x"
                    + ((BitmapDrawable) drawable).getBitmap().getHeight() + ">";
        }
        return "<" + drawable.getClass().getSimpleName() + ">";
    }
}
