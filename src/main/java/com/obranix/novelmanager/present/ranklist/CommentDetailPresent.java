/*
 * Presenter for the comment-detail screen that sends three kinds of request about one comment: a
 * page of replies, a like-status change, and a new reply. Each request runs through the same Rx
 * chain of API transformer, scheduler and the view's lifecycle binding. Results go either to the
 * view's Loaded method or into a short toast. A successful reply also posts an event on the shared
 * bus so other subscribers learn that a discussion was written.
 */
package com.obranix.novelmanager.present.ranklist;

import android.content.Context;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.rank.CommentDetailActivity;
import com.obranix.novelmanager.bean.bookinfo.DiscussLikeBean;
import com.obranix.novelmanager.bean.booklist.BookDiscussBean;
import com.obranix.novelmanager.bean.rank.BookCommentBean;
import com.obranix.novelmanager.event.WriteCommentDiscussEnvent;
import com.obranix.novelmanager.net.Api;

public class CommentDetailPresent extends XPresent<CommentDetailActivity> {


    /**
     * Fetches one page of replies for comment_id and hands the page number back with the result,
     * so the view knows which page the data belongs to.
     */
    public void getBookCommentList(String comment_id, String user_id, int page){
        Api.getBookInfoService().getBookCommentList(comment_id
                , user_id
                , page).compose(XApi.<BookCommentBean>getApiTransformer())
                .compose(XApi.<BookCommentBean>getScheduler())
                .compose(getV().<BookCommentBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookCommentBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(BookCommentBean bookCommentBean) {
                        // page is the value the caller passed in, captured by the anonymous
                        // subscriber rather than read from the response.
                        getV().Loaded(bookCommentBean, page);
                    }
                });
    }

    public void getDiscussLike(String user_id, String comment_id,String status){
        Api.getBookInfoService().getDiscussLike(user_id,comment_id,status).compose(XApi.<DiscussLikeBean>getApiTransformer())
                .compose(XApi.<DiscussLikeBean>getScheduler())
                .compose(getV().<DiscussLikeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<DiscussLikeBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(DiscussLikeBean discussLikeBean) {
                        // The like request changes no view state; only the server's message is
                        // shown.
                        Toast.makeText(getV(),discussLikeBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void postCommentDiscuss(String user_id, String comment_id, String content){
        Api.getBookDiscussService().postCommentDiscuss(user_id
                ,comment_id
                ,content).compose(XApi.<BookDiscussBean>getApiTransformer())
                .compose(XApi.<BookDiscussBean>getScheduler())
                .compose(getV().<BookDiscussBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookDiscussBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        Toast.makeText(getV(),error.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BookDiscussBean bookDiscussBean) {
                        Toast.makeText(getV(),bookDiscussBean.getMsg(),Toast.LENGTH_SHORT).show();
                        // Posted only after the server accepts the reply, never from onFail, so
                        // listeners are notified only when new content exists.
                        BusProvider.getBus().post(new WriteCommentDiscussEnvent());
                    }
                });
    }
}
