package com.taldelix.five.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a picked video's Uri.
 */
public class PathUtils {

    /**
     * The file path of a file: Uri, or the DATA column of a content: Uri; "" when it has none.
     */
    public static String generatePath(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = GenericUtils.orElse(cursor.getString(0), "");
            }
        } catch (RuntimeException e) {
            path = "";
        }
        return path;
    }
}
