/*
 * Asks the book service for other sources of a book, given the name of a chapter that failed, and
 * passes the answer to ChangeHttpActivity.
 */
package com.obranix.novelmanager.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ChangeHttpActivity;
import com.obranix.novelmanager.bean.ChangeHttpWithFailedBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

public class ChangeHttpPresent extends XPresent<ChangeHttpActivity> {

    public ChangeHttpPresent() {

    }

    public void changeHttpWithFailed(String bookId, final String chapterName) {


        // Both bookId and chapterName go into the request. The chain adds XApi's scheduler and API
        // transformers and binds to the view's lifecycle, and the callbacks below reach the view
        // through getV().
        Api.getBookInfoService().changeHttpWithFailed(bookId, chapterName).compose(XApi.<ChangeHttpWithFailedBean>getScheduler())
                .compose(XApi.<ChangeHttpWithFailedBean>getApiTransformer())
                .compose(getV().<ChangeHttpWithFailedBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<ChangeHttpWithFailedBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showSingleToast(R.string.Getting_source_list_failure);
                        getV().dismissDialog();

                    }

                    @Override
                    public void onNext(ChangeHttpWithFailedBean bookInfo) {
                        // The dialog closes on both paths, but only a successful reply reaches
                        // Load.
                        getV().dismissDialog();
                        getV().Load(bookInfo);
                    }
                });

    }

}
