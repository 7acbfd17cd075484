package com.obranix.novelmanager.present.detail;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.detail.BookChaptersActivity;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.net.Api;

import rx.Subscriber;

/**
 * Uses a plain Subscriber, so errors skip the ApiSubcriber failure handling and close the dialog
 * in onError.
 */
public class BookChaptersPresent extends XPresent<BookChaptersActivity> {

    public void getBookChapters(String book_id) {

        Api.getBookInfoService().getBookChapters(book_id)
                .compose(XApi.<BookMixAToc>getApiTransformer())
                .compose(XApi.<BookMixAToc>getScheduler())
                .compose(getV().<BookMixAToc>bindToLifecycle())
                .subscribe(new Subscriber<BookMixAToc>() {
                    // Dialog closes on completion or on error; onNext does nothing.
                    @Override
                    public void onCompleted() {
                        getV().dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getV().dismissDialog();
                    }

                    @Override
                    public void onNext(BookMixAToc bookMixAToc) {

                    }

                });
    }

}
