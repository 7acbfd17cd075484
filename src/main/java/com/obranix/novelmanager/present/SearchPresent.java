/*
 * Loads the hot search words for SearchActivity and passes them to the view.
 */
package com.obranix.novelmanager.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.SearchActivity;
import com.obranix.novelmanager.bean.HotWordBean;
import com.obranix.novelmanager.net.Api;

public class SearchPresent extends XPresent<SearchActivity> {

    public void getHotWords() {

        // The request goes through XApi's API transformer and scheduler and is bound to the view's
        // lifecycle. A failure is dropped silently, so the view receives no call.
        Api.getBookInfoService().getHotWords()
                .compose(XApi.<HotWordBean>getApiTransformer())
                .compose(XApi.<HotWordBean>getScheduler())
                .compose(getV().<HotWordBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<HotWordBean>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(HotWordBean hotWordBean) {
                        getV().getHotWord(hotWordBean);
                    }
                });


    }


}
