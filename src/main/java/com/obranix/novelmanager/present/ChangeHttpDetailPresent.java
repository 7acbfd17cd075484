/*
 * Fetches a book's source list for ChangeHttpDetailActivity and hands the result to the view. The
 * view's dialog is dismissed whether the request succeeds or fails.
 */
package com.obranix.novelmanager.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ChangeHttpDetailActivity;
import com.obranix.novelmanager.bean.ChangeHttpBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

public class ChangeHttpDetailPresent extends XPresent<ChangeHttpDetailActivity> {

    public ChangeHttpDetailPresent() {

    }

    public void CHageHttp(String bookId) {


        // The second argument to changeHttp is passed as null. The request goes through XApi's
        // scheduler and API transformers and is bound to the view's lifecycle with
        // bindToLifecycle.
        Api.getBookInfoService().changeHttp(bookId,null).compose(XApi.<ChangeHttpBean>getScheduler())
                .compose(XApi.<ChangeHttpBean>getApiTransformer())
                .compose(getV().<ChangeHttpBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<ChangeHttpBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On failure the user sees a single toast and the dialog closes; Load is
                        // not called.
                        ToastUtils.showSingleToast(R.string.Getting_source_list_failure);
                        getV().dismissDialog();

                    }

                    @Override
                    public void onNext(ChangeHttpBean bookInfo) {
                        getV().dismissDialog();
                        getV().Load(bookInfo);
                    }
                });

    }

}
