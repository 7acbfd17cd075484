/*
 * Binds comment beans from the inherited data list to rows inflated from the book_all_comment
 * layout, the same layout BookCommentAdapter uses. ButterKnife.bind in the holder constructor
 * locates the views once per holder. Binding then sets only the avatar, nickname, full creation
 * date and text. Unlike BookCommentAdapter, the date is not trimmed and no floor number or rank is
 * written, so those views keep the layout's defaults.
 */
package com.obranix.novelmanager.adapter.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.rank.BookCommentBean;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Lighter comment list: avatar, writer, date and comment text per row.
 */
public class CommentAdapter extends SimpleRecAdapter<BookCommentBean.DataBean, CommentAdapter.ViewHolder> {
    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_all_comment;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ILFactory.getLoader().loadNet(holder.discussImg, data.get(position).getAvatar(), null);
        holder.discussWriter.setText(data.get(position).getNickname());
        holder.timeDate.setText(data.get(position).getCreate_date());
        holder.discussComment.setText(data.get(position).getContent());
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.discuss_img)
        CircleImageView discussImg;
        @BindView(R.id.discuss_position)
        TextView discussPosition;
        @BindView(R.id.discuss_writer)
        TextView discussWriter;
        @BindView(R.id.time_date)
        TextView timeDate;
        @BindView(R.id.discuss_comment)
        TextView discussComment;
        @BindView(R.id.layout2)
        LinearLayout layout2;

        /**
         * Binding throws if any of the six ids is missing from the row layout.
         */
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
