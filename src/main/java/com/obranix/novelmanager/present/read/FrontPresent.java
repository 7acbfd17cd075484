/*
 * Presenter that loads one page of the user's front data and passes it, with the page number, to
 * FrontActivity's onLoad.
 */
package com.obranix.novelmanager.present.read;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.setting.FrontActivity;
import com.obranix.novelmanager.bean.read.FrontBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

import rx.Subscriber;

public class FrontPresent extends XPresent<FrontActivity> {


    public void getFront(final String user_id,final int page){
        Api.getBookInfoService().getFront(user_id,page).compose(XApi.<FrontBean>getApiTransformer())
                .compose(XApi.<FrontBean>getScheduler())
                .compose(getV().<FrontBean>bindToLifecycle())
                .subscribe(new Subscriber<FrontBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showSingleToast(e.toString());
                    }

                    @Override
                    public void onNext(FrontBean frontBean) {
                        getV().onLoad(frontBean,page);
                    }
                });
    }
}
