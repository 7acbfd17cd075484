/*
 * Lists sources that lack the current chapter, reusing the success adapter's row layout and
 * ViewHolder. Each row shows the source name, the missing chapter name and the source's latest
 * update. Tapping a row calls changeSource with an empty chapter id. setRecommendBooks,
 * setChapterName and setActivity must be called before rows are bound or tapped.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.view.View;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ChangeHttpActivity;
import com.obranix.novelmanager.bean.ChangeHttpWithFailedBean;
import com.obranix.novelmanager.bean.read.Recommend;

/**
 * Sources where the current chapter was not found. Picking one switches to it from the first
 * chapter.
 */
public class ChangeHttpWithFailedAdapter extends SimpleRecAdapter<ChangeHttpWithFailedBean.DataFailureBean, ChangeHttpWithSuccessAdapter.ViewHolder> {
    private Recommend.RecommendBooks recommendBooks;
    private String chapterName;
    private ChangeHttpActivity activity;

    public ChangeHttpWithFailedAdapter(Context context) {
        super(context);
    }

    public void setRecommendBooks(Recommend.RecommendBooks recommendBooks) {
        this.recommendBooks = recommendBooks;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setActivity(ChangeHttpActivity activity) {
        this.activity = activity;
    }

    @Override
    public ChangeHttpWithSuccessAdapter.ViewHolder newViewHolder(View itemView) {
        return new ChangeHttpWithSuccessAdapter.ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_change_http;
    }

    @Override
    public void onBindViewHolder(ChangeHttpWithSuccessAdapter.ViewHolder holder, int position) {
        final ChangeHttpWithFailedBean.DataFailureBean item = data.get(position);
        holder.name.setText(item.getSource().getName());
        // The full-width space separates the two parts within one line of text.
        holder.info.setText("未找到：" + chapterName + "　最新：" + item.getLast_update_content());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "" is passed instead of a chapter id because this source has no matching
                // chapter, so the reader starts from the beginning.
                ChangeHttpWithSuccessAdapter.changeSource(activity, recommendBooks, item.getSource().getSource_id(), "");
            }
        });
    }
}
