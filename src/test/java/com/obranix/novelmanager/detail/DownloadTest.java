/*
 * Robolectric tests of the download path, run against the server from ServerTest. Books are queued
 * in one of two ways: through the detail page's popup, or by posting a DownloadData directly
 * through queue. Each test then polls three things: the book's Db row state, the chapter text
 * saved in BookRepository, and the DownloadProgress events gathered in the static progress list.
 * setUp starts LoadService twice before every test. The progress subscription is made only on the
 * first setUp and kept afterwards, so each test uses its own book ids when it counts events.
 */
package com.obranix.novelmanager.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.LoadActivity;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.bean.support.DownloadProgress;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.service.Db;
import com.obranix.novelmanager.service.DownloadData;
import com.obranix.novelmanager.service.LoadService;
import com.obranix.novelmanager.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;

import static com.obranix.novelmanager.detail.BookDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads: the detail page's popup queues books, LoadService (started as MainActivity starts it)
 * fetches, parses and stores each chapter, one book after another; the download centre; the rules.
 * The service's bus subscription and Db live for the whole class, as they do for the process (so
 * the source rules it reads are those the first test stored; all tests use source 1).
 */
public class DownloadTest extends ServerTest {
    /**
     * Every DownloadProgress posted on the bus since the class's first test; it is shared across
     * tests, so count filters it by book id.
     */
    static List<DownloadProgress> progress;

    @Before
    public void startService() {
        // MainActivity starts it on each creation; a second start must not add a second downloader
        for (int i = 0; i < 2; i++) {
            // Each start is awaited until the service has stopped itself, so one start command has
            // run out before the next start or the test body begins.
            ServiceController<LoadService> s = Robolectric.buildService(LoadService.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoadService.class)).create().startCommand(0, 1);
            waitUntil(() -> shadowOf(s.get()).isStoppedBySelf());
        }
        // Subscribes only while progress is still null, which is the first test; later tests keep
        // appending to the same list.
        if (progress == null) BusProvider.getBus().toObservable(DownloadProgress.class).subscribe((progress = new ArrayList<>())::add);
    }

    static DownloadData row(String bookId) {
        // The download row for a book, or null once it is deleted, as the centre test expects
        // after a long-press delete.
        return Db.getInstance(RuntimeEnvironment.getApplication()).getDataByID(bookId);
    }

    static String stored(String bookId, String title) {
        // Chapter text is keyed by the MD5 of its title plus source "1"; the result is null until
        // that chapter is saved, for example stored("101", "第2章") after a failed fetch.
        return BookRepository.getInstance().getChapterInfo(bookId, StringUtils.getMd5Value(title), "1");
    }

    static int count(String bookId) {
        // One event per fetched chapter, so the queue test expects two for book 7, and the skip
        // test expects zero for book 102.
        int n = 0;
        for (DownloadProgress p : progress) if (p.bookId.equals(bookId)) n++;
        return n;
    }

    static String tickets() throws Exception {
        // Uses a separate OkHttpClient to read user 1's ticket count, and returns the JSON
        // answer's num field as a string so it can be compared with String.valueOf.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.origin() + "/novel/index.php/user/get_user_ticket_num/1").build()).execute();
        return new com.google.gson.JsonParser().parse(r.body().string()).getAsJsonObject().get("num").getAsString();
    }

    @Test
    public void queuedBooksDownloadOneAfterTheOther() throws Exception {
        loginAsSeededUser();
        // Read before anything is queued, so the later poll can expect exactly two fewer after
        // both books finish.
        int tickets = Integer.parseInt(tickets());
        BookDetailActivity first = open(BookDetailActivity.class, "book_id", "7");
        View pop1 = downloadPopup(first, "2");
        assertEquals("共" + tickets + "张下载券", text(pop1, R.id.ticket_num));
        View pop2 = downloadPopup(open(BookDetailActivity.class, "book_id", "8"), "2");
        pop1.findViewById(R.id.yes).performClick(); // both before the first book can end
        assertEquals("已加入下载队列", toast());
        pop2.findViewById(R.id.yes).performClick();
        // With a single downloader, the first confirmed book is in progress while the second only
        // waits.
        assertEquals("down", row("7").getDownstate());
        assertEquals("wait", row("8").getDownstate());
        waitUntil(() -> "finished".equals(row("7").getDownstate()) && "finished".equals(row("8").getDownstate()));
        assertEquals(2, count("7")); // one fetch a chapter: a single downloader
        assertTrue(stored("7", "第一章 重逢").startsWith("机场的人很多，许念拖着行李箱往外走"));
        assertTrue(stored("8", "第二章 剑灵").endsWith("问了一句：“能变强吗？”"));
        // Polled rather than read once; it ends when the count equals the starting value minus
        // two.
        waitUntil(() -> tickets().equals(String.valueOf(tickets - 2)));
        // The first detail page now shows the book as collected.
        assertEquals("已收藏", text(first, R.id.add_case));

        // opened from the bookcase, a downloaded book is not offered for download again
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView shelf = ((XRecyclerContentLayout) main.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView();
        // A fresh bookcase holds only the plus cell, so more than one child means downloaded books
        // are on the shelf.
        waitUntil(() -> shelf.getChildCount() > 1);
        // Scans for 南风知我意; if it is absent, the index runs past the last child and text fails on
        // it.
        int i = 0;
        while (!text(shelf.getChildAt(i), R.id.book_name).equals("南风知我意")) i++;
        while (shadowOf(main).getNextStartedActivity() != null) ; // what it started on its own
        // The drain loop above clears what MainActivity started by itself, so started(main,
        // ReadActivity.class) sees the activity this click opens.
        click(shelf.getChildAt(i));
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, started(main, ReadActivity.class)).setup().get();
        // The reader labels the book as already cached instead of offering a download.
        assertEquals("已缓存", text(read, R.id.tv_download));
    }

    @Test
    public void downloadCentreShowsProgressPausesResumesOpensAndDeletes() throws Exception {
        // the third chapter's page answers only when the test lets it, so the download is caught midway
        CountDownLatch asked = new CountDownLatch(1), third = new CountDownLatch(1);
        // Rebuilds the shared OkHttpUtils client with an interceptor. Before chapter 3's request
        // goes on, the interceptor counts down asked, then blocks for up to 15 s on third. Every
        // other request proceeds untouched.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/1/1/3.html"))
                try {
                    asked.countDown();
                    third.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Interruption is rethrown as an IOException because the interceptor may only
                    // throw that checked type.
                    throw new java.io.IOException(e);
                }
            return chain.proceed(chain.request());
        }).build());
        loginAsSeededUser();
        Db.getInstance(RuntimeEnvironment.getApplication()).deleteAll(); // the rows of the other tests
        // Confirms the detail popup for book 1; the centre then shows it as four chapters.
        click(downloadPopup(open(BookDetailActivity.class, "book_id", "1"), "4").findViewById(R.id.yes));

        LoadActivity a = Robolectric.buildActivity(LoadActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.xRecyclerContentLayout);
        // 2/4 means two chapters are stored while the third page is held by the interceptor.
        waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.num_progressbar).equals("2/4"));
        assertTrue(text(list.getChildAt(0), R.id.progress_state).startsWith("正在下载：第二章 青灯["));
        // Tapping an unfinished row only tells the user to wait.
        click(list.getChildAt(0));
        assertEquals("请等待下载完成再进行阅读", toast());

        waitUntil(() -> asked.getCount() == 0); // the loop has asked for chapter 3, so pausing stops after it
        click(list.getChildAt(0).findViewById(R.id.bt_control)); // pause
        third.countDown();
        // Both checks are needed: the row is paused, and the already-requested third chapter was
        // still saved once released.
        waitUntil(() -> "pause".equals(row("1").getDownstate()) && stored("1", "第三章 下山") != null);
        // Lets a second pass, so a fourth-chapter fetch started after the pause would show in the
        // checks below.
        waitUntil(() -> false, 1000);
        assertEquals("暂停中", text(list.getChildAt(0), R.id.progress_state));
        assertNull(stored("1", "第四章 云川"));

        // Resuming continues with the missing fourth chapter until the row reads 4/4 and the Db
        // row reaches finished.
        click(list.getChildAt(0).findViewById(R.id.bt_control)); // resume
        waitUntil(() -> text(list.getChildAt(0), R.id.progress_state).equals("下载完成，点击阅读"));
        assertEquals("4/4", text(list.getChildAt(0), R.id.num_progressbar));
        waitUntil(() -> "finished".equals(row("1").getDownstate()));
        assertNotNull(stored("1", "第四章 云川"));

        // A finished row opens ReadActivity with from set to down and the book passed as a
        // serialized Recommend.RecommendBooks whose _id is 1.
        click(list.getChildAt(0));
        Intent read = started(a, ReadActivity.class);
        assertEquals("down", read.getStringExtra("from"));
        assertEquals("1", ((Recommend.RecommendBooks) read.getSerializableExtra("recommendBooks"))._id);

        // The long press asks for confirmation; the positive button removes the list row and the
        // Db row, and writes false to the down flag. The flag's default is true, so reading false
        // proves the write happened.
        assertTrue(list.getChildAt(0).performLongClick());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getChildCount() == 0);
        assertNull(row("1"));
        assertFalse(a.getSharedPreferences("青灯夜雨沈墨白", Context.MODE_PRIVATE).getBoolean("down", true));
    }

    /** Queues a book as the popup does (the rules getSite stores, the urls JSON, the post, the row). */
    static void queue(String bookId, String... pages) {
        // Writes source 1's encoding, content regex and strip pattern to the "1" preferences file;
        // commit is synchronous, so the rules are saved before the post.
        RuntimeEnvironment.getApplication().getSharedPreferences("1", Context.MODE_PRIVATE).edit().putString("encoding", "utf-8")
                .putString("reg_content", "<div id=\"content\">([\\s\\S]*?)</div>").putString("replace_content", "&nbsp;|<br\\s*/?>").commit();
        // For pages ("2/1.html", "2/9.html"), urls becomes
        // {"Title":"第1章","Content_urls":[".../site/1/2/1.html"]},{"Title":"第2章","Content_urls":[".../site/1/2/9.html"]},
        // each with one url under the server origin.
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < pages.length; i++)
            urls.append(i == 0 ? "" : ",").append("{\"Title\":\"第").append(i + 1).append("章\",\"Content_urls\":[\"")
                    .append(server.origin()).append("/novel/index.php/site/1/").append(pages[i]).append("\"]}");
        // The row is created in state down, with the chapter total equal to the number of pages.
        DownloadData d = new DownloadData(bookId, "书" + bookId, "{\"List\":[" + urls + "]}", 1, pages.length, "down", "no", "作者", "1");
        // Posted on the bus and then inserted, so row(bookId) finds it while the service works.
        BusProvider.getBus().post(d);
        Db.getInstance(RuntimeEnvironment.getApplication()).insertData(d);
    }

    @Test
    public void aLastChapterThatFailsLeavesTheBookPaused() {
        // The first page is served, and the second chapter's page is the one that fails.
        queue("101", "2/1.html", "2/9.html");
        waitUntil(() -> "pause".equals(row("101").getDownstate())); // after three tries a second apart
        waitUntil(() -> false, 1000); // then the task ends
        assertEquals("pause", row("101").getDownstate());
        // Start still reads 1 after the second chapter failed.
        assertEquals(1, row("101").getStart());
        assertNull(stored("101", "第2章"));
    }

    @Test
    public void storedChaptersAreNotFetchedAgain() {
        // Both chapters are saved beforehand under the same MD5-of-title keys the download uses.
        BookRepository.getInstance().saveChapterInfo("102", StringUtils.getMd5Value("第1章"), "已读过的正文", "1");
        BookRepository.getInstance().saveChapterInfo("102", StringUtils.getMd5Value("第2章"), "已读过的正文", "1");
        queue("102", "2/1.html", "2/2.html");
        waitUntil(() -> "finished".equals(row("102").getDownstate()));
        assertEquals("已读过的正文", stored("102", "第1章"));
        // No progress event for book 102, and the saved text above is unchanged, so neither
        // chapter was fetched.
        assertEquals(0, count("102"));
    }
}
