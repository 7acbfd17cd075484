/*
 * Declares the Retrofit calls for accounts and the personal center. These include the splash
 * config, the version check, SMS codes for sign-up and password reset, third-party and phone
 * login, registration, and checking whether an account exists. They also fetch the user's level,
 * reviews, system messages, followed updates, profile and book tickets. Other calls check for and
 * send feedback, change the password or profile, upload an image and claim share rewards.
 * getSystemMsg returns the SystemMsgBean that SystemMsgFragment displays. Some operations send a
 * token along with user_id, while others send only the user id.
 */
package com.obranix.novelmanager.net;

import com.obranix.novelmanager.bean.LevelBean;
import com.obranix.novelmanager.bean.Welbean;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.bean.login.CheckCodeResultBean;
import com.obranix.novelmanager.bean.login.FeedbackBean;
import com.obranix.novelmanager.bean.login.FeedbackInfoBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.login.LoginBean;
import com.obranix.novelmanager.bean.login.MyBookdiscussBean;
import com.obranix.novelmanager.bean.login.RegisterBean;
import com.obranix.novelmanager.bean.login.SendCodeBean;
import com.obranix.novelmanager.bean.login.SystemMsgBean;
import com.obranix.novelmanager.bean.login.ThreeLoginBean;
import com.obranix.novelmanager.bean.login.UpImageBean;
import com.obranix.novelmanager.bean.login.UserFollowMsgBean;
import com.obranix.novelmanager.bean.login.UserInfoBean;
import com.obranix.novelmanager.bean.login.VersionCodeBean;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The Observables are created lazily by Retrofit's RxJava adapter, so no request goes out until
 * something subscribes. Login and register post to paths that end with a slash. upImage takes a
 * ready-built MultipartBody.Part, so the caller sets the part's field name, file name and media
 * type.
 */
public interface LoginService {

    //     获取数据
    //获取启动页
    @GET("config/json/BOOT")
    Observable<Welbean> getWel();

    //获取是否需要更新
    @GET("config/get_version/{PHONE_TYPE}/{VERSION}")
    Observable<VersionCodeBean> getVersion(@Path("PHONE_TYPE") String phone_type,
                                           @Path("VERSION") String version);

    //获取注册验证码
    @GET("user/send_sms_code/{PHONE}/{AREA_NUM}")
    Observable<SendCodeBean> getRegisterCode(@Path("PHONE") String phone,
                                             @Path("AREA_NUM") String AREA_NUM);

    //获取忘记密码的获取验证码
    @GET("user/send_forget_sms_code/{PHONE}/{AREA_NUM}")
    Observable<SendCodeBean> getForgetCode(@Path("PHONE") String phone,
                                           @Path("AREA_NUM") String AREA_NUM);

    //第三方登录
    @FormUrlEncoded
    @POST("user/deal_with_openid")
    Observable<ThreeLoginBean> threeLogin(@Field("open_id") String open_id,
                                          @Field("nickname") String nickname,
                                          @Field("avatar") String avatar,
                                          @Field("type") int type);

    //获取是否已存在该账号
    @GET("user/is_user_exist/{PHONE}")
    Observable<IsexistBean> getIsexist(@Path("PHONE") String phone);

    //获取等级
    @GET("user/get_user_rank/{USER_ID}")
    Observable<LevelBean> getLevel(@Path("USER_ID") String user_id);

    //获取个人中心书评提交
    @GET("book/user_comments/{USER_ID}/{PAGE}")
    Observable<MyBookdiscussBean> getMyBookDiscuss(@Path("USER_ID") String user_id,
                                                   @Path("PAGE") int page);

    //获取个人中心消息
    @GET("user/system_message/{USER_ID}/{PAGE}")
    Observable<SystemMsgBean> getSystemMsg(@Path("USER_ID") String user_id,
                                           @Path("PAGE") int page);

    //获取个人中心关注更新
    @GET("book/user_follows/{USER_ID}/{PAGE}")
    Observable<UserFollowMsgBean> getUserFollowMsg(@Path("USER_ID") String user_id,
                                                   @Path("PAGE") int page);

    //获取用户信息
    @GET("user/get_user_info/{USER_ID}/{TOKEN}")
    Observable<UserInfoBean> getUserInfo(@Path("USER_ID") String user_id,
                                         @Path("TOKEN") String token);

    //获取书券
    @GET("user/get_user_ticket_num/{USER_ID}")
    Observable<BookTicketBean> getBookTicket(@Path("USER_ID") String user_id);

    /**
     * This overload shares its name and BookTicketBean result with the one-argument getBookTicket,
     * which calls get_user_ticket_num. Java picks the method by argument count, so leaving out the
     * page switches to the other endpoint.
     */
    @GET("user/get_user_ticket/{USER_ID}/{PAGE}")
    Observable<BookTicketBean> getBookTicket(@Path("USER_ID") String user_id,
                                             @Path("PAGE") int page);

    //检查关注的书的回复
    @GET("user/check_comment_follow/{USER_ID}")
    Observable<FeedbackBean> getCommentFollow(@Path("USER_ID") String user_id);

    //检查有无意见反馈回复
    @GET("user/check_feedback/{USER_ID}")
    Observable<FeedbackBean> getFeedback(@Path("USER_ID") String user_id);

    //     操作类
    //检查验证码
    @GET("user/check_sms_code/{PHONE}/{SMSCODE}")
    Observable<CheckCodeResultBean> CheckCode(@Path("PHONE") String phone,
                                              @Path("SMSCODE") String SMSCODE);

    //修改密码
    @FormUrlEncoded
    @POST("user/modify_password")
    Observable<IsexistBean> changePwd(@Field("user_id") String user_id,
                                      @Field("token") String token,
                                      @Field("password") String PASSWORD);

    //获取意见反馈列表
    @GET("user/get_feedback/{USER_ID}")
    Observable<FeedbackInfoBean> getFeedbackList(@Path("USER_ID") String user_id);

    //提交意见反馈
    @FormUrlEncoded
    @POST("user/create_feedback")
    Observable<IsexistBean> SendFeedBack(@Field("user_id") String user_id,
                                         @Field("title") String title,
                                         @Field("description") String description,
                                         @Field("client_os") int client_os,
                                         @Field("phone_type") String phone_type,
                                         @Field("client_ver") int client_ver);

    //登录
    @FormUrlEncoded
    @POST("user/login/")
    Observable<LoginBean> userLogin(@Field("phone") String phone,
                                    @Field("password") String password);

    //保存个人信息
    @FormUrlEncoded
    @POST("user/update_user_info")
    Observable<UserInfoBean> upUserInfo(@Field("user_id") String user_id,
                                        @Field("token") String token,
                                        @Field("sex") String sex,
                                        @Field("nickname") String nickname,
                                        @Field("avatar") String avatar,
                                        @Field("birth") String birth);

    //上传图片
    @Multipart
    @POST("publish/upload_image")
    Observable<UpImageBean> upImage(@Part MultipartBody.Part file);

    //注册
    @FormUrlEncoded
    @POST("user/register/")
    Observable<RegisterBean> userRegister(@Field("phone") String phone,
                                          @Field("password") String password);

    //    分享成功领取书券
    @GET("user/share_success/{USER_ID}/{type}")
    Observable<IsexistBean> addTickets(@Path("USER_ID") String user_id,
                                       @Path("type") String type);
}
