/*
 * Sends a password change for a user identified by id and token, and reports the result on the
 * owning screen. On success the screen is closed and the server's message is toasted. On failure
 * the error message is toasted and the screen stays open, so the user can try again.
 */
package com.obranix.novelmanager.present.login;

import android.widget.Toast;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.login.ChagePwdActivity;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

public class ChagePwdPresent extends XPresent<ChagePwdActivity> {

    public void UserchagePwd(String userId,String token,String new_pwd){
        Api.getLoginService().changePwd(userId,token,new_pwd)
                .compose(XApi.<IsexistBean>getApiTransformer())
                .compose(XApi.<IsexistBean>getScheduler())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showSingleToast(error.getMessage());
                    }

                    @Override
                    public void onNext(IsexistBean isexistBean) {
                     // The screen closes on any response that reaches onNext, because the
                     // response's result field is not checked here.
                     getV().finish();
                        ToastUtils.getSingleToast(isexistBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
