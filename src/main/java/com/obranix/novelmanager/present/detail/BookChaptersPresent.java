package com.obranix.novelmanager.present.detail;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.detail.BookChaptersActivity;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.net.Api;

import rx.Subscriber;

/**
 * Uses a plain Subscriber, so errors skip the ApiSubcriber failure handling.
 */
public class BookChaptersPresent extends XPresent<BookChaptersActivity> {

    public void getBookChapters(String book_id) {

        Api.getBookInfoService().getBookChapters(book_id)
                .compose(XApi.<BookMixAToc>getApiTransformer())
                .compose(XApi.<BookMixAToc>getScheduler())
                .compose(getV().<BookMixAToc>bindToLifecycle())
                .subscribe(new Subscriber<BookMixAToc>() {
                    // Dialog closes only on completion; onNext and onError do nothing, so after an
                    // error the dialog stays open.
                    @Override
                    public void onCompleted() {
                        getV().dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BookMixAToc blurBean) {

                    }

                });
    }

}
