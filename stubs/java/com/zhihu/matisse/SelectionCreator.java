/*
 * Stand-in for Matisse's SelectionCreator (see Matisse): the settings the app makes; the system's picker
 * shows its own grid and offers its own camera, so only the types, the count and the filters are kept.
 */
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private final ArrayList<Filter> filters = new ArrayList<>();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    /** One file at a time: the system's picker is asked for one. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        return this;
    }

    /** A picked file that a filter refuses is not answered. */
    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        String type = mimeTypes.size() == 1 ? mimeTypes.iterator().next().type : "*/*";
        MatisseActivity.filters = new ArrayList<>(filters);
        matisse.activity.startActivityForResult(new Intent(matisse.activity, MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_TYPE, type), requestCode);
    }
}
