/*
 * Declares the Retrofit calls behind the reading side of the app. These cover the bookshelf list
 * and edits, book details, reviews and their replies, search, chapter text and tables of contents,
 * switching chapter sources, the font list, reading history and hot search words. Most methods put
 * their arguments into URL path segments, which Retrofit percent-encodes by default, so a slash
 * inside a value cannot split a segment. The POST methods send form fields instead. Most calls
 * return RxJava 1 Observables, but the chapter text call returns an RxJava 2 Single, so callers
 * have to handle both libraries.
 */
package com.obranix.novelmanager.net;

import com.obranix.novelmanager.bean.ChangeHttpBean;
import com.obranix.novelmanager.bean.ChangeHttpWithFailedBean;
import com.obranix.novelmanager.bean.HotWordBean;
import com.obranix.novelmanager.bean.SiteBean;
import com.obranix.novelmanager.bean.bookinfo.BookAllDiscussBean;
import com.obranix.novelmanager.bean.bookinfo.BookDetailBean;
import com.obranix.novelmanager.bean.bookinfo.DiscussLikeBean;
import com.obranix.novelmanager.bean.booklist.BookAddBean;
import com.obranix.novelmanager.bean.booklist.BookCaseDeleteBean;
import com.obranix.novelmanager.bean.booklist.BookListBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.rank.BookCommentBean;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.bean.read.FrontBean;
import com.obranix.novelmanager.bean.read.ReadChapterBean;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

public interface BookInfoService {

    //          获取数据
    //获取书籍列表
    @GET("bookshelf/get_books_list_order/{ORDER}/{USER_ID}/{TOKEN}/{PAGE}")
    Observable<BookListBean> getBookList(@Path("ORDER") int order,
                                         @Path("USER_ID") String user_id,
                                         @Path("TOKEN") String token,
                                         @Path("PAGE") int page);

    //获取书籍详情
    @GET("book/book_info_new/{BOOK_ID}/{USER_ID}")
    Observable<BookDetailBean> getBookDetail(@Path("BOOK_ID") String book_id,
                                             @Path("USER_ID") String user_id);

    //获取书籍其他书评/热评
    //获取书评列表
    @GET("book/comment_list/{TYPE}/{BOOK_ID}/{USER_ID}/{PAGE}")
    Observable<BookAllDiscussBean> getBookDiscussList(@Path("TYPE") String type,
                                                      @Path("BOOK_ID") String book_id,
                                                      @Path("USER_ID") String user_id,
                                                      @Path("PAGE") int page);

    //获取书评的回复列表
    @GET("book/comment_follow_list/{COMMENT_ID}/{USER_ID}/{PAGE}")
    Observable<BookCommentBean> getBookCommentList(@Path("COMMENT_ID") String comment_id,
                                                   @Path("USER_ID") String user_id,
                                                   @Path("PAGE") int page);

    //喜欢和不喜欢书评
    @GET("book/comment_like/{USER_ID}/{COMMENT_ID}/{STATUS}")
    Observable<DiscussLikeBean> getDiscussLike(@Path("USER_ID") String user_id,
                                               @Path("COMMENT_ID") String comment_id,
                                               @Path("STATUS") String status);

    //搜索书籍
    @FormUrlEncoded
    @POST("book/search")
    Observable<RankTypeListBean> getBookSearchList(@Field("word") String search_word,
                                                   @Field("page") int page);

    //          增删改
    //书架增减书籍
    //添加书籍
    @GET("bookshelf/add_book/{USER_ID}/{TOKEN}/{BOOK_ID}")
    Observable<BookAddBean> getAddBookCase(@Path("USER_ID") String user_id,
                                           @Path("TOKEN") String token,
                                           @Path("BOOK_ID") String book_id);

    //通过post删除书籍
    @FormUrlEncoded
    @POST("bookshelf/batch_delete_book")
    Observable<BookCaseDeleteBean> changeBookCase(@Field("user_id") String user_id,
                                                  @Field("token") String token,
                                                  @Field("book_ids") String book_ids);

    //根据章节获取章节内容
    //章节内容
    @GET
    Single<String> getChapterInfoPackage(@Url String url);

    //            章节内容缓存
    //缓存章节
    @GET("book/download_all_chapters/{BOOK_ID}")
    Observable<BookMixAToc> getBookChapters(@Path("BOOK_ID") String book_id);

    //获取全集
    @GET
    Observable<BookMixAToc> getAllChapters(@Url String url);

    //          换源
    //换源
    @FormUrlEncoded
    @POST("book/get_source_list")
    Observable<ChangeHttpBean> changeHttp(@Field("book_id") String book_id,
                                          @Field("chapter_name") String chapter_name);

    //获取全部源
    @FormUrlEncoded
    @POST("book/get_source_all")
    Observable<ChangeHttpWithFailedBean> changeHttpWithFailed(@Field("book_id") String book_id,
                                                              @Field("chapter_name") String chapter_name);

    //获取书源
    @GET("book/site_list")
    Observable<SiteBean> getSite();

    //          阅读偏好设置
//字体
    @GET("font/list_json/{USER_ID}/{PAGE}")
    Observable<FrontBean> getFront(@Path("USER_ID") String user_id,
                                   @Path("PAGE") int PAGE);

    //阅读记录
    //获取阅读记录
    @FormUrlEncoded
    @POST("user/get_user_chapter_history")
    Observable<ReadChapterBean> getHistoryFromNet(@Field("user_id") String user_id,
                                                  @Field("book_id") String book_id);

    //保存记录
    @FormUrlEncoded
    @POST("user/save_user_chapter_history")
    Observable<ReadChapterBean> saveHistoryToNet(@Field("user_id") String user_id,
                                                 @Field("book_id") String book_id,
                                                 @Field("source_id") String source_id,
                                                 @Field("current_chapter") String current_chapter,
                                                 @Field("current_chapter_page") String current_chapter_page,
                                                 @Field("current_title") String current_title);


    //          其他
    @GET("book/search_hot_words")
    Observable<HotWordBean> getHotWords();

    /**
     * Calls the same bookshelf/add_book route as getAddBookCase but with no token segment, and
     * parses the reply as BookListBean. The value passed as book_ids fills the single BOOK_ID
     * segment.
     */
    @GET("bookshelf/add_book/{USER_ID}/{BOOK_ID}")
    Observable<BookListBean> getPersonBookList(@Path("USER_ID") String user_id,
                                               @Path("BOOK_ID") String book_ids);

    /**
     * Sends only the user id in the path and reads the reply as IsexistBean.
     */
    @GET("user/download_ticket_success/{USER_ID}")
    Observable<IsexistBean> cutTickect(@Path("USER_ID") String user_id);
}
