// Stand-in for XRecyclerView's cn.droidlover.xrecyclerview.LoadMoreUIHandler (not served): what a
// load-more footer view implements to show the loading and finished states.
package cn.droidlover.xrecyclerview;

public interface LoadMoreUIHandler {
    void onLoading();

    void onLoadFinish(boolean hasMore);
}
