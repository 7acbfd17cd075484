/*
 * Pages through system messages for SystemMsgFragment and requests notices, using the login and
 * notice services. Each request goes through XApi's API transformer and scheduler and is bound to
 * the fragment's lifecycle, so callbacks reach the fragment through getV().
 */
package com.obranix.novelmanager.present;

import android.widget.Toast;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.login.SystemMsgBean;
import com.obranix.novelmanager.bean.notice.NoticeBean;
import com.obranix.novelmanager.fragment.SystemMsgFragment;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.ToastUtils;

public class SystemPresent extends XPresent<SystemMsgFragment> {


    /**
     * 获取系统信息
     */
    public void getSystemMsg(final String userid, final int curPage) {

        // curPage is sent with the request and passed back to Loaded, so the fragment gets the
        // page number that produced each result. A failed request makes no view call and shows no
        // message.
        Api.getLoginService().getSystemMsg(userid, curPage).compose(XApi.<SystemMsgBean>getApiTransformer())
                .compose(XApi.<SystemMsgBean>getScheduler())
                .compose(getV().<SystemMsgBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<SystemMsgBean>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(SystemMsgBean systemMsgBean) {
                        getV().Loaded(systemMsgBean, curPage);
                    }
                });

    }


    public void getNotice(final int curPage) {

        Api.getNoticeService().getNotice(curPage)
                .compose(XApi.<NoticeBean>getApiTransformer())
                .compose(XApi.<NoticeBean>getScheduler())
                .compose(getV().<NoticeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<NoticeBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed notice request shows a short toast with fixed text, unlike
                        // getSystemMsg, which fails silently.
                        ToastUtils.getToast("获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(NoticeBean noticeBean) {


                    }

                });

    }
}
