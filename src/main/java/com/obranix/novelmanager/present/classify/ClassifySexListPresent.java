/*
 * Requests one page of classified books for a ClassifySexListActivity, filtered by sex, category,
 * sort and finish_type, and delivers the RankTypeListBean to Loaded along with the requested page
 * number.
 */
package com.obranix.novelmanager.present.classify;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.classify.ClassifySexListActivity;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.net.Api;

public class ClassifySexListPresent extends XPresent<ClassifySexListActivity> {

    public void getClassifySexList(String sex,String category,String sort,String finish_type,final int page) {
        Api.getClassifyService().getClassifyTypeList(sex,category,sort,finish_type,page).
                compose(XApi.<RankTypeListBean>getApiTransformer()).
                compose(XApi.<RankTypeListBean>getScheduler()).
                compose(getV().<RankTypeListBean>bindToLifecycle()).
                subscribe(new ApiSubcriber<RankTypeListBean>() {

                    // Failure calls dismissRefresh and dismissDialog before showReload. Success
                    // calls only dismissDialog, then Loaded.
                    @Override
                    protected void onFail(NetError error) {
                       getV().dismissRefresh();
                       getV().dismissDialog();
                        getV().showReload();

                    }

                    @Override
                    public void onNext(RankTypeListBean rankTypeListBean) {
                        getV().dismissDialog();
                        getV().Loaded(rankTypeListBean,page);
                    }


                });
    }
}
