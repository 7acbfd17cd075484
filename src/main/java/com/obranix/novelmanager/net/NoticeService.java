/*
 * Declares the Retrofit calls for notices: a paged list of all NOTICE pushes, and reading or
 * setting the user's notice state.
 */
package com.obranix.novelmanager.net;

import com.obranix.novelmanager.bean.notice.NoticeBean;
import com.obranix.novelmanager.bean.notice.NoticeResultBean;
import com.obranix.novelmanager.bean.notice.NoticeStateBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface NoticeService {
    @GET("pushs/get_all_list/NOTICE/{page}")
    Observable<NoticeBean> getNotice(@Path("page") int page);

    @GET("user/get_user_notice_state/{USER_ID}")
    Observable<NoticeStateBean> getNoticeState(@Path("USER_ID") String user_id);


    /**
     * The int state is written straight into the path. For example, a user id U with state 1
     * requests user/set_user_notice_state/U/1.
     */
    @GET("user/set_user_notice_state/{USER_ID}/{SEND_NOTICE}")
    Observable<NoticeResultBean> setNoticeState(@Path("USER_ID") String user_id,
                                                @Path("SEND_NOTICE") int notice_state);

}
