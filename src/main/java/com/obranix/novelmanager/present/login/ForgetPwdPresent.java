/*
 * Drives the forgotten-password flow as two chains of server calls. isExist checks that the phone
 * number is registered, and only then requests a reset code; once the code is sent, the screen
 * starts its countdown. onChangePwd verifies the entered code with the server. A passing check
 * yields a user id and token, which changePwd uses to set the new password before it opens the
 * login screen with the phone number.
 */
package com.obranix.novelmanager.present.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.login.ForgetPwdActivity;
import com.obranix.novelmanager.activity.login.LoginActivity;
import com.obranix.novelmanager.bean.login.CheckCodeResultBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.login.SendCodeBean;
import com.obranix.novelmanager.net.Api;

public class ForgetPwdPresent extends XPresent<ForgetPwdActivity>{

    /**
     * area_num is not sent with the existence check; it is only carried along for the code request
     * that follows.
     */
    public void isExist(final String phoneNum, final String area_num){
        Api.getLoginService().getIsexist(phoneNum)
                .compose(XApi.<IsexistBean>getApiTransformer())
                .compose(XApi.<IsexistBean>getScheduler())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    public void onNext(IsexistBean isexistBean) {
                        // For a reset the number must already exist, so only a "success" result
                        // leads on to the code request; any other result shows the server's
                        // message and the flow stops.
                        if (isexistBean.getResult().equals("success")){
                            //获取验证码
                            forgetSendCode(phoneNum,area_num);
                        }else{
                            Toast.makeText(getV(),isexistBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A failed existence check is only logged, and the user sees no message.
                        Log.d(" ",error.getMessage());
                    }
                });
    }

    //获取验证码
    public void forgetSendCode(String phoneNum, String area_num){
        // Asks the server to send a reset code to phoneNum with its area number; it is public, so
        // it can also be called without the existence check first.
        Api.getLoginService().getForgetCode(phoneNum,area_num)
                .compose(XApi.<SendCodeBean>getApiTransformer())
                .compose(XApi.<SendCodeBean>getScheduler())
                .compose(getV().<SendCodeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<SendCodeBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.d(" ",error.getMessage());
                        Toast.makeText(getV(),"验证码发送失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SendCodeBean sendCodeBean) {
                        // The countdown starts only after the server accepts the request; a failed
                        // send shows a fixed failure toast instead.
                        getV().startCounting();
                        Toast.makeText(getV(),sendCodeBean.getMsg(),Toast.LENGTH_SHORT).show();

                    }
                });
    }

    //识别验证码
    public void onChangePwd(final String phoneNum, final String pwd, String code){
        // The code is checked by the server, not locally, and the new password is not sent until
        // that check passes.
        Api.getLoginService().CheckCode(phoneNum,code)
                .compose(XApi.<CheckCodeResultBean>getApiTransformer())
                .compose(XApi.<CheckCodeResultBean>getScheduler())
                .compose(getV().<CheckCodeResultBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<CheckCodeResultBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Every failure, including a network error, is shown to the user as a
                        // wrong code.
                        Toast.makeText(getV(),"请输入正确的验证码",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CheckCodeResultBean checkCodeResultBean) {
                        // The check's data supplies the user id and token that the password change
                        // needs, so the user does not need an existing login session.
                        changePwd(phoneNum,checkCodeResultBean.getData().getUser_id(),pwd,checkCodeResultBean.getData().getToken());
                    }
                });
    }

    //修改密码
    public void changePwd(final String phoneNum, String user_id, String pwd, String token){
        // Watch the argument order: the service takes user id, token, then new password, while
        // this method receives phone, id, password, token.
        Api.getLoginService().changePwd(user_id,token,pwd)
                .compose(XApi.<IsexistBean>getApiTransformer())
                .compose(XApi.<IsexistBean>getScheduler())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.d("devtester",error.getMessage());
                        Toast.makeText(getV(),"修改密码失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(IsexistBean isexistBean) {
                        Toast.makeText(getV(),"修改密码成功",Toast.LENGTH_SHORT).show();
                        // The phone number goes into the extras under "phone" for the login
                        // screen; this screen is not finished, so it stays on the back stack.
                        Intent i = new Intent(getV(), LoginActivity.class);
                        Bundle b = new Bundle();
                        b.putString("phone",phoneNum);
                        i.putExtras(b);
                        getV().startActivity(i);
                    }
                });
    }
}
