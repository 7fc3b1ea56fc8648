/*
 * Returning null lets the Matisse picker accept the file; a returned string rejects it and is the
 * message shown.
 */
package com.melmenia.lykj_button.ui.activity.plus;

import android.graphics.BitmapFactory;

import com.zhihu.matisse.filter.Filter;

import java.io.File;

/**
 * 附件过滤：GIF 图片不能小于 minWidth x minHeight，也不能大于 maxSize 字节
 */
class GifSizeFilter extends Filter {
    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public String filter(File file, String mimeType) {
        // A file counts as a GIF if either its MIME type or its name says so; any other file
        // passes.
        if (!"image/gif".equals(mimeType) && !file.getName().toLowerCase().endsWith(".gif")) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, not the pixels; if decoding fails, outWidth is set to -1,
        // which is below any positive minimum, so the file is rejected.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || file.length() > mMaxSize) {
            return "GIF 图片需大于 " + mMinWidth + "x" + mMinHeight + "，且不超过 " + mMaxSize / Filter.K / Filter.K + "M";
        }
        return null;
    }
}
