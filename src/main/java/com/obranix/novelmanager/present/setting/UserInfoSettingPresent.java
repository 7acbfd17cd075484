/*
 * Presenter for the user profile screen. getUserInfo loads the profile and hands it to the view.
 * upImage compresses a bitmap to a file, uploads it as a multipart part, and passes the server's
 * reply to the view through getImage. upUserInfo sends the edited fields; on the expected success
 * message it saves them to the "user" preferences and posts UpUserInfoEvent, and after any reply
 * it returns to MainActivity. Failures in all three requests are ignored.
 */
package com.obranix.novelmanager.present.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.UserInfoSettingActivity;
import com.obranix.novelmanager.bean.login.UpImageBean;
import com.obranix.novelmanager.bean.login.UserInfoBean;
import com.obranix.novelmanager.event.UpUserInfoEvent;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.BitmapFileUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @describe 用户信息设置
 */

public class UserInfoSettingPresent extends XPresent<UserInfoSettingActivity> {

    public void getUserInfo(String user_id, String token){
        Api.getLoginService().getUserInfo(user_id,token)
                .compose(XApi.<UserInfoBean>getApiTransformer())
                .compose(XApi.<UserInfoBean>getScheduler())
                .compose(getV().<UserInfoBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<UserInfoBean>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(UserInfoBean bean) {
                        // The whole bean goes to the view, which decides what to show from it.
                        getV().getUserInfo(bean);
                    }
                });


    }


    public void upImage(Bitmap bitmap){
        // compressImage writes the bitmap to a file, and the request body reads from that file, so
        // the file has to stay in place until the upload is sent.
        File file=BitmapFileUtil.compressImage(bitmap);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("UPLOAD_IMAGE", file.getName(), requestFile);
        Api.getLoginService().upImage(body).compose(XApi.<UpImageBean>getScheduler())
                .compose(XApi.<UpImageBean>getApiTransformer())
                .compose(getV().<UpImageBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<UpImageBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(UpImageBean upImageBean) {
                        getV().getImage(upImageBean);
                    }
                });
    }

    public void upUserInfo(String user_id, String token, String sex , String nickname, String avatar, String birth){
        Api.getLoginService().upUserInfo(user_id,token,sex,nickname,avatar,birth)
        .compose(XApi.<UserInfoBean>getScheduler())
                .compose(XApi.<UserInfoBean>getApiTransformer())
                .compose(getV().<UserInfoBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<UserInfoBean>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(UserInfoBean bean) {
                        SharedPreferences sp ;
                        sp = getV().getSharedPreferences("user", Context.MODE_PRIVATE);
                        // Success is detected by comparing the reply's message text with a string
                        // resource, so the prefs are saved only when the server returns exactly
                        // that text.
                        if(bean.getMsg().equals(getV().getString(R.string.Change_the_success_of_user_information))){
                            // The prefs are written before the event is posted, so a listener that
                            // reads these keys gets the new values.
                            sp.edit().putString("avatar",bean.getData().getAvatar()).apply();
                            sp.edit().putString("nickName",bean.getData().getNickname()).apply();
                            sp.edit().putString("birth",bean.getData().getBirth()).apply();
                            BusProvider.getBus().post(new UpUserInfoEvent());
                        }

                        // This runs for any reply that reaches onNext, whether or not the message
                        // matched, so the screen closes either way. On a failure nothing happens
                        // and the screen stays open.
                        getV().startActivity(new Intent(getV(), MainActivity.class));
                        getV().finish();
                    }
                });

    }

}
