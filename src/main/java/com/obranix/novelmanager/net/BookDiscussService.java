/*
 * Declares the Retrofit calls for writing to a book's review threads: posting a review with a star
 * rating, title and content, liking or unliking a review, and replying to one. The two posts send
 * form fields, and the like call puts user, comment and status into URL segments. Each call
 * returns an Observable that only sends its request once subscribed.
 */
package com.obranix.novelmanager.net;

import com.obranix.novelmanager.bean.booklist.BookDiscussBean;
import com.obranix.novelmanager.bean.login.IsexistBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Despite its name, the first method sends a POST to book/create_comment. likeComment uses the
 * same path as BookInfoService.getDiscussLike but parses the reply as IsexistBean.
 */
public interface BookDiscussService {

    //发表评论
    @FormUrlEncoded
    @POST("book/create_comment")
    Observable<BookDiscussBean> getBookCommentList(@Field("user_id") String user_id,
                                                   @Field("book_id") String book_id,
                                                   @Field("parent_id") String parent_id,
                                                   @Field("star") String star,
                                                   @Field("title") String title,
                                                   @Field("content") String content);

    //喜欢和不喜欢书评
    @GET("book/comment_like/{USER_ID}/{COMMENT_ID}/{STATUS}")
    Observable<IsexistBean> likeComment(@Path("USER_ID") String user_id,
                                        @Path("COMMENT_ID") String comment_id,
                                        @Path("STATUS") String status);

    //回复评论
    @FormUrlEncoded
    @POST("book/create_comment_follow")
    Observable<BookDiscussBean> postCommentDiscuss(@Field("user_id") String user_id,
                                                   @Field("comment_id") String comment_id,
                                                   @Field("content") String content);

}
