/*
 * Lists the video files that MediaStore knows about, either grouped into folders (buckets) or as
 * one flat list, and opens a chosen file, folder or stream-detail screen in another activity.
 * onCreate loads the native codec libraries, wires up the toolbar menu, back handling and storage
 * switch, then either requests storage permission or calls show_buckets at once. show_buckets and
 * show_files each run a MediaStore query on a one-shot single-thread executor, refill
 * m_arr_list_bucket_items or m_arr_list_items, and build a new CustomAdapter on the UI thread. In
 * file view, thumbnails are made one row at a time by a chain that alternates between
 * doGetThumbnailImageMainActivity and show_each_thumbnail_image_at_position_main, and
 * m_force_shutdown_thumbnail_executor stops that chain whenever the view goes back to folders. The
 * native side reports a file's streams back through setFileEachStreamInfo.
 */
package com.caldeto.jsplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.MenuProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldeto.helper.DiskCache;
import com.caldeto.helper.EachFileStreamInfo;
import com.caldeto.helper.MemoryCache;
import com.caldeto.helper.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements CustomAdapter.ICustomAdapter, so the adapter's rows call back into the
 * doSomethingFor... and doShowVideoFileDetails methods below, which turn a clicked row into an
 * Intent for the next screen.
 */
public class MainActivity extends AppCompatActivity implements CustomAdapter.ICustomAdapter {
    private static final int REQUEST_CODE_PERMS_READ_EXTERNAL_STORAGE = 1340;
    private static final int REQUEST_CODE_PERMS_WRITE_EXTERNAL_STORAGE = 2340;
    private static final int REQUEST_CODE_PERMS_READ_EXTERNAL_STORAGE_ANDROID_13 = 3340;
    private static final int REQUEST_CODE_PERMS_READ_EXTERNAL_STORAGE_ANDROID_14 = 4340;
    private static final String[] PERMS_READ_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Requested by requestPermission on versions where Utils.hasAndroid13() is false; the
     * launcher's callback ignores the granted map and re-checks through Utils instead.
     */
    private static final String[] PERMS_WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Requested through requestPermissionLauncher_android_13 whenever Utils.hasAndroid13() holds.
     */
    private static final String[] PERMS_READ_EXTERNAL_STORAGE_ANDROID_13 = {Manifest.permission.READ_MEDIA_VIDEO};
    private static final String[] PERMS_READ_EXTERNAL_STORAGE_ANDROID_14 = {Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
    private static final String ONE_SPACE = " ";
    /**
     * Static and public, set from getFilesDir() in onCreate; the optional custom codec library is
     * looked up inside this directory under the name libavcodec_jsplayer.so.
     */
    public static File m_dir_save_custom_codec_file;
    /**
     * Orders FileItems by name without regard to case, used for both the folder rows and the file
     * rows.
     */
    private static class NameAscCompare implements Comparator<FileItem> {
        @Override
        public int compare(FileItem first, FileItem second) {
            // Both names are lower-cased before comparing, so "Zoo.mp4" and "apple.mp4" sort as
            // "apple.mp4" then "Zoo.mp4"; a plain compareTo would put "Zoo" first because
            // upper-case letters sort before lower-case ones.
            return first.getFileName().toLowerCase().compareTo(second.getFileName().toLowerCase());
        }
    }
    /**
     * Orders stream infos by their numeric media type, so doShowVideoFileDetails groups streams of
     * one type together; ArrayList.sort is stable, so streams of equal type keep the order the
     * native side reported them in.
     */
    private static class MediaTypeAscCompare implements Comparator<EachFileStreamInfo> {
        @Override
        public int compare(EachFileStreamInfo first, EachFileStreamInfo second) {
            return Integer.compare(first.getMediaType(), second.getMediaType());
        }
    }
    private RecyclerView m_recycler_view = null;
    private RecyclerView.LayoutManager m_layout_manager = null;
    private CustomAdapter m_custom_adapter = null;
    /**
     * Folder rows; cleared and refilled by the get_buckets_* methods on a worker thread, then read
     * on the UI thread once show_buckets' callback runs.
     */
    private ArrayList<FileItem> m_arr_list_bucket_items;
    /**
     * File rows; refilled by the get_files_* methods and indexed by m_thumbnail_shown_position
     * while the thumbnail chain runs.
     */
    private ArrayList<FileItem> m_arr_list_items;
    /**
     * Cleared by doShowVideoFileDetails, then filled by setFileEachStreamInfo while
     * naGetFileStreamInfos runs.
     */
    private ArrayList<EachFileStreamInfo> m_arr_each_file_stream_infos;
    private LinearLayout m_change_storage_layout = null;
    private ImageButton m_change_storage_button = null;
    private TextView m_change_storage_textview = null;
    private TextView m_text_view_empty = null;
    private ProgressBar m_progress_bar = null;
    /**
     * m_current_storage_type is 1 for the primary volume and 2 for the micro SD card;
     * m_current_list_type is 1 for the folder view and 2 for the file view. The back handler,
     * toolbar title and menu icon all branch on these values.
     */
    private int m_current_storage_type, m_current_list_type;
    private SwitchCompat m_switch_for_audio_only = null;
    /**
     * The first is the volume name passed to MediaStore.Files.getContentUri on Android 10 and
     * later, starting as "external_primary"; the second is the SD card's volume name, or null when
     * none was found.
     */
    private String m_cur_storage_volume_name_above_android10, m_micro_sdcard_volume_name_above_android10;
    /**
     * m_is_possible_disk_cache is read from DiskCache only once storage permission is known to be
     * granted, and every disk-cache access below checks it first.
     */
    private boolean m_is_micro_sd_card_exists, m_is_possible_disk_cache, m_is_audio_only_mode, m_is_thumbnail_image_on;
    private boolean m_is_custom_codec_applied;
    /**
     * Per-bucket count of qualifying video rows, keyed by bucket id, rebuilt on every Android 10+
     * bucket query.
     */
    private Map<Long, Integer> m_map_bucket_Id_and_inner_files_count;
    private DiskCache m_disk_cache = null;
    private MemoryCache m_memory_cache = null;
    /**
     * m_each_thumbnail_bitmap carries one thumbnail from a chain worker to its UI-thread callback;
     * m_default_thumbnail_bitmap is picked in show_files and used when no frame could be decoded.
     */
    private Bitmap m_each_thumbnail_bitmap, m_default_thumbnail_bitmap;
    /**
     * Row index the thumbnail chain is working on; reset to 0 in show_files and advanced only on
     * the UI thread.
     */
    private int m_thumbnail_shown_position;
    /**
     * Full display size in pixels, handed to every CustomAdapter built here.
     */
    private int mScreenWidth, mScreenHeight;
    private float mImgViewMarginStartBucket, mImgViewMarginEndBucket, mImgViewMarginStartVideo, mImgViewMarginEndVideo;
    private Activity mThisActivity;
    /**
     * Executor of the thumbnail step currently running; set to null between steps and after
     * show_buckets stops it.
     */
    private ExecutorService mExecutorServiceForThumbnail;
    /**
     * True stops the thumbnail chain; it is set by every return to the folder view and cleared
     * only when change_list_type_folder_or_file switches to the file view.
     */
    private final AtomicBoolean m_force_shutdown_thumbnail_executor = new AtomicBoolean(false);
    /**
     * Captured in onCreateMenu, so it stays null until the menu is created; the back handler
     * checks for that.
     */
    private Menu mToolbarMenu;
    /**
     * False while a list query is running; the menu items and the storage switch ignore clicks
     * until show_buckets or show_files sets it back.
     */
    private final AtomicBoolean mIsIconsClickAllowed = new AtomicBoolean(false);
    private SharedPreferences mMyPrefsMainActivity = null;
    private SharedPreferences.Editor mMyEditorMainActivity = null;

    /**
     * Registered as a field initializer, so registration happens before the activity starts, which
     * the Activity Result API needs. The callback re-checks permission through Utils rather than
     * reading the result map; on success it probes the disk cache and lists folders, otherwise it
     * hides the list and shows the empty text.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLauncher_android_13 =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    if(Utils.check_if_storage_permission_is_granted_android_13(MainActivity.this)) {
                        m_is_possible_disk_cache = m_disk_cache.isPossibleDiskCache();
                        show_buckets(MainActivity.this);//-top level folders
                    }
                    else {
                        m_recycler_view.setVisibility(View.GONE);
                        m_text_view_empty.setVisibility(View.VISIBLE);
                    }
                }
            });
    /**
     * Same handling as the Android 13 launcher, but the grant is re-checked with the pre-Android
     * 13 storage check.
     */
    private final ActivityResultLauncher<String[]> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    if(Utils.check_if_storage_permission_is_granted(MainActivity.this)) {
                        m_is_possible_disk_cache = m_disk_cache.isPossibleDiskCache();
                        show_buckets(MainActivity.this);//-top level folders
                    }
                    else {
                        m_recycler_view.setVisibility(View.GONE);
                        m_text_view_empty.setVisibility(View.VISIBLE);
                    }
                }
            });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* installSplashScreen() must be called before super.onCreate(). */
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_dir_save_custom_codec_file = this.getFilesDir();/*-private directory: only for application use-*/
        // Builds the full path as the files directory, File.separator and
        // "libavcodec_jsplayer.so", for example "<filesDir>/libavcodec_jsplayer.so".
        String custom_codec_real_path = String.format("%s%s%s", m_dir_save_custom_codec_file.getAbsolutePath(), File.separator, "libavcodec_jsplayer.so");
        // A custom codec file, when present, is loaded in place of the bundled avcodec; if loading
        // it throws UnsatisfiedLinkError, the bundled library is loaded instead and the flag is
        // cleared. SettingActivity later receives this flag.
        if(new File(custom_codec_real_path).exists()) {
            m_is_custom_codec_applied = true;
            try {
                System.load(custom_codec_real_path);
            } catch (UnsatisfiedLinkError e) {/*-fall back to the bundled codec-*/
                m_is_custom_codec_applied = false;
                System.loadLibrary("avcodec");
            } catch (Exception e) {
            }
        }
        else {/*-no custom codec, use the bundled one-*/
            m_is_custom_codec_applied = false;
            System.loadLibrary("avcodec");
        }
        // Loaded after whichever avcodec library was chosen above; the native methods declared in
        // this class are resolved from the libraries loaded here.
        System.loadLibrary("jsplayer");
        mThisActivity = this;
        m_arr_list_bucket_items = new ArrayList<>();
        m_arr_list_items = new ArrayList<>();
        m_arr_each_file_stream_infos = new ArrayList<>();
        m_map_bucket_Id_and_inner_files_count = new HashMap<>();
        mMyPrefsMainActivity = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mMyEditorMainActivity = mMyPrefsMainActivity.edit();
        // Read again in onResume, so a change made in the settings screen takes effect for the
        // next list that is built.
        m_is_thumbnail_image_on = mMyPrefsMainActivity.getBoolean("thumbnail image", true);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            // On Android 10 and later the lists are per storage volume, so the title names the
            // volume; older versions query the single "external" content URI and show a generic
            // folder title.
            if(Utils.hasAndroid10()) {
                getSupportActionBar().setTitle(getString(R.string.str_local_storage));
            } else {
                getSupportActionBar().setTitle(getString(R.string.str_folder));
            }
        }
        // ADDING UP MENU-
        addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {
                // Keeps the menu so the back handler can reset the list-type icon.
                inflater.inflate(R.menu.toolbar_menu_main, menu);
                mToolbarMenu = menu;
            }
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Both items return true even while clicks are blocked, so a click during loading
                // is consumed and does nothing.
                if(menuItem.getItemId() == R.id.toolbar_menu_item_settings_main) {
                    if(mIsIconsClickAllowed.get()) {
                        showSettingActivity();
                    }
                    return true;
                }
                else if(menuItem.getItemId() == R.id.toolbar_menu_item_list_type) {
                    if(mIsIconsClickAllowed.get()) {
                        // Passes the clicked item so the method can swap its icon between the
                        // folder and file images.
                        change_list_type_folder_or_file(menuItem);
                    }
                    return true;
                }
                return false;
            }
        });
        // An SD card counts only if a second app storage directory exists and, on Android 10 and
        // later, a MediaStore volume name can be matched to it; get_micro_sdcard_volume_name
        // returns null below Android 10, so the storage switch stays hidden there.
        if(check_if_micro_sd_card_exists()) {
            m_is_micro_sd_card_exists = true;
            m_micro_sdcard_volume_name_above_android10 = get_micro_sdcard_volume_name();
            if(m_micro_sdcard_volume_name_above_android10 == null) {
                m_is_micro_sd_card_exists = false;
            }
        } else {
            m_is_micro_sd_card_exists = false;
        }
        // HANDLING ON-BACK PRESSED-
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            // Handles every back press: in the folder view it finishes the activity, and in the
            // file view it returns to the folder view and undoes what
            // change_list_type_folder_or_file did on the way in. For any other list type it does
            // nothing.
            @Override
            public void handleOnBackPressed() {
                if(m_current_list_type == 1) {
                    finish();
                }
                else if(m_current_list_type == 2) {
                    // Set before show_buckets so a thumbnail worker that is still running drops
                    // its result instead of writing into the new folder list.
                    m_force_shutdown_thumbnail_executor.set(true);
                    // The cast holds because mThisActivity is this activity, which implements the
                    // interface.
                    show_buckets((CustomAdapter.ICustomAdapter) mThisActivity);
                    m_current_list_type = 1;
                    if(mToolbarMenu != null) {
                        mToolbarMenu.findItem(R.id.toolbar_menu_item_list_type).setIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.ic_file_on_toolbar));
                    }
                    if(Utils.hasAndroid10()) {
                        if(m_current_storage_type == 1) {
                            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_local_storage);
                        } else if(m_current_storage_type == 2) {
                            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_micro_sdcard);
                        }
                    } else {
                        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_folder);
                    }
                    // Unchecking fires the switch listener, which clears m_is_audio_only_mode as
                    // well; the next line keeps the mode off regardless of the listener.
                    m_switch_for_audio_only.setChecked(false);
                    m_is_audio_only_mode = false;
                    m_switch_for_audio_only.setVisibility(View.GONE);
                    if(m_is_micro_sd_card_exists) {
                        m_change_storage_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        // GET THE CHANGE_STORAGE CONTROLS-
        m_change_storage_layout = findViewById(R.id.change_storage_layout_main);
        // The layout, button and text all lead to the same toggle, which ignores clicks while a
        // list is loading.
        m_change_storage_layout.setOnClickListener(v -> change_storage_and_list_data());
        m_change_storage_button = findViewById(R.id.change_storage_btn_main);
        m_change_storage_button.setOnClickListener(v -> change_storage_and_list_data());
        m_change_storage_textview = findViewById(R.id.change_storage_tv_main);
        m_change_storage_textview.setOnClickListener(v -> change_storage_and_list_data());
        if(m_is_micro_sd_card_exists) {
            m_change_storage_layout.setVisibility(View.VISIBLE);
        } else {
            m_change_storage_layout.setVisibility(View.GONE);
        }
        // PLAY AUDIO ONLY MODE SWITCH AT TOOLBAR-
        m_switch_for_audio_only = findViewById(R.id.switch_for_play_audio_only_main);
        // The switch value is read only when MediaActivity is started, and it is reset whenever
        // the view returns to folders.
        m_switch_for_audio_only.setOnCheckedChangeListener((compoundButton, isChecked) -> m_is_audio_only_mode = isChecked);
        m_switch_for_audio_only.setVisibility(View.GONE);
        // GET THE DATA CONTROLS-
        m_recycler_view = findViewById(R.id.main_recyclerview);
        m_progress_bar = findViewById(R.id.pbar_main_activity);
        m_text_view_empty = findViewById(R.id.text_view_empty);
        m_layout_manager = new LinearLayoutManager(this);
        // On this first call the RecyclerView has no layout manager yet, so it scrolls to position
        // 0.
        setRecyclerViewLayoutManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        // Real metrics give the full display size, including the areas taken by system bars.
        d.getRealMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        Resources resources = getResources();
        mImgViewMarginStartBucket = resources.getDimension(R.dimen.bucket_item_imageview_margin_start);
        mImgViewMarginEndBucket = resources.getDimension(R.dimen.bucket_item_imageview_margin_end);
        mImgViewMarginStartVideo = resources.getDimension(R.dimen.video_item_imageview_margin_start);
        mImgViewMarginEndVideo = resources.getDimension(R.dimen.video_item_imageview_margin_end);
        // Both caches come from getInstance and are also handed to SubActivity in the bucket-click
        // extras.
        m_disk_cache = DiskCache.getInstance(MainActivity.this);
        m_memory_cache = MemoryCache.getInstance(MainActivity.this);
        // Initial state: chain not stopped, primary volume, folder view.
        m_force_shutdown_thumbnail_executor.set(false);
        m_cur_storage_volume_name_above_android10 = "external_primary";
        m_current_storage_type = 1;
        m_current_list_type = 1;
            // On Android 14 full video access lists folders at once; otherwise permission is
            // requested, whether or not partial access has been granted. The Android 13 and older
            // branches request permission only when their check fails.
            if(Utils.hasAndroid14()) {
                if(!Utils.check_if_storage_permission_of_all_is_granted_android_14(MainActivity.this)) {
                    if(!Utils.check_if_storage_permission_of_partial_is_granted_android_14(MainActivity.this)) {
                        requestPermission();
                    } else {
                        requestPermission();
                    }
                }
                else {
                    // The disk cache is probed only here and in the permission callbacks, that is,
                    // only after storage access is known to be granted.
                    m_is_possible_disk_cache = m_disk_cache.isPossibleDiskCache();
                    show_buckets(MainActivity.this);//-top level folders
                }
            } else if(Utils.hasAndroid13()) {
                if(!Utils.check_if_storage_permission_is_granted_android_13(MainActivity.this)) {
                    requestPermission();
                }
                else {
                    m_is_possible_disk_cache = m_disk_cache.isPossibleDiskCache();
                    show_buckets(MainActivity.this);//-top level folders
                }
            }
            else {
                if(!Utils.check_if_storage_permission_is_granted(MainActivity.this)) {
                    requestPermission();
                }
                else {
                    m_is_possible_disk_cache = m_disk_cache.isPossibleDiskCache();
                    show_buckets(MainActivity.this);//-top level folders
                }
            }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        // Refreshes the thumbnail setting on each resume; it affects only adapters built
        // afterwards by show_buckets or show_files, not the list already on screen.
        if(mMyPrefsMainActivity == null) {
            mMyPrefsMainActivity = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        m_is_thumbnail_image_on = mMyPrefsMainActivity.getBoolean("thumbnail image", true);
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /* Sets the layout manager and keeps the first completely visible position. */
    public void setRecyclerViewLayoutManager() {
        int position = 0;
        if (m_recycler_view.getLayoutManager() != null) {
            // Keeps the first fully visible row, so replacing the layout manager does not jump the
            // list back to the top.
            position = ((LinearLayoutManager) m_recycler_view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        m_recycler_view.setLayoutManager(m_layout_manager);
        m_recycler_view.scrollToPosition(position);
    }
    // Walks up to the topmost parent folder that still reports the same total space.
    private static String getRootOfInnerSdCardFolder(File file) {
        if (file == null) {
            return null;
        }
        final long totalSpace = file.getTotalSpace();
        while (true) {
            final File parentFile = file.getParentFile();
            if ((parentFile == null) || (parentFile.getTotalSpace() != totalSpace))
                return file.getAbsolutePath();
            file = parentFile;
        }
    }
    /**
     * Stops any thumbnail step, blocks clicks, queries the folders on a fresh single-thread
     * executor, and builds a bucket adapter on the UI thread. It returns as soon as the task is
     * queued, so callers that set the storage type or volume afterwards do so before the query's
     * results reach the screen.
     */
    private void show_buckets(CustomAdapter.ICustomAdapter arg_activity) {
        // A thumbnail chain that is still running ends here: its worker finishes its item, and the
        // result is dropped.
        if(mExecutorServiceForThumbnail != null) {
            // shutdown lets the running step finish; that step then sees executor.isShutdown() and
            // neither caches nor shows its result.
            mExecutorServiceForThumbnail.shutdown();
            mExecutorServiceForThumbnail = null;
        }
        m_progress_bar.setVisibility(View.VISIBLE);
        mIsIconsClickAllowed.set(false);
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            if(Utils.hasAndroid10()) {
                get_buckets_from_mediastore_android10_or_more();
            } else {
                get_buckets_from_mediastore_less_than_android10();
            }
            runOnUiThread(() -> {
                // The executor ran exactly one task, so it is shut down from its own UI callback.
                executorService.shutdown();
                // An empty result, for example when no qualifying video file exists on the volume,
                // shows the empty text instead of a list.
                if(!m_arr_list_bucket_items.isEmpty()) {
                    m_recycler_view.setVisibility(View.VISIBLE);
                    m_text_view_empty.setVisibility(View.GONE);
                    // true marks folder rows, and the bucket image margins are used.
                    m_custom_adapter = new CustomAdapter(m_arr_list_bucket_items, arg_activity, true, m_is_thumbnail_image_on,
                    mScreenWidth, mScreenHeight, mImgViewMarginStartBucket, mImgViewMarginEndBucket);
                    m_recycler_view.setAdapter(m_custom_adapter);
                }
                else {
                    m_recycler_view.setVisibility(View.GONE);
                    m_text_view_empty.setVisibility(View.VISIBLE);
                }
                m_progress_bar.setVisibility(View.GONE);
                mIsIconsClickAllowed.set(true);
            });
        });
    }
    /**
     * Lists folders on versions before Android 10 by path: each qualifying video row becomes one
     * FileItem for its parent folder, duplicates are then removed, the rest is sorted, and each
     * folder's video count is filled in from the file system.
     */
    private void get_buckets_from_mediastore_less_than_android10() {
        // Video files only here.
        Uri file_uri = MediaStore.Files.getContentUri("external");
        // Each "%.ext" pattern matches any _data value that ends in that extension, and the
        // selection ORs all eighteen patterns.
        String[] selectionArgs = {"%.mp4", "%.mkv", "%.avi", "%.mpg", "%.mpeg", "%.wmv", "%.webm",
                "%.3gp", "%.ts", "%.mts", "%.m2ts", "%.flv", "%.divx", "%.asf", "%.mov",
                "%.m4v", "%.f4v", "%.ogv"};
        m_arr_list_bucket_items.clear();
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = getContentResolver().query(file_uri, projection,
                "_data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? ",
                selectionArgs, null);
        if(cursor != null && cursor.moveToFirst()) {
            int column_index_DATA = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            do {
                String file_real_path = cursor.getString(column_index_DATA);
                if(file_real_path != null) {
                    String parent_file_name = Utils.getParentFolderNameFromAbsoluteFilePath(file_real_path);
                    String parent_file_real_path = Utils.getAbsolutePathOfParentFolder(file_real_path);
                    // MediaStore rows can still exist for files that are gone from disk, so each
                    // path is checked before it is used.
                    if(!Utils.check_If_file_exist(file_real_path)) {
                        continue;
                    }
                    if(Utils.is_exclusive_file_path(file_real_path)) {
                        continue;
                    }
                    // Id 0 and the parent folder's path: in this branch a folder is identified by
                    // its path, which removeDuplicatedItemsByBucketFullPath and the pre-Android 10
                    // click handler rely on.
                    FileItem the_file = FileItem.create_file_item(0, null, parent_file_name, parent_file_real_path,
                            null, null, true, null);
                    m_arr_list_bucket_items.add(the_file);
                }
            } while (cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
            if(m_arr_list_bucket_items != null) {
                // A folder holding three videos yields three equal rows; deduplication keeps one,
                // and the listFiles count below labels it "3".
                if(m_arr_list_bucket_items.size() >= 2) {
                    removeDuplicatedItemsByBucketFullPath(m_arr_list_bucket_items);
                    m_arr_list_bucket_items.sort(new NameAscCompare());
                    // Count the video files directly inside each folder.
                    for(FileItem next_file : m_arr_list_bucket_items) {
                        String bucket_path = next_file.getFileRealPath();
                        File addressDir = new File(bucket_path);
                        // The count comes from listing the directory on disk, not from the query
                        // rows; listFiles returns null when the path is not a readable directory,
                        // and that row then keeps no count.
                        File[] inner_files = addressDir.listFiles(file -> {
                            // Lower case, as the query's COLLATE NOCASE matches, so "TWO.MP4"
                            // counts.
                            String innerPath = file.getPath().toLowerCase(Locale.ROOT);
                            return innerPath.endsWith(".mp4")
                                    || innerPath.endsWith(".mkv")
                                    || innerPath.endsWith(".avi")
                                    || innerPath.endsWith(".mpg")
                                    || innerPath.endsWith(".mpeg")
                                    || innerPath.endsWith(".wmv")
                                    || innerPath.endsWith(".webm")
                                    || innerPath.endsWith(".3gp")
                                    || innerPath.endsWith(".ts")
                                    || innerPath.endsWith(".mts")
                                    || innerPath.endsWith(".m2ts")
                                    || innerPath.endsWith(".flv")
                                    || innerPath.endsWith(".divx")
                                    || innerPath.endsWith(".asf")
                                    || innerPath.endsWith(".mov")
                                    || innerPath.endsWith(".m4v")
                                    || innerPath.endsWith(".f4v")
                                    || innerPath.endsWith(".ogv");
                        });
                        if(inner_files != null) {
                            String count_string_of_files = Integer.toString(inner_files.length);
                            next_file.setStrFileSize(count_string_of_files);
                        }
                    }
                }
                else if(m_arr_list_bucket_items.size() == 1){
                    m_arr_list_bucket_items.get(0).setStrFileSize("1");
                }
            }
        }
    }
    /**
     * Lists folders on Android 10 and later for the current volume: rows are grouped by BUCKET_ID,
     * counted in m_map_bucket_Id_and_inner_files_count as they are read, deduplicated by id,
     * sorted by name, and labelled with their counts.
     */
    private void get_buckets_from_mediastore_android10_or_more() {
        // Video files only here.
        Uri file_uri = MediaStore.Files.getContentUri(m_cur_storage_volume_name_above_android10);
        String[] selectionArgs = {"%.mp4", "%.mkv", "%.avi", "%.mpg", "%.mpeg", "%.wmv", "%.webm",
                "%.3gp", "%.ts", "%.mts", "%.m2ts", "%.flv", "%.divx", "%.asf", "%.mov",
                "%.m4v", "%.f4v", "%.ogv"};
        m_arr_list_bucket_items.clear();
        m_map_bucket_Id_and_inner_files_count.clear();
        String[] projection = {MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.DATA};
        Cursor cursor = getContentResolver().query(file_uri, projection,
                "_data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? ",
                selectionArgs, null);
        if(cursor != null && cursor.moveToFirst()) {
            int column_index_BUCKET_ID = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID);
            int column_index_BUCKET_DISPLAY_NAME = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
            int column_index_DATA = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            do {
                // get the values
                long bucket_id = cursor.getLong(column_index_BUCKET_ID);
                String bucket_display_name = cursor.getString(column_index_BUCKET_DISPLAY_NAME);
                String file_real_path = cursor.getString(column_index_DATA);
                // A null bucket name is shown with the fixed label "Root Directory".
                if(bucket_display_name == null) {
                    bucket_display_name = "Root Directory";
                }
                if(file_real_path == null || !Utils.check_If_file_exist(file_real_path)) {
                    continue;
                }
                if(Utils.is_exclusive_file_path(file_real_path)) {
                    continue;
                }
                // Counting example: three kept rows of the same bucket id set its entry to 1, then
                // 2, then 3; rows skipped above are not counted.
                if(m_map_bucket_Id_and_inner_files_count.isEmpty()) {
                    m_map_bucket_Id_and_inner_files_count.put(bucket_id, 1);
                } else {
                    if(m_map_bucket_Id_and_inner_files_count.containsKey(bucket_id)) {
                        Integer file_count = m_map_bucket_Id_and_inner_files_count.get(bucket_id);
                        if(file_count != null) {
                            int file_count_int = file_count;
                            file_count_int++;
                            m_map_bucket_Id_and_inner_files_count.replace(bucket_id, file_count_int);
                        } else {
                            m_map_bucket_Id_and_inner_files_count.put(bucket_id, 1);
                        }
                    } else {
                        m_map_bucket_Id_and_inner_files_count.put(bucket_id, 1);
                    }
                }
                // Only the bucket id and name are stored; no path is kept in this branch, and the
                // id alone identifies the folder later.
                FileItem the_file = FileItem.create_file_item(bucket_id, null, bucket_display_name,
                         null, null, null, true, null);
                m_arr_list_bucket_items.add(the_file);
            } while (cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
            if(m_arr_list_bucket_items != null) {
                if(m_arr_list_bucket_items.size() >= 2) {
                    // Keeps the first row of each bucket id; the count map already holds every
                    // kept row, so the label reflects all of the folder's qualifying files.
                    removeDuplicatedItemsByBucketId(m_arr_list_bucket_items);
                    m_arr_list_bucket_items.sort(new NameAscCompare());
                    // Show the counted video files of each bucket.
                    for(FileItem next_file : m_arr_list_bucket_items) {
                        long bucket_id = next_file.getBucketId();
                        Integer file_count = m_map_bucket_Id_and_inner_files_count.get(bucket_id);
                        if(file_count != null) {
                            int file_count_int = file_count;
                            String count_string_of_files = Integer.toString(file_count_int);
                            next_file.setStrFileSize(count_string_of_files);
                        }
                    }
                }
                else if(m_arr_list_bucket_items.size() == 1){
                    m_arr_list_bucket_items.get(0).setStrFileSize("1");
                }
            }
        }
    }
    /**
     * Queries every qualifying video on the current volume on a worker thread, then builds a file
     * adapter on the UI thread and, when thumbnails are on, starts the thumbnail chain at row 0.
     */
    private void show_files(CustomAdapter.ICustomAdapter arg_activity) {
        m_progress_bar.setVisibility(View.VISIBLE);
        mIsIconsClickAllowed.set(false);
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            if(Utils.hasAndroid10()) {
                get_files_from_mediastore_android10_or_more();
            } else {
                get_files_from_mediastore_less_than_android10();
            }
            runOnUiThread(() -> {
                executorService.shutdown();
                // Reset before the adapter is built, so the chain started below begins at the
                // first row of the new list.
                m_thumbnail_shown_position = 0;
                if(!m_arr_list_items.isEmpty()) {
                    m_recycler_view.setVisibility(View.VISIBLE);
                    m_text_view_empty.setVisibility(View.GONE);
                    // With thumbnails on, ic_default_thumbnail is the fallback image; with them
                    // off, ic_video_default is used. The drawable path is tried first, and
                    // decodeResource is used if it returns null.
                    if(m_is_thumbnail_image_on) {
                        Drawable drawable;
                        drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_default_thumbnail, null);
                        if (drawable != null) {
                            m_default_thumbnail_bitmap = ((BitmapDrawable) drawable).getBitmap();
                        } else {
                            m_default_thumbnail_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_default_thumbnail);
                        }
                    } else {
                        Drawable drawable;
                        drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_video_default, null);
                        if (drawable != null) {
                            m_default_thumbnail_bitmap = ((BitmapDrawable) drawable).getBitmap();
                        } else {
                            m_default_thumbnail_bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_video_default);
                        }
                    }
                    m_custom_adapter = new CustomAdapter(m_arr_list_items, arg_activity, false, m_is_thumbnail_image_on,
                            mScreenWidth, mScreenHeight, mImgViewMarginStartVideo, mImgViewMarginEndVideo);
                    m_recycler_view.setAdapter(m_custom_adapter);
                    if(m_is_thumbnail_image_on) {
                        // Started only after setAdapter, because every step of the chain updates
                        // m_custom_adapter.
                        doGetThumbnailImageMainActivity();
                    }
                }
                else {
                    m_recycler_view.setVisibility(View.GONE);
                    m_text_view_empty.setVisibility(View.VISIBLE);
                }
                m_progress_bar.setVisibility(View.GONE);
                mIsIconsClickAllowed.set(true);
            });
        });
    }
    /**
     * Builds the flat file list for versions before Android 10 from the "external" content URI:
     * the same extension filter and existence and exclusion checks, plus each file's size text and
     * any cached thumbnail, sorted by name at the end.
     */
    private void get_files_from_mediastore_less_than_android10() {
        // Video files only here.
        Uri file_uri = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {"%.mp4", "%.mkv", "%.avi", "%.mpg", "%.mpeg", "%.wmv", "%.webm", "%.3gp",
                "%.ts", "%.mts", "%.m2ts", "%.flv", "%.divx", "%.asf", "%.mov", "%.m4v", "%.f4v", "%.ogv"};
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATA};
        Cursor cursor = getContentResolver().query(file_uri, projection,
                "_data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? ",
                selectionArgs, null);
        // Cleared after the query returns and before its rows are read, so the list is empty
        // whenever no cursor comes back.
        m_arr_list_items.clear();
        if(cursor != null && cursor.moveToFirst()) {
            int column_index_ID = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            int column_index_MEDIA_TITLE = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
            int column_index_MIME_TYPE = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            int column_index_FILE_MEDIA_SIZE = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int column_index_DATA = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            do {
                long file_id = cursor.getLong(column_index_ID);
                // TITLE serves both as the row name and as the key into both thumbnail caches.
                String file_name_with_extension = cursor.getString(column_index_MEDIA_TITLE);
                String file_real_path = cursor.getString(column_index_DATA);
                String mime_type = cursor.getString(column_index_MIME_TYPE);
                long file_size_long = cursor.getLong(column_index_FILE_MEDIA_SIZE);
                if(file_real_path == null || !Utils.check_If_file_exist(file_real_path)) {
                    continue;
                }
                if(Utils.is_exclusive_file_path(file_real_path)) {
                    continue;
                }
                /* Look up a cached thumbnail and keep memory and disk caches in sync. */
                Bitmap thumbnail;
                // Locks the activity, the same monitor the two synchronized thumbnail methods use,
                // so this cache check does not interleave with their bodies.
                synchronized (this) {
                    thumbnail = m_memory_cache.get(file_name_with_extension);
                    // Memory miss: try disk and copy any hit into memory. Memory hit: write it to
                    // disk if disk lacks it. For example, a bitmap cached only in memory during an
                    // earlier run of the chain ends up on disk here.
                    if(thumbnail == null) {
                        if(m_is_possible_disk_cache) {
                            thumbnail = m_disk_cache.get(file_name_with_extension);
                            if (thumbnail != null) {
                                m_memory_cache.put(file_name_with_extension, thumbnail);
                            }
                        }
                    }
                    else if(m_is_possible_disk_cache) {
                        Bitmap disk_thumbnail = m_disk_cache.get(file_name_with_extension);
                        if(disk_thumbnail == null) {
                            m_disk_cache.put(file_name_with_extension, thumbnail);
                        }
                    }
                }
                // false marks a file row; the thumbnail may be null here and is then filled in by
                // the chain.
                FileItem the_file = FileItem.create_file_item(file_id, null, file_name_with_extension, file_real_path,
                        Utils.getConvertedStringOfBytes(file_size_long), mime_type, false,
                        thumbnail);
                m_arr_list_items.add(the_file);
            } while (cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
            if(m_arr_list_items != null) {
                // Sorting is skipped for zero or one row.
                if(m_arr_list_items.size() >= 2) {
                    m_arr_list_items.sort(new NameAscCompare());
                }
            }
        }
    }
    /**
     * Same as the pre-Android 10 file query, except that the content URI is built from the current
     * volume name, so switching storage changes which files are listed.
     */
    private void get_files_from_mediastore_android10_or_more() {
        // Video files only here.
        Uri file_uri = MediaStore.Files.getContentUri(m_cur_storage_volume_name_above_android10);
        String[] selectionArgs = {"%.mp4", "%.mkv", "%.avi", "%.mpg", "%.mpeg", "%.wmv", "%.webm", "%.3gp",
                "%.ts", "%.mts", "%.m2ts", "%.flv", "%.divx", "%.asf", "%.mov", "%.m4v", "%.f4v", "%.ogv"};
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATA};
        Cursor cursor = getContentResolver().query(file_uri, projection,
                "_data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? COLLATE NOCASE OR _data LIKE ? ",
                selectionArgs, null);
        m_arr_list_items.clear();
        if(cursor != null && cursor.moveToFirst()) {
            int column_index_ID = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            int column_index_MEDIA_TITLE = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
            int column_index_MIME_TYPE = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            int column_index_FILE_MEDIA_SIZE = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int column_index_DATA = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            do {
                long file_id = cursor.getLong(column_index_ID);
                // The TITLE value is used as the display name and as the cache key, as in the
                // older branch.
                String file_name_with_extension = cursor.getString(column_index_MEDIA_TITLE);
                String file_real_path = cursor.getString(column_index_DATA);
                String mime_type = cursor.getString(column_index_MIME_TYPE);
                long file_size_long = cursor.getLong(column_index_FILE_MEDIA_SIZE);
                if(file_real_path == null || !Utils.check_If_file_exist(file_real_path)) {
                    continue;
                }
                if(Utils.is_exclusive_file_path(file_real_path)) {
                    continue;
                }
                /* Look up a cached thumbnail and keep memory and disk caches in sync. */
                Bitmap thumbnail;
                // Same cache lookup and memory-to-disk sync as the older branch, under the same
                // activity lock.
                synchronized (this) {
                    thumbnail = m_memory_cache.get(file_name_with_extension);
                    if(thumbnail == null) {
                        if(m_is_possible_disk_cache) {
                            thumbnail = m_disk_cache.get(file_name_with_extension);
                            if (thumbnail != null) {
                                m_memory_cache.put(file_name_with_extension, thumbnail);
                            }
                        }
                    }
                    else if(m_is_possible_disk_cache) {
                        Bitmap disk_thumbnail = m_disk_cache.get(file_name_with_extension);
                        if(disk_thumbnail == null) {
                            m_disk_cache.put(file_name_with_extension, thumbnail);
                        }
                    }
                }
                FileItem the_file = FileItem.create_file_item(file_id, null, file_name_with_extension, file_real_path,
                        Utils.getConvertedStringOfBytes(file_size_long), mime_type, false,
                        thumbnail);
                m_arr_list_items.add(the_file);
            } while (cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
            if(m_arr_list_items != null) {
                if(m_arr_list_items.size() >= 2) {
                    // Sorted by name only when at least two rows remain.
                    m_arr_list_items.sort(new NameAscCompare());
                }
            }
        }
    }
    /**
     * Removes later rows that repeat an earlier row's bucket id, keeping the first of each; O(n²).
     * After a removal, size and j both go down, so the row shifted into index j is compared too.
     * Example: ids [5,7,5,5] — i=0 removes index 2, then the former index 3 now at 2, leaving
     * [5,7].
     */
    private void removeDuplicatedItemsByBucketId(List<FileItem> m_arr_list_bucket_items) {
        int i, j;
        int size = m_arr_list_bucket_items.size();
        for(i = 0; i < size; i++) {
            for(j = i + 1; j < size; j++) {
                if(m_arr_list_bucket_items.get(i).getBucketId() == m_arr_list_bucket_items.get(j).getBucketId()) {
                    m_arr_list_bucket_items.remove(j);
                    size--;
                    j--;
                }
            }
        }
    }
    /**
     * Same pairwise removal as the bucket-id version, comparing rows by their stored folder path
     * with equals; the parameter name shadows the field, but the caller passes that same field.
     */
    private void removeDuplicatedItemsByBucketFullPath(List<FileItem> m_arr_list_bucket_items) {
        int i, j;
        int size = m_arr_list_bucket_items.size();
        for(i = 0; i < size; i++) {
            for(j = i + 1; j < size; j++) {
                if((m_arr_list_bucket_items.get(i).getFileRealPath().equals(m_arr_list_bucket_items.get(j).getFileRealPath()))) {
                    m_arr_list_bucket_items.remove(j);
                    size--;
                    j--;
                }
            }
        }
    }
    /* Shows one thumbnail, then starts loading the next one. */
    public synchronized void show_each_thumbnail_image_at_position_main(int which_position, Bitmap thumbnail) {
        if(!m_force_shutdown_thumbnail_executor.get()) {
            m_arr_list_items.get(which_position).setFileThumbnail(thumbnail);
            m_custom_adapter.applyThumbnailBitmap(which_position, thumbnail);
            m_custom_adapter.notifyItemChanged(which_position);
            // The worker that posted this callback has already finished, so shutdownNow only
            // releases its thread; the field is cleared so show_buckets finds no step to stop
            // between steps.
            mExecutorServiceForThumbnail.shutdownNow();
            mExecutorServiceForThumbnail = null;
            m_thumbnail_shown_position++;
            // The chain ends after the last row or as soon as the stop flag is set.
            if(m_thumbnail_shown_position < m_arr_list_items.size() && !m_force_shutdown_thumbnail_executor.get()) {
                doGetThumbnailImageMainActivity();
            }
        }
    }
    /* Loads the thumbnail at m_thumbnail_shown_position from the caches or from the native decoder. */
    public synchronized void doGetThumbnailImageMainActivity() {
        // Both this method and show_each_thumbnail_image_at_position_main are synchronized on the
        // activity. The worker body itself runs outside that lock. m_thumbnail_shown_position only
        // advances on the UI thread, in this class's callbacks.
        // A worker whose executor has been shut down belongs to a stopped chain. Its result is
        // neither cached nor shown, even when a new file list has cleared the stop flag since.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        mExecutorServiceForThumbnail = executor;
        mExecutorServiceForThumbnail.execute(() -> {
            // A stopped chain's worker does nothing and posts no callback, so the chain simply
            // ends.
            if(!m_force_shutdown_thumbnail_executor.get()) {
                if(m_thumbnail_shown_position < m_arr_list_items.size()) {
                    // Looks up memory first, then disk if the disk cache is usable, by the row's
                    // file name.
                    m_each_thumbnail_bitmap = m_memory_cache.get(m_arr_list_items.get(m_thumbnail_shown_position).getFileName());
                    if(m_each_thumbnail_bitmap == null && m_is_possible_disk_cache) {
                        m_each_thumbnail_bitmap = m_disk_cache.get(m_arr_list_items.get(m_thumbnail_shown_position).getFileName());
                    }
                }
                if(m_each_thumbnail_bitmap == null) {
                    if (m_thumbnail_shown_position < m_arr_list_items.size()) {
                        // A 200×200 buffer is handed to the native decoder; a positive return is
                        // taken as the width-to-height ratio and the frame is rescaled to that
                        // width at 200 px high. For example, 16:9 gives 1.777…×200 = 355.5, which
                        // truncates to 355 px.
                        Bitmap cropped_bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                        double aspect_ratio = naGetBitmapThumbnailNativeMainActivity(m_arr_list_items.get(m_thumbnail_shown_position).getFileRealPath(), cropped_bmp);
                        if (aspect_ratio > 0.0) {
                            m_each_thumbnail_bitmap = Bitmap.createScaledBitmap(cropped_bmp, (int) (aspect_ratio * 200.0), 200, false);
                        } else {/* No thumbnail could be made, use the default image. */
                            m_each_thumbnail_bitmap = m_default_thumbnail_bitmap;
                        }
                        // Results are cached only while this step's executor is still live, so a
                        // step that show_buckets stopped does not write into the caches.
                        if (m_thumbnail_shown_position < m_arr_list_items.size() && !executor.isShutdown()) {
                            m_memory_cache.put(m_arr_list_items.get(m_thumbnail_shown_position).getFileName(), m_each_thumbnail_bitmap);
                            if (m_is_possible_disk_cache) {
                                m_disk_cache.put(m_arr_list_items.get(m_thumbnail_shown_position).getFileName(), m_each_thumbnail_bitmap);
                            }
                        }
                    }
                    // The bitmap is shown on the UI thread, unless this step was stopped in the
                    // meantime.
                    runOnUiThread(() -> {
                        if (!executor.isShutdown()) {
                            show_each_thumbnail_image_at_position_main(m_thumbnail_shown_position, m_each_thumbnail_bitmap);
                        }
                    });
                }
                else {/* e.g. already cached thumbnail image. */
                    // On a cache hit the chain only moves on to the next row: it releases this
                    // step's executor and starts the next step, with the same stop checks as
                    // show_each_thumbnail_image_at_position_main.
                    runOnUiThread(() -> {
                        if (!m_force_shutdown_thumbnail_executor.get() && !executor.isShutdown()) {
                            mExecutorServiceForThumbnail.shutdownNow();
                            mExecutorServiceForThumbnail = null;
                            m_thumbnail_shown_position++;
                            if (m_thumbnail_shown_position < m_arr_list_items.size() && !m_force_shutdown_thumbnail_executor.get()) {
                                doGetThumbnailImageMainActivity();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Takes a file path and a bitmap to draw into; callers read a positive return as the frame's
     * aspect ratio and anything else as failure.
     */
    public native double naGetBitmapThumbnailNativeMainActivity(String file_real_path, Bitmap bitmap);
    public native void naInitializeNativeGlobalContext();
    // REQUESTING TO ALLOW RUNTIME PERMISSION
    private void requestPermission() {
        if(Utils.hasAndroid13()) {
            requestPermissionLauncher_android_13.launch(PERMS_READ_EXTERNAL_STORAGE_ANDROID_13);
        }
        else {
            requestPermissionLauncher.launch(PERMS_WRITE_EXTERNAL_STORAGE);
        }
    }
    @Override
    public void doSomethingForVideoFileClickEvent(String playable_file_real_path, int which_position) {
        ArrayList<String> each_video_file_path = new ArrayList<>();
        for (int i = 0; i < m_arr_list_items.size(); i++) {
            each_video_file_path.add(m_arr_list_items.get(i).getFileRealPath());
        }
        Intent startMediaActivity = new Intent(MainActivity.this, MediaActivity.class);
        startMediaActivity.setPackage(this.getPackageName());
        startMediaActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startMediaActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMediaActivity.putExtra("url", playable_file_real_path);
        startMediaActivity.putExtra("only audio mode", m_is_audio_only_mode);
        startMediaActivity.putExtra("file position", which_position);
        startMediaActivity.putStringArrayListExtra("file path array", each_video_file_path);
        startActivity(startMediaActivity);
    }
    @Override
    public void doSomethingForBucketClickEventAndroid10orMore(long selected_bucket_id) {
        Intent bucket_item_to_files = new Intent(MainActivity.this, SubActivity.class);
        bucket_item_to_files.setPackage(this.getPackageName());
        bucket_item_to_files.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        bucket_item_to_files.putExtra("current storage volume name", m_cur_storage_volume_name_above_android10);
        bucket_item_to_files.putExtra("selected_bucket_id", selected_bucket_id);
        bucket_item_to_files.putExtra("thumbnail disk class object", m_disk_cache);
        bucket_item_to_files.putExtra("thumbnail memory class object", m_memory_cache);
        bucket_item_to_files.putExtra("is possible thumbnail disk cache", m_is_possible_disk_cache);
        startActivity(bucket_item_to_files);
    }
    @Override
    public void doSomethingForBucketClickEventLessThanAndroid10(String selected_bucket_full_path) {
        Intent bucket_item_to_files = new Intent(MainActivity.this, SubActivity.class);
        bucket_item_to_files.setPackage(this.getPackageName());
        bucket_item_to_files.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        bucket_item_to_files.putExtra("selected_bucket_full_path", selected_bucket_full_path);
        bucket_item_to_files.putExtra("thumbnail disk class object", m_disk_cache);
        bucket_item_to_files.putExtra("thumbnail memory class object", m_memory_cache);
        startActivity(bucket_item_to_files);
    }
    @Override
    public void doShowVideoFileDetails(int which_position) {
        m_arr_each_file_stream_infos.clear();
        naGetFileStreamInfos(m_arr_list_items.get(which_position).getFileRealPath());
        m_arr_each_file_stream_infos.sort(new MediaTypeAscCompare());
        Intent video_file_each_stream_info = new Intent("com.caldeto.jsplayer.StreamInfoActivity");
        video_file_each_stream_info.setPackage(this.getPackageName());
        video_file_each_stream_info.putExtra("selected file real path", m_arr_list_items.get(which_position).getFileRealPath());
        video_file_each_stream_info.putParcelableArrayListExtra("each file stream infos", m_arr_each_file_stream_infos);
        startActivity(video_file_each_stream_info);
    }
    public void showSettingActivity() {
        Intent general_setting = new Intent("com.caldeto.jsplayer.SettingActivity");
        general_setting.setPackage(this.getPackageName());
        // Tells the settings screen whether onCreate loaded the custom codec or fell back to the
        // bundled one.
        general_setting.putExtra("is custom codec applied", m_is_custom_codec_applied);
        startActivity(general_setting);
    }
    /**
     * Toggles between the primary volume and the SD card, stops the thumbnail chain, and reloads
     * the folders; it always ends in the folder view.
     */
    public void change_storage_and_list_data() {
        if(!mIsIconsClickAllowed.get()) {
            return;
        }
        // Going from 1 to 2 swaps to the SD volume name read in onCreate, and the button then
        // offers the way back to local storage; 2 to 1 restores "external_primary". The volume is
        // set before show_buckets so the worker queries the new volume.
        if(m_current_storage_type == 1) {
            m_cur_storage_volume_name_above_android10 = m_micro_sdcard_volume_name_above_android10;
            m_force_shutdown_thumbnail_executor.set(true);
            show_buckets(MainActivity.this);
            m_current_storage_type = 2;
            m_change_storage_button.setImageResource(R.mipmap.ic_local_storage);
            m_change_storage_textview.setText(R.string.str_local_storage);
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.str_micro_sdcard));
        } else if(m_current_storage_type == 2) {
            m_cur_storage_volume_name_above_android10 = "external_primary";
            m_force_shutdown_thumbnail_executor.set(true);
            show_buckets(MainActivity.this);
            m_current_storage_type = 1;
            m_change_storage_button.setImageResource(R.mipmap.ic_sd_storage);
            m_change_storage_textview.setText(R.string.str_micro_sdcard);
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.str_local_storage));
        }
        m_current_list_type = 1;
    }
    /**
     * Same toggle as the no-argument version, but it swaps the given menu item's icon instead of
     * the button and title, and it does not check mIsIconsClickAllowed.
     */
    public void change_storage_and_list_data(MenuItem menuItem) {
        if(m_current_storage_type == 1) {
            m_cur_storage_volume_name_above_android10 = m_micro_sdcard_volume_name_above_android10;
            m_force_shutdown_thumbnail_executor.set(true);
            show_buckets(MainActivity.this);
            m_current_storage_type = 2;
            menuItem.setIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.ic_local_storage));
        } else if(m_current_storage_type == 2) {
            m_cur_storage_volume_name_above_android10 = "external_primary";
            m_force_shutdown_thumbnail_executor.set(true);
            show_buckets(MainActivity.this);
            m_current_storage_type = 1;
            menuItem.setIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.ic_sd_storage));
        }
        m_current_list_type = 1;
    }
    /**
     * Switches between folder and file views. Entering files clears the stop flag first, so the
     * new thumbnail chain may run; leaving files sets it and restores the folder title, icon and
     * controls, as the back handler does.
     */
    public synchronized void change_list_type_folder_or_file(MenuItem menuItem) {
        if(m_current_list_type == 1) {
            m_force_shutdown_thumbnail_executor.set(false);
            show_files(MainActivity.this);
            m_current_list_type = 2;
            menuItem.setIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.ic_folder_on_toolbar));
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_file);
            // The audio-only switch appears only in the file view, and the storage switch is
            // hidden there, since the file list is for the volume already chosen.
            m_switch_for_audio_only.setVisibility(View.VISIBLE);
            if(m_is_micro_sd_card_exists) {
                m_change_storage_layout.setVisibility(View.GONE);
            }
        } else if(m_current_list_type == 2) {
            m_force_shutdown_thumbnail_executor.set(true);
            show_buckets(MainActivity.this);
            m_current_list_type = 1;
            menuItem.setIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.ic_file_on_toolbar));
            if(Utils.hasAndroid10()) {
                if(m_current_storage_type == 1) {
                    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_local_storage);
                }
                else if(m_current_storage_type == 2) {
                    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_micro_sdcard);
                }
            } else {
                Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_folder);
            }
            m_switch_for_audio_only.setChecked(false);
            m_is_audio_only_mode = false;
            m_switch_for_audio_only.setVisibility(View.GONE);
            if(m_is_micro_sd_card_exists) {
                m_change_storage_layout.setVisibility(View.VISIBLE);
            }
        }
    }
    /* Finds the MediaStore volume name whose id appears in the second external files directory path. */
    public String get_micro_sdcard_volume_name() {
        String sdcard_volume_name = null;
        if(Utils.hasAndroid10()) {
            File[] app_storage_dirs = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);
            Set<String> volumeNames = MediaStore.getExternalVolumeNames(this);
            for(String next_external_volume_name: volumeNames) {
                String sdcard = Objects.requireNonNull(app_storage_dirs[1].getParent()).replace("/Android/data/", "").replace(getPackageName(), "").toLowerCase();
                if(sdcard.contains(next_external_volume_name.toLowerCase())) {
                    sdcard_volume_name = next_external_volume_name;
                    break;
                }
            }
        }
        return sdcard_volume_name;
    }
    /**
     * True only when at least two app storage directories are returned and the first two are
     * non-null; an entry is null when its volume is not available.
     */
    private boolean check_if_micro_sd_card_exists() {
        File[] app_storage_dirs = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);
        return app_storage_dirs.length > 1
                && app_storage_dirs[0] != null
                && app_storage_dirs[1] != null;
    }
    public native int naGetFileStreamInfos(String file_real_path);/*-native side calls setFileEachStreamInfo for each stream-*/
    /**
     * Called from the native side once per stream while naGetFileStreamInfos runs, on the caller's
     * thread; entries are appended in the order they are reported and sorted afterwards.
     */
    public void setFileEachStreamInfo(int media_type, int stream_index, String codec_name, double frame_rate, int width, int height, String mixture_of_audio_number_of_samples_and_sample_format,
                                      int total_bit_rate, int audio_video_sample_rate, String lang, String title, String handler, double total_duration) {
        EachFileStreamInfo next_file_stream_info = EachFileStreamInfo.create_each_file_stream_info(media_type, stream_index, codec_name, frame_rate, width, height, mixture_of_audio_number_of_samples_and_sample_format,
                total_bit_rate, audio_video_sample_rate, lang, title, handler, total_duration);
        m_arr_each_file_stream_infos.add(next_file_stream_info);
    }
}
