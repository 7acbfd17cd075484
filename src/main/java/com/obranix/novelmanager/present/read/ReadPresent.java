/*
 * Presenter for the reading screen, covering reading history, book sources, chapter lists,
 * comments, the bookshelf and reading tickets. Chapter loading runs in stages. getSite stores each
 * source's encoding, regex and replacement rules in a SharedPreferences file named after its
 * source id. getSourceList then picks a source for the book, getAllChapter fetches that source's
 * table of contents and hands the chapters to the view, and getChapterRead reads the stored rules
 * back to request uncached chapters. Most requests bind to the view's lifecycle and report
 * failures by toast, and some also call the view's errorChapter.
 */
package com.obranix.novelmanager.present.read;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubcriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.bean.ChangeHttpBean;
import com.obranix.novelmanager.bean.SiteBean;
import com.obranix.novelmanager.bean.booklist.BookAddBean;
import com.obranix.novelmanager.bean.booklist.BookDiscussBean;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.bean.read.ReadChapterBean;
import com.obranix.novelmanager.event.WriteDiscussEvent;
import com.obranix.novelmanager.manager.BookManager;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.utils.StringUtils;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.widget.page.TxtChapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class ReadPresent extends XPresent<ReadActivity> {
    /*历史记录*/
    public void getHistoryFromNet(String userId, String bookId) {
        // Failure and success call two different view methods, so the view is told of either
        // outcome of the history lookup.
        Api.getBookInfoService().getHistoryFromNet(userId, bookId).compose(XApi.<ReadChapterBean>getApiTransformer())
                .compose(XApi.<ReadChapterBean>getScheduler())
                .compose(getV().<ReadChapterBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<ReadChapterBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().getNetHistoryError();
                    }

                    @Override
                    public void onNext(ReadChapterBean readChapterBean) {
                        getV().getNetHistory(readChapterBean);
                    }
                });
    }

    /*保存历史记录 */
    public void saveHistoryToNet(String user_id
            , String book_id
            , String source_id
            , String current_chapter
            , String current_chapter_page
            , String current_title) {
        // Saves the reading position; the reply is ignored and only a failure surfaces, as a
        // toast.
        Api.getBookInfoService().saveHistoryToNet(user_id
                , book_id
                , source_id
                , current_chapter
                , current_chapter_page
                , current_title).compose(XApi.<ReadChapterBean>getApiTransformer())
                .compose(XApi.<ReadChapterBean>getScheduler())
                .compose(getV().<ReadChapterBean>bindToLifecycle()).subscribe(new ApiSubcriber<ReadChapterBean>() {
            @Override
            protected void onFail(NetError error) {
                ToastUtils.showSingleToast("网络错误:"+error.getLocalizedMessage());
            }

            @Override
            public void onNext(ReadChapterBean readChapterBean) {

            }
        });
    }

    /*获取针对网站样式*/
    public void getSite() {
        // Must finish before getChapterRead runs, because that method reads these rules back by
        // source id; siteStored tells the view they are in place.
        Api.getBookInfoService().getSite().compose(XApi.<SiteBean>getApiTransformer())
                .compose(XApi.<SiteBean>getScheduler())
                .compose(getV().<SiteBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<SiteBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showSingleToast("网络错误:"+error.getLocalizedMessage());
                        getV().errorChapter();
                    }

                    @Override
                    public void onNext(SiteBean siteBean) {
                        SharedPreferences sp;
                        // Each source gets its own preferences file named by its source_id, so
                        // rules of different sites never share keys; if a source id repeats in the
                        // list, the later entry overwrites the earlier values.
                        for (int i = 0; i < siteBean.getData().size(); i++) {
                            sp = getV().getSharedPreferences(siteBean.getData().get(i).getSource_id(), Context.MODE_PRIVATE);
                            sp.edit().putString("encoding", siteBean.getData().get(i).getEncoding()).apply();
                            sp.edit().putString("reg_content", siteBean.getData().get(i).getReg_content()).apply();
                            sp.edit().putString("reg_title", siteBean.getData().get(i).getReg_title()).apply();
                            sp.edit().putString("replace_content", siteBean.getData().get(i).getReplace_content()).apply();
                            sp.edit().putString("replace_title", siteBean.getData().get(i).getReplace_title()).apply();
                            sp.edit().putString("sourceName",siteBean.getData().get(i).getName()).apply();
                        }
                        // Reached after every entry in the list has been written, and also when
                        // the list is empty.
                        getV().siteStored();
                    }
                });
    }


    /*获取书源列表*/
    public void getSourceList(String bookId, final String SourceId) {
        // Requests the book's source list with null as the second argument; the choice among the
        // returned sources is made in onNext.
        Api.getBookInfoService().changeHttp(bookId, null).compose(XApi.<ChangeHttpBean>getApiTransformer())
                .compose(XApi.<ChangeHttpBean>getScheduler())
                .compose(getV().<ChangeHttpBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<ChangeHttpBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showSingleToast("网络错误:"+error.getLocalizedMessage());
                        getV().errorChapter();
                    }

                    @Override
                    public void onNext(ChangeHttpBean changeHttpBean) {
                        boolean isHasSource = false;
                        // An empty list only shows a toast; neither getAllChapter nor errorChapter
                        // is called in that case.
                        if (changeHttpBean.getData().size() == 0) {
                            ToastUtils.showSingleToast("获取源列表失败");
                        } else {
                            // SourceId must be non-null, since equals is called on it. Example:
                            // with sources [A, B], SourceId "B" loads B's book_url with "B";
                            // SourceId "C" or "" falls back to A, the first entry, and A's id is
                            // passed on so later steps use the source actually chosen.
                            if (!SourceId.equals("")) {
                                for (int i = 0; i < changeHttpBean.getData().size(); i++) {
                                    if (SourceId.equals(changeHttpBean.getData().get(i).getSource_id())) {
                                        isHasSource = true;
                                        getAllChapter(changeHttpBean.getData().get(i).getBook_url(), SourceId);
                                        // break stops at the first match, so a duplicate source id
                                        // later in the list is never used.
                                        break;
                                    }
                                }
                                if (!isHasSource) {
                                    getAllChapter(changeHttpBean.getData().get(0).getBook_url(), changeHttpBean.getData().get(0).getSource_id());
                                }
                            } else {
                                getAllChapter(changeHttpBean.getData().get(0).getBook_url(), changeHttpBean.getData().get(0).getSource_id());
                            }
                        }
                    }
                });

    }

    /*加载章节列表*/
    public void getAllChapter(String url, final String sourceId) {
        // url is the chosen source's book_url; sourceId is only carried through to showCategory.
        Api.getBookInfoService().getAllChapters(url).compose(XApi.<BookMixAToc>getApiTransformer())
                .compose(XApi.<BookMixAToc>getScheduler())
                .compose(getV().<BookMixAToc>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookMixAToc>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showSingleToast("网络错误:"+error.getLocalizedMessage());
                        getV().errorChapter();
                    }

                    @Override
                    public void onNext(BookMixAToc bookMixAToc) {
                        // The static field on ReadActivity receives the result of modelAconvertoB,
                        // while the view is given the chapters of the object as received; both
                        // come from the same response.
                        ReadActivity.bookMixAToc = StringUtils.modelAconvertoB(bookMixAToc, BookMixAToc.class);
                        getV().showCategory(bookMixAToc.getChapters(), sourceId);
                    }
                });
    }

    /*添加书籍到书架*/
    public void addBookCase(String userId, String token, String bookId) {
        // There is no bindToLifecycle step here, so the request is not cut off when the activity
        // ends; its callbacks never touch the view, only the toast helper.
        Api.getBookInfoService().getAddBookCase(userId, token, bookId)
                .compose(XApi.<BookAddBean>getApiTransformer())
                .compose(XApi.<BookAddBean>getScheduler())
                .subscribe(new ApiSubcriber<BookAddBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showSingleToast("网络错误:"+error.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(BookAddBean bookAddBean) {

                    }
                });
    }

    /*写评论*/
    public void sendBookDiscuss(String user_id, String book_id, String parent_id, String star, String title, String content) {
        Api.getBookDiscussService().getBookCommentList(user_id
                , book_id
                , parent_id
                , star
                , title
                , content
        ).compose(XApi.<BookDiscussBean>getApiTransformer())
                .compose(XApi.<BookDiscussBean>getScheduler())
                .compose(getV().<BookDiscussBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookDiscussBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        // sendEnd is called on failure as well as on success, so the view gets
                        // sendEnd on both paths.
                        getV().sendEnd();
                    }

                    @Override
                    public void onNext(BookDiscussBean bookDiscussBean) {
                        Toast.makeText(getV(),bookDiscussBean.getMsg(),Toast.LENGTH_SHORT).show();
                        getV().sendEnd();
                        // WriteDiscussEvent is posted only when parent_id is the empty string; a
                        // non-empty parent_id gets the toast and sendEnd alone.
                        if(parent_id.equals("")){
                            BusProvider.getBus().post(new WriteDiscussEvent());
                        }
                    }
                });
    }

    /**
     * Reads the rules that getSite stored for SourceId, with an empty string for any key never
     * stored, then walks the chapters in list order.
     */
    public void getChapterRead(List<TxtChapter> chapters, String SourceId, final String bookId) {
        SharedPreferences sp = getV().getSharedPreferences(SourceId, Context.MODE_PRIVATE);
        String encoding = sp.getString("encoding", "");
        String reg_content = sp.getString("reg_content", "");
        String reg_title = sp.getString("reg_title", "");
        String replace_content = sp.getString("replace_content", "");
        String replace_title = sp.getString("replace_title", "");
        for (int i = 0; i < chapters.size(); i++) {
            // A chapter counts as cached by the MD5 of its title together with bookId and
            // SourceId. Only uncached chapters are requested, and the first flag is true just for
            // index 0. Example: chapters [c0 cached, c1 uncached, c2 uncached] give
            // finishChapter() for c0, then chapterInfo(false, c1, ...) and chapterInfo(false, c2,
            // ...).
            if (!BookManager.getInstance().isChapterCached(bookId, StringUtils.getMd5Value(chapters.get(i).getTitle()), SourceId)){
                getV().chapterInfo(i==0,chapters.get(i), bookId,encoding,reg_content,reg_title,replace_content,replace_title,SourceId);
            }else if(i == 0){
                getV().finishChapter();
            }
        }
    }

    /*获取书券信息*/
    public void getBooktickets(String user_id){
        // Ticket info goes to the view's LoadTicket; a failure only shows a toast.
        Api.getLoginService().getBookTicket(user_id).compose(XApi.<BookTicketBean>getApiTransformer())
                .compose(XApi.<BookTicketBean>getScheduler())
                .compose(getV().<BookTicketBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<BookTicketBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showSingleToast("网络错误:"+error.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(BookTicketBean bookTicketBean) {
                        getV().LoadTicket(bookTicketBean);
                    }
                });
    }

    /*阅读券读章次数统计*/
    public void cutTicket(String user_id){
        // Sends user_id to the service's cutTickect call; the IsexistBean reply is ignored and
        // only failures are shown.
        Api.getBookInfoService().cutTickect(user_id).compose(XApi.<IsexistBean>getApiTransformer())
                .compose(XApi.<IsexistBean>getScheduler())
                .compose(getV().<IsexistBean>bindToLifecycle())
                .subscribe(new ApiSubcriber<IsexistBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showSingleToast("网络错误:"+error.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(IsexistBean isexistBean) {

                    }
                });
    }


    /**
     * Calls the read_a_chapter endpoint through OkHttpUtils rather than the Api services, so there
     * is no Rx chain and no lifecycle binding; the user id is appended to the URL path and the
     * response body is ignored.
     */
    public void sendReadAChapter(String user_id){
        OkHttpUtils.get().url("http://api.novel-service.example/novel/index.php/user/read_a_chapter/"+user_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showSingleToast("网络错误:"+e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }
}
