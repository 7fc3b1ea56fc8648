package com.melmenia.lykj_button.util;

import android.webkit.MimeTypeMap;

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
}
