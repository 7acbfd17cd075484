/*
 * Requests one page of a ranking type's list from the rank service and hands the decoded result,
 * together with that page number, to the DetailRankActivity that owns this presenter.
 */
package com.obranix.novelmanager.present.ranklist;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.rank.DetailRankActivity;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.net.Api;

public class DetailRankPresent extends XPresent<DetailRankActivity> {


    public void getRankTypeList(String type, final int page) {
        // The stream runs through the library's API transformer and scheduler, then is bound to
        // the activity's lifecycle so it ends with the activity.
        Api.getRankListService()
                .getRankTypeList(type, page)
                .compose(XApi.<RankTypeListBean>getApiTransformer())
                .compose(XApi.<RankTypeListBean>getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubcriber<RankTypeListBean>() {
                    @Override
                    public void onNext(RankTypeListBean rankTypeListBean) {
                        // The page is passed back so the activity can tell which page this
                        // response belongs to.
                        getV().Loaded(rankTypeListBean, page);
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }
                });


    }
}
