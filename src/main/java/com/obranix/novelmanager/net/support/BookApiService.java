/*
 * Declares the Retrofit endpoints for book contents, chapter text, recommendations, comments and
 * reading tickets. Each method returns an RxJava Observable that sends its request when
 * subscribed. Most methods carry an absolute URL in their annotation, so they ignore the base URL
 * of the Retrofit instance that builds this interface. getRecomend uses a relative path and
 * depends on that base URL. getChapterRead takes its whole address from the caller. Path values
 * fill the braced segments, query values are appended, and the form-encoded POST sends its
 * arguments as named fields.
 */
package com.obranix.novelmanager.net.support;

import com.obranix.novelmanager.bean.booklist.BookDiscussBean;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.bean.read.Recommend;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface BookApiService  {
    /**
     * 获取书的完整目录
     */
    @GET("http://api.novel-site.example/novel/index.php/book/download_all_chapters/{bookId}")
    Observable<BookMixAToc> getBookMixAToc(@Path("bookId") String bookId, @Query("view") String view);

    /**
     * 获取章节的内容
     */
    @GET
    Observable<ResponseBody> getChapterRead(@Url String url);

    @GET("/book/recommend")
    Observable<Recommend> getRecomend(@Query("gender") String gender);


    /**
     * 发表书评
     */
    @POST("http://api.novel-site.example/novel/index.php/book/create_comment")
    @FormUrlEncoded
    Observable<BookDiscussBean> getBookCommentList(@Field("user_id") String user_id, @Field("book_id") String book_id,
                                                   @Field("parent_id") String parent_id,
                                                   @Field("star") String star,@Field("title")String title,@Field("content")String content);

    /**
     * USER_ID in the path is filled from user_id, and the reply is read as an IsexistBean.
     */
    @GET("http://api.novel-site.example/novel/index.php/user/download_ticket_success/{USER_ID}")
    Observable<IsexistBean> cutTickkect(@Path("USER_ID") String user_id);

    /**
     * 获取用户书券
     */
    @GET("http://api.novel-site.example/novel/index.php/user/get_user_ticket/{USER_ID}/{PAGE}")
    Observable<BookTicketBean> getUserBookTickets(@Path("USER_ID") String user_id,@Path("PAGE")int page);

}
