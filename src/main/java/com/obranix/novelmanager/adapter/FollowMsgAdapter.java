/*
 * Shows a list of UserFollowMsgBean.DataBean items and opens the comment detail screen when a row
 * is tapped. The base adapter inflates discuss_follow_item and wraps it in a ViewHolder that
 * ButterKnife fills. onBindViewHolder copies one item into the row and sets the tap listener.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.rank.CommentDetailActivity;
import com.obranix.novelmanager.bean.login.UserFollowMsgBean;
import com.obranix.novelmanager.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowMsgAdapter extends SimpleRecAdapter<UserFollowMsgBean.DataBean, FollowMsgAdapter.ViewHolder> {


    public FollowMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public FollowMsgAdapter.ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.discuss_follow_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        ILFactory.getLoader().loadNet(holder.followImg, data.get(position).getAvatar(), null);
        holder.tvUser.setText(data.get(position).getNickname());
        // The writer line uses the "nickName" saved in the "user" preferences, not the item. So it
        // is the same on every row, and empty if nothing was saved.
        holder.followWriter.setText(sp.getString("nickName", ""));
        // The item's content goes to tvSelfContent, and its self_content goes to follow.
        holder.tvSelfContent.setText(data.get(position).getContent());
        holder.follow.setText(data.get(position).getSelf_content());
        // The raw create date is passed through TimeUtils.getStandardDate before it is shown.
        holder.followDate.setText(TimeUtils.getStandardDate(data.get(position).getCreate_date()));
        holder.bookName.setText(data.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CommentDetailActivity.class);
                Bundle b = new Bundle();
                // Only the comment id is passed here, with no star value. The item is read from
                // data at tap time, using the position captured when the row was bound.
                b.putString("comment_id", data.get(position).getComment_id());
                i.putExtras(b);
                context.startActivity(i);
            }
        });
    }


    /**
     * Holds the seven views of one row. ButterKnife.bind fills them when the holder is
     * constructed.
     */
    static
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.follow_img)
        CircleImageView followImg;
        @BindView(R.id.follow_writer)
        TextView followWriter;
        @BindView(R.id.follow_date)
        TextView followDate;
        @BindView(R.id.follow)
        TextView follow;
        @BindView(R.id.tv_user)
        TextView tvUser;
        @BindView(R.id.tv_self_content)
        TextView tvSelfContent;
        @BindView(R.id.book_name)
        TextView bookName;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
