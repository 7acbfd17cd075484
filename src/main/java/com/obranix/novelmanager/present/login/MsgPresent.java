/*
 * Fetches one page of a user's follow messages and passes it, with its page number, to the message
 * fragment. A failed request only shows a short failure toast and changes nothing on the view.
 */
package com.obranix.novelmanager.present.login;

import android.widget.Toast;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.login.UserFollowMsgBean;
import com.obranix.novelmanager.fragment.MsgFragment;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

public class MsgPresent extends XPresent<MsgFragment> {

    public void getUserFollowMsg(String user_id, int page){
        Api.getLoginService().getUserFollowMsg(user_id,page)
                .compose(XApi.<UserFollowMsgBean>getApiTransformer())
                .compose(XApi.<UserFollowMsgBean>getScheduler())
                .compose(getV().<UserFollowMsgBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<UserFollowMsgBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.getToast("获取失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(UserFollowMsgBean userFollowMsgBean) {

                        // The page is passed back with the result, so the fragment knows which
                        // page this bean belongs to.
                        getV().Loaded(userFollowMsgBean,page);
                    }
                });
    }
}
