package com.caldeto.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in (stubs/) for the device's media store, Android's MediaProvider, which Robolectric does
 * not offer in a usable form. Registered for authority "media", it keeps one "files" table in an
 * in-memory SQLite database, indexes the files of each storage volume's folder into it, and answers
 * the app's queries by running them on that table, for the volume that the URI names
 * ("external" is every volume).
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, volume_name TEXT)");
        return true;
    }

    /**
     * Indexes every visible file under folder, the root of the named volume, as the media scanner
     * does.
     */
    public void index(File folder, String volume) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                index(file, volume);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", dot > 0 ? name.substring(0, dot) : name);
            values.put("mime_type", URLConnection.guessContentTypeFromName(name));
            values.put("_size", file.length());
            values.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
            values.put("bucket_display_name", folder.getName());
            values.put("volume_name", volume);
            mDb.insert("files", null, values);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String volume = uri.getPathSegments().get(0);
        if (!MediaStore.VOLUME_EXTERNAL.equals(volume)) {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "volume_name = ?";
            List<String> args = new ArrayList<>(selectionArgs == null ? List.of() : Arrays.asList(selectionArgs));
            args.add(volume);
            selectionArgs = args.toArray(new String[0]);
        }
        return mDb.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the app only reads the media store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only reads the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only reads the media store");
    }

    @Override
    public void shutdown() {
        mDb.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
