/*
 * Holds absolute URL strings built by prefixing Api.BASE_URL. Some repeat endpoints that the
 * Retrofit services also call, and the rest are config pages. ShareUrl is written out in full with
 * a different host.
 */
package com.obranix.novelmanager.net;

public class WebUri {

    /**
     * Ends with a slash, so anything appended becomes path segments under bookshelf/add_book, the
     * route BookInfoService also calls.
     */
    public static final String AddBookCase = Api.BASE_URL + "bookshelf/add_book/";

    //在线换源
    public static final String CatalogInformation = Api.BASE_URL + "book/get_source_list";
    //阅读记录
    public static final String ChapterInformation = Api.BASE_URL + "user/get_user_chapter_history";
    /**
     * Points at the same history routes as BookInfoService.saveHistoryToNet and getHistoryFromNet,
     * so a path change has to be made in both places.
     */
    public static final String addChapterInformation = Api.BASE_URL + "user/save_user_chapter_history";
    public static final String BookSource = Api.BASE_URL + "book/site_list";
    //关于书券
    public static final String ADBOUTTICKECTS = Api.BASE_URL + "config/html/ABOUT_TICKET";
    //使用帮助
    public static final String USE_HELP = Api.BASE_URL + "config/html/HELP";
    //免责申明
    public static final String DISCLAIMER = Api.BASE_URL + "config/json/REGISTER_CONTENT";
    //更新日志
    public static final String ADDPROGRESS = Api.BASE_URL + "config/html/PROGRESS";
    //关于我们
    public static final String ABOUT_MANAGER = Api.BASE_URL + "config/html/ABOUT_US";
    //书券
    public static final String TICKET_WEB = "";
    //分享
    public static final String ShareUrl = "http://vip-host.example/novel/index.php/config/html/INVITE";

}
