package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x, which no registry here serves. Pull to refresh is handed on
 * to the support library's SwipeRefreshLayout; scrolling its list to the end loads more while load
 * more is enabled.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private boolean enableLoadmore;
    private boolean loading;
    private OnLoadmoreListener onLoadmoreListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1) && enableLoadmore && !loading && onLoadmoreListener != null) {
                            loading = true;
                            onLoadmoreListener.onLoadmore(SmartRefreshLayout.this);
                        }
                    }
                });
            }
        }
    }

    // Named in full: SwipeRefreshLayout's own OnRefreshListener hides the import here.
    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    /**
     * These setters return nothing in this stub, while SmartRefreshLayout's setters return the
     * layout so calls can be chained.
     */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadmore() {
        loading = false;
    }
}
