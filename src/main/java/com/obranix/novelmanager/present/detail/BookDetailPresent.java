/*
 * Drives a BookDetailActivity's server calls: loading book details, adding the book to the shelf,
 * fetching chapters, reading a user's tickets and sending two ticket changes. Each method composes
 * the request with the API transformer, the scheduler and the activity's lifecycle binding, then
 * reports back through the activity's methods. getBookDetail uses a plain rx Subscriber, so every
 * error reaches onError. The other methods use ApiSubcriber and receive failures as a NetError in
 * onFail. A successful shelf add also posts a BookCaseRefreshEvent on the shared bus for any
 * listener that reloads the shelf.
 */
package com.obranix.novelmanager.present.detail;

import android.widget.Toast;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;
import com.obranix.novelmanager.bean.bookinfo.BookDetailBean;
import com.obranix.novelmanager.bean.booklist.BookAddBean;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.event.BookCaseRefreshEvent;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

import rx.Subscriber;

public class BookDetailPresent extends XPresent<BookDetailActivity> {

    public void getBookDetail(String book_id,String user_id) {
        Api.getBookInfoService().getBookDetail(book_id,user_id)
                .compose(XApi.<BookDetailBean>getApiTransformer())
                .compose(XApi.<BookDetailBean>getScheduler())
                .compose(getV().<BookDetailBean>bindToLifecycle())
                .subscribe(new Subscriber<BookDetailBean>() {
                    // onCompleted is empty, so on success the dialog is not closed here and the
                    // details go straight to Loaded; only the error path calls dismissDialog and
                    // showReload.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getV().dismissDialog();
                        getV().showReload();
                    }

                    @Override
                    public void onNext(BookDetailBean bookDetailBean) {
                        getV().Loaded(bookDetailBean);
                    }

                });
    }

    /**
     * setAddCase runs on both success and failure, each followed by a single toast built from a
     * string resource. Only success posts BookCaseRefreshEvent, so a failed add sends nothing on
     * the bus.
     */
    public void getAddCase(String user_id,String token,String book_id) {
        Api.getBookInfoService().getAddBookCase(user_id,token,book_id)
                .compose(XApi.<BookAddBean>getApiTransformer())
                .compose(XApi.<BookAddBean>getScheduler())
                .compose(getV().<BookAddBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookAddBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setAddCase();
                        ToastUtils.getSingleToast(getV().getString(R.string.Failed_to_join_the_bookshelf),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BookAddBean bookAddBean) {
                        getV().setAddCase();
                        ToastUtils.getSingleToast(getV().getString(R.string.Join_the_bookshelf_success),Toast.LENGTH_SHORT).show();
                        BusProvider.getBus().post(new BookCaseRefreshEvent());
                        }

                });
    }

    /**
     * The chapter list is discarded; both outcomes only call dismissDialog, so the dialog closing
     * is the only visible effect.
     */
    public void getBookChapters(String book_id) {
        Api.getBookInfoService().getBookChapters(book_id)
                .compose(XApi.<BookMixAToc>getApiTransformer())
                .compose(XApi.<BookMixAToc>getScheduler())
                .compose(getV().<BookMixAToc>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookMixAToc>() {
                    // Failure is silent apart from closing the dialog, as onNext does.
                    @Override
                    protected void onFail(NetError error) {
                        getV().dismissDialog();
                    }

                    @Override
                    public void onNext(BookMixAToc bookMixAToc) {
                        getV().dismissDialog();
                    }

                });
    }


    /**
     * Unlike the download screen's version, this getBookTicket call passes only user_id. Failures
     * are ignored, and success goes to LoadTicket.
     */
    public void getBooktickets(String user_id) {
        Api.getLoginService().getBookTicket(user_id)
                .compose(XApi.<BookTicketBean>getApiTransformer())
                .compose(XApi.<BookTicketBean>getScheduler())
                .compose(getV().<BookTicketBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookTicketBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(BookTicketBean ticketBean) {
                        getV().LoadTicket(ticketBean);
                    }

                });
    }

    /**
     * Neither callback does anything, so the activity gets no signal of the result.
     */
    public void addTickects(String user_id,final String type) {
      Api.getLoginService().addTickets(user_id,type)
              .compose(XApi.<IsexistBean>getScheduler())
              .compose(XApi.<IsexistBean>getApiTransformer())
      .compose(getV().<IsexistBean>bindToLifecycle())
      .subscribe(new ApiSubcriber<IsexistBean>() {
          @Override
          protected void onFail(NetError error) {

          }

          @Override
          public void onNext(IsexistBean isexistBean) {

          }
      });

    }



    /**
     * As with addTickects, both callbacks discard the result. This request goes through
     * getBookInfoService rather than the login service used by the other ticket calls.
     */
    public void cutTickect(String user_id) {
        Api.getBookInfoService().cutTickect(user_id)
                .compose(XApi.<IsexistBean>getApiTransformer())
                .compose(XApi.<IsexistBean>getScheduler())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(IsexistBean isexistBean) {

                    }
                });
    }

}
