/*
 * Fetches the female category types for a user and hands them to FemaleFragment through
 * getFeMaletype; it also submits a user's chosen category ids. Both requests pass through the same
 * chain before an ApiSubcriber handles the reply. The chain applies the API response transformer,
 * then the scheduler, then a binding to the fragment's lifecycle.
 */
package com.obranix.novelmanager.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.classify.SexTypeBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.fragment.classify.FemaleFragment;
import com.obranix.novelmanager.net.Api;

public class FemalePresent extends XPresent<FemaleFragment> {

    /**
     * Forwards user_id, sex and category_Ids unchanged to the classify service's
     * postClassifyTypeList.
     */
    public void postClassifyTypeList(String user_id, String sex, String category_Ids) {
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

    public void getFeMaleTypes(String user_id) {
        // Requests types with sex code "2"; the male requests in MalePresent and ClassifyPresent
        // send "1". getScheduler delivers the reply on the main thread, so onNext can update the
        // view, and bindToLifecycle ends the subscription with the fragment.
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
                        getV().getFeMaletype(sexTypeBean);
                    }
                });
    }
}
