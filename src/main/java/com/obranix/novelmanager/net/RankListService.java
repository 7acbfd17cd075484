/*
 * Declares Retrofit endpoints for rank data: a home rank list and a paged list for one rank type,
 * each returned as an RxJava Observable.
 */
package com.obranix.novelmanager.net;

import com.obranix.novelmanager.bean.rank.RankHomeBean;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface RankListService {

    @GET("book/page_rank_list")
    Observable<RankHomeBean> getRankHomeList();

    /**
     * TYPE and PAGE are substituted into the URL path.
     */
    @GET("book/get_rank/{TYPE}/{PAGE}")
    Observable<RankTypeListBean> getRankTypeList(@Path("TYPE")String type,@Path("PAGE") int page);
}
