/*
 * Posts a reply to an existing comment from a WriteCommentDiscussActivity. On success it toasts
 * the message from the returned BookDiscussBean, posts WriteCommentDiscussEnvent on the shared bus
 * and finishes the activity.
 */
package com.obranix.novelmanager.present.detail;

import android.widget.Toast;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.detail.WriteCommentDiscussActivity;
import com.obranix.novelmanager.bean.booklist.BookDiscussBean;
import com.obranix.novelmanager.event.WriteCommentDiscussEnvent;
import com.obranix.novelmanager.net.Api;

public class WriteCommentDiscussPresent extends XPresent<WriteCommentDiscussActivity> {

    public void postCommentDiscuss(String user_id, String comment_id, String content) {
        Api.getBookDiscussService().
                postCommentDiscuss(user_id,comment_id,content)
                .compose(XApi.<BookDiscussBean>getApiTransformer())
                .compose(XApi.<BookDiscussBean>getScheduler())
                .compose(getV().<BookDiscussBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookDiscussBean>() {
                    // Failure produces no feedback: the activity stays open, with no toast and no
                    // event posted.
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(BookDiscussBean bookDiscussBean) {
                        // The toast is shown before finish, so it stays on screen after the
                        // activity closes.
                        Toast.makeText(getV(),bookDiscussBean.getMsg(),Toast.LENGTH_SHORT).show();
                        BusProvider.getBus().post(new WriteCommentDiscussEnvent());
                        getV().finish();
                    }

                });
    }

}
