/*
 * Lists sources that have the current chapter and switches the reader to the one tapped.
 * changeSource is shared with the failed-source adapter. It updates the book's record in
 * BookRepository, closes any open reader and the picker, and starts ReadActivity with the book,
 * the chosen chapter id and whether the book is local. setRecommendBooks, setChapterName and
 * setActivity must be called before rows are bound or tapped.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ChangeHttpActivity;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.bean.ChangeHttpWithFailedBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.local.BookRepository;

/**
 * Sources that have the current chapter. Picking one saves it in the book's record and reopens
 * the reader on that chapter.
 */
public class ChangeHttpWithSuccessAdapter extends SimpleRecAdapter<ChangeHttpWithFailedBean.DataSuccessBean, ChangeHttpWithSuccessAdapter.ViewHolder> {
    private Recommend.RecommendBooks recommendBooks;
    private String chapterName;
    private ChangeHttpActivity activity;

    public ChangeHttpWithSuccessAdapter(Context context) {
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
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_change_http;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChangeHttpWithFailedBean.DataSuccessBean item = data.get(position);
        holder.name.setText(item.getSource().getName());
        holder.info.setText(chapterName + "　最新：" + item.getLast_update_content());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chapter id comes from the matched item in this source, so the reader opens
                // on the same chapter there.
                changeSource(activity, recommendBooks, item.getSource().getSource_id(), item.getItem().getChapter_id());
            }
        });
    }

    /**
     * Saves the new source in the book's record, closes the reader and this screen, and opens the
     * reader again at the chapter with the given id (chapter 0 when the id is "").
     */
    static void changeSource(ChangeHttpActivity activity, Recommend.RecommendBooks books, String sourceId, String chapterId) {
        BookRecordBean record = BookRepository.getInstance().getBookRecord(books._id);
        // A book without a record gets one built with zeros and the new source. In both cases the
        // source is then set and the page position reset to 0, so an existing record keeps its
        // other fields but restarts from page 0.
        if (record == null) {
            record = new BookRecordBean(books._id, 0, 0, sourceId);
        }
        record.setSourceId(sourceId);
        record.setPagePos(0);
        BookRepository.getInstance().saveBookRecord(record);
        // The reader reached through the static reference is finished first, so the new reader
        // does not stack on top of the old one.
        if (ReadActivity.readActivity != null) {
            ReadActivity.readActivity.finish();
        }
        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("recommendBooks", books);
        // The from extra "change" and chapter_id go with the book. isFromSD is true only when
        // isFav is 1.
        intent.putExtra("from", "change");
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("isFromSD", books.isFav == 1);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Public and static so that ChangeHttpWithFailedAdapter can build the same holder for the
     * shared item_change_http layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView info;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.change_http_name);
            info = itemView.findViewById(R.id.change_http_info);
        }
    }
}
