/*
 * Tries the cheaper answers first: a file uri's own path, then for document uris a path built from
 * the external-storage document id or looked up in MediaStore's DATA column. Other content uris
 * are looked up in their own DATA column. A path found this way is returned only if the file can
 * be read. Otherwise, and when nothing was found, the content is copied to a new cache file.
 */
package com.cydavex.viscene.logic.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image's uri into a file path: the file itself for file uris and for media the
 * system stores as files; otherwise the content is copied into the app's cache and that copy's path
 * is returned. null when the uri cannot be read.
 */
public class RealPathFromUriUtils {
    private static final String TAG = "RealPathFromUriUtils";

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme is treated as a plain path too.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form type:id, e.g. "image:42" splits into "image" and "42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Only the primary volume is mapped to a path; a document on any other volume leaves
            // path null and goes to the copy.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())
                    && split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + File.separator + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // Any type other than video or audio, image included, is looked up in the images
                // table by its id.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                path = queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        } else {
            path = queryDataColumn(context, uri, null, null);
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Returns the DATA column of the first row; null when there is no row, no such column, or the
     * query throws.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "query: " + e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // Named from the current time in milliseconds; this method never deletes a copy it made
        // successfully.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtil.e(TAG, "copy: " + e);
            // Removes the partly written copy so a failed read leaves no file behind.
            file.delete();
            return null;
        }
    }
}
