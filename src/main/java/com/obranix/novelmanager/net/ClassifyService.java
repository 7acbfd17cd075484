/*
 * Declares the Retrofit calls for browsing by category: the category home data, a filtered and
 * paged book list, the category list used by the ranking page, and saving the user's chosen
 * ranking tags.
 */
package com.obranix.novelmanager.net;

import com.obranix.novelmanager.bean.classify.ClassifyHomeBean;
import com.obranix.novelmanager.bean.classify.SexTypeBean;
import com.obranix.novelmanager.bean.login.IsexistBean;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The filtered list sends sex, category, sort, finish type and page as POST form fields. The save
 * call sends all chosen ids in the single category_ids string. getSexTypes returns the same
 * SexTypeBean as ChoiceService.getSexTypeWithCover, but from a different path and with the
 * arguments in a different order.
 */
public interface ClassifyService {
    //获取分类页的列表
    @GET("book/category")
    Observable<ClassifyHomeBean> getClassifyHomeBean();

    //分类页点击分类跳转的页面
    @FormUrlEncoded
    @POST("book/category_list")
    Observable<RankTypeListBean> getClassifyTypeList(@Field("sex") String sex,
                                                     @Field("category") String category,
                                                     @Field("sort") String sort,
                                                     @Field("finish_type") String finish_type,
                                                     @Field("page") int page);

    //获取排行里边的获取分类列表
    @GET("category/list_json/{SEX}/{USER_ID}")
    Observable<SexTypeBean> getSexTypes(@Path("SEX") String sex,
                                        @Path("USER_ID") String user_id);

    //保存排行的标签
    @FormUrlEncoded
    @POST("category/save_category")
    Observable<IsexistBean> postClassifyTypeList(@Field("user_id") String user_id,
                                                 @Field("sex") String sex,
                                                 @Field("category_ids") String category_ids);

}
