/*
 * Hands out one shared Retrofit proxy for each service interface, all built on BASE_URL through
 * XApi. Each getter creates its proxy on the first call and returns the same instance afterwards.
 * The getters all lock on Api.class, so while one service is being created, the first call to any
 * other getter waits for it. Callers never construct services themselves, which keeps one host and
 * one Retrofit setup for the whole app.
 */
package com.obranix.novelmanager.net;

import cn.droidlover.xdroidmvp.net.XApi;

public class Api {
    private static NoticeService noticeService;
    private static LoginService loginService;
    private static ChoiceService choiceService;
    /**
     * Relative paths in the service annotations resolve against this base, so it has to keep its
     * trailing slash. WebUri also prefixes its page links with it. As a compile-time constant, it
     * is copied into every class that uses it, so changing it means rebuilding those classes too.
     */
    public static final String BASE_URL = "https://api-host.example/novel/index.php/";
    private static ClassifyService classifyService;
    private static BookInfoService bookInfoService;
    private static BookDiscussService bookDiscussService;
    private static RankListService rankListService;

    /**
     * The outer null check skips locking once the proxy exists. The inner check stops a second
     * proxy from being created when two threads both passed the outer check before either one
     * finished.
     */
    public static NoticeService getNoticeService() {
        if (noticeService == null) {
            synchronized (Api.class) {
                if (noticeService == null) {
                    noticeService = XApi.getInstance()
                            .getRetrofit(BASE_URL, true)
                            .create(NoticeService.class);
                }
            }
        }
        return noticeService;
    }

    /**
     * Follows the same lazy, lock-on-Api.class pattern as getNoticeService, here for the classify
     * endpoints.
     */
    public static ClassifyService getClassifyService() {
        if (classifyService == null) {
            synchronized (Api.class) {
                if (classifyService == null) {
                    classifyService = XApi.getInstance()
                            .getRetrofit(BASE_URL, true)
                            .create(ClassifyService.class);
                }
            }
        }
        return classifyService;
    }

    public static LoginService getLoginService() {
        if (loginService == null) {
            synchronized (Api.class) {
                if (loginService == null) {
                    loginService = XApi.getInstance()
                            .getRetrofit(BASE_URL, true)
                            .create(LoginService.class);
                }
            }
        }
        return loginService;
    }

    public static ChoiceService getChoiceService() {
        if (choiceService == null) {
            synchronized (Api.class) {
                if (choiceService == null) {
                    choiceService = XApi.getInstance()
                            .getRetrofit(BASE_URL, true)
                            .create(ChoiceService.class);
                }
            }
        }
        return choiceService;
    }

    /**
     * Follows the same creation pattern for the largest interface, which includes the full-URL
     * chapter requests that ignore BASE_URL when given an absolute address.
     */
    public static BookInfoService getBookInfoService() {
        if (bookInfoService == null) {
            synchronized (Api.class) {
                if (bookInfoService == null) {
                    bookInfoService = XApi.getInstance()
                            .getRetrofit(BASE_URL, true)
                            .create(BookInfoService.class);
                }
            }
        }
        return bookInfoService;
    }

    public static BookDiscussService getBookDiscussService() {
        if (bookDiscussService == null) {
            synchronized (Api.class) {
                if (bookDiscussService == null) {
                    bookDiscussService = XApi.getInstance()
                            .getRetrofit(BASE_URL, true)
                            .create(BookDiscussService.class);
                }
            }
        }
        return bookDiscussService;
    }

    public static RankListService getRankListService() {
        if (rankListService == null) {
            synchronized (Api.class) {
                if (rankListService == null) {
                    rankListService = XApi.getInstance()
                            .getRetrofit(BASE_URL, true)
                            .create(RankListService.class);
                }
            }
        }
        return rankListService;
    }
}
