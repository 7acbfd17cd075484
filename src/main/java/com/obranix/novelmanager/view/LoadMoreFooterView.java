package com.obranix.novelmanager.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.LoadMoreUIHandler;

/**
 * The footer of a paged list: says when the next page is loading, whether more can be loaded, or
 * that the list is complete.
 */
public class LoadMoreFooterView extends TextView implements LoadMoreUIHandler {

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        // 12dp in pixels, for example 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    @Override
    public void onLoading() {
        setText("正在加载...");
    }

    @Override
    public void onLoadFinish(boolean hasMore) {
        // hasMore false means the last page is in, so the footer shows the end text instead of a
        // pull hint.
        setText(hasMore ? "上拉加载更多" : "没有更多了");
    }
}
