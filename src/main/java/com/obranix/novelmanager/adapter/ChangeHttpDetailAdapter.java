/*
 * Lists a book's sources and marks the one whose id equals source_id. The owner must call
 * setRecommendBooks and setActivity before any row is tapped, because the click uses both. A tap
 * writes the chosen source into the book's record through BookRepository, opens
 * BookChaptersActivity for the book, and finishes the owning activity.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ChangeHttpDetailActivity;
import com.obranix.novelmanager.activity.detail.BookChaptersActivity;
import com.obranix.novelmanager.bean.ChangeHttpBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.local.BookRepository;

/**
 * The sources of one book, the one in use marked. Choosing a row keeps that source in the book's
 * reading record and opens its table of contents.
 */
public class ChangeHttpDetailAdapter extends SimpleRecAdapter<ChangeHttpBean.DataBean, ChangeHttpDetailAdapter.ViewHolder> {
    private Recommend.RecommendBooks recommendBooks;
    private ChangeHttpDetailActivity activity;
    /**
     * Starts as "", so no row is marked until setSource_id is called. equals is called on the
     * bean's id, so a null value here simply marks no row.
     */
    private String source_id = "";

    public ChangeHttpDetailAdapter(Context context) {
        super(context);
    }

    public void setRecommendBooks(Recommend.RecommendBooks recommendBooks) {
        this.recommendBooks = recommendBooks;
    }

    public void setActivity(ChangeHttpDetailActivity activity) {
        this.activity = activity;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.change_detail_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChangeHttpBean.DataBean bean = data.get(position);
        holder.sourceName.setText(bean.getSource_name());
        holder.lastChapter.setText(bean.getLast_update_content());
        // Visibility is set on every bind, both ways, because recycled holders keep the previous
        // row's state.
        holder.current.setVisibility(bean.getSource_id().equals(source_id) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A book with no record gets a new one built with zeros and the chosen source. An
                // existing record keeps its other fields and changes only the source.
                BookRecordBean record = BookRepository.getInstance().getBookRecord(recommendBooks._id);
                if (record == null) {
                    record = new BookRecordBean(recommendBooks._id, 0, 0, bean.getSource_id());
                } else {
                    record.setSourceId(bean.getSource_id());
                }
                BookRepository.getInstance().saveBookRecord(record);
                // The book id is sent twice: as "book_id" and inside the serialized
                // recommendBooks.
                Intent intent = new Intent(context, BookChaptersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("book_id", recommendBooks._id);
                bundle.putSerializable("recommendBooks", recommendBooks);
                intent.putExtras(bundle);
                context.startActivity(intent);
                // Finishing the owner after starting the chapters screen takes this picker off the
                // back stack.
                activity.finish();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView sourceName;
        TextView lastChapter;
        TextView current;

        ViewHolder(View view) {
            super(view);
            sourceName = view.findViewById(R.id.source_name);
            lastChapter = view.findViewById(R.id.last_chapter);
            current = view.findViewById(R.id.source_current);
        }
    }
}
