/*
 * Fetches a user's level data and passes it to the rank screen. Both outcomes first dismiss the
 * waiting dialog. A failure then toasts the error's string form, and a success hands the level
 * bean to the view.
 */
package com.obranix.novelmanager.present.login;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.login.UserRankActivity;
import com.obranix.novelmanager.bean.LevelBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

public class UserRankPresent extends XPresent<UserRankActivity> {
    public void getLevel(String user_id) {
        Api.getLoginService().getLevel(user_id)
                .compose(XApi.<LevelBean>getScheduler())
                .compose(XApi.<LevelBean>getApiTransformer())
                .compose(getV().<LevelBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<LevelBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().dismissWaitingDialog();
                        ToastUtils.showSingleToast(error.toString());
                    }

                    @Override
                    public void onNext(LevelBean levelBean) {

                        // The dialog is dismissed before Loaded, so it is already gone by the time
                        // the view handles the bean.
                        getV().dismissWaitingDialog();
                        getV().Loaded(levelBean);
                    }
                });
    }
}
