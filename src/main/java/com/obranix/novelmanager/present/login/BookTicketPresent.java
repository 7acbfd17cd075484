/*
 * Loads one page of a user's book tickets from the login service and hands it to the ticket
 * screen. The refresh indicator is dismissed whether the request succeeds or fails, so the view is
 * not left refreshing. Only a successful response passes the bean and page number on to the view.
 */
package com.obranix.novelmanager.present.login;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.login.BookTicketActivity;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.net.Api;

public class BookTicketPresent extends XPresent<BookTicketActivity> {

    public void getBooktickets(String user_id, int page){
        Api.getLoginService().getBookTicket(user_id,page)
                .compose(XApi.<BookTicketBean>getApiTransformer())
                .compose(XApi.<BookTicketBean>getScheduler())
                .compose(getV().<BookTicketBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookTicketBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failure is not reported to the user; it only ends the refresh state.
                        getV().dismissRefresh();
                    }

                    @Override
                    public void onNext(BookTicketBean bookTicketBean) {
                        getV().dismissRefresh();
                        // The requested page is passed back unchanged with the bean, so the view
                        // knows which page this result belongs to.
                        getV().Loaded(bookTicketBean,page);
                    }
                });
    }
}
