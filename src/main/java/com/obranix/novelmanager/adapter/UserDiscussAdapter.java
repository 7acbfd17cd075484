/*
 * Lists the user's reviews, one row each with the book name in title marks, the score, the text,
 * and a line with date, likes and replies. A tap opens CommentDetailActivity with the review id
 * and a star value for its bar.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.rank.CommentDetailActivity;
import com.obranix.novelmanager.bean.login.MyBookdiscussBean;

/**
 * The user's own reviews; a row opens the review with its replies.
 */
public class UserDiscussAdapter extends SimpleRecAdapter<MyBookdiscussBean.DataBean, UserDiscussAdapter.ViewHolder> {

    public UserDiscussAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_discuss;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyBookdiscussBean.DataBean bean = data.get(position);
        // 《 and 》 are the Chinese title marks placed around a book name.
        holder.bookName.setText("《" + bean.getName() + "》");
        holder.star.setText(bean.getStar() + getString(R.string.score));
        holder.content.setText(bean.getContent());
        // 赞 is followed by the like count and 回复 by the reply count. For example, 3 likes and 5
        // replies give "<date>    赞 3    回复 5".
        holder.info.setText(bean.getCreate_date() + "    赞 " + bean.getLike_num() + "    回复 " + bean.getComment_num());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CommentDetailActivity.class);
                Bundle b = new Bundle();
                // Halves the raw star value for the bar, so a star of "8" is sent as 4.0.
                b.putFloat("starBar", Float.parseFloat(bean.getStar()) / 2);
                // The keys starBar and comment_id must match the ones CommentDetailActivity reads.
                b.putString("comment_id", bean.getComment_id());
                i.putExtras(b);
                context.startActivity(i);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.discuss_book_name)
        TextView bookName;
        @BindView(R.id.discuss_star)
        TextView star;
        @BindView(R.id.discuss_content)
        TextView content;
        @BindView(R.id.discuss_info)
        TextView info;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
