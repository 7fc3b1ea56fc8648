package com.melmenia.lykj_button.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its LoadingListener for the next page when it comes to rest with its last row shown;
 * loadMoreComplete lets it ask again. A pull to refresh is the caller's own (setPullRefreshEnabled only
 * records whether it is wanted).
 */
public class XRecyclerView extends RecyclerView {
    private LoadingListener mLoadingListener;
    private boolean isLoadingData = false;
    private boolean pullRefreshEnabled = true;
    private int loadingMoreProgressStyle;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    /** The page asked for has come; the next rest at the last row asks for another. */
    public void loadMoreComplete() {
        isLoadingData = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData
                || getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        int lastPosition = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (lastPosition == getAdapter().getItemCount() - 1) {
            isLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
