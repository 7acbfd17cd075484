/*
 * Declares the Retrofit GET calls that fill the featured page: the banner list, the featured
 * sections for a user, each section's full paged list, the top recommendations by sex, and the
 * category and tag list with covers. Every call returns an Observable.
 */
package com.obranix.novelmanager.net;

import com.obranix.novelmanager.bean.choice.BannersBean;
import com.obranix.novelmanager.bean.choice.ChocieListBean;
import com.obranix.novelmanager.bean.choice.RecommendBookBean;
import com.obranix.novelmanager.bean.classify.SexTypeBean;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * In getChoiceDetailList, the segment after book/ comes from the caller's from argument, so one
 * method serves several list routes. For example, from = X, sex = S, type = T and page = 2 request
 * book/X/S/T/2.
 */
public interface ChoiceService {

    //获取轮播图
    @GET("banner/banner_list")
    Observable<BannersBean> getBanners();

    //获取精选内容
    @GET("book/page_select_list/{USER_ID}")
    Observable<ChocieListBean> getChoiceList(@Path("USER_ID") String user_id);

    //获取精选页各列表详情
    @GET("book/{recommend}/{SEX}/{TYPE}/{PAGE}")
    Observable<RankTypeListBean> getChoiceDetailList(@Path(value = "recommend") String from,
                                                     @Path("SEX") String sex,
                                                     @Path("TYPE") String type,
                                                     @Path("PAGE") int page);

    //获取精选页精品推荐列表
    @GET("book/top/{USER_ID}/{SEX}")
    Observable<RecommendBookBean> getChoicerecommendList(@Path("USER_ID") String user_id,
                                                         @Path("SEX") String sex);

    //获取精选分类列表（分类和标签）
    @GET("category/list_json_with_cover/{SEX}/{USER_ID}")
    Observable<SexTypeBean> getSexTypeWithCover(@Path("SEX") String sex,
                                                @Path("USER_ID") String user_id);

}
