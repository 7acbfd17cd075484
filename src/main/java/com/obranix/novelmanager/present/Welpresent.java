/*
 * Requests the welcome data from the login service and hands it to WelActivity through Loaded.
 */
package com.obranix.novelmanager.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.WelActivity;
import com.obranix.novelmanager.bean.Welbean;
import com.obranix.novelmanager.net.Api;

public class Welpresent extends XPresent<WelActivity> {


    public void getWel() {

        // The chain applies XApi's scheduler, then the API transformer, then the view's lifecycle
        // binding. On failure nothing happens, so Loaded is called only with a Welbean that was
        // received.
        Api.getLoginService().getWel().compose(XApi.<Welbean>getScheduler())
                .compose(XApi.<Welbean>getApiTransformer())
                .compose(getV().<Welbean>bindToLifecycle())
                .subscribe(new ApiSubcriber<Welbean>() {
                    @Override
                    public void onNext(Welbean welbean) {
                        getV().Loaded(welbean);
                    }

                    @Override
                    protected void onFail(NetError error) {

                    }

                });


    }
}
