/*
 * Loads one page of the book discussions posted by a user and passes it, with the page number, to
 * the discussion screen. On failure the refresh indicator is dismissed and a failure toast is
 * shown. On success the bean goes straight to the view.
 */
package com.obranix.novelmanager.present.login;

import android.widget.Toast;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.login.UserDiscussActivity;
import com.obranix.novelmanager.bean.login.MyBookdiscussBean;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

public class UserDiscussPresent extends XPresent<UserDiscussActivity> {

    public void getUserDiscuss(String user_id, final int page){
        Api.getLoginService().getMyBookDiscuss(user_id,page)
                .compose(XApi.<MyBookdiscussBean>getApiTransformer())
                .compose(XApi.<MyBookdiscussBean>getScheduler())
                .compose(getV().<MyBookdiscussBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<MyBookdiscussBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // The refresh is ended before the toast, so the indicator stops even
                        // though no data arrived.
                        getV().dismissRefresh();
                        ToastUtils.getToast("获取失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MyBookdiscussBean myBookdiscussBean) {
                     // Success does not call dismissRefresh; in this presenter only the failure
                     // path does that.
                     getV().Loaded(myBookdiscussBean,page);
                    }
                });
    }
}
