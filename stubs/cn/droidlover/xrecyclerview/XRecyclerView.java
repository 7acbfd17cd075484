// Stand-in for XRecyclerView's cn.droidlover.xrecyclerview.XRecyclerView (not served): a RecyclerView
// with header views, a load-more footer and paging; it asks for page current+1 once the last row shows.
package cn.droidlover.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE, TYPE_HEADER = Integer.MIN_VALUE + 1;

    private final List<View> headers = new ArrayList<>();
    private View footer;
    private LoadMoreUIHandler loadMoreUIHandler;
    private Adapter inner;
    private final Wrapper wrapper = new Wrapper();
    private OnRefreshAndLoadMoreListener listener;
    private int currentPage = 1, totalPage = 1;
    private boolean loadingMore;
    XRecyclerContentLayout contentLayout;

    private final Runnable checkLoadMore = new Runnable() {
        @Override
        public void run() {
            if (loadingMore || listener == null || currentPage >= totalPage
                    || !(getLayoutManager() instanceof LinearLayoutManager)) return;
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            // the last row of the app's adapter (the footer may hide itself) is on screen
            if (last >= 0 && last >= wrapper.getItemCount() - (footer == null ? 1 : 2)) {
                loadingMore = true;
                if (loadMoreUIHandler != null) loadMoreUIHandler.onLoading();
                listener.onLoadMore(currentPage + 1);
            }
        }
    };

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapper.notifyDataSetChanged();
            dataArrived();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            wrapper.notifyItemRangeChanged(start + headers.size(), count);
            dataArrived();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            wrapper.notifyItemRangeInserted(start + headers.size(), count);
            dataArrived();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            wrapper.notifyItemRangeRemoved(start + headers.size(), count);
            dataArrived();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            wrapper.notifyDataSetChanged();
            dataArrived();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scheduleLoadMoreCheck();
            }
        });
    }

    public XRecyclerView verticalLayoutManager(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (inner != null) inner.unregisterAdapterDataObserver(observer);
        inner = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        super.setAdapter(wrapper);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        wrapper.notifyDataSetChanged();
    }

    /** The footer shown below the rows; if it is a LoadMoreUIHandler it is told the load-more state. */
    public void loadMoreFooterView(View view) {
        footer = view;
        loadMoreUIHandler = view instanceof LoadMoreUIHandler ? (LoadMoreUIHandler) view : null;
        wrapper.notifyDataSetChanged();
    }

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        this.listener = listener;
    }

    public void onRefresh() {
        currentPage = 1;
        if (contentLayout != null) contentLayout.refreshState(true);
        if (listener != null) listener.onRefresh();
    }

    /** Page current of total is shown; more pages follow while current < total. */
    public void setPage(int current, int total) {
        currentPage = current;
        totalPage = total;
        loadingMore = false;
        if (loadMoreUIHandler != null) loadMoreUIHandler.onLoadFinish(current < total);
        dataArrived();
        scheduleLoadMoreCheck();
    }

    private void dataArrived() {
        if (contentLayout != null) contentLayout.dataArrived();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scheduleLoadMoreCheck();
    }

    private void scheduleLoadMoreCheck() {
        removeCallbacks(checkLoadMore);
        post(checkLoadMore);
    }

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore(int page);
    }

    /** Header views, then the app's adapter, then the footer. */
    private class Wrapper extends Adapter<ViewHolder> {
        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headers.size() + innerCount() + (footer == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) return TYPE_HEADER + position;
            position -= headers.size();
            return position < innerCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER + headers.size()) return inner.onCreateViewHolder(parent, viewType);
            View view = viewType == TYPE_FOOTER ? footer : headers.get(viewType - TYPE_HEADER);
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            position -= headers.size();
            if (position >= 0 && position < innerCount()) inner.onBindViewHolder(holder, position);
        }
    }
}
