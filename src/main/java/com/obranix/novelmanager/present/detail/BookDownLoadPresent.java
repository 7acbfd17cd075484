/*
 * Fetches a page of a user's ticket records for a BookDownLoadActivity and passes the
 * BookTicketBean to Loaded.
 */
package com.obranix.novelmanager.present.detail;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.detail.BookDownLoadActivity;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.net.Api;

public class BookDownLoadPresent extends XPresent<BookDownLoadActivity> {

    /**
     * page is declared final but is only sent with the request. Loaded receives the bean alone, so
     * the page is not passed back to the activity. Failures are ignored.
     */
    public void getBooktickets(String user_id,final int page) {
        Api.getLoginService().getBookTicket(user_id,page)
                .compose(XApi.<BookTicketBean>getApiTransformer())
                .compose(XApi.<BookTicketBean>getScheduler())
                .compose(getV().<BookTicketBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookTicketBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(BookTicketBean ticketBean) {
                        getV().Loaded(ticketBean);
                    }



                });
    }




}
