/*
 * Loads the rank home list for RankListFragment through the rank service and reports the outcome
 * to the fragment. On success the loading dialog is closed and the data handed over; on failure
 * the dialog is closed and a reload prompt is shown.
 */
package com.obranix.novelmanager.present.ranklist;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.rank.RankHomeBean;
import com.obranix.novelmanager.fragment.RankListFragment;
import com.obranix.novelmanager.net.Api;

public class RankListPresent extends XPresent<RankListFragment> {
    public void getRankHomeList() {
        Api.getRankListService()
                .getRankHomeList()
                .compose(XApi.<RankHomeBean>getApiTransformer())
                .compose(XApi.<RankHomeBean>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubcriber<RankHomeBean>() {
                    @Override
                    public void onNext(RankHomeBean rankHomeBean) {
                        // The dialog is dismissed on both the success and failure paths, so the
                        // fragment is not left showing it after a response.
                        getV().dismissDialog();
                        getV().Loaded(rankHomeBean);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().dismissDialog();
                        getV().showReload();
                    }

                });
    }

}
