package com.obranix.novelmanager.present.bookcase;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.bean.booklist.BookCaseDeleteBean;
import com.obranix.novelmanager.bean.booklist.BookListBean;
import com.obranix.novelmanager.fragment.BookCaseFragment;
import com.obranix.novelmanager.net.Api;

/**
 * Presenter for the bookcase fragment; every request is bound to the fragment lifecycle, so
 * callbacks stop once the view is destroyed.
 */
public class BookCasePresent extends XPresent<BookCaseFragment> {

    /**
     * Page is passed back to the view with the result so it can tell a first page from an appended
     * one.
     */
    public void getBookList(final int order,String user_id,String token,final int page) {
        Api.getBookInfoService().getBookList(order,user_id,token,page).
                compose(XApi.<BookListBean>getApiTransformer()).
                compose(XApi.<BookListBean>getScheduler()).
                compose(getV().<BookListBean>bindToLifecycle()).
                subscribe(new ApiSubcriber<BookListBean>() {

                    @Override
                    protected void onFail(NetError error) {

                                // On failure the dialog, the pull-to-refresh spinner and the
                                // reload prompt are all handled, so no loading state is left on
                                // screen.
                                getV().dismissDialog();
                                getV().dismissRefresh();
                                getV().showReload();

                    }

                    @Override
                    public void onNext(BookListBean bookListBean) {
                        getV().dismissDialog();
                        getV().Loaded(bookListBean,page);
                    }


                });
    }

    /**
     * After the change, or its failure, the list is reloaded from page 0 with the same order, so
     * order, user_id and token must be final for the callback.
     */
    public void changeBookCase(final int order,final String user_id, final String token, String book_id) {
        Api.getBookInfoService().changeBookCase(user_id,token,book_id).
                compose(XApi.<BookCaseDeleteBean>getApiTransformer()).
                compose(XApi.<BookCaseDeleteBean>getScheduler()).
                compose(getV().<BookCaseDeleteBean>bindToLifecycle()).
                subscribe(new ApiSubcriber<BookCaseDeleteBean>() {

                    // On failure the list is reloaded too, so the shelf shows the books that are
                    // still there and the loading dialog closes.
                    @Override
                    protected void onFail(NetError error) {
                        getBookList(order,user_id,token,0);
                    }

                    @Override
                    public void onNext(BookCaseDeleteBean bookCaseDeleteBean) {
                        // Reload starts at page 0, so any pages loaded further down are replaced
                        // by the first page.
                        getBookList(order,user_id,token,0);
                    }


                });
    }
}
