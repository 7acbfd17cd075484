/*
 * Loads one page of discussion entries for a book, filtered by type and user, into a
 * BookDiscussListFragment through Loaded with the requested page number.
 */
package com.obranix.novelmanager.present.detail;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.bookinfo.BookAllDiscussBean;
import com.obranix.novelmanager.fragment.BookDiscussListFragment;
import com.obranix.novelmanager.net.Api;

public class BookDiscussPresent extends XPresent<BookDiscussListFragment> {

    public void getBookDiscussList(String type, String book_id,String user_id,final int page) {
        Api.getBookInfoService().getBookDiscussList(type,book_id,user_id,page)
                .compose(XApi.<BookAllDiscussBean>getApiTransformer())
                .compose(XApi.<BookAllDiscussBean>getScheduler())
                .compose(getV().<BookAllDiscussBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookAllDiscussBean>() {
                    // onFail is empty, so on failure the fragment gets no callback at all, with no
                    // dialog, refresh or reload handling here.
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(BookAllDiscussBean bookAllDiscussBean) {
                        getV().Loaded(bookAllDiscussBean,page);
                    }

                });
    }


}
