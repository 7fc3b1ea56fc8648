package com.melmenia.lykj_button.util;

import android.webkit.MimeTypeMap;

import java.io.File;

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
        File file = new File(path);
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFileAllSize(child.getAbsolutePath());
        }
        return size;
    }
}
