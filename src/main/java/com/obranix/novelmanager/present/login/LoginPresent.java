/*
 * Handles phone-and-password login and third-party login, and turns a successful response into a
 * stored session. On success each path writes the user's id, token, profile fields and a logged-in
 * flag into the private "user" preferences. It then sets the push alias to the user id, starts
 * MainActivity with the id in its extras and closes the login screen. The password path does this
 * only when the response message exactly equals a fixed success text. The third-party path accepts
 * any response that reaches onNext.
 */
package com.obranix.novelmanager.present.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.jpush.android.api.JPushInterface;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.activity.login.LoginActivity;
import com.obranix.novelmanager.bean.login.LoginBean;
import com.obranix.novelmanager.bean.login.ThreeLoginBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

public class LoginPresent extends XPresent<LoginActivity> {

    public void userLogin(final String phoneNum, String pwd){
        Api.getLoginService().userLogin(phoneNum,pwd)
                .compose(XApi.<LoginBean>getApiTransformer())
                .compose(XApi.<LoginBean>getScheduler())
                .compose(getV().<LoginBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<LoginBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed request only closes the progress dialog, and no error is shown.
                        getV().dismissDialog();

                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        SharedPreferences sp = getV().getSharedPreferences("user", Context.MODE_PRIVATE);
                        // Success is recognised only by exact equality with the expected message
                        // text; any other message skips the session setup and is just toasted
                        // below.
                        if (loginBean.getMsg().equals("登录成功")){
                            sp.edit().putString("user_id",loginBean.getData().getUser_id()).apply();
                            sp.edit().putBoolean("login_state",true).apply();
                            sp.edit().putString("token",loginBean.getData().getToken()).apply();
                            sp.edit().putString("phone",loginBean.getData().getPhone()).apply();
                            // This one write uses commit, which saves synchronously, while the
                            // others use apply; each key goes through its own separate editor.
                            sp.edit().putString("avatar",loginBean.getData().getAvatar()).commit();
                            sp.edit().putString("nickName",loginBean.getData().getNickname()).apply();
                            sp.edit().putString("birth",loginBean.getData().getBirth()).apply();
                            Intent i = new Intent(getV(), MainActivity.class);
                            Bundle b = new Bundle();
                            b.putString("user_id",loginBean.getData().getUser_id());
                            // The push alias is set to the user id as a string; no callback is
                            // passed, so the outcome of setting it is not observed.
                            JPushInterface.setAlias(getV(),""+loginBean.getData().getUser_id(),null);
                            i.putExtras(b);
                            getV().startActivity(i);
                            getV().finish();
                        }
                        // The server message is toasted on every response, success or not, and the
                        // dialog is closed last.
                        Toast.makeText(getV(),loginBean.getMsg(),Toast.LENGTH_SHORT).show();
                        getV().dismissDialog();
                    }
                });
    }

    public void threeLogin(final String open_id,final String nickname,final String avatar,int type){
        Api.getLoginService().threeLogin(open_id,nickname,avatar,type)
                .compose(XApi.<ThreeLoginBean>getApiTransformer())
                .compose(XApi.<ThreeLoginBean>getScheduler())
                .compose(getV().<ThreeLoginBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<ThreeLoginBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failure shows a fixed toast and leaves the user on the login screen.
                        ToastUtils.showSingleToast("获取信息失败");
                    }
                    @Override
                    public void onNext(ThreeLoginBean threeLoginBean) {
                        SharedPreferences sp = getV().getSharedPreferences("user", Context.MODE_PRIVATE);
                        // The id is concatenated with an empty string, so it is stored as a string
                        // whatever type getUser_id returns.
                        sp.edit().putString("user_id",""+threeLoginBean.getData().getUser_id()).apply();
                        sp.edit().putBoolean("login_state",true).apply();
                        // Phone and birth are set to empty strings here, overwriting any values
                        // kept from an earlier login.
                        sp.edit().putString("phone","").apply();
                        sp.edit().putString("token",threeLoginBean.getData().getToken()).apply();
                        sp.edit().putString("avatar",threeLoginBean.getData().getAvatar()).commit();
                        sp.edit().putString("nickName",threeLoginBean.getData().getNickname()).apply();
                        sp.edit().putString("birth","").apply();
                        Intent i = new Intent(getV(), MainActivity.class);
                        Bundle b = new Bundle();
                        b.putString("user_id", ""+threeLoginBean.getData().getUser_id());
                        JPushInterface.setAlias(getV(),""+threeLoginBean.getData().getUser_id(),null);
                        i.putExtras(b);
                        getV().startActivity(i);
                        getV().finish();
                    }
                });
    }
}
