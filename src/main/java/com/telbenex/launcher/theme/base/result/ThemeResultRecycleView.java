package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ThemeResultRecycleView extends RecyclerView {
    private ResultAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadMoreListener loadMoreListener;
    private boolean hasReportedFirstScroll = false;

    public ThemeResultRecycleView(Context context) {
        super(context);
    }

    public ThemeResultRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeResultRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs setManager and setResultAdapter to have run first. It calls onReachBottom whenever
     * findLastVisibleItemPosition() + 1 equals the item count, so it can fire again on every call
     * while that holds.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()){
            if (loadMoreListener != null) {
                loadMoreListener.onReachBottom();
            }
        }
    }

    /**
     * onFirstScroll fires only once, the first time state is SCROLL_STATE_DRAGGING. The flag is set
     * even when no listener is attached, so a listener added later never gets it.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            if (!hasReportedFirstScroll) {
                if (loadMoreListener != null) {
                    loadMoreListener.onFirstScroll();
                }
                hasReportedFirstScroll = true;
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setManager(LinearLayoutManager manager) {
        layoutManager = manager;

        setLayoutManager(layoutManager);
    }

    public void setResultAdapter(ResultAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public interface LoadMoreListener {
        void onReachBottom();

        void onFirstScroll();
    }
}
