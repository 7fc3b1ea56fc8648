package com.melmenia.lykj_button.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ralnozo.apisdk.util.ACacheSize;

/**
 * File helpers.
 */
public class FileUtil {

    /** The MIME type of a file by its extension, or any type when it has none known. */
    public static String getMIMEType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** The bytes of a file, or of all the files under a folder. */
    public static long getFileAllSize(String path) {
        return ACacheSize.folderSize(new File(path));
    }

    /**
     * The local path of a picked file: a file uri's own path, the media store's path of a content uri,
     * or else a copy of its content in the app's cache.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no path column: the content is copied below
        }
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            return null;
        }
        return copy.getAbsolutePath();
    }

    /** The size of a file, or of all the files under a folder, in B (1), KB (2), MB (3) or GB (4). */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = ACacheSize.folderSize(new File(path));
        for (int i = 1; i < sizeType && i < 4; i++) {
            size /= 1024;
        }
        return size;
    }
}
