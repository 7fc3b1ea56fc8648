package com.melmenia.lykj_button.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView that asks its LoadingListener for the next page when it comes to rest with its last row shown;
 * loadMoreComplete lets it ask again. A pull to refresh is the caller's own (setPullRefreshEnabled only
 * records whether it is wanted). Position 0 is the (empty) refresh header, so a row's adapter position is
 * its index in the list plus one.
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

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    /** The adapter given to setAdapter, without the header. */
    @Override
    public Adapter getAdapter() {
        Adapter wrap = super.getAdapter();
        return wrap == null ? null : ((WrapAdapter) wrap).adapter;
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
        if (lastPosition == super.getAdapter().getItemCount() - 1) {
            isLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }

    /** The given adapter's rows after the header row. */
    private static class WrapAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new ViewHolder(new View(parent.getContext())) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
