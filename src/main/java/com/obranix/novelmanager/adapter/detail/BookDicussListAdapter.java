/*
 * Binds one discussion row per comment bean from the inherited data list: avatar, author, rank,
 * date, like and reply counts, and a star rating. Tapping a row opens CommentDetailActivity for
 * that comment. The like CheckBox updates optimistically: a tap changes the shown count, the
 * checked state and the bean at once, and likeComment then sends the new status to the discussion
 * service in the background. The current user's id is read from the "user" shared preferences on
 * every bind, and it blocks liking one's own comment. Because the bean changes together with the
 * views, a recycled row rebinds with the latest like state.
 */
package com.obranix.novelmanager.adapter.detail;

import android.content.Context;
import android.content.Intent;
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
import com.obranix.novelmanager.bean.bookinfo.BookAllDiscussBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.view.StarView;
import com.wx.goodview.GoodView;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookDicussListAdapter extends SimpleRecAdapter<BookAllDiscussBean.CommentsBean, BookDicussListAdapter.ViewHolder> {
    public BookDicussListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.discuss_item;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Falls back to an empty string when the preferences hold no user_id.
        final String user_id=context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id","");
        final BookAllDiscussBean.CommentsBean bean = data.get(position);
        ILFactory.getLoader().loadNet(holder.discussImg, bean.getAvatar(), null);
        holder.discussWriter.setText(bean.getNickname());
        holder.discussComment.setText(bean.getContent());
        holder.discussPosition.setText(bean.getUser_rank());
        holder.discussDate.setText(bean.getCreate_date());
        holder.upNum.setText(bean.getLike_num());
        holder.discussNum.setText(bean.getComment_num());
        // The star string is parsed as a float and halved for the rating bar, so "8" shows as 4.0
        // marks while the score text keeps "8"; a non-numeric star throws NumberFormatException.
        holder.starBar.setStarMark(Float.parseFloat(bean.getStar()) / 2);
        holder.score.setText(bean.getStar() + getString(R.string.score));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CommentDetailActivity.class);
                Bundle b = new Bundle();
                b.putFloat("starBar", Float.parseFloat(bean.getStar()) / 2);
                b.putString("comment_id", bean.getComment_id());
                i.putExtras(b);
                context.startActivity(i);
            }
        });

        // Only the exact string "1" counts as liked; null or any other value shows the box
        // unchecked.
        if ("1".equals(bean.getIs_like())) {
            holder.upNum.setChecked(true);
        } else {
            holder.upNum.setChecked(false);
        }

        // One popup per bind, shared by both branches below to float the "+1" or "-1" label above
        // the box.
        final GoodView mGoodView = new GoodView(context);
        holder.upNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The CheckBox has already toggled when onClick runs, so this branch unchecks it
                // again to undo a tap on the user's own comment.
                if (user_id.equals(bean.getUser_id())) {

                    Toast.makeText(context, R.string.can_not_comment_on_your_comments, Toast.LENGTH_SHORT).show();
                    holder.upNum.setChecked(false);
                } else {
                    // The checked state after toggling decides the direction: checked sends status
                    // "1" and adds one, unchecked sends "0" and subtracts one; the bean keeps both
                    // for the next bind.
                    if (holder.upNum.isChecked()) {
                        mGoodView.setText("+1");
                        mGoodView.show(holder.upNum);
                        // The new count is derived from the text currently shown, so "12" becomes
                        // "13"; the text must be an integer or parseInt throws.
                        holder.upNum.setText((Integer.parseInt(holder.upNum.getText().toString()) + 1)+"");
                        holder.upNum.setChecked(true);
                        bean.setIs_like("1");
                        bean.setLike_num(holder.upNum.getText().toString());
                        likeComment(user_id, bean.getComment_id(), "1");
                    } else {
                        mGoodView.setText("-1");
                        mGoodView.show(holder.upNum);
                        holder.upNum.setText((Integer.parseInt(holder.upNum.getText().toString()) - 1)+"");
                        holder.upNum.setChecked(false);
                        bean.setIs_like("0");
                        bean.setLike_num(holder.upNum.getText().toString());
                        likeComment(user_id, bean.getComment_id(), "0");
                    }
                }

            }
        });
    }

    /**
     * Sends like status "1" or "0" for the comment on the io scheduler and shows the server's
     * message as a toast on the main thread. Completion and errors do nothing, so the locally
     * changed count and checked state stay even if the request fails.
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
     * Fields are package-private because the binding class assigns them directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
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
