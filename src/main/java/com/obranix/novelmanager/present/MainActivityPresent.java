/*
 * Runs the main screen's background requests and shows their results on MainActivity: user info
 * for the side panel, a version check that may open an update dialog, ticket grants, and unread
 * counts that turn notification dots on or off. Each method builds one request from the login
 * service, passes it through XApi's scheduler and API transformers, binds it to the view's
 * lifecycle and reports through getV() in the subscriber. The "user" SharedPreferences file is
 * shared state: getUserInfo reads its token and getVersion clears its RefreshTime entry.
 */
package com.obranix.novelmanager.present;

import android.content.Context;
import android.content.SharedPreferences;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.bean.login.FeedbackBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.login.UserInfoBean;
import com.obranix.novelmanager.bean.login.VersionCodeBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.LogUtils;

public class MainActivityPresent extends XPresent<MainActivity> {


    public MainActivityPresent() {
    }

    public void getUserInfo(String userid) {

        // The token is read from the private "user" preferences; if none is stored, an empty
        // string is sent.
        SharedPreferences user = getV().getSharedPreferences("user", Context.MODE_PRIVATE);
        String token = user.getString("token", "");
        Api.getLoginService().getUserInfo(userid, token).compose(XApi.<UserInfoBean>getApiTransformer())
                .compose(XApi.<UserInfoBean>getScheduler())
                .compose(getV().<UserInfoBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<UserInfoBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // On failure the no-argument sideLipe is called instead of the overload
                        // that takes the loaded bean.
                        getV().sideLipe();
                    }

                    @Override
                    public void onNext(UserInfoBean userInfoBeen) {
                        getV().sideLipe(userInfoBeen);
                    }

                });

    }

    public void getVersion(final String versionName) {

        // The platform tag is fixed. Concatenating with an empty string makes the second argument
        // a String, and a null versionName becomes the text "null".
        Api.getLoginService().getVersion("ANDROID2", ""+versionName).compose(XApi.<VersionCodeBean>getScheduler())
                .compose(XApi.<VersionCodeBean>getApiTransformer())
                .compose(getV().<VersionCodeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<VersionCodeBean>() {
                    @Override
                    public void onNext(VersionCodeBean versionCodeBean) {
                        // 按点拆分版本号，比较第 1、2、3 段

                        String[] str_old = (versionName + ".0.0").split("\\.");
                        // Both version strings are split at the dots, so a part may have any
                        // number of digits. The appended ".0.0" fills in the missing parts of a
                        // shorter version with zeros ("1.2" reads as 1.2.0).
                        String[] str_new = (versionCodeBean.getData().getArgs() + ".0.0").split("\\.");
                        // Logs the server's version string and then each part of the split new and
                        // old versions.
                        LogUtils.d("getVersion"+versionCodeBean.getData().getArgs());
                        for (String ss:str_new){
                            LogUtils.d("getVersionnew" + ss);
                        }
                        for (String ss:str_old){
                            LogUtils.d("getVersionold"+ss);

                        }

                        // Each part is checked in order. A later part is checked only when the
                        // earlier ones are equal, and a greater value there opens the update dialog.
                        if (Integer.parseInt(str_new[0]) > Integer.parseInt(str_old[0])) {

                            // Example: installed "2.0" against server "3.1" gives 2 and 3 as the
                            // first parts, so the dialog opens with the server's version, content
                            // and url.
                            getV().showUpdateDialog(versionCodeBean.getData().getArgs(), versionCodeBean.getData().getContent(), versionCodeBean.getData().getUrl());

                        } else if (Integer.parseInt(str_new[0]) == Integer.parseInt(str_old[0])
                                && Integer.parseInt(str_new[1]) > Integer.parseInt(str_old[1])) {

                            // Example: installed "1.2" splits to 1,2,0,0 and server "1.3.0" to
                            // 1,3,0,0,0. The first parts match and 3 > 2, so this branch fires.
                            getV().showUpdateDialog(versionCodeBean.getData().getArgs(), versionCodeBean.getData().getContent(), versionCodeBean.getData().getUrl());

                        }else if (Integer.parseInt(str_new[0]) == Integer.parseInt(str_old[0])
                                && Integer.parseInt(str_new[1]) == Integer.parseInt(str_old[1])
                                && Integer.parseInt(str_new[2]) > Integer.parseInt(str_old[2])) {

                            getV().showUpdateDialog(versionCodeBean.getData().getArgs(), versionCodeBean.getData().getContent(), versionCodeBean.getData().getUrl());

                        }else{
                            //已经是最新版本直接清理刷新时间
                            SharedPreferences user = getV().getSharedPreferences("user", Context.MODE_PRIVATE);
                            // RefreshTime is cleared only when the server version is not newer.
                            user.edit().putString("RefreshTime", "").apply();
                        }


                    }

                    // A failed check shows nothing and leaves RefreshTime as stored.
                    @Override
                    protected void onFail(NetError error) {

                    }

                });
    }

    public void addTickects(String userid,String type) {

        // Sends the user id and ticket type to the login service. Both the reply and any failure
        // are ignored, so the caller gets no feedback.
        Api.getLoginService().addTickets(userid,type).compose(XApi.<IsexistBean>getScheduler())
                .compose(XApi.<IsexistBean>getApiTransformer())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    public void onNext(IsexistBean isexistBean) {

                    }

                    @Override
                    protected void onFail(NetError error) {

                    }

                });


    }

    public void getCommentFollow(String userid) {

        Api.getLoginService().getCommentFollow(userid).compose(XApi.<FeedbackBean>getScheduler())
                .compose(XApi.<FeedbackBean>getApiTransformer())
                .compose(getV().<FeedbackBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<FeedbackBean>() {
                    @Override
                    public void onNext(FeedbackBean feedbackBean) {
                        // Any positive newcount shows the dot on the message icon, and zero or a
                        // negative count hides it.
                        if (feedbackBean.getNewcount() > 0) {
                            getV().showMesIconDot(true);
                        } else {
                            getV().showMesIconDot(false);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }

                });
    }

    public void getFeedback(String userid) {

        // Uses the same rule as getCommentFollow, but for the feedback count and the other icon
        // dot; the count is also logged.
        Api.getLoginService().getFeedback(userid).compose(XApi.<FeedbackBean>getScheduler())
                .compose(XApi.<FeedbackBean>getApiTransformer())
                .compose(getV().<FeedbackBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<FeedbackBean>() {
                    @Override
                    public void onNext(FeedbackBean feedbackBean) {
                        LogUtils.d("feedbackBean", feedbackBean.getNewcount());
                        if (feedbackBean.getNewcount() > 0) {
                            getV().showIconDot(true);
                        } else {
                            getV().showIconDot(false);
                        }
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }

                });
    }

}
