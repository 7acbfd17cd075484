/*
 * Presenter for the settings screen. Each public method starts one network request through Api,
 * passes it through the XApi scheduler and response transformer, ties it to the SettingActivity's
 * lifecycle, and then sends the result back to that view. getNoticeState and setNoticeState read
 * and write the user's notice setting on the server. getVersion compares the installed version
 * with the latest one the server reports, then either opens the update dialog or reports that no
 * update is needed. The presenter keeps no state of its own; each result goes straight to getV().
 */
package com.obranix.novelmanager.present.setting;

import android.content.Context;
import android.content.SharedPreferences;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.setting.SettingActivity;
import com.obranix.novelmanager.bean.login.VersionCodeBean;
import com.obranix.novelmanager.bean.notice.NoticeResultBean;
import com.obranix.novelmanager.bean.notice.NoticeStateBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.ToastUtils;

/**
 * @describe 设置模块
 */

public class SettingPresent extends XPresent<SettingActivity> {

/**
 * Asks the server for this user's notice setting and sets the view's second switch from the reply.
 */
public void getNoticeState(String user_id){
    Api.getNoticeService().getNoticeState(user_id)
            .compose(XApi.<NoticeStateBean>getScheduler())
            .compose(XApi.<NoticeStateBean>getApiTransformer())
            .compose(getV().<NoticeStateBean>bindToLifecycle())
            .subscribe(new ApiSubcriber<NoticeStateBean>() {
                // Failures are dropped, so the switch keeps whatever state it already had.
                @Override
                protected void onFail(NetError error) {
                }

                @Override
                public void onNext(NoticeStateBean noticeStateBean) {
                    LogUtils.d("NoticeStateBean",noticeStateBean.getData().get(0).getSend_notice());
                    // Only the first element of data is read. send_notice is parsed as a number: 1
                    // turns the switch on, and any other number, such as 0, turns it off.
                    if(Integer.parseInt(noticeStateBean.getData().get(0).getSend_notice())==1){
                        getV().setChooseSwitch2(true);
                    }else{
                        getV().setChooseSwitch2(false);
                    }
                }
            });
}


/**
 * Sends the new notice state for the user to the server; nothing in the reply is used.
 */
public void setNoticeState(String user_id,int state){
    Api.getNoticeService().setNoticeState(user_id,state)
            .compose(XApi.<NoticeResultBean>getScheduler())
            .compose(XApi.<NoticeResultBean>getApiTransformer())
            .compose(getV().<NoticeResultBean>bindToLifecycle())
            .subscribe(new ApiSubcriber<NoticeResultBean>() {
                @Override
                protected void onFail(NetError error) {
                }

                // Neither callback touches the view, so the switch is not set back here when the
                // request fails.
                @Override
                public void onNext(NoticeResultBean noticeResultBean) {

                }
            });
}








    public void getVersion(final String versionName){
        // The first argument is a fixed platform label, and string concatenation turns the version
        // into text.
        Api.getLoginService().getVersion("ANDROID2",""+versionName)
                .compose(XApi.<VersionCodeBean>getScheduler())
                .compose(XApi.<VersionCodeBean>getApiTransformer())
                .compose(getV().<VersionCodeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<VersionCodeBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Shows the error's localized message after a fixed prefix.
                        ToastUtils.showSingleToast("获取最新版本失败:"+error.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(VersionCodeBean versionCodeBean) {

                        // split("\\.") breaks the string at the dots, so a part may have any number
                        // of digits. The appended ".0.0" fills in missing parts ("1.2" is 1.2.0).
                        String [] str_old = (versionName + ".0.0").split("\\."); //当前版本
                        // Example: versionName "1.2" becomes [1, 2, 0, 0] and server args "1.3.0"
                        // becomes [1, 3, 0, 0, 0]. Only indices 0 to 2 are compared below, so the
                        // extra zeros have no effect.
                        String [] str_now = (versionCodeBean.getData().getArgs() + ".0.0").split("\\.");//最新版本
                        LogUtils.d("getVersion"+versionCodeBean.getData().getArgs());
                        for (String s : str_now) {
                            LogUtils.d("getVersion" +"new"+ s);
                        }
                        for (String s : str_old) {
                            LogUtils.d("getVersion"+"old" + s);
                        }
                        // Indices 0, 1 and 2 are the three parts, compared from major to minor. A
                        // later part counts only when the earlier ones are equal, so a lower major
                        // part stops the check even if a later part is higher.
                        if(Integer.parseInt(str_now[0])>Integer.parseInt(str_old[0])){
                            // Example: server 2.0 against local 1.9.9 gives 2 > 1 on the first
                            // part, so the dialog opens with the server's version, content and
                            // url.
                            getV().showUpdateDialog(versionCodeBean.getData().getArgs(),versionCodeBean.getData().getContent(),versionCodeBean.getData().getUrl());
                        }else if(Integer.parseInt(str_now[0])==Integer.parseInt(str_old[0])
                                &&Integer.parseInt(str_now[1])>Integer.parseInt(str_old[1])){
                            // Example: server 1.3.0 against local 1.2 has equal first parts and 3
                            // > 2 on the second.
                            getV().showUpdateDialog(versionCodeBean.getData().getArgs(),versionCodeBean.getData().getContent(),versionCodeBean.getData().getUrl());
                        }else if(Integer.parseInt(str_now[0])==Integer.parseInt(str_old[0])
                                &&Integer.parseInt(str_now[1])==Integer.parseInt(str_old[1])
                                &&Integer.parseInt(str_now[2])>Integer.parseInt(str_old[2])){
                            // Example: server 1.2.5 against local 1.2.4 has the first two parts
                            // equal and 5 > 4 on the third.
                            getV().showUpdateDialog(versionCodeBean.getData().getArgs(),versionCodeBean.getData().getContent(),versionCodeBean.getData().getUrl());
                        }else{
                            // This branch is reached only when the server version is not higher
                            // than the local one.
                            ToastUtils.showSingleToast("当前已是最新版本:"+versionCodeBean.getData().getArgs()+"，无需更新");
                            // After the no-update message, writes an empty string to RefreshTime
                            // in the "user" preferences.
                            SharedPreferences sp;
                            sp = getV().getSharedPreferences("user", Context.MODE_PRIVATE);
                            sp.edit().putString("RefreshTime","").apply();
                        }

                    }
                });
    }
}
