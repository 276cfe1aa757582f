/*
 * Static helpers for a media player: three-letter language lookups for device locales and subtitle
 * charsets, readable byte sizes and playback timers, file-extension checks against AppConstants
 * sets, resolving content URIs to paths or names with ContentResolver queries, runtime permission
 * checks and SDK level tests. The two lookup maps are shared static state filled only by their
 * init methods, so those must run before any lookup. getDeviceLanguageTag yields the same
 * three-letter codes the maps use as keys, so its output can go straight into the lookups.
 * is_exclusive_file_path relies on hasAndroid11, and check_if_local_file_uri_with_content_protocol
 * relies on check_If_file_exist.
 */
package com.caldeto.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Utils {
    /**
     * Null until initCountryCodeToLangMap runs; each call to it replaces the map with a new one.
     */
    private static HashMap<String, String> mCountryCodeToLangMap = null;
    /**
     * Null until initSubtitleEncodingMap runs; each call to it replaces the map with a new one.
     */
    private static HashMap<String, String> mSubtitleEncodingMap = null;

    /**
     * Both tags are matched case-insensitively as substrings of a path by is_exclusive_file_path.
     */
    private final static String EXCLUSIVE_FOLDER_TAG_0 = "/Android/data";
    private final static String EXCLUSIVE_FOLDER_TAG_1 = "/Android/obb";

    /**
     * Reads the system-wide locale list, not an app-level override, and keeps its preference
     * order. For example, en-US then de-DE gives {"eng", "deu"}. An empty list gives an empty
     * array, never null.
     */
    public static String[] getDeviceLanguageTag() {
        String[] ret = null;
        List<String> lang = new ArrayList<String>();
        LocaleList languageList = Resources.getSystem().getConfiguration().getLocales();
        for (int pos = 0; pos < languageList.size(); pos++) {
            Locale locale = languageList.get(pos);
            lang.add(locale.getISO3Language());
        }
        ret = lang.toArray(new String[0]);
        return ret;
    }

    /**
     * Several languages are stored under both of their three-letter forms, such as "ger" and
     * "deu", so a lookup succeeds with either code.
     */
    public static void initCountryCodeToLangMap() {
        mCountryCodeToLangMap = new HashMap<String, String>();

        mCountryCodeToLangMap.put("eng", "English");
        mCountryCodeToLangMap.put("ger", "German");
        mCountryCodeToLangMap.put("deu", "German");
        mCountryCodeToLangMap.put("kor", "Korean");
        mCountryCodeToLangMap.put("jpn", "Japanese");
        mCountryCodeToLangMap.put("spa", "Spanish");
        mCountryCodeToLangMap.put("ita", "Italian");
        mCountryCodeToLangMap.put("ara", "Arabic");
        mCountryCodeToLangMap.put("tha", "Thai");
        mCountryCodeToLangMap.put("por", "Portuguese");
        mCountryCodeToLangMap.put("fre", "French");
        mCountryCodeToLangMap.put("fra", "French");
        mCountryCodeToLangMap.put("gre", "Greek");
        mCountryCodeToLangMap.put("ell", "Greek");
        mCountryCodeToLangMap.put("fin", "Finnish");
        mCountryCodeToLangMap.put("tur", "Turkish");
        mCountryCodeToLangMap.put("chi", "Chinese");
        mCountryCodeToLangMap.put("zho", "Chinese");
        mCountryCodeToLangMap.put("cze", "Czech");
        mCountryCodeToLangMap.put("ces", "Czech");
        mCountryCodeToLangMap.put("dan", "Danish");
        mCountryCodeToLangMap.put("heb", "Hebrew");
        mCountryCodeToLangMap.put("hrv", "Croatian");
        mCountryCodeToLangMap.put("hun", "Hungarian");
        mCountryCodeToLangMap.put("ind", "Indonesian");
        mCountryCodeToLangMap.put("may", "Malay");
        mCountryCodeToLangMap.put("msa", "Malay");
        mCountryCodeToLangMap.put("nob", "Norwegian");
        mCountryCodeToLangMap.put("pol", "Polish");
        mCountryCodeToLangMap.put("dut", "Dutch");
        mCountryCodeToLangMap.put("nld", "Dutch");
        mCountryCodeToLangMap.put("rum", "Romanian");
        mCountryCodeToLangMap.put("ron", "Romanian");
        mCountryCodeToLangMap.put("rus", "Russian");
        mCountryCodeToLangMap.put("swe", "Swedish");
        mCountryCodeToLangMap.put("vie", "Vietnamese");
        mCountryCodeToLangMap.put("ukr", "Ukrainian");
        mCountryCodeToLangMap.put("bul", "Bulgarian");
        mCountryCodeToLangMap.put("est", "Estonian");
        mCountryCodeToLangMap.put("hin", "Hindi");
        mCountryCodeToLangMap.put("lit", "Lithuanian");
        mCountryCodeToLangMap.put("lav", "Latvian");
        mCountryCodeToLangMap.put("nor", "Norwegian");
        mCountryCodeToLangMap.put("slo", "Slovak");
        mCountryCodeToLangMap.put("slk", "Slovak");
        mCountryCodeToLangMap.put("slv", "Slovenian");
        mCountryCodeToLangMap.put("tam", "Tamil");
        mCountryCodeToLangMap.put("tel", "Telugu");
    }

    /**
     * Maps a three-letter code to a legacy charset name for decoding subtitle text. Languages
     * without an entry make the lookup return null.
     */
    public static void initSubtitleEncodingMap() {
        mSubtitleEncodingMap = new HashMap<String, String>();

        mSubtitleEncodingMap.put("ara", "ISO-8859-6");
        mSubtitleEncodingMap.put("chi", "EUC-CN");
        mSubtitleEncodingMap.put("gre", "ISO-8859-7");
        mSubtitleEncodingMap.put("heb", "ISO-8859-8");
        mSubtitleEncodingMap.put("jpn", "EUC-JP");
        mSubtitleEncodingMap.put("kor", "EUC-KR");
        mSubtitleEncodingMap.put("rus", "KOI8-R");
        mSubtitleEncodingMap.put("tha", "TIS-620");
        mSubtitleEncodingMap.put("tur", "ISO-8859-9");
        mSubtitleEncodingMap.put("ukr", "KOI8-U");
        mSubtitleEncodingMap.put("vie", "VISCII");
        mSubtitleEncodingMap.put("zho", "EUC-CN");
    }

    /**
     * Precondition: initCountryCodeToLangMap has run; otherwise this dereferences null and throws
     * NullPointerException. Unknown codes and null return null.
     */
    public static String getLangFromCountryCode(String country_code) {
        return mCountryCodeToLangMap.get(country_code);
    }

    /**
     * Precondition: initSubtitleEncodingMap has run; otherwise this throws NullPointerException. A
     * null result means no charset is mapped for the code.
     */
    public static String getSubEncodingFormatFromCountryCode(String country_code) {
        return mSubtitleEncodingMap.get(country_code);
    }

    public static String getConvertedStringOfBytes(long bytes) {
        int unit = 1024;

        // Values below 1024, negatives included, print as plain bytes with no prefix.
        if (bytes < unit) {
            return Long.toString(bytes) + " B";
        }

        // exp is the base-1024 logarithm truncated to an int, and it picks the prefix letter. For
        // example, 1536 gives exp 1, the prefix 'K', and 1536/1024 = "1.5 KB". Long.MAX_VALUE
        // gives exp 6, which is 'E', the last letter. The decimal separator follows the default
        // locale, so the output can be "1,5 KB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("KMGTPE").charAt(exp - 1) + "B";
        return String.format(Locale.getDefault(), "%.1f %s", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Returns null when the path has no parent component, as with "video.mp4".
     */
    public static String getAbsolutePathOfParentFolder(String path) {
        File file = new File(path);
        return file.getParent();
    }

    /**
     * Drops the last segment, then returns the segment before it. For example,
     * "/sdcard/Movies/a.mp4" becomes "/sdcard/Movies" and then "Movies". A path with no separator
     * makes the first substring end at -1, which throws StringIndexOutOfBoundsException.
     */
    public static String getParentFolderNameFromAbsoluteFilePath(String url) {
        String name = "";

        url = url.substring(0, url.lastIndexOf(File.separator));
        name = url.substring(url.lastIndexOf(File.separator) + 1);

        return name;
    }

    /**
     * Below Android 11, this is true when the path contains /Android/data or /Android/obb in any
     * letter case. On Android 11 and later it is false for every path.
     */
    public static boolean is_exclusive_file_path(String path) {
        if (!hasAndroid11()) {
            return path.toLowerCase().contains(EXCLUSIVE_FOLDER_TAG_0.toLowerCase()) ||
                    path.toLowerCase().contains(EXCLUSIVE_FOLDER_TAG_1.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, not the media-specific read permissions checked below.
     */
    public static boolean check_if_storage_permission_is_granted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * READ_MEDIA_VISUAL_USER_SELECTED is granted when the user allows access to selected media
     * only. Combine this with the READ_MEDIA_VIDEO check to tell partial access from full access.
     */
    public static boolean check_if_storage_permission_of_partial_is_granted_android_14(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Makes the same READ_MEDIA_VIDEO test as the Android 13 variant.
     */
    public static boolean check_if_storage_permission_of_all_is_granted_android_14(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean check_if_storage_permission_is_granted_android_13(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean check_if_post_notification_permission_is_granted_android_13(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hours appear only when non-zero and are not padded, while minutes and seconds always have
     * two digits. For example, 3725 splits into 1, 2 and 5, giving "1:02:05". 65 gives "01:05",
     * and 0 gives "00:00".
     */
    public static String getStringOfSecondsToTimer(int elapsedSeconds) {
        int hours = elapsedSeconds / 3600;
        int minutes = (elapsedSeconds % 3600) / 60;
        int seconds = elapsedSeconds % 60;

        String hoursStr = "";
        String minutesStr = "";
        String secondsStr = "";

        hoursStr = (hours > 0 ? (hours) + ":" : "");
        minutesStr = (minutes > 0 ? (minutes < 10 ? "0" + minutes : "" + minutes) : "00");
        secondsStr = (seconds < 10 ? "0" + seconds : "" + seconds);

        return hoursStr + minutesStr + ":" + secondsStr;
    }

    /**
     * Uses the same layout as the seconds variant after truncating to whole seconds. For example,
     * 61999 ms gives minutes 1 and seconds 1999/1000 = 1, so the result is "01:01".
     */
    public static String getStringOfMilliSecondsToTimer(long elapsedMilliSeconds) {
        int hours = (int) (elapsedMilliSeconds / (3600 * 1000));
        int minutes = (int) ((elapsedMilliSeconds % (3600 * 1000)) / (60 * 1000));
        int seconds = (int) (((elapsedMilliSeconds % (3600 * 1000)) % (60 * 1000)) / 1000);

        String hoursStr = "";
        String minutesStr = "";
        String secondsStr = "";

        hoursStr = (hours > 0 ? (hours) + ":" : "");
        minutesStr = (minutes > 0 ? (minutes < 10 ? "0" + minutes : "" + minutes) : "00");
        secondsStr = (seconds < 10 ? "0" + seconds : "" + seconds);

        return hoursStr + minutesStr + ":" + secondsStr;
    }

    /**
     * The extension is everything after the last dot, lowercased, so "Movie.SRT" is checked as
     * "srt". A path with no dot is rejected without consulting AppConstants.
     */
    public static boolean IsSupportedSubtitleFile(String filePath) {
        int dotIndex = filePath.lastIndexOf('.');
        if (dotIndex == -1) {
            return false;
        }

        String fileExtension = filePath.substring(dotIndex + 1).toLowerCase();

        return AppConstants.FILE_SUBTITLE_EXTENSION.contains(fileExtension.toLowerCase(Locale.getDefault()));
    }

    /**
     * Follows the same extension rule as IsSupportedSubtitleFile, checked against the external
     * codec set.
     */
    public static boolean IsSupportedExternalCodecFile(String filePath) {
        int dotIndex = filePath.lastIndexOf('.');
        if (dotIndex == -1) {
            return false;
        }

        String fileExtension = filePath.substring(dotIndex + 1).toLowerCase();
        return AppConstants.FILE_EXTERNAL_CODEC_EXTENSION.contains(fileExtension.toLowerCase(Locale.getDefault()));
    }

    /**
     * Follows the same extension rule as IsSupportedSubtitleFile, checked against the external
     * font set.
     */
    public static boolean IsSupportedExternalFontFile(String filePath) {
        int dotIndex = filePath.lastIndexOf('.');
        if (dotIndex == -1) {
            return false;
        }

        String fileExtension = filePath.substring(dotIndex + 1).toLowerCase();
        return AppConstants.FILE_EXTERNAL_FONT_EXTENSION.contains(fileExtension.toLowerCase(Locale.getDefault()));
    }

    /**
     * Maps the JVM os.arch property to an ABI name: "aarch64" gives "arm64-v8a", "armeabi" gives
     * "armeabi-v7a", and any other value gives an empty string. If the property is missing,
     * requireNonNull throws NullPointerException.
     */
    public static String getCPU_ABI() {
        String cpu_abi = System.getProperty("os.arch");
        if (Objects.requireNonNull(cpu_abi).equalsIgnoreCase("aarch64")) {
            return "arm64-v8a";
        } else if (cpu_abi.equalsIgnoreCase("armeabi")) {
            return "armeabi-v7a";
        } else {
            return "";
        }
    }

    /**
     * Resolves a content URI to a filesystem path from the MediaStore DATA column of the first
     * row. The path is returned only if check_If_file_exist accepts it. No row, a null column, or
     * a missing or hidden file all give null. getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider lacks either requested column.
     */
    public static String check_if_local_file_uri_with_content_protocol(Uri selected_video_uri, Context context) {
        String result = null;
        Cursor cursor = context.getContentResolver()
                .query(selected_video_uri, new String[]{
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DISPLAY_NAME
                }, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                int column_display_name = cursor
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                result = cursor.getString(column_index);
                cursor.getString(column_display_name);
            }
        } finally {
            // Closing here in finally releases the cursor even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (result == null) {
            return null;
        }
        if (check_If_file_exist(result)) {
            return result;
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row without checking that the file exists. When DATA is
     * null and useDisplayName is set, it returns the DISPLAY_NAME value instead, which is a bare
     * file name rather than a path. Returns null when the query yields no rows.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context, boolean useDisplayName) {
        String result = null;

        String displayName = null;
        Cursor cursor = context.getContentResolver()
                .query(contentUri, new String[]{
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DISPLAY_NAME
                }, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                int column_display_name = cursor
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                result = cursor.getString(column_index);
                displayName = cursor.getString(column_display_name);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (result == null) {
            if (useDisplayName) {
                result = displayName;
            }
        }

        return result;
    }

    /**
     * Matches only the legacy Google Drive storage authority. Any other authority, including null,
     * gives false.
     */
    public static boolean is_google_drive_uri(Uri uri) {
        return "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
    }

    /**
     * Yields the OpenableColumns display name of the first row, which is a file name and not a
     * path, or null when there is no row. The null projection requests every column the provider
     * offers.
     */
    public static String getRealPathFromUriBySystemFilePicker(Uri selected_video_uri, Context context) {
        String fileName = null;
        Cursor cursor = context.getContentResolver().query(selected_video_uri, null, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                fileName = cursor.getString(nameIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileName;
    }

    /**
     * Hidden files count as absent, just like files that do not exist.
     */
    public static boolean check_If_file_exist(String filePath) {
        File file = new File(filePath);
        if (file.exists() && !file.isHidden()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each hasAndroidN test is true on that API level and on every later one.
     */
    public static boolean hasAndroid14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean hasAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean hasAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean hasAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean hasAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean hasAndroid8point1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * Returns true without reading the SDK level.
     */
    public static boolean hasAndroid8() {
        return true;
    }
}
