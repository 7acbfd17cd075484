/*
 * Downloads a book's chapters one at a time in the background and reports progress over the bus.
 * The first handled intent subscribes to DownloadData posts. Each post loads that source's parse
 * settings into fields and calls downloadBook. downloadBook runs a task over chapters start..end:
 * it skips chapters already stored and fetches the rest through download, which blocks until its
 * HTTP callback answers. The loop stops on lost network, three failed tries, or the static
 * canceled flag. When the task finishes it writes finished or pause to Db, clears App's isDown,
 * and posts the first waiting entry so the queue keeps moving.
 */
package com.obranix.novelmanager.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.droidlover.xdroidmvp.event.BusProvider;

import com.google.gson.Gson;
import com.obranix.novelmanager.App;
import com.obranix.novelmanager.bean.read.ChapterRead;
import com.obranix.novelmanager.bean.support.DownloadProgress;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.utils.AppUtils;
import com.obranix.novelmanager.utils.FileUtils;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.NetworkUtils;
import com.obranix.novelmanager.utils.StringUtils;
import com.obranix.novelmanager.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;

public class LoadService extends IntentService {
    /**
     * Parse settings for the current source. They are overwritten on every DownloadData post and
     * read later by download's callbacks.
     */
    private String encoding;
    private String reg_content;
    private String reg_title;
    private String replace_content;
    private String replace_title;
    public LoadService() {
        super("SOME NAME");
    }

    /**
     * Reset to false when a download starts, set true by a matching stop event or after three
     * failed tries, and checked once per chapter by the loop.
     */
    public static boolean canceled=false;
    /**
     * Static, so it stays set across service instances in the same process and later intents add
     * no second subscriber.
     */
    private static boolean subscribed=false;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The service is starting, due to a call to startService()
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A client is binding to the service with bindService()
     */
    @Override
    public
    @Nullable
    IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called when The service is no longer used and is being destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.d("download", "onHandleIntent " + intent.toString());
        if (subscribed) return; // one subscriber for the process
        subscribed = true;
        BusProvider.getBus().toObservable(DownloadData.class)
                .subscribe(new Action1<DownloadData>() {
                    @Override
                    public void call(final DownloadData downloadData) {
                        canceled=false;
                        Db.getInstance(getApplicationContext()).upLoadState("down", "no", downloadData.getBookid());
                        // The preferences file is named by the source id and holds the charset
                        // plus the regex and replacement strings passed to ParserService.
                        SharedPreferences sp=getSharedPreferences(downloadData.getSourceid(), MODE_PRIVATE);
                        encoding=sp.getString("encoding","");
                        reg_content=sp.getString("reg_content","");
                        reg_title=sp.getString("reg_title","");
                        replace_content=sp.getString("replace_content","");
                        replace_title=sp.getString("replace_title","");
                        downloadBook(downloadData);
                    }
                });
    }


    /**
     * Holds only the most recently started task; each call replaces it.
     */
    AsyncTask<Integer, Integer, Integer> downloadTask;

    /**
     * The task's fields are set when it is built: the stored urls JSON is parsed into the chapter
     * list, and start and end are copied once. Each task runs on its own new single-thread
     * executor.
     */
    public synchronized void downloadBook(DownloadData downloadData) {
        LogUtils.d("download", "downloadBook     " + downloadData.getName());
        downloadTask = new AsyncTask<Integer, Integer, Integer>() {
            Gson gson = new Gson();
            GetUsrlsBean getUsrlsBean = gson.fromJson(downloadData.getUrls(), GetUsrlsBean.class);
            List<GetUsrlsBean.ListBean> list = getUsrlsBean.getList();
            String bookid = downloadData.getBookid();
            String bookName = downloadData.getName();
            String author = downloadData.getAuthor();
            String sourceId = downloadData.getSourceid();
            int start = downloadData.getStart();
            int end = downloadData.getEnd();

            // A stop event whose id matches this book marks it paused in Db, raises canceled and
            // frees isDown. The loop only sees this at its next chapter check.
            @Override
            protected Integer doInBackground(Integer... params) {
                BusProvider.getBus().toObservable(com.obranix.novelmanager.event.LoadStopEvent.class)
                        .subscribe(new Action1<com.obranix.novelmanager.event.LoadStopEvent>() {
                            @Override
                            public void call(com.obranix.novelmanager.event.LoadStopEvent loadStopEvent) {
                                if (loadStopEvent.bookID.equals(downloadData.getBookid())) {
                                    Db.getInstance(getApplicationContext()).upLoadState("pause", "no",
                                            loadStopEvent.bookID);
                                    canceled=true;
                                    ToastUtils.showSingleToast("暂停下载:" + downloadData.getName());
                                    App.getsInstance().setIsDown(false);
                                }
                            }
                        });

                // Stays 0 on normal end or stop; becomes -1 when the network is missing or a
                // chapter fails three times.
                int failureCount = 0;
                // i is a 1-based chapter number, so list index is i - 1. For example, start 3, end
                // 5 and list size 4 fetch chapters 3 and 4, then break at i = 5.
                for (int i = start; i <= end; i++) {
                    if (i > list.size()||canceled) break;
                    //判断是否有网络
                    if (!NetworkUtils.isAvailable(AppUtils.getAppContext())) {
                        failureCount = -1;
                        return failureCount;
                    }
                    // Chapters are processed only while isfinish is "no"; otherwise the loop runs
                    // through without work.
                    if (downloadData.getIsfinish().equals("no")){
                        // A chapter already stored under the MD5 of its title is not fetched
                        // again; only the progress advances.
                        String saveRead=BookRepository.getInstance().
                                getChapterInfo(bookid,StringUtils.getMd5Value(list.get(i - 1).getTitle()),sourceId);
                        if (saveRead==null){
                            // Only the first content URL of a chapter is requested.
                            String url = list.get(i - 1).getContent_urls().get(0);
                            String title = list.get(i - 1).getTitle();
                            int TryCount=0;
                            // Up to three attempts one second apart; a success records i as the
                            // new start and leaves the loop.
                            while (TryCount<3){
                                int ret=download(bookid,bookName,author, url, title, i - 1, list.size(),sourceId);
                                if (ret==1) { downloadData.setStart(i); break; }
                                TryCount++;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // After three failures the book is paused in Db, the slot is freed and
                            // canceled stops the loop.
                            if (TryCount>=3){
                                failureCount=-1;
                                App.getsInstance().setIsDown(false);
                                Db.getInstance(getApplicationContext()).upLoadState("pause", "no", bookid);
                                canceled=true;
                                break;
                            }
                        }else{
                            downloadData.setStart(i);
                            Db.getInstance(getApplicationContext()).updateProgress(i,
                                    "no", bookid);
                        }
                    }

                }
                return failureCount;
            }

            // Runs after the loop ends and ignores failureCount. Completion is decided only by
            // start reaching end, and every ending hands over to the next waiting entry.
            @Override
            protected void onPostExecute(Integer failureCount) {
                LogUtils.d("download", "onPostExecute " + downloadData.getStart());
                super.onPostExecute(failureCount);
                App.getsInstance().setIsDown(false);
                if (downloadData.getStart()>=downloadData.getEnd()) {
                    Db.getInstance(getApplicationContext()).upLoadState("finished", "yes", downloadData.getBookid());
                    ToastUtils.showSingleToast("下载完成:" + downloadData.getName());
                }else {
                    Db.getInstance(getApplicationContext()).upLoadState("pause", "no", downloadData.getBookid());
                }
                StartNewTask();
            }
        };
        downloadTask.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Reads all entries from Db and starts only the first one in "wait" by posting it to the
     * DownloadData subscriber. If none is waiting, nothing happens.
     */
    private  void StartNewTask(){
        List<DownloadData> list = Db.getInstance(getApplicationContext()).getAllData();
        for (int i=0;i<list.size();i++) {
            if (list.get(i).getDownstate().equals("wait")) {
                canceled=false;
                App.getsInstance().setIsDown(true);
                list.get(i).setDownstate("down");
                ToastUtils.showSingleToast("开始下载:" + list.get(i).getName());
                Db.getInstance(getApplicationContext()).upLoadState("down", "no", list.get(i).getBookid());
                BusProvider.getBus().post(list.get(i));
                break;
            }
        }
    }
    //正常执行下载，下载失败将进行重试三次，如果依然失败，停止下载任务，立即执行下次下载任务。
    private int download(final String bookid, final String bookName, final String author,String url, final String title, final int chapter, final int chapterSize, final String sourceId) {
            // Turns the asynchronous request into a blocking call. result holds -1 while pending,
            // 1 for a saved chapter, and 0 for an error or empty body. The one-element array lets
            // the anonymous callback write it.
            LogUtils.d("download","download " + chapter);
            final int[] result = {-1};
            App.getsInstance().setIsDown(true);
            OkHttpUtils.get().url(url).build().execute(new Callback() {
                // The response body is decoded with the source's charset name read from
                // preferences.
                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    LogUtils.d("LoadServiceparseNetworkResponse", response);
                    byte[] responseBytes = response.body().bytes();
                    return new String(responseBytes, encoding);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    result[0] =0;
                    App.getsInstance().setIsDown(false);
                    // Listeners get the book id and the error text; result 0 lets the caller count
                    // a failed try.
                    BusProvider.getBus().post(new LoadErrorEvent(bookid,"下载出错了:"+e.getLocalizedMessage()));
                }

                @Override
                public void onResponse(Object response, int id) {
                    LogUtils.d("LoadServiceonResponse",response);
                    // The HTML is parsed with the source's regexes. Progress is posted unless
                    // canceled, and Db progress is stored 1-based as chapter + 1. The content is
                    // saved under the MD5 of the title, the same key the loop checks, so this
                    // chapter is skipped on later runs.
                    if (!response.equals("")) {
                        String content = (String) response;
                        ChapterRead.DataBean  dataBean=ParserService.getDataBeanFromHtml(content,reg_content,reg_title,
                                replace_content,replace_title);
                        if (!canceled)
                            BusProvider.getBus().post(new DownloadProgress(bookid, chapter + 1, "正在下载：" + title + "[" +
                                    FileUtils.sizeFormatNum2String(dataBean.getContent().length()) + "]"));
                        Db.getInstance(getApplicationContext()).updateProgress(chapter + 1,
                                "no", bookid);
                        BookRepository.getInstance().saveChapterInfo(bookid, StringUtils.getMd5Value(title),
                                dataBean.getContent(), sourceId);
                        result[0] =1;
                    } else {
                        // An empty body counts as a failure, so the caller retries it.
                        BusProvider.getBus().post(new DownloadProgress(bookid, chapter + 1, "返回为空：" + title));
                        result[0] =0;
                    }
                }
            });
            // Polls every 50 ms until a callback replaces -1 with 0 or 1.
            while (result[0]==-1) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result[0];
    }
}
