/*
 * Submits a review or reply for a book from a BookWriteDiscussActivity, sending the user, book,
 * parent id, star rating, title and content to the discussion service. On success it shows the
 * server's message, calls sendEnd, posts events on the shared bus and finishes the activity. On
 * failure it only calls sendEnd, and the activity stays open.
 */
package com.obranix.novelmanager.present.detail;

import android.widget.Toast;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.detail.BookWriteDiscussActivity;
import com.obranix.novelmanager.bean.booklist.BookDiscussBean;
import com.obranix.novelmanager.event.DiscussRefreshEvent;
import com.obranix.novelmanager.event.WriteDiscussEvent;
import com.obranix.novelmanager.net.Api;

public class BookWriteDiscussPresent extends XPresent<BookWriteDiscussActivity> {

    /**
     * parent_id is final so onNext can read it. It must not be null, since onNext calls equals on
     * it.
     */
    public void getBookWriteDiscussList(final String user_id,String book_id,final String parent_id,String star, String title,String content) {
        Api.getBookDiscussService().
                getBookCommentList(user_id,book_id,parent_id,star,title,content)
                .compose(XApi.<BookDiscussBean>getApiTransformer())
                .compose(XApi.<BookDiscussBean>getScheduler())
                .compose(getV().<BookDiscussBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookDiscussBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().sendEnd();
                    }

                    @Override
                    public void onNext(BookDiscussBean bookDiscussBean) {
                        Toast.makeText(getV(),bookDiscussBean.getMsg(),Toast.LENGTH_SHORT).show();
                        getV().sendEnd();
                        // WriteDiscussEvent is posted only when parent_id is empty. The
                        // DiscussRefreshEvent below is posted on every success, before finish
                        // closes the screen.
                        if(parent_id.equals("")) BusProvider.getBus().post(new WriteDiscussEvent());
                        BusProvider.getBus().post(new DiscussRefreshEvent()); // the review-area lists listen for this one
                        getV().finish();
                    }

                });
    }
}
