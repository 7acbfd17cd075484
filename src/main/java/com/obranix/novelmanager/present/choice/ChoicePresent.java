/*
 * Loads the three parts of the choice screen for a ChoiceFragment: banners, recommended books for
 * a user and sex, and sex types with covers. Each method builds a request from
 * Api.getChoiceService() and passes it through the API transformer, the scheduler and the
 * fragment's lifecycle binding. It then hands the bean to a matching view method. The three
 * requests are independent of each other; the recommend and sex-type requests call dismissDialog
 * on success and failure alike, while banner loading never touches the dialog.
 */
package com.obranix.novelmanager.present.choice;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.choice.BannersBean;
import com.obranix.novelmanager.bean.choice.RecommendBookBean;
import com.obranix.novelmanager.bean.classify.SexTypeBean;
import com.obranix.novelmanager.fragment.ChoiceFragment;
import com.obranix.novelmanager.net.Api;

public class ChoicePresent extends XPresent<ChoiceFragment> {


    /**
     * Banner failures are ignored because onFail is empty, so no reload prompt appears and no
     * dialog is closed.
     */
    public void getBanners() {
        Api.getChoiceService().getBanners()
                .compose(XApi.<BannersBean>getApiTransformer())
                .compose(XApi.<BannersBean>getScheduler())
                .compose(getV().<BannersBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BannersBean>() {

                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(BannersBean bannersBean) {
                        getV().getBanner(bannersBean);

                    }


                });
    }

    /**
     * Both outcomes close the loading dialog; only failure calls showReload, and only success
     * passes the bean to setRecommendBook.
     */
    public void getRecommendBook(String user_id,String sex) {
        Api.getChoiceService().getChoicerecommendList(user_id,sex)
                .compose(XApi.<RecommendBookBean>getApiTransformer())
                .compose(XApi.<RecommendBookBean>getScheduler())
                .compose(getV().<RecommendBookBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<RecommendBookBean>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().dismissDialog();
                        getV().showReload();
                    }

                    @Override
                    public void onNext(RecommendBookBean recommendBookBean) {
                        getV().dismissDialog();
                        getV().setRecommendBook(recommendBookBean);

                    }


                });
    }

    /**
     * sex is final so the anonymous subscriber can pass it back to onLoaded with the result. The
     * service call takes sex before user_id, the reverse of this method's parameters. On failure
     * only the dialog is closed, with no reload prompt.
     */
    public void getFeMaleTypes(String user_id, final String sex) {
        Api.getChoiceService().getSexTypeWithCover(sex,user_id)
                .compose(XApi.<SexTypeBean>getApiTransformer())
                .compose(XApi.<SexTypeBean>getScheduler())
                .compose(getV().<SexTypeBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<SexTypeBean>() {

                    @Override
                    protected void onFail(NetError error) {
                        getV().dismissDialog();

                    }

                    @Override
                    public void onNext(SexTypeBean sexTypeBean) {
                        getV().dismissDialog();
                        getV().onLoaded(sexTypeBean, sex);

                    }


                });
    }

}
