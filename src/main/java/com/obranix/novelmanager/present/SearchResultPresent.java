/*
 * Runs a paged book search for SearchResultActivity and returns each page of results to the view
 * together with its page number.
 */
package com.obranix.novelmanager.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.SearchResultActivity;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.net.Api;

public class SearchResultPresent extends XPresent<SearchResultActivity> {


    /**
     * page is final so the callback can hand it back to getData, which lets the view tell which
     * requested page a result belongs to.
     */
    public void getSearchList(String searchWord, final int page) {
        Api.getBookInfoService().getBookSearchList(searchWord, page)
                .compose(XApi.<RankTypeListBean>getApiTransformer())
                .compose(XApi.<RankTypeListBean>getScheduler())
                .compose(getV().<RankTypeListBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<RankTypeListBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // The loading dialog is dismissed on failure too, and only a successful
                        // reply reaches getData.
                        getV().dismissDialog();
                    }

                    @Override
                    public void onNext(RankTypeListBean rankTypeListBean) {
                        getV().dismissDialog();
                        getV().getData(rankTypeListBean, page);
                    }
                });

    }

}
