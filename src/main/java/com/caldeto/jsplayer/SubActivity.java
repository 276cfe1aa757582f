/*
 * Lists the video files of one storage folder, chosen by the launching intent, and fills in their
 * thumbnails one at a time. onCreate reads the folder selection (bucket id and volume on Android
 * 10 or later, an absolute path before that) and the two thumbnail caches, then show_video_files
 * scans on a worker thread and installs a CustomAdapter on the UI thread. The thumbnail chain
 * alternates between doGetThumbnailImageSubActivity on a worker and a UI-thread callback, sharing
 * m_thumbnail_shown_position, mExecutorService and m_each_thumbnail_bitmap. Adapter callbacks open
 * MediaActivity for playback or a stream-info screen filled through a native call.
 */
package com.caldeto.jsplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldeto.helper.DiskCache;
import com.caldeto.helper.EachFileStreamInfo;
import com.caldeto.helper.MemoryCache;
import com.caldeto.helper.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements CustomAdapter.ICustomAdapter so the adapter can report item clicks back here;
 * onCreate passes SubActivity.this as that listener to show_video_files.
 */
public class SubActivity extends AppCompatActivity implements CustomAdapter.ICustomAdapter {
    private SharedPreferences mMyPrefsSubActivity = null;
    /**
     * Both caches arrive as Serializable extras and every scan and thumbnail step dereferences
     * them, so the launching intent must supply both.
     */
    private DiskCache m_disk_cache;
    private MemoryCache m_memory_cache;

    /**
     * Filled by one scan method on the show_video_files worker, then handed to the adapter on the
     * UI thread; the thumbnail chain and click handlers index it by adapter position, so its order
     * must match what is shown.
     */
    private ArrayList<FileItem> m_arr_file_items;
    private CustomAdapter m_custom_adapter;
    /**
     * Reused for each details request: cleared, filled, sorted and sent in doShowVideoFileDetails.
     */
    private ArrayList<EachFileStreamInfo> m_arr_each_file_stream_infos;

    private ProgressBar m_progress_bar_sub;

    private RecyclerView m_recycler_view;
    private RecyclerView.LayoutManager m_layout_manager;

    private String m_bucket_full_path;  //Android 9 or less 에서만 사용
    private long m_bucket_id;           //Android 10 or more 에서만 사용
    private String m_current_storage_volume_name; //Android 10 or more 에서만 사용

    /**
     * From the intent, default true; when false, every cache step uses only the memory cache.
     */
    private boolean m_is_possible_disk_cache;
    /**
     * From the "thumbnail image" preference, default true; it picks the default bitmap and decides
     * whether the thumbnail chain starts at all.
     */
    private boolean m_is_thumbnail_image_on;
    /**
     * Mirrors the audio-only switch; it is read only when a file is clicked, so toggling affects
     * the next playback launch.
     */
    private boolean m_is_audio_only_mode;

    /**
     * Real display size and item image margins, passed unchanged to the CustomAdapter constructor.
     */
    private int mScreenWidth, mScreenHeight;
    private float mImgViewMarginStartVideo, mImgViewMarginEndVideo;

    private static final String ONE_SPACE = " ";

    /**
     * m_default_thumbnail_bitmap is the fallback when native extraction fails;
     * m_each_thumbnail_bitmap is written by the thumbnail worker and read by the UI-thread
     * callback it posts.
     */
    private Bitmap m_default_thumbnail_bitmap, m_each_thumbnail_bitmap;
    /**
     * Index of the item whose thumbnail is being loaded; it advances only on the UI thread after
     * each step finishes.
     */
    private int m_thumbnail_shown_position;
    /**
     * Executor of the current thumbnail step; a new one is created per step and shut down and
     * nulled in the callback.
     */
    private ExecutorService mExecutorService;
    /**
     * Set in onDestroy; the UI-thread callbacks check it before scheduling the next step.
     */
    private boolean m_stop_thumbnail_thread_for_exit;

    private SwitchCompat m_switch_for_audio_only;
    /**
     * Position of the last clicked file, sent to MediaActivity.
     */
    private int m_selected_file_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);

        Intent intent = getIntent();

        // The same Utils.hasAndroid10 test later chooses the scan method, so only the fields set
        // here are read: a missing bucket id defaults to 0, and a missing path stays null.
        if (Utils.hasAndroid10()) {
            m_current_storage_volume_name = intent.getStringExtra("current storage volume name");
            m_bucket_id = intent.getLongExtra("selected_bucket_id", 0);
        } else {
            m_bucket_full_path = intent.getStringExtra("selected_bucket_full_path");
        }

        m_disk_cache = (DiskCache) intent.getSerializableExtra("thumbnail disk class object");
        m_memory_cache = (MemoryCache)intent.getSerializableExtra("thumbnail memory class object");
        // Defaults to true when the extra is absent.
        m_is_possible_disk_cache = intent.getBooleanExtra("is possible thumbnail disk cache", true);

        m_arr_file_items = new ArrayList<>();
        m_arr_each_file_stream_infos = new ArrayList<>();

        mMyPrefsSubActivity = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        m_is_thumbnail_image_on = mMyPrefsSubActivity.getBoolean("thumbnail image", true);

        Toolbar tb = findViewById(R.id.toolbar_sub);
        setSupportActionBar(tb);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.str_file));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Only the settings item is consumed; returning false for others lets other menu handlers,
        // such as the up button in onOptionsItemSelected, take them.
        MenuProvider menuProvider = new MenuProvider()
        {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.toolbar_menu_sub, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if(menuItem.getItemId()==R.id.toolbar_menu_item_settings_sub) {
                    showSettingActivitySub();
                    return true;
                } else {
                    return false;
                }
            }
        };

        addMenuProvider(menuProvider);

        // Routes back presses through finish(), so the override below applies its slide animation
        // to back navigation too.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true)
        {
            @Override
            public void handleOnBackPressed()
            {
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this,onBackPressedCallback);

        m_switch_for_audio_only = findViewById(R.id.switch_for_play_audio_only_sub);
        // Stores the checked state only; nothing is restarted when it changes.
        m_switch_for_audio_only.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m_is_audio_only_mode = true;
                } else {
                    m_is_audio_only_mode = false;
                }
            }
        });

        m_recycler_view = findViewById(R.id.sub_recyclerview);
        m_progress_bar_sub = findViewById(R.id.pbar_sub_activity);

        // setRecyclerViewLayoutManager runs before any adapter exists; on this first call the view
        // has no layout manager, so it scrolls to 0.
        m_layout_manager = new LinearLayoutManager(this);

        setRecyclerViewLayoutManager();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas used by system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        mImgViewMarginStartVideo = getResources().getDimension(R.dimen.video_item_imageview_margin_start);
        mImgViewMarginEndVideo = getResources().getDimension(R.dimen.video_item_imageview_margin_end);

        // The thumbnail setting picks which mipmap is the fallback image. The drawable is cast to
        // BitmapDrawable to reuse its bitmap, and decodeResource is used only when no drawable is
        // returned.
        if (m_is_thumbnail_image_on) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_default_thumbnail, null);
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                m_default_thumbnail_bitmap = bitmapDrawable.getBitmap();
            } else {
                m_default_thumbnail_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_default_thumbnail);
            }
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_video_default, null);
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                m_default_thumbnail_bitmap = bitmapDrawable.getBitmap();
            } else {
                m_default_thumbnail_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_default);
            }
        }

        // Stays visible until the UI-thread runnable in show_video_files hides it after the scan.
        m_progress_bar_sub.setVisibility(View.VISIBLE);

        show_video_files(SubActivity.this);
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish() so that the exit uses the slide animations; the back
        // callback and the up button both end here.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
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
        // If the chain has not reached the end, the flag stops it at the next callback. Example:
        // 10 items while item 3 loads sets the flag; position resets to 0, the pending callback
        // raises it to 1, sees 1 < 10 but the flag is set, and schedules nothing.
        if (m_thumbnail_shown_position < m_arr_file_items.size()) {
            m_stop_thumbnail_thread_for_exit = true;
        }
        m_thumbnail_shown_position = 0;

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void showSettingActivitySub(){
        // Implicit action intent limited to this app by setPackage, so only this app's own
        // activity can receive it.
        Intent intent_for_setting = new Intent("com.caldeto.jsplayer.SettingActivity");
        intent_for_setting.setPackage(this.getPackageName());

        // Builds filesDir/libavcodec_jsplayer.so; the settings screen only receives whether that
        // file exists.
        String str_to_check_custom_avcodec_native_library_path = String.format("%s%s%s", this.getFilesDir().getAbsolutePath(), File.separator, "libavcodec_jsplayer.so");
        File file_for_avcodec_native_library = new File(str_to_check_custom_avcodec_native_library_path);
        intent_for_setting.putExtra("is custom codec applied", file_for_avcodec_native_library.exists());

        startActivity(intent_for_setting);
    }

    public void setRecyclerViewLayoutManager(){
        int scrollPosition = 0;

        // Keeps the first fully visible item across a layout manager swap; the cast requires the
        // current manager to be a LinearLayoutManager.
        if (m_recycler_view.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) m_recycler_view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        m_recycler_view.setLayoutManager(m_layout_manager);
        m_recycler_view.scrollToPosition(scrollPosition);
    }

    /**
     * Runs the folder scan on a one-shot single-thread executor and hands the result to the UI
     * thread, because the MediaStore query, file listing and disk cache reads block.
     */
    private void show_video_files (final CustomAdapter.ICustomAdapter ICustomAdapterListener) {
        final ExecutorService executorService =  Executors.newSingleThreadExecutor();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Exactly one scan method fills m_arr_file_items, matching the fields onCreate set
                // for this Android version.
                if (Utils.hasAndroid10()) {
                    get_video_files_from_mediastore_android10_or_more(m_bucket_id);
                } else {
                    get_video_files_from_less_than_android10(m_bucket_full_path);
                }

                SubActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The executor's only task is this one, so shutting it down here lets its
                        // thread end once the task returns.
                        executorService.shutdown();

                        // The chain starts from the first item of the newly built list.
                        m_thumbnail_shown_position = 0;
                        m_custom_adapter = new CustomAdapter(m_arr_file_items, ICustomAdapterListener, false, m_is_thumbnail_image_on, mScreenWidth, mScreenHeight, mImgViewMarginStartVideo, mImgViewMarginEndVideo);
                        m_recycler_view.setAdapter(m_custom_adapter);

                        m_progress_bar_sub.setVisibility(View.GONE);

                        // Starting only on a non-empty list meets the chain's precondition that
                        // the position is below the list size.
                        if (m_is_thumbnail_image_on && !m_arr_file_items.isEmpty()) {
                            doGetThumbnailImageSubActivity();
                        }
                    }
                });
            }
        };

        executorService.execute(r);
    }

    /**
     * Queries the Files table for rows whose display name contains "mxf" anywhere, reading four
     * columns per row.
     */
    public void queryFiles(Context context) {
        final Uri uri;

        // From Android 10 the primary external volume is named explicitly; before that the
        // "external" volume name is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri= MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            uri= MediaStore.Files.getContentUri("external");
        }

        String[] selectionArgs = new String[]{"%mxf%"};

        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };

        String selection = new StringBuilder()
                .append(MediaStore.Files.FileColumns.DISPLAY_NAME)
                .append(" LIKE ?")
                .toString();

        Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int count = cursor.getColumnCount();

                    for (int i = 0; i < count; i++) {

                    }
                }
                while (cursor.moveToNext());
            }

            // Closed whenever the query returned a cursor, including when it had no rows.
            cursor.close();
        }
    }

    /**
     * Lists direct children of a folder by extension, then builds items with cached thumbnails
     * attached. It appends without clearing m_arr_file_items; it runs once, from show_video_files
     * started in onCreate, when the list is new and empty.
     */
    public void get_video_files_from_less_than_android10(String folder_absolute_path) {
        File[] file_items_less_than_android10 = new File(folder_absolute_path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getPath().toLowerCase(Locale.ROOT);

                // The path is lowered, so "MOVIE.MP4" is kept, as the MediaStore queries match
                // extensions with COLLATE NOCASE.
                return (path.endsWith(".mp4")|| path.endsWith(".mkv")|| path.endsWith(".avi")
                        ||path.endsWith(".mpg")||path.endsWith(".mpeg")||path.endsWith(".wmv")
                        ||path.endsWith(".webm")||path.endsWith(".3gp")||path.endsWith(".ts")
                        ||path.endsWith(".mts")||path.endsWith(".m2ts")||path.endsWith(".flv")
                        ||path.endsWith(".divx")||path.endsWith(".asf")||path.endsWith(".mov")
                        ||path.endsWith(".m4v")||path.endsWith(".f4v")||path.endsWith(".ogv"));
            }
        });

        // listFiles returns null when the path is not a readable directory; the list then stays
        // empty and the adapter shows no items.
        if (file_items_less_than_android10 == null) {
            return;
        } else {
            FileItem fileItem;
            Bitmap thumbnail;
            String name_without_extension;
            String file_real_path;

            for (File f : file_items_less_than_android10) {
                String f_name = f.getName();
                // Every accepted name ends with a listed extension, so a dot exists; the last dot
                // is cut, so "clip.final.mp4" becomes "clip.final", which is also the cache key.
                name_without_extension = f_name.substring(0, f_name.lastIndexOf("."));
                file_real_path = f.getAbsolutePath();

                long size = f.length();

                // Locks the activity, the same monitor as the two synchronized thumbnail methods.
                // A memory hit is copied to disk if disk lacks it; a memory miss is filled from
                // disk when disk has it. A null thumbnail is kept and later loaded by the chain.
                synchronized (this) {
                    thumbnail = m_memory_cache.get(name_without_extension);

                    if (thumbnail == null) {
                        if (m_is_possible_disk_cache) {
                            thumbnail = m_disk_cache.get(name_without_extension);

                            if (thumbnail != null) {
                                m_memory_cache.put(name_without_extension, thumbnail);
                            }
                        }
                    } else {
                        if (m_is_possible_disk_cache) {
                            if (m_disk_cache.get(name_without_extension) == null) {
                                m_disk_cache.put(name_without_extension, thumbnail);
                            }
                        }
                    }
                }

                // Keeps a file only if its parent folder string equals the argument exactly as
                // passed.
                if (folder_absolute_path.equals(Utils.getAbsolutePathOfParentFolder(file_real_path))) {
                    // Built with 0 and null where the Android 10 scan passes the bucket id and
                    // MIME type.
                    fileItem = FileItem.create_file_item(
                            0,
                            null,
                            name_without_extension,
                            file_real_path,
                            Utils.getConvertedStringOfBytes(size),
                            null,
                            false,
                            thumbnail
                    );

                    m_arr_file_items.add(fileItem);
                }
            }

            // Sorted case-insensitively by name so positions match the alphabetical order the
            // chain and click handlers rely on.
            if (m_arr_file_items != null && m_arr_file_items.size() >= 2) {
                m_arr_file_items.sort(new NameAscCompare());
            }
        }
    }

    /**
     * Finds videos through the MediaStore instead of listing the folder: DATA must contain
     * folder_path and end with one of 18 extensions. The selection has 19 placeholders, bound in
     * order to the 19 arguments, the folder pattern first.
     */
    public void get_video_files_from_mediastore_less_than_android10(String folder_path) {
        final Uri uri = MediaStore.Files.getContentUri("external");

        // The first argument matches folder_path anywhere in DATA, so files in subfolders also
        // match; the parent-folder check below drops them.
        String[] selectionArgs = new String[]{
                "%" + folder_path + "%",
                "%.mp4",
                "%.mkv",
                "%.avi",
                "%.mpg",
                "%.mpeg",
                "%.wmv",
                "%.webm",
                "%.3gp",
                "%.ts",
                "%.mts",
                "%.m2ts",
                "%.flv",
                "%.divx",
                "%.asf",
                "%.mov",
                "%.m4v",
                "%.f4v",
                "%.ogv"
        };

        String[] projection = new String[]{
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };

        String selection = new StringBuilder()
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?")
                .append(" AND (")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR ")
                .append(MediaStore.Files.FileColumns.DATA + " LIKE ?" + " )")
                .toString();

        Cursor c = getContentResolver().query(uri, projection, selection, selectionArgs, null);

        // Cleared before filling, so the list holds only this query's rows.
        m_arr_file_items.clear();

        FileItem fileItem;

        if (c != null) {
            Bitmap bmp_thumbnail;

            if (c.moveToFirst()) {
                // Column indexes are looked up once, after the first row exists; each column is in
                // the projection, so getColumnIndexOrThrow finds it.
                int title_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
                int mime_type_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
                int size_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                int file_real_path_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

                do {
                    // TITLE serves as the displayed name and as the key for both caches.
                    String name_without_extension = c.getString(title_index);
                    String f_real_path = c.getString(file_real_path_index);
                    String mime_type = c.getString(mime_type_index);
                    long size = c.getLong(size_index);

                    // Same two-level cache handling as in the file-listing scan, under the same
                    // lock.
                    synchronized (this) {
                        bmp_thumbnail = m_memory_cache.get(name_without_extension);

                        if (bmp_thumbnail == null) {
                            if (m_is_possible_disk_cache) {
                                bmp_thumbnail = m_disk_cache.get(name_without_extension);

                                if (bmp_thumbnail != null) {
                                    m_memory_cache.put(name_without_extension, bmp_thumbnail);
                                }
                            }
                        } else {
                            if (m_is_possible_disk_cache) {
                                if (m_disk_cache.get(name_without_extension) == null) {
                                    m_disk_cache.put(name_without_extension, bmp_thumbnail);
                                }
                            }
                        }
                    }//end of synchronized (this)

                    // Example: for folder /sdcard/Movies, /sdcard/Movies/Trip/a.mp4 matches the
                    // LIKE pattern but its parent is /sdcard/Movies/Trip, so it is not added.
                    if (folder_path.equals(Utils.getAbsolutePathOfParentFolder(f_real_path))) {
                        fileItem = FileItem.create_file_item(
                                0,
                                null,
                                name_without_extension,
                                f_real_path,
                                Utils.getConvertedStringOfBytes(size),
                                mime_type,
                                false,
                                bmp_thumbnail
                        );

                        m_arr_file_items.add(fileItem);
                    }
                }
                while (c.moveToNext());
            }
        }

        // The cursor is closed and the list sorted only when the query returned a cursor;
        // otherwise the list stays cleared.
        if (c != null) {
            c.close();

            if (m_arr_file_items != null && m_arr_file_items.size() >= 2) {
                m_arr_file_items.sort(new NameAscCompare());
            }
        }
    }

    /**
     * Lists one MediaStore bucket on the volume named in the intent; the bucket id filter limits
     * rows to that folder, so no parent-path check is needed.
     */
    public void get_video_files_from_mediastore_android10_or_more(long bucket_id) {
        final Uri uri;
        uri = MediaStore.Files.getContentUri(m_current_storage_volume_name);

        // The bucket id is a long and is appended to the SQL as a number; the 18 extension
        // patterns are bound to the 18 placeholders in order, with the last one written without
        // COLLATE NOCASE.
        String selection = MediaStore.Files.FileColumns.BUCKET_ID + "=" + bucket_id + " AND ("
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " COLLATE NOCASE" + " OR "
                + MediaStore.Files.FileColumns.DATA + " LIKE ?" + " )";

        String[] selectionArgs = new String[]{
                "%.mp4",
                "%.mkv",
                "%.avi",
                "%.mpg",
                "%.mpeg",
                "%.wmv",
                "%.webm",
                "%.3gp",
                "%.ts",
                "%.mts",
                "%.m2ts",
                "%.flv",
                "%.divx",
                "%.asf",
                "%.mov",
                "%.m4v",
                "%.f4v",
                "%.ogv"
        };

        // BUCKET_ID is read back so each item carries its bucket.
        final String[] projection = new String[]{
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };

        Cursor c = getContentResolver().query(uri, projection, selection, selectionArgs, null);

        // Cleared so the list holds only rows from this query.
        m_arr_file_items.clear();

        FileItem fileItem;

        if (c != null) {
            Bitmap bmp_thumbnail;

            if (c.moveToFirst()) {
                int bucket_id_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID);
                int title_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
                int mime_type_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
                int size_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                int file_real_path_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

                do {
                    long b_id = c.getLong(bucket_id_index);
                    String name_without_extension = c.getString(title_index);
                    String f_real_path = c.getString(file_real_path_index);
                    String mime_type = c.getString(mime_type_index);
                    long size = c.getLong(size_index);

                    // Rows with a null DATA path or that fail Utils.check_If_file_exist are
                    // skipped and get no item.
                    if (f_real_path != null) {
                        if (Utils.check_If_file_exist(f_real_path)) {
                            // Same memory/disk cache sync as the other scans, under the activity
                            // lock.
                            synchronized (this) {
                                bmp_thumbnail = m_memory_cache.get(name_without_extension);

                                if (bmp_thumbnail == null) {
                                    if (m_is_possible_disk_cache) {
                                        bmp_thumbnail = m_disk_cache.get(name_without_extension);

                                        if (bmp_thumbnail != null) {
                                            m_memory_cache.put(name_without_extension, bmp_thumbnail);
                                        }
                                    }
                                } else {
                                    if (m_is_possible_disk_cache) {
                                        if (m_disk_cache.get(name_without_extension) == null) {
                                            m_disk_cache.put(name_without_extension, bmp_thumbnail);
                                        }
                                    }
                                }
                            }//end of synchronized (this)

                            fileItem = FileItem.create_file_item(
                                    b_id,
                                    null,
                                    name_without_extension,
                                    f_real_path,
                                    Utils.getConvertedStringOfBytes(size),
                                    mime_type,
                                    false,
                                    bmp_thumbnail
                            );

                            m_arr_file_items.add(fileItem);
                        }
                    }
                }
                while (c.moveToNext());
            }
        }

        if (c != null) {
            c.close();

            // Sorted by lowercased name so adapter positions follow alphabetical order.
            if (m_arr_file_items != null && m_arr_file_items.size() >= 2) {
                m_arr_file_items.sort(new NameAscCompare());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The toolbar's up arrow, enabled in onCreate, closes this screen through finish().
        if(item.getItemId()== android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends MediaActivity the clicked path, its position and every path in list order, so the
     * player can index the list by position. The audio-only flag is read at click time.
     */
    @Override
    public void doSomethingForVideoFileClickEvent(String file_real_path, final int position) {
        m_selected_file_position = position;

        ArrayList<String> arr_str_file_real_paths;
        arr_str_file_real_paths = new ArrayList<>();
        // Copied in displayed order, so index position in this list names the clicked file.
        for (int i=0; i<m_arr_file_items.size(); i++) {
            arr_str_file_real_paths.add(m_arr_file_items.get(i).getFileRealPath());
        }

        Intent intent_for_media;
        intent_for_media = new Intent(SubActivity.this, MediaActivity.class);
        intent_for_media.setPackage(this.getPackageName());
        intent_for_media.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent_for_media.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent_for_media.putExtra("url", file_real_path);
        intent_for_media.putExtra("only audio mode", m_is_audio_only_mode);
        intent_for_media.putExtra("file position", m_selected_file_position);
        intent_for_media.putStringArrayListExtra("file path array", arr_str_file_real_paths);
        startActivity(intent_for_media);
    }

    @Override
    public void doSomethingForBucketClickEventAndroid10orMore(final long selected_bucket_id) {

    }

    @Override
    public void doSomethingForBucketClickEventLessThanAndroid10(final String selected_bucket_full_path) {

    }

    /**
     * UI-thread end of one thumbnail step: stores the bitmap in the item, tells the adapter to
     * redraw that row, drops the finished executor and moves on. Example with 3 items: after
     * position 2 the counter becomes 3, 3 < 3 fails, and the chain ends.
     */
    public synchronized void show_each_thumbnail_image_at_position_sub(int position, Bitmap thumbnailBitmap) {
        m_arr_file_items.get(position).setFileThumbnail(thumbnailBitmap);
        m_custom_adapter.applyThumbnailBitmap(position, thumbnailBitmap);
        m_custom_adapter.notifyItemChanged(position);

        // The executor's task has already posted this callback, so shutdownNow ends an idle
        // thread; nulling it leaves the next step to create its own.
        mExecutorService.shutdownNow();
        mExecutorService = null;

        m_thumbnail_shown_position++;

        if (m_thumbnail_shown_position < m_arr_file_items.size()) {
            // Checked after the increment so that a step finishing after onDestroy does not start
            // another.
            if (!m_stop_thumbnail_thread_for_exit) {
                doGetThumbnailImageSubActivity();
            }
        }
    }

    /**
     * Loads one thumbnail per call on a fresh single-thread executor. The chain stays strictly
     * sequential: the next call happens only from the UI-thread callback after this task has
     * posted. Precondition: m_thumbnail_shown_position is below the list size. The worker keeps
     * the position it was started for, since onDestroy resets the field while it may still run.
     */
    public synchronized void doGetThumbnailImageSubActivity() {
        // A fresh executor per step; the previous one is shut down and nulled in the UI callback
        // before this runs again.
        mExecutorService =  Executors.newSingleThreadExecutor();
        final int position = m_thumbnail_shown_position;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Looks up memory first, then disk if allowed, using the item's getFileName() as
                // the key.
                m_each_thumbnail_bitmap = m_memory_cache.get(m_arr_file_items.get(position).getFileName());

                if (m_each_thumbnail_bitmap == null) {
                    if (m_is_possible_disk_cache) {
                        m_each_thumbnail_bitmap = m_disk_cache.get(m_arr_file_items.get(position).getFileName());

                    }
                }

                if (m_each_thumbnail_bitmap == null) {//memory class cache & disk class cache에 없는 경우, 직접 thumbnail image을 얻어내야 하는 경우
                    double nRatio;
                    // The native call fills a 200x200 ARGB_8888 bitmap and returns a width factor;
                    // a value above 0 rescales to factor x 200 by 200, so 1.78 gives (int)356.0 =
                    // 356 pixels wide.
                    Bitmap thumbnail_bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                    nRatio = getBitmapThumbnailNativeSubActivity(m_arr_file_items.get(position).getFileRealPath(), thumbnail_bitmap);

                    if (nRatio > 0.0) {
                        int new_thumbnail_width = (int)(nRatio * 200);
                        m_each_thumbnail_bitmap = Bitmap.createScaledBitmap(thumbnail_bitmap, new_thumbnail_width, 200, false);
                    } else {
                        // On a non-positive result the default bitmap is used; it is cached below
                        // like a real thumbnail, so later lookups return it without calling native
                        // code again.
                        m_each_thumbnail_bitmap = m_default_thumbnail_bitmap;
                    }

                    // New thumbnails go to memory, and to disk when allowed, so the next scan
                    // attaches them directly.
                    m_memory_cache.put(m_arr_file_items.get(position).getFileName(), m_each_thumbnail_bitmap);

                    if (m_is_possible_disk_cache) {
                        m_disk_cache.put(m_arr_file_items.get(position).getFileName(), m_each_thumbnail_bitmap);
                    }

                    // The UI callback reads m_each_thumbnail_bitmap; the next step cannot
                    // overwrite it earlier because that step only starts from this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show_each_thumbnail_image_at_position_sub(position, m_each_thumbnail_bitmap);
                        }
                    });
                } else {
                    // On a cache hit the item and adapter are not touched here; only the executor
                    // is released and the position advanced, with the same end and stop checks as
                    // the other callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mExecutorService.shutdownNow();
                            mExecutorService = null;

                            m_thumbnail_shown_position++;

                            if (m_thumbnail_shown_position < m_arr_file_items.size()) {
                                if (!m_stop_thumbnail_thread_for_exit) {
                                    doGetThumbnailImageSubActivity();
                                }
                            }
                        }
                    });
                }
            }
        };

        // Runs the step off the UI thread, since the native extraction and disk cache access
        // block.
        mExecutorService.execute(r);
    }

    @Override
    public void doShowVideoFileDetails(final int position) {
        // Between this clear and the sort, only setFileEachStreamInfoSubActivity adds entries;
        // nothing else in this class adds to this list.
        m_arr_each_file_stream_infos.clear();
        naGetFileStreamInfosSubActivity(m_arr_file_items.get(position).getFileRealPath());

        // Groups the entries by ascending media type before they are sent.
        m_arr_each_file_stream_infos.sort(new MediaTypeAscCompare());

        Intent intent_for_stream_info = new Intent("com.caldeto.jsplayer.StreamInfoActivity");
        intent_for_stream_info.setPackage(this.getPackageName());
        intent_for_stream_info.putExtra("selected file real path", m_arr_file_items.get(position).getFileRealPath());
        // putParcelableArrayListExtra requires EachFileStreamInfo to be Parcelable; the receiving
        // screen gets the list in the sorted order.
        intent_for_stream_info.putParcelableArrayListExtra("each file stream infos", m_arr_each_file_stream_infos);
        startActivity(intent_for_stream_info);
    }

    /**
     * Appends one stream description to m_arr_each_file_stream_infos per call, keeping arguments
     * in the order of the factory method.
     */
    public void setFileEachStreamInfoSubActivity(
            int media_type, int stream_index,
            String codec_name, double frame_rate,
            int width, int height,
            String mixture_of_audio_number_of_samples_and_sample_format,
            int total_bit_rate,
            int audio_video_sample_rate, String lang, String title,
            String handler, double total_duration
    ) {
        EachFileStreamInfo each_file_stream_info = EachFileStreamInfo.create_each_file_stream_info(
                media_type, stream_index,
                codec_name, frame_rate,
                width, height,
                mixture_of_audio_number_of_samples_and_sample_format,
                total_bit_rate,
                audio_video_sample_rate, lang, title,
                handler, total_duration
        );

        m_arr_each_file_stream_infos.add(each_file_stream_info);
    }

    /**
     * Calling either method needs its native library already loaded in the process; otherwise the
     * JVM throws UnsatisfiedLinkError.
     */
    public native double getBitmapThumbnailNativeSubActivity(String full_path, Bitmap bitmap);
    public native int naGetFileStreamInfosSubActivity(String file_real_path);

    /**
     * Compares names lowercased with the default locale, so "apple" sorts before "Banana" ("apple"
     * vs "banana").
     */
    private static class NameAscCompare implements Comparator<FileItem> {
        @Override
        public int compare(FileItem left, FileItem right) {
            return left.getFileName().toLowerCase().compareTo(right.getFileName().toLowerCase());
        }
    }

    /**
     * Integer.compare gives ascending media type without the overflow risk of subtracting;
     * List.sort is stable, so streams of the same type keep the order in which they were added.
     */
    private static class MediaTypeAscCompare implements Comparator<EachFileStreamInfo> {
        @Override
        public int compare(EachFileStreamInfo left, EachFileStreamInfo right) {
            return Integer.compare(left.getMediaType(), right.getMediaType());
        }
    }
}
