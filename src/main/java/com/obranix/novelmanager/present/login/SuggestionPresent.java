/*
 * Submits user feedback and loads the user's feedback history for the suggestion screen.
 * SendFeedBack builds a device label from the build brand and device name. It sends that label
 * with the SDK level and app version code. On success it reloads the list through getFeedbackList
 * and asks the view to show the new entry. setSend is called on both success and failure, so the
 * view's send state is reset either way.
 */
package com.obranix.novelmanager.present.login;

import android.os.Build;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.login.SuggestionActivity;
import com.obranix.novelmanager.bean.login.FeedbackInfoBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.DeviceUtils;
import com.obranix.novelmanager.utils.LogUtils;

public class SuggestionPresent extends XPresent<SuggestionActivity> {
    public void SendFeedBack(String user_id, String title, String description, int VersionCode) {
        // Brand and device name are joined by an underscore into a single label.
        String DeviceName = Build.BRAND + "_" +
                DeviceUtils.getDeviceName();
        Api.getLoginService().SendFeedBack
                (user_id, title, description, DeviceUtils.getDeviceSDK(),DeviceName,VersionCode)
                .compose(XApi.<IsexistBean>getApiTransformer())
                .compose(XApi.<IsexistBean>getScheduler())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().setSend();
                        LogUtils.d("SuggestionPresent", "111111111111111111111111111111111"+error.getMessage());
                    }

                    @Override
                    public void onNext(IsexistBean isexistBean) {
                        getV().setSend();
                        LogUtils.d("SuggestionPresent", isexistBean.getMsg().toString());
                        // The list reload is asynchronous, so showNewFeedback runs before the new
                        // list arrives.
                        getFeedbackList(user_id);
                        getV().showNewFeedback();
                    }
                });
    }

    public void getFeedbackList(String user_id) {
        Api.getLoginService().getFeedbackList(user_id)
                .compose(XApi.<FeedbackInfoBean>getScheduler())
                .compose(XApi.<FeedbackInfoBean>getApiTransformer())
                .compose(getV().<FeedbackInfoBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<FeedbackInfoBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        LogUtils.d("SuggestionPresent", "2222222222222222222222222222222222"+error.getMessage());
                    }

                    @Override
                    public void onNext(FeedbackInfoBean feedbackInfoBean) {
                        LogUtils.d("SuggestionPresent", feedbackInfoBean.getData().toString());
                        // The whole bean, not only its data, is handed to the view.
                        getV().getList(feedbackInfoBean);
                    }

                });
    }
}
