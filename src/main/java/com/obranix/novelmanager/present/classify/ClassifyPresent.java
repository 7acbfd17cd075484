/*
 * Requests the male and female category type lists for a user through the classify service, bound
 * to ClassifyFragment's lifecycle. The two methods share one pipeline and differ only in the sex
 * code they send.
 */
package com.obranix.novelmanager.present.classify;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.classify.SexTypeBean;
import com.obranix.novelmanager.fragment.ClassifyFragment;
import com.obranix.novelmanager.net.Api;

public class ClassifyPresent extends XPresent<ClassifyFragment> {

    /**
     * Male types use sex code "1", the same request MalePresent.getMaleTypes makes.
     */
    public void getMaleTypes(String user_id) {
        Api.getClassifyService().getSexTypes("1", user_id)
                .compose(XApi.<SexTypeBean>getApiTransformer())
                .compose(XApi.<SexTypeBean>getScheduler())
                .compose(getV().<SexTypeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<SexTypeBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(SexTypeBean sexTypeBean) {

                    }
                });
    }

    /**
     * Female types use sex code "2", matching FemalePresent.getFeMaleTypes.
     */
    public void getFeMaleTypes(String user_id) {
        Api.getClassifyService().getSexTypes("2", user_id)
                .compose(XApi.<SexTypeBean>getApiTransformer())
                .compose(XApi.<SexTypeBean>getScheduler())
                .compose(getV().<SexTypeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<SexTypeBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(SexTypeBean sexTypeBean) {

                    }
                });
    }

}
