/*
 * Loads one page of classified books filtered by sex, category, sort and finish type. It hands
 * that page to ClassifyConditionFragment together with its page number and clears the fragment's
 * loading indicators when the reply arrives.
 */
package com.obranix.novelmanager.present.classify;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.fragment.classify.ClassifyConditionFragment;
import com.obranix.novelmanager.net.Api;

public class ClassifyConditionPresent extends XPresent<ClassifyConditionFragment> {


    /**
     * page is final so that the anonymous subscriber can capture it; the view gets back the same
     * number it requested, for example 3 for a third-page request.
     */
    public void getClassifySexList(String sex, String category, String sort, String finish_type, final int page) {
        Api.getClassifyService().getClassifyTypeList(sex, category, sort, finish_type, page)
                .compose(XApi.<RankTypeListBean>getApiTransformer())
                .compose(XApi.<RankTypeListBean>getScheduler())
                .compose(getV().<RankTypeListBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<RankTypeListBean>() {
                    // On failure both the refresh state and the dialog are dismissed; on success
                    // only the dialog is dismissed, before Loaded runs.
                    @Override
                    protected void onFail(NetError error) {
                        getV().dismissRefresh();
                        getV().dismissDialog();
                    }

                    @Override
                    public void onNext(RankTypeListBean rankTypeListBean) {
                        getV().dismissDialog();
                        getV().Loaded(rankTypeListBean, page);
                    }
                });
    }
}
