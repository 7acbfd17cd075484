/*
 * Checks how the page engine splits a chapter into pages, turns pages across chapters, stops at
 * the ends of the book, saves and restores the reading record, and handles a chapter that fails to
 * load. open writes each chapter's text into BookRepository under book "900" and lays out a
 * PageView at exactly 320×470. It then opens the book through the view's PageLoader and blocks
 * until a "page/pages" counter is drawn. at and pages read that state back by recording the view's
 * drawText calls through ReaderTest.drawn. The last test goes through ReadActivity and the server
 * instead.
 */
package com.obranix.novelmanager.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.bean.change.BookChapterBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.change.CollBookBean;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.utils.StringUtils;
import com.obranix.novelmanager.widget.page.PageLoader;
import com.obranix.novelmanager.widget.page.PageView;
import com.obranix.novelmanager.widget.page.TxtChapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obranix.novelmanager.reader.ReaderTest.*;
import static org.junit.Assert.*;

/** The page engine's rules: pagination, the ends of the book, the reading record, a chapter that fails. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageRulesTest extends ServerTest {
    /**
     * Opens with many short quoted questions, so line breaks keep landing next to closing quotes
     * and question marks that must not start a line.
     */
    static final String LONG = "“灯呢？”“谁的？”“你的？”“寺里的？”“哪年的？”陆青说是寺里的，从他记事起就在，老和尚守了它四十年，灯从来没有亮过。";
    PageView view;
    PageLoader loader;
    /**
     * Each onChapterChange position, in the order the loader reports them; JUnit builds a new test
     * instance for each test, so the list starts empty each time.
     */
    final List<Integer> changes = new ArrayList<>();

    static String para(int p) {
        // para(2) is two 灯 followed by LONG, so every paragraph has a different length and its
        // breaks fall on different characters.
        return "灯".repeat(p) + LONG; // shifts where lines end
    }

    /** A 320×470 page on book "900" at its saved record; chapter i holds paras[i] paragraphs, all stored. */
    void open(int... paras) {
        List<BookChapterBean> list = new ArrayList<>();
        for (int i = 0; i < paras.length; i++) {
            BookChapterBean c = new BookChapterBean();
            c.setTitle("第" + (i + 1) + "章");
            list.add(c);
            StringBuilder text = new StringBuilder();
            // Paragraphs are joined by "\n" with none before the first, and each chapter is keyed
            // by the MD5 of its title under source "s", the same source later passed to openBook.
            for (int p = 0; p < paras[i]; p++) text.append(p == 0 ? "" : "\n").append(para(p));
            BookRepository.getInstance().saveChapterInfo("900", StringUtils.getMd5Value(c.getTitle()), text.toString(), "s");
        }
        CollBookBean book = new CollBookBean();
        book.set_id("900");
        book.setBookChapters(list);
        // The view is measured and laid out before its loader is taken, so pagination sees a real
        // 320×470 page rather than a zero size.
        view = new PageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 470);
        loader = view.getPageLoader(false, RuntimeEnvironment.getApplication());
        loader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            public void onChapterChange(int pos) { changes.add(pos); }
            // Posting defers openChapter until the loader's current call has returned, instead of
            // re-entering it from inside its own callback.
            public void onLoadChapter(List<TxtChapter> chapters, int pos) { // the text is stored: open it, as the reader does
                new Handler(Looper.getMainLooper()).post(() -> loader.openChapter());
            }
            public void onCategoryFinish(List<TxtChapter> chapters) { }
            public void onPageCountChange(int count) { }
            public void onPageChange(int pos) { }
        });
        loader.openBook(book, "s");
        // No "/" is drawn until the first page carries its counter, so this wait ends once
        // pagination is done.
        waitUntil(() -> at().contains("/"));
    }

    String at() {
        List<String> d = drawn(view, new ArrayList<>());
        // Drawn text 0 is the chapter title and 2 is "page/pages"; text 1, the time, is skipped,
        // giving e.g. "第1章 1/5".
        return d.get(0) + " " + d.get(2);
    }

    int pages() {
        // For "第1章 3/5" the part after "/" is "5", the page count.
        return Integer.parseInt(at().split("/")[1]);
    }

    @Test
    public void aChapterIsSplitIntoPagesOfLinesThatFitTheView() {
        open(14);
        StringBuilder all = new StringBuilder();
        int pages = pages();
        for (int n = 1; n <= pages; n++) {
            assertEquals("第1章 " + n + "/" + pages, at());
            List<String> lines = new ArrayList<>();
            view.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String line, float x, float y, Paint paint) {
                    // The first three drawn texts are the header (chapter, time, counter); every
                    // later line must fit inside the 16-pixel side margins and stay above the
                    // bottom 30 pixels.
                    if (lines.size() > 2) {
                        assertTrue(line, paint.measureText(line) <= 320 - 2 * 16 && y <= 470 - 30);
                        assertTrue(line, "，。、；：？！”’）》".indexOf(line.charAt(0)) < 0);
                        all.append(line);
                    }
                    lines.add(line);
                }
            });
            // One turn per page, so the final turn happens on the last page and must produce the
            // last-page toast rather than a new page.
            loader.autoNextPage();
        }
        assertEquals("已经是最后一页了", toast());
        StringBuilder text = new StringBuilder("第1章");
        // The title line followed by each paragraph with its two ideographic-space indent;
        // equality shows pagination neither drops nor repeats a character.
        for (int p = 0; p < 14; p++) text.append("\u3000\u3000").append(para(p));
        assertEquals(text.toString(), all.toString());
        assertTrue(pages > 3);
    }

    @Test
    public void pagesTurnAcrossChaptersAndStopAtTheEndsOfTheBook() {
        open(6, 6);
        int first = pages();
        // Turning back from page 1 of the first chapter only toasts and leaves the page unchanged.
        loader.autoPrevPage();
        assertEquals("已经是第一页了", toast());
        assertEquals("第1章 1/" + first, at());
        // first turns from page 1 pass the chapter's last page and cross into chapter 2.
        for (int n = 0; n < first; n++) loader.autoNextPage();
        waitUntil(() -> at().startsWith("第2章 1/"));
        loader.autoPrevPage();
        waitUntil(() -> at().equals("第1章 " + first + "/" + first)); // the previous chapter's last page
        loader.skipNextChapter();
        waitUntil(() -> at().startsWith("第2章 1/"));
        int last = pages();
        for (int n = 0; n < last; n++) loader.autoNextPage();
        assertEquals("第2章 " + last + "/" + last, at());
        assertEquals("已经是最后一页了", toast());
        // 0 and 1 from the cross-over and the turn back, then 1 again from skipNextChapter;
        // opening the book adds nothing to the list.
        assertEquals(Arrays.asList(0, 1, 0, 1), changes);
    }

    @Test
    public void theRecordIsSavedAndReopenedWithinTheBook() {
        // Chapter index 1, page index 1: the reader should open on chapter 2, page 2.
        BookRepository.getInstance().saveBookRecord(new BookRecordBean("900", 1, 1, "s"));
        open(2, 6);
        assertTrue(at().startsWith("第2章 2/"));
        loader.autoPrevPage();
        loader.saveRecord();
        BookRecordBean r = BookRepository.getInstance().getBookRecord("900");
        // One page back from page 2 of chapter 2 records chapter index 1, page index 0, source
        // "s".
        assertEquals("1/0/s", r.getChapter() + "/" + r.getPagePos() + "/" + r.getSourceId());
        // A record beyond the book (chapter 9, page 99) must reopen on the last page of the last
        // chapter.
        BookRepository.getInstance().saveBookRecord(new BookRecordBean("900", 9, 99, "s"));
        open(2, 6);
        assertEquals("第2章 " + pages() + "/" + pages(), at());
    }

    @Test
    public void aChapterThatFailsToLoadShowsAnErrorAndTheNextOneStillOpens() throws Exception {
        // Prefs "1" give source 1's encoding and the regular expressions that pull the title and
        // content out of a chapter page.
        RuntimeEnvironment.getApplication().getSharedPreferences("1", 0).edit().putString("encoding", "utf-8") // rules known from an earlier visit
                .putString("reg_content", "<div id=\"content\">([\\s\\S]*?)</div>").putString("reg_title", "<h1>([\\s\\S]*?)</h1>").commit();
        // The server's contents list is rewritten so chapter 1's URL ends in /9.html, which fails
        // to load; bookMixAToc is static and is read when the activity starts.
        ReadActivity.bookMixAToc = new Gson().fromJson(call("site/1/1/index.json").replace("/1.html", "/9.html"), BookMixAToc.class);
        ReadActivity a = start(ReadActivity.class, reading("chapter", book("1", 0)).putExtra("sourceId", "1"));
        waitUntil(() -> ReaderTest.at(a).equals("第一章 夜雨 加载失败"));
        assertTrue(toast().startsWith("网络错误"));
        // A tap on the right of the page still moves on from the failed chapter to chapter 2,
        // which loads normally.
        tap(a, NEXT, 0.5f);
        waitUntil(() -> ReaderTest.at(a).equals("第二章 青灯 1/2"));
    }
}
