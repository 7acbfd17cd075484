/*
 * Fetches one page of a choice-category book list for a ChoiceTypeListActivity, filtered by from,
 * sex and type, and hands the RankTypeListBean to the activity's Loaded together with the page it
 * was asked for.
 */
package com.obranix.novelmanager.present.choice;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.choice.ChoiceTypeListActivity;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.net.Api;

public class ChoiceTypeListPresent extends XPresent<ChoiceTypeListActivity> {

    /**
     * page is final so the subscriber can pass it to Loaded. On failure only showReload is called,
     * with no dialog or refresh handling here.
     */
    public void getChoiveTypeList(String from, String sex, String type,final int page) {
        Api.getChoiceService().getChoiceDetailList(from,sex,type,page).
                compose(XApi.<RankTypeListBean>getApiTransformer()).
                compose(XApi.<RankTypeListBean>getScheduler()).
                compose(getV().<RankTypeListBean>bindToLifecycle()).
                subscribe(new ApiSubcriber<RankTypeListBean>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().showReload();
                    }

                    @Override
                    public void onNext(RankTypeListBean rankTypeListBean) {
                        getV().Loaded(rankTypeListBean,page);
                    }


                });
    }
}
