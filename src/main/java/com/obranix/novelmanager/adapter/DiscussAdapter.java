/*
 * Shows a book's comments in a RecyclerView, one row per CommentsNumBean, and lets the signed-in
 * user like or unlike other people's comments. The base adapter inflates discuss_item for each row
 * and wraps it in a ViewHolder that ButterKnife fills. onBindViewHolder then copies one bean into
 * the row and wires two click listeners. A like click updates the row and the bean at once, and
 * only then sends the new state through likeComment. The reply to that request only shows a toast.
 */
package com.obranix.novelmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;
import cn.droidlover.xdroidmvp.imageloader.ILFactory;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.rank.CommentDetailActivity;
import com.obranix.novelmanager.bean.bookinfo.BookDetailBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.view.StarView;
import com.wx.goodview.GoodView;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscussAdapter extends SimpleRecAdapter<BookDetailBean.CommentsNumBean, DiscussAdapter.ViewHolder> {


    public DiscussAdapter(Context context) {
        super(context);
    }

    @Override
    public DiscussAdapter.ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.discuss_item;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This is the id saved under "user_id" in the "user" preferences, or "" if none was saved.
        // The like handler compares it with the comment author's id.
        final SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        final String user_id = sp.getString("user_id", "");
        final BookDetailBean.CommentsNumBean bean = data.get(position);
        ILFactory.getLoader().loadNet(holder.discussImg, bean.getAvatar(), null);
        holder.discussWriter.setText(bean.getNickname());
        holder.discussComment.setText(bean.getContent());
        holder.discussPosition.setText(bean.getUser_rank());        //  评论用户的等级
        holder.discussDate.setText(bean.getCreate_date());
        holder.upNum.setText(bean.getLike_num());
        holder.discussNum.setText(bean.getComment_num());
        // The star value is halved for the star bar. For example, a star of "8" shows 4.0 stars,
        // while the score text reads "8" followed by the score string. getStar must parse as a
        // float, or this line throws NumberFormatException.
        holder.starBar.setStarMark(Float.parseFloat(bean.getStar()) / 2);
        holder.score.setText(bean.getStar() + getString(R.string.score));
        // Both branches set the check state because holders are reused across rows. Without this,
        // a reused box would keep the previous comment's state.
        if ("1".equals(bean.getIs_like()))
            holder.upNum.setChecked(true);
        else holder.upNum.setChecked(false);

        final GoodView mGoodView = new GoodView(context);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论详情页面
                Intent i = new Intent(context, CommentDetailActivity.class);
                Bundle b = new Bundle();
                // The detail screen gets the same halved star value, plus the comment id as a
                // string.
                b.putFloat("starBar", Float.parseFloat(bean.getStar()) / 2);
                b.putString("comment_id", bean.getComment_id() + "");
                i.putExtras(b);
                context.startActivity(i);
            }
        });
        holder.upNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //评论点赞与取消
                // A user cannot like their own comment. The toast is shown, and the box, which the
                // click has already toggled, is reset to unchecked.
                if (user_id.equals(bean.getUser_id())) {
                    Toast.makeText(context, R.string.can_not_comment_on_your_comments, Toast.LENGTH_SHORT).show();
                    holder.upNum.setChecked(false);
                    return;
                }
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state. Checked means a like was just added.
                if (holder.upNum.isChecked()) {       // 点赞
                    mGoodView.setText("+1");
                    mGoodView.show(holder.upNum);
                    // The count comes from the shown text, not from the bean, so "12" becomes
                    // "13". The bean gets the new count and is_like "1", so a later rebind of this
                    // row shows the same values. Then status "1" is sent.
                    holder.upNum.setText("" + (Integer.parseInt(holder.upNum.getText().toString()) + 1));
                    holder.upNum.setChecked(true);
                    bean.setIs_like("1");
                    bean.setLike_num(holder.upNum.getText().toString());
                    likeComment(user_id, bean.getComment_id(), "1");

                } else {
                    mGoodView.setText("-1");
                    mGoodView.show(holder.upNum);
                    // This mirrors the like branch. "13" becomes "12", is_like becomes "0", and
                    // status "0" is sent.
                    holder.upNum.setText("" + (Integer.parseInt(holder.upNum.getText().toString()) - 1));
                    holder.upNum.setChecked(false);
                    bean.setIs_like("0");
                    bean.setLike_num(holder.upNum.getText().toString());
                    likeComment(user_id, bean.getComment_id(), "0");
                }
            }
        });
    }

    /**
     * Sends the like state of one comment on an io thread and shows the server's message as a
     * toast on the main thread. The row was already updated before the call, and the reply does
     * not change it.
     */
    public void likeComment(String user_id, String comment_id, String status) {
        Api.getBookDiscussService().likeComment(user_id, comment_id, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IsexistBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(IsexistBean isexistBean) {
                        Toast.makeText(context, isexistBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Holds the nine views of one comment row. ButterKnife.bind fills the annotated fields from
     * the inflated row inside the constructor, so they are set before onBindViewHolder runs.
     */
    static
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.discuss_img)
        CircleImageView discussImg;
        @BindView(R.id.discuss_writer)
        TextView discussWriter;
        @BindView(R.id.discuss_position)
        TextView discussPosition;
        @BindView(R.id.discuss_comment)
        TextView discussComment;
        @BindView(R.id.discuss_date)
        TextView discussDate;
        @BindView(R.id.up_num)
        CheckBox upNum;
        @BindView(R.id.discuss_num)
        TextView discussNum;
        @BindView(R.id.starBar)
        StarView starBar;
        @BindView(R.id.score)
        TextView score;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
