/*
 * Tests of the logged-in user's screens, run against the test server. Small static helpers gather
 * the visible text under a view, find a list row by its text, scroll a paged list until it holds a
 * given number of rows, and send form calls straight to the server to seed data. Each test sets up
 * a user, opens a screen, waits for the server's answer to show, and then checks texts, toasts and
 * the intents the screen starts.
 */
package com.obranix.novelmanager.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.SimpleWebActivity;
import com.obranix.novelmanager.activity.login.*;
import com.obranix.novelmanager.activity.rank.CommentDetailActivity;
import com.obranix.novelmanager.event.DeleteDiscussEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.obranix.novelmanager.account.AccountTest.*;
import static org.junit.Assert.*;

/** Feedback, tickets, rank, reviews and messages of a logged-in user, and the paging of their lists. */
public class UserCentreTest extends ServerTest {

    /** All texts shown under a view, one a line. */
    static String texts(View v) {
        // Builds the text depth-first in child order, so two visible TextViews "a" and "b" under
        // one layout give "a\nb\n".
        StringBuilder b = new StringBuilder();
        // A view that is GONE or INVISIBLE contributes nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Looks up the XRecyclerContentLayout by id under parent and returns the recycler view inside
     * it.
     */
    static XRecyclerView list(View parent) {
        return ((XRecyclerContentLayout) parent.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView();
    }

    /** Scrolls down as a user does until the list holds n rows (and no more come); the footer follows them. */
    static void scrollUntil(XRecyclerView rv, int n) {
        // Each poll scrolls to the last adapter position, and that position is the footer, so
        // reaching it asks for the next page. Subtracting 1 leaves the footer out of the count.
        // With n = 25, a first page of 20 gives 21 - 1 = 20 and scrolling goes on; after the next
        // page, 26 - 1 = 25 ends the wait.
        waitUntil(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() - 1 >= n;
        });
        // The condition is never true, so this waits the whole 1000, which gives any extra page
        // time to arrive. Without it, a list that grows past n could still pass the check below.
        waitUntil(() -> false, 1000);
        assertEquals(n, rv.getAdapter().getItemCount() - 1);
    }

    /** The row of a list under v that shows the text, once it does. */
    static View row(View v, String text) {
        // A one-element array lets the lambda hand the found view back, because a lambda can only
        // capture effectively final locals.
        View[] r = new View[1];
        waitUntil(() -> (r[0] = find(v, text)) != null);
        return r[0];
    }

    static View find(View v, String text) {
        // Only a direct child of an XRecyclerView can match, so the result is the whole row and
        // not the TextView inside it. The first match in depth-first order is returned, or null if
        // nothing matches.
        if (v.getParent() instanceof XRecyclerView && texts(v).contains(text)) return v;
        // The instanceof test in the loop condition skips leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * form holds name and value pairs in turn, so its length must be even. With no pairs the
     * request is a GET, and otherwise it is a form POST.
     */
    static void call(String path, String... form) throws Exception {
        Request.Builder r = new Request.Builder().url(server.origin() + "/novel/index.php/" + path);
        if (form.length > 0) {
            FormBody.Builder f = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) f.add(form[i], form[i + 1]);
            r.post(f.build());
        }
        // The response is closed unread, because the tests only need the change the call makes on
        // the server.
        new OkHttpClient().newCall(r.build()).execute().close();
    }

    @Test
    public void feedbackShowsTheConversationAndSendsAMessage() {
        loginAsSeededUser();
        SuggestionActivity a = open(SuggestionActivity.class, null);
        ListView lv = (ListView) a.findViewById(R.id.lv_feedback);
        waitUntil(() -> texts(lv).contains("感谢反馈，下个版本会调亮夜间模式的文字。"));
        click(a, R.id.send);
        // Sending with an empty field is refused with a toast before any request goes out.
        assertEquals("建议不能为空", toast());
        type(a, R.id.txt_suggestion, "希望加一个书签功能");
        click(a, R.id.send);
        // The button stays disabled while the message is in flight, and it is enabled again once
        // the answer comes.
        assertFalse(a.findViewById(R.id.send).isEnabled());
        waitUntil(() -> texts(lv).contains("希望加一个书签功能"));
        // Two adapter entries: the seeded reply above plus the message just sent.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("反馈成功", toast());
        assertEquals("", text(a, R.id.txt_suggestion));
        assertTrue(a.findViewById(R.id.send).isEnabled());
    }

    @Test
    public void ticketsShowBalanceRecordsAndHelpPage() {
        loginAsSeededUser();
        BookTicketActivity a = open(BookTicketActivity.class, new Intent().putExtra("user_id", "1"));
        waitUntil(() -> "当前书票余额：5".equals(text(a, R.id.ticket_num)));
        String rows = texts(list(a.getWindow().getDecorView()));
        // The collected rows are the assertion message, so a failure shows what the list held.
        assertTrue(rows, rows.contains("注册赠送") && rows.contains("下载《山河枕》") && rows.contains("-1"));
        click(a, R.id.ticket_get);
        Intent help = started(a, SimpleWebActivity.class);
        // The help button starts a web page whose url ends in the ticket help path; the same
        // intent is then opened to check its title.
        assertTrue(help.getStringExtra("url").endsWith("/config/html/ABOUT_TICKET"));
        assertEquals("书票获取方式", view(open(SimpleWebActivity.class, help), R.id.title).getText().toString());
    }

    @Test
    public void rankShowsTotalReadAndLevel() {
        loginAsSeededUser();
        UserRankActivity a = open(UserRankActivity.class, null);
        waitUntil(() -> "累计阅读章节：120".equals(text(a, R.id.all_num)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The latest dialog is a ProgressDialog that is already dismissed once the total has
        // shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("LV2", text(a, R.id.tv_level));
        assertEquals("书友小明", text(a, R.id.login));
        // Level 2 activates the ll2 marker and leaves ll3 off.
        assertTrue(a.findViewById(R.id.ll2).isActivated());
        assertFalse(a.findViewById(R.id.ll3).isActivated());
    }

    @Test
    public void myReviewsListAndOpenAReview() {
        loginAsSeededUser();
        UserDiscussActivity a = open(UserDiscussActivity.class, null);
        row(a.getWindow().getDecorView(), "追更中，苏晚到底是什么来头？").performClick();
        assertEquals("3", started(a, CommentDetailActivity.class).getStringExtra("comment_id"));
    }

    @Test
    public void myReviewsAreNotReloadedOnceTheScreenIsGone() throws Exception {
        // Sets the user id in preferences directly instead of logging in.
        user().edit().putString("user_id", "2").commit();
        // The controller is kept so the screen can go through pause, stop and destroy later.
        ActivityController<UserDiscussActivity> c = Robolectric.buildActivity(UserDiscussActivity.class).setup();
        XRecyclerView rv = list(c.get().getWindow().getDecorView());
        row(c.get().getWindow().getDecorView(), "完结撒花");
        int shown = rv.getAdapter().getItemCount();
        // The screen is destroyed before the new review is created and the event is posted. An
        // unchanged count afterwards shows the dead screen did not reload its list.
        c.pause().stop().destroy();
        call("book/create_comment", "user_id", "2", "book_id", "3", "parent_id", "", "star", "6", "title", "",
                "content", "新写的一条书评");
        BusProvider.getBus().post(new DeleteDiscussEvent());
        waitUntil(() -> false, 1000);
        assertEquals(shown, rv.getAdapter().getItemCount());
    }

    @Test
    public void messagesShowSystemNoticesAndRepliesToMyReviews() {
        loginAsSeededUser();
        UserMsgActivity a = open(UserMsgActivity.class, null);
        row(a.getWindow().getDecorView(), "书票到账").performClick();
        Intent detail = started(a, SystemMsgDetailActivity.class);
        Activity d = open(SystemMsgDetailActivity.class, detail);
        assertEquals("书票到账", text(d, R.id.msg_title));
        assertTrue(texts(view(d, R.id.msg_content)).contains("5 张注册赠送书票"));

        click(a, R.id.rb_msg);
        waitUntil(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem() == 1);
        View reply = row(a.getWindow().getDecorView(), "我猜她是那位剑修的后人。");
        assertTrue(texts(reply).contains("夜读人"));
        reply.performClick();
        assertEquals("3", started(a, CommentDetailActivity.class).getStringExtra("comment_id"));
    }

    @Test
    public void pagedListsAppendTheNextPage() throws Exception {
        // Each of the 25 rounds adds a share record for user 2, a review by user 3 on book 2, and
        // a reply by user 2 to comment 2.
        for (int i = 0; i < 25; i++) {
            call("user/share_success/2/0");
            call("book/create_comment", "user_id", "3", "book_id", "2", "parent_id", "", "star", "8", "title", "",
                    "content", "第" + i + "条书评");
            call("book/create_comment_follow", "user_id", "2", "comment_id", "2", "content", "第" + i + "条回复");
        }
        BookTicketActivity tickets = open(BookTicketActivity.class, new Intent().putExtra("user_id", "2"));
        scrollUntil(list(tickets.getWindow().getDecorView()), 25);

        user().edit().putString("user_id", "3").putString("nickName", "青衫客").commit();
        UserDiscussActivity reviews = open(UserDiscussActivity.class, null);
        // 27 rows: the 25 reviews made above plus 2 that user 3 already has.
        scrollUntil(list(reviews.getWindow().getDecorView()), 27);

        UserMsgActivity msgs = open(UserMsgActivity.class, null);
        click(msgs, R.id.rb_msg);
        // The reply list is reached through the parent of the empty-message icon. It must hold the
        // 25 replies made above.
        scrollUntil(list((View) msgs.findViewById(R.id.iv_no_msg).getParent()), 25);
    }
}
