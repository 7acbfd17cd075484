// Stand-in for XRecyclerView's cn.droidlover.xrecyclerview.XRecyclerContentLayout (not served): an
// XRecyclerView in a SwipeRefreshLayout, with a loading view; it shows the content again and stops
// refreshing by itself when the adapter's data changes or a page is set.
package cn.droidlover.xrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class XRecyclerContentLayout extends FrameLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final XRecyclerView recyclerView;
    private View loadingView;

    public XRecyclerContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new XRecyclerView(context);
        recyclerView.contentLayout = this;
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.onRefresh();
            }
        });
        addView(swipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void loadingView(View view) {
        if (loadingView != null) removeView(loadingView);
        loadingView = view;
        view.setVisibility(GONE);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Shows the loading view in place of the list (nothing changes when no loading view is set). */
    public void showLoading() {
        if (loadingView == null) return;
        loadingView.setVisibility(VISIBLE);
        swipeRefreshLayout.setVisibility(GONE);
    }

    public void showContent() {
        if (loadingView != null) loadingView.setVisibility(GONE);
        swipeRefreshLayout.setVisibility(VISIBLE);
    }

    public void refreshState(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    void dataArrived() {
        showContent();
        refreshState(false);
    }
}
