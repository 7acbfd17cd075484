/*
 * Runs registration in steps that share state inside this presenter. isExist asks whether the
 * phone is already registered and requests a code only when the check reports failure.
 * getRegisterCode stores the code and phone returned by the server in sentCode and sentPhone.
 * onRegister compares the user's input with those stored values locally, and only a match leads to
 * userRegister, which opens the login screen on success. Because this state lives in the
 * presenter, onRegister must follow a successful code request on the same instance.
 */
package com.obranix.novelmanager.present.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.kit.Kits;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.login.LoginActivity;
import com.obranix.novelmanager.activity.login.SignUpActivity;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.login.RegisterBean;
import com.obranix.novelmanager.bean.login.SendCodeBean;
import com.obranix.novelmanager.net.Api;

public class SignUpPresent extends XPresent<SignUpActivity>{
    /**
     * Stays empty until a code request succeeds; onRegister reads an empty value as meaning no
     * code has been requested yet.
     */
    private String sentCode = "";
    /**
     * Phone number returned by the server with the last code; registration must use this same
     * number.
     */
    private String sentPhone = "";

    public void isExist(final String phoneNum, final String area_num){
        Api.getLoginService().getIsexist(phoneNum)
                .compose(XApi.<IsexistBean>getApiTransformer())
                .compose(XApi.<IsexistBean>getScheduler())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    public void onNext(IsexistBean isexistBean) {
                        // This is the reverse of the reset flow: only a "failure" result from the
                        // existence check allows a code request, and any other result shows the
                        // server message.
                        if (isexistBean.getResult().equals("failure")){
                            //获取验证码
                            getRegisterCode(phoneNum,area_num);
                        }else{
                            Toast.makeText(getV(),isexistBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {
                        Log.d("devtester",error.getMessage());
                    }
                });
    }
    //获取验证码
    public void getRegisterCode(final String phoneNum, String area_num){
        Api.getLoginService().getRegisterCode(phoneNum,area_num)
                .compose(XApi.<SendCodeBean>getApiTransformer())
                .compose(XApi.<SendCodeBean>getScheduler())
                .compose(getV().<SendCodeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<SendCodeBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.d("devtester",error.getMessage());
                        Toast.makeText(getV(),"验证码发送失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SendCodeBean sendCodeBean) {
                        getV().startCounting();
                        Toast.makeText(getV(),sendCodeBean.getMsg(),Toast.LENGTH_SHORT).show();
                        // Keeping the code and phone from the response is what lets onRegister
                        // check the input later without another server call.
                        sentCode = sendCodeBean.getData().getCode();
                        sentPhone = sendCodeBean.getData().getPhone();

                    }
                });
    }

    public void onRegister(String phone,String password,String code){
        // With no stored code, the user is told to request one first and nothing is sent.
        if (sentCode.equals("")){
            Toast.makeText(getV(),"请先获取验证码",Toast.LENGTH_SHORT).show();
        }else{
            // All four conditions must hold: the code matches exactly, the phone is the one the
            // code was sent to, and neither phone nor password is empty. For example, requesting a
            // code for one number and then typing a different number fails here even with the
            // right code.
            if (sentCode.equals(code)&&sentPhone.equals(phone)&&!Kits.Empty.check(phone)&&!Kits.Empty.check(password)){
                userRegister(phone,password);
            }else{
                Toast.makeText(getV(),"验证码或手机号有误",Toast.LENGTH_SHORT).show();
            }
        }

    }

    //注册
    public void userRegister(String phoneNum, String pwd){
        Api.getLoginService().userRegister(phoneNum,pwd)
                .compose(XApi.<RegisterBean>getApiTransformer())
                .compose(XApi.<RegisterBean>getScheduler())
                .compose(getV().<RegisterBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<RegisterBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        Log.d("devtester",error.getMessage());
                        Toast.makeText(getV(),"注册失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RegisterBean registerBean) {
                        if (registerBean.getResult().equals("success")){
                            Toast.makeText(getV(),registerBean.getMsg(),Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getV(), LoginActivity.class);
                            Bundle b = new Bundle();
                            // The stored phone is used rather than the phoneNum argument; when the
                            // call comes through onRegister, the two are equal.
                            b.putString("phone", sentPhone);
                            i.putExtras(b);
                            getV().startActivity(i);
                        }else{
                            // A non-success result shows the server message and leaves the user on
                            // this screen.
                            Toast.makeText(getV(),registerBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
