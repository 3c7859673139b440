/*
 * Builds UploadFileItem lists from two sources. scanFiles walks the external storage tree and
 * keeps files whose lower-cased name ends with a given suffix. scanMusic and scanVideos read path,
 * name, size, title and duration rows from the media store through the shared query helper. Each
 * call builds a fresh list.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valnorix.cplusschool.mobileclouddisk.upload.bean.UploadFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's files offered for upload: by extension on the external storage, and the music
 * and videos that the media store knows.
 */
public class MediaScanner {

    /** Files under the external storage whose names end with one of the types (".pdf" ...). */
    public static List<UploadFileItem> scanFiles(Context context, String[] types) {
        List<UploadFileItem> items = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), types, items, 0);
        return items;
    }

    /**
     * Depth counts folders below the storage root, which is 0; a folder at depth 9 or more adds
     * nothing.
     */
    private static void scan(File dir, String[] types, List<UploadFileItem> items, int depth) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder, which ends this branch quietly.
        if (files == null || depth > 8) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders whose names start with a dot are skipped with everything inside them.
                if (!file.getName().startsWith(".")) {
                    scan(file, types, items, depth + 1);
                }
                continue;
            }
            for (String type : types) {
                // Types must be lower case to match, e.g. ".pdf" matches "Notes.PDF"; the break
                // adds each file once even when several types fit.
                if (file.getName().toLowerCase(Locale.ROOT).endsWith(type)) {
                    UploadFileItem item = new UploadFileItem();
                    item.setFilePath(file.getAbsolutePath());
                    item.setFileName(file.getName());
                    item.setContentLength(file.length());
                    items.add(item);
                    break;
                }
            }
        }
    }

    public static List<UploadFileItem> scanMusic(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    public static List<UploadFileItem> scanVideos(Context context) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private static List<UploadFileItem> query(Context context, Uri uri) {
        List<UploadFileItem> items = new ArrayList<>();
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.TITLE, "duration"};
        // A null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            UploadFileItem item = new UploadFileItem();
            item.setFilePath(cursor.getString(0));
            item.setFileName(cursor.getString(1));
            item.setContentLength(cursor.getLong(2));
            item.setTitle(cursor.getString(3));
            // The duration is kept as the text of the column's number.
            item.setDuration(String.valueOf(cursor.getLong(4)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
