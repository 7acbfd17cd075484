/*
 * Fetches male category types and submits chosen category ids through the same transformer,
 * scheduler and lifecycle chain used elsewhere. The view is typed as any XFragment, so
 * bindToLifecycle works for whichever fragment attaches. getMaleTypes is the only method that
 * narrows the view to MaleFragment.
 */
package com.obranix.novelmanager.present;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.classify.SexTypeBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.fragment.classify.MaleFragment;
import com.obranix.novelmanager.net.Api;

/**
 * Presenter for MaleFragment; mirrors FemalePresent but requests sex code "1". SexClassifyFragment
 * uses it too, for postClassifyTypeList only.
 */
public class MalePresent extends XPresent<XFragment<?>> {


    /**
     * Precondition: the attached view must be a MaleFragment, because onNext casts getV() to it.
     * With any other fragment attached, the cast throws ClassCastException on the main thread when
     * the reply arrives.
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
                        ((MaleFragment) getV()).getMaletype(sexTypeBean);
                    }
                });
    }

    //将选择过的类型提交服务器
    public void postClassifyTypeList(String user_id, String sex, String category_Ids) {
        // Needs no cast, since it calls only bindToLifecycle, which every XFragment offers; sex
        // and category_Ids are forwarded unchanged.
        Api.getClassifyService().postClassifyTypeList(user_id, sex, category_Ids)
                .compose(XApi.<IsexistBean>getApiTransformer())
                .compose(XApi.<IsexistBean>getScheduler())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(IsexistBean isexistBean) {

                    }
                });
    }
}
