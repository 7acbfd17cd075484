/*
 * Tests of the book detail page, its review area, writing a review and a reply, the chapter list
 * and the download popup, run against the test server. The class's own helpers open an activity
 * with extras, check the next started intent, click and then let the looper run, and read the
 * latest popup and toast. To force a failure, several tests set the novel.server property to an
 * unreachable port and then call pointAtServer to restore it.
 */
package com.obranix.novelmanager.detail;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.ChangeHttpDetailActivity;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.activity.SearchResultActivity;
import com.obranix.novelmanager.activity.detail.*;
import com.obranix.novelmanager.activity.rank.CommentDetailActivity;
import com.obranix.novelmanager.adapter.ViewPagerFragmentAdapter;
import com.obranix.novelmanager.adapter.detail.CommentAdapter;
import com.obranix.novelmanager.bean.rank.BookCommentBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.reader.ReaderTest;
import com.obranix.novelmanager.service.Db;
import com.obranix.novelmanager.utils.StringUtils;

import cn.droidlover.xrecyclerview.XRecyclerContentLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Book detail, the review area, writing a review and a reply, chapters, a refused download. */
public class BookDetailTest extends ServerTest {

    /**
     * extras are key and value pairs in turn. Each value is cast to Serializable, so a value of
     * another type throws, and so does an odd count. setup runs the activity through create, start
     * and resume.
     */
    static <T extends Activity> T open(Class<T> c, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int n = 0; n < extras.length; n += 2) i.putExtra((String) extras[n], (java.io.Serializable) extras[n + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The activity a started last, which must be of class c. */
    static Intent started(Activity a, Class<?> c) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so calling this
        // several times checks the started activities one by one in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the view under the activity's decor view.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks and lets the main looper run (ButterKnife's click debounce re-arms there). */
    static void click(View v) {
        // performClick returns false when no click listener is attached, so this fails on a view
        // that nothing handles.
        assertTrue(v.performClick());
        waitUntil(() -> true);
    }

    static View popup() {
        // Returns the content of the latest popup window the application showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String toast() {
        // String.valueOf turns a missing toast into "null", so calls such as toast().equals(...)
        // inside waits do not throw before any toast has appeared.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheBookItsReviewsAndLeadsOn() {
        loginAsSeededUser();
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", "1");
        waitUntil(() -> text(a, R.id.book_name).equals("青灯夜雨"));
        assertEquals("沈墨白", text(a, R.id.writer));
        assertEquals("状态：连载中", text(a, R.id.book_state));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount()); // the elite one
        RecyclerView reviews = a.findViewById(R.id.recyclerView);
        // Three review rows are laid out, and by default the most-liked one is first.
        assertEquals(3, reviews.getChildCount());
        assertTrue(text(reviews.getChildAt(0), R.id.discuss_comment).startsWith("文笔干净")); // most liked
        ((RadioButton) a.findViewById(R.id.time_dis)).setChecked(true);
        // After the time radio button is checked, the looper runs so the list can re-sort with the
        // newest first.
        waitUntil(() -> true);
        assertTrue(text(reviews.getChildAt(0), R.id.discuss_comment).startsWith("追更中")); // newest

        // Each click must start the expected screen, and started takes the intents from the queue
        // in the order they were clicked.
        click(a.findViewById(R.id.read));
        Intent read = started(a, ReadActivity.class);
        assertEquals("detail", read.getStringExtra("from"));
        assertEquals("1", ((Recommend.RecommendBooks) read.getSerializableExtra("recommendBooks"))._id);
        click(a.findViewById(R.id.more_chapters));
        assertEquals("1", started(a, ChangeHttpDetailActivity.class).getStringExtra("book_id"));
        click(a.findViewById(R.id.writer));
        assertEquals("沈墨白", started(a, SearchResultActivity.class).getStringExtra("writer"));
        click(a.findViewById(R.id.more_discuss));
        assertEquals("1", started(a, BookdiscussActivity.class).getStringExtra("book_id"));

        final BookDetailActivity c = open(BookDetailActivity.class, "book_id", "4"); // not on the shelf
        waitUntil(() -> text(c, R.id.book_name).equals("长安少年行"));
        assertEquals("加入书架", text(c, R.id.add_case));
        click(c.findViewById(R.id.add_case));
        // Adding to the shelf changes the label and disables the button. Reopening the same book
        // shows the label again, so the change is stored.
        waitUntil(() -> text(c, R.id.add_case).equals("已收藏") && !c.findViewById(R.id.add_case).isEnabled());
        final BookDetailActivity again = open(BookDetailActivity.class, "book_id", "4");
        waitUntil(() -> text(again, R.id.add_case).equals("已收藏"));
    }

    @Test
    public void shareReportsCancelAndCopiesTheLink() {
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", "2");
        waitUntil(() -> text(a, R.id.book_name).equals("山河枕"));
        click(a.findViewById(R.id.share));
        // Share to WeChat reports a cancel. Copy puts a link ending in the book's page path on the
        // clipboard.
        click(popup().findViewById(R.id.dialog_weixin_share));
        assertEquals("WEIXIN分享已取消", toast());
        click(a.findViewById(R.id.share));
        click(popup().findViewById(R.id.dialog_copy));
        assertEquals("链接已复制", toast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getText().toString().endsWith("/book/page/2"));
    }

    @Test
    public void retryLoadsTheDetailAfterAFailure() {
        // Pointing the server at port 1 makes the detail request fail. Child 2 of the loading view
        // is the retry button, and the content stays GONE while the error shows.
        System.setProperty("novel.server", "http://127.0.0.1:1");
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", "3");
        View retry = ((ViewGroup) a.findViewById(R.id.lv_loading)).getChildAt(2);
        waitUntil(retry::isShown);
        assertEquals(View.GONE, a.findViewById(R.id.nestedScrollview).getVisibility());
        // The server is restored before retrying, so the second load succeeds.
        pointAtServer();
        click(retry);
        waitUntil(() -> text(a, R.id.book_name).equals("星海拾光"));
    }

    /** The review list of one tab (0 newest, 1 hot) of the review area. */
    static RecyclerView tab(BookdiscussActivity a, int i) {
        ViewPager vp = a.findViewById(R.id.viewPager);
        // getItem(i) returns the tab's fragment, and its view must already exist for this lookup
        // to work.
        View page = ((ViewPagerFragmentAdapter) vp.getAdapter()).getItem(i).getView();
        return ((XRecyclerContentLayout) page.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView();
    }

    static int rows(RecyclerView list) {
        int n = 0;
        // Counts only the laid-out children that have a review text view, which leaves out header,
        // footer and loading views.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.discuss_comment) != null) n++;
        return n;
    }

    @Test
    public void reviewAreaPagesLikesAndOpensAReview() throws Exception {
        // 21 reviews make a first page of 20. Scrolling to position 19 fetches the second page,
        // and the count reaches 21.
        for (int i = 1; i <= 21; i++) // a second page for book 4
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.origin() + "/novel/index.php/book/create_comment")
                    .post(new okhttp3.FormBody.Builder().add("user_id", "2").add("book_id", "4").add("parent_id", "")
                            .add("star", "8").add("content", "第" + i + "条书评").build()).build()).execute().close();
        loginAsSeededUser();
        RecyclerView many = tab(open(BookdiscussActivity.class, "book_id", "4"), 0);
        waitUntil(() -> rows(many) >= 20);
        many.scrollToPosition(19);
        waitUntil(() -> rows(many) == 21); // the second page came

        BookdiscussActivity a = open(BookdiscussActivity.class, "book_id", "1");
        RecyclerView time = tab(a, 0), hot = tab(a, 1);
        waitUntil(() -> rows(time) == 3 && rows(hot) == 3);
        assertTrue(text(time.getChildAt(0), R.id.discuss_comment).startsWith("追更中"));
        assertTrue(text(hot.getChildAt(0), R.id.discuss_comment).startsWith("文笔干净"));
        // The newest review belongs to the logged-in user. Liking it is refused with a toast, and
        // the box stays unchecked at 0.
        CheckBox own = time.getChildAt(0).findViewById(R.id.up_num);
        click(own);
        assertEquals("不能给自己的书评点赞", toast());
        assertFalse(own.isChecked());
        assertEquals("0", own.getText().toString());
        // Liking another user's review raises its count from 1 to 2, and liking it again takes the
        // like back to 1.
        CheckBox other = time.getChildAt(1).findViewById(R.id.up_num);
        click(other);
        waitUntil(() -> toast().equals("点赞成功"));
        assertEquals("2", other.getText().toString());
        click(other);
        waitUntil(() -> toast().equals("已取消点赞"));
        assertEquals("1", other.getText().toString());

        click(time.getChildAt(1));
        Intent detail = started(a, CommentDetailActivity.class);
        assertEquals("2", detail.getStringExtra("comment_id"));
        // Opening a row passes the comment id and its star rating as a float extra.
        assertEquals(4f, detail.getFloatExtra("starBar", 0), 0);
    }

    @Test
    public void aLikeStaysWhenItsRowIsBoundAgain() {
        loginAsSeededUser();
        RecyclerView time = tab(open(BookdiscussActivity.class, "book_id", "8"), 0);
        waitUntil(() -> rows(time) == 1);
        click(time.getChildAt(0).findViewById(R.id.up_num));
        waitUntil(() -> toast().equals("点赞成功"));
        // Rebinding every row checks that the like comes from the row's data and not only from the
        // checkbox's old state.
        time.getAdapter().notifyDataSetChanged();
        waitUntil(() -> true);
        CheckBox like = time.getChildAt(0).findViewById(R.id.up_num);
        assertTrue(like.isChecked());
        assertEquals("1", like.getText().toString());
    }

    @Test
    public void writingAReviewNeedsFiveCharactersAndReloadsTheLists() {
        loginAsSeededUser();
        BookdiscussActivity area = open(BookdiscussActivity.class, "book_id", "6");
        RecyclerView time = tab(area, 0), hot = tab(area, 1);
        // The fixed 1500 wait lets the load finish, so an empty list means book 6 has no reviews
        // and not that loading is still going on.
        waitUntil(() -> false, 1500);
        assertEquals(0, rows(time));
        click(area.findViewById(R.id.ll_write_discuss));
        BookWriteDiscussActivity w = Robolectric.buildActivity(BookWriteDiscussActivity.class,
                started(area, BookWriteDiscussActivity.class)).setup().get();
        EditText content = w.findViewById(R.id.write_content);
        // That is six characters counting the spaces, yet it is refused, so the surrounding spaces
        // do not count.
        content.setText("  好看  ");
        click(w.findViewById(R.id.send_word));
        assertEquals("输入的字数不足五个字", toast());
        View stars = w.findViewById(R.id.starBar1);
        // A touch at 79% of the bar's width sets the score to 8.0分, which the saved review later
        // shows as 8分.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.79f, 5, 0));
        assertEquals("8.0分", text(w, R.id.score1));
        content.setText("这本书很好看，推荐");
        click(w.findViewById(R.id.send_word));
        // A successful send closes the writer, and then both tabs reload to show the one new
        // review.
        waitUntil(w::isFinishing);
        assertEquals("评论成功", toast());
        waitUntil(() -> rows(time) == 1 && rows(hot) == 1);
        assertEquals("这本书很好看，推荐", text(time.getChildAt(0), R.id.discuss_comment));
        assertEquals("8分", text(time.getChildAt(0), R.id.score));
    }

    @Test
    public void aReplyNeedsFiveCharactersAndReloadsTheReplies() {
        loginAsSeededUser();
        CommentDetailActivity detail = open(CommentDetailActivity.class, "comment_id", "2");
        RecyclerView list = ((XRecyclerContentLayout) detail.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView();
        waitUntil(() -> false, 1500);
        assertEquals(0, list.getAdapter().getItemCount());
        // The writer is opened directly, with the ids it needs as extras.
        WriteCommentDiscussActivity w = open(WriteCommentDiscussActivity.class, "user_Id", "1", "comment_id", "2");
        EditText box = w.findViewById(R.id.txt_discuss);
        box.setText("同意");
        click(w.findViewById(R.id.right_txt));
        // Two characters are refused; the nine-character reply below is accepted.
        assertEquals("评论内容不能少于5个字", toast());
        box.setText("同意，老和尚写得好");
        click(w.findViewById(R.id.right_txt));
        waitUntil(w::isFinishing);
        assertEquals("回复成功", toast());
        // After the reply is sent, the detail's reply list reloads and shows it as its only row.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("同意，老和尚写得好", text(list.getChildAt(0), R.id.discuss_comment));
    }

    @Test
    public void aReplyThatFailsSaysSo() {
        loginAsSeededUser();
        CommentDetailActivity detail = open(CommentDetailActivity.class, "comment_id", "2");
        waitUntil(() -> text(detail, R.id.discuss_writer).length() > 0);
        // The detail has loaded by now, so only the reply post goes to the unreachable server. The
        // test just waits for some toast to appear.
        System.setProperty("novel.server", "http://127.0.0.1:1");
        ((EditText) detail.findViewById(R.id.et_name)).setText("同意，老和尚写得好");
        click(detail.findViewById(R.id.comment_Text));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aCommentRowShowsItsWriterDateAndText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        // A RecyclerView lays out no children without a layout manager, so the row would never
        // appear.
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(host));
        host.setContentView(list);
        CommentAdapter adapter = new CommentAdapter(host);
        list.setAdapter(adapter);
        // A single bean parsed from JSON with only the fields the row shows.
        adapter.setData(java.util.Collections.singletonList(new com.google.gson.Gson().fromJson("{\"nickname\":\"夜读人\","
                + "\"user_rank\":\"书童\",\"content\":\"同意，写得好\",\"create_date\":\"2024-03-01\"}", BookCommentBean.DataBean.class)));
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("同意，写得好", text(list.getChildAt(0), R.id.discuss_comment));
        assertEquals("夜读人", text(list.getChildAt(0), R.id.discuss_writer));
        assertEquals("2024-03-01", text(list.getChildAt(0), R.id.time_date));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chaptersShowTheSavedSourceWithMarksAndOpenTheReaderAtOne() {
        // The stored record puts book 1 on source "2". The chapter info keyed by the MD5 of the
        // second chapter's title marks that chapter as saved, and the read record is for chapter
        // 0.
        BookRepository.getInstance().saveBookRecord(new BookRecordBean("1", 0, 0, "2"));
        BookRepository.getInstance().saveChapterInfo("1", StringUtils.getMd5Value("第二章 青灯"), "text", "2");
        BookRepository.getInstance().saveReadChapterRecord("1", 0);
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = "1";
        BookChaptersActivity a = open(BookChaptersActivity.class, "book_id", "1", "recommendBooks", book);
        ListView list = a.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("书香阁", text(a, R.id.title));
        for (int n = 0; n < 3; n++) {
            // The assertions expect only row 1, the saved chapter, to show the saved mark, and
            // only row 0, the read one, to be black while the rest are gray.
            assertEquals(n == 1 ? View.VISIBLE : View.GONE, list.getChildAt(n).findViewById(R.id.iv_existList).getVisibility());
            assertEquals(a.getColor(n == 0 ? R.color.black : R.color.gray),
                    ((TextView) list.getChildAt(n).findViewById(R.id.text)).getCurrentTextColor());
        }
        click(a.findViewById(R.id.ll_home));
        // After ll_home the third chapter is in row 0, so the order has flipped.
        waitUntil(() -> text(list.getChildAt(0), R.id.text).equals("第三章 下山"));
        // Clicking row 0, the third chapter, opens the reader from "chapter" on source "2", and
        // the book record now holds chapter index 2.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent read = started(a, ReadActivity.class);
        assertEquals("chapter", read.getStringExtra("from"));
        assertEquals("2", read.getStringExtra("sourceId"));
        assertEquals(2, BookRepository.getInstance().getBookRecord("1").getChapter());
        ReadActivity r = Robolectric.buildActivity(ReadActivity.class, read).setup().get(); // no site rules stored yet
        ReaderTest.waitAt(r, "第三章 下山 1/");
        // The reader shows the first page of that chapter and draws its text.
        assertTrue(ReaderTest.drawn(r).contains("　　天亮的时候，女子果然要走。她"));
    }

    /** Opens the download popup of a book once its page, tickets and sources have loaded. */
    static View downloadPopup(BookDetailActivity a, String chapters) {
        // bookTicketBean is read straight from the activity, because the popup depends on the
        // ticket answer.
        waitUntil(() -> a.bookTicketBean != null && text(a, R.id.book_name).length() > 0);
        waitUntil(() -> false, 800); // the source list answers meanwhile
        click(a.findViewById(R.id.download));
        View pop = popup();
        // The popup reports how many chapters need downloading, for example "共2章，需要下载" for
        // chapters "2".
        waitUntil(() -> text(pop, R.id.down_info).equals("共" + chapters + "章，需要下载"));
        return pop;
    }

    @Test
    public void downloadIsRefusedWithoutTickets() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_id", "3").commit(); // the seeded user with no tickets
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", "5");
        View pop = downloadPopup(a, "2");
        // With 0 tickets, confirming is refused with a toast and nothing is written to the
        // download database.
        assertEquals("共0张下载券", text(pop, R.id.ticket_num));
        click(pop.findViewById(R.id.yes));
        assertEquals("下载券不足，无法缓存", toast());
        assertTrue(Db.getInstance(a).getAllData().isEmpty());
    }

    @Test
    public void downloadBeforeTheTicketsCameIsRefused() {
        loginAsSeededUser();
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", "6");
        View pop = downloadPopup(a, "2");
        a.bookTicketBean = null; // as before the ticket request answers
        click(pop.findViewById(R.id.yes));
        assertEquals("下载券不足，无法缓存", toast());
        // The refusal is the same as with no tickets, and nothing is stored.
        assertTrue(Db.getInstance(a).getAllData().isEmpty());
    }

    @Test
    public void downloadWithoutTheSourceListFindsNoSource() {
        System.setProperty("novel.server", "http://127.0.0.1:1");
        BookDetailActivity a = open(BookDetailActivity.class, "book_id", "3");
        View retry = ((ViewGroup) a.findViewById(R.id.lv_loading)).getChildAt(2);
        // Both the page and the source list fail. The toast shows which part failed.
        waitUntil(() -> retry.isShown() && toast().equals("获取源列表失败"));
        pointAtServer();
        click(retry); // reloads the page and the tickets, not the source list
        waitUntil(() -> text(a, R.id.book_name).equals("星海拾光"));
        click(a.findViewById(R.id.download));
        // Without a source list, the popup says there is no source, and confirming gives a toast
        // instead of starting a download.
        assertEquals("暂无可用的源，无法缓存", text(popup(), R.id.down_info));
        click(popup().findViewById(R.id.yes));
        assertEquals("未找到可用源，无法完成下载", toast());
    }
}
