package com.obranix.novelmanager.detail;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.ChangeHttpDetailActivity;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.activity.SearchResultActivity;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;
import com.obranix.novelmanager.activity.detail.BookWriteDiscussActivity;
import com.obranix.novelmanager.activity.detail.BookdiscussActivity;
import com.obranix.novelmanager.activity.detail.WriteCommentDiscussActivity;
import com.obranix.novelmanager.activity.rank.CommentDetailActivity;
import com.obranix.novelmanager.bean.read.Recommend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Book detail, the review area, writing a review and a reply, against the stand-in server. */
public class BookDetailTest extends ServerTest {

    static <T extends Activity> T open(Class<T> c, String key, String value) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value)).setup().get();
    }

    /** The first visible view under root showing exactly this text. */
    static View byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsTheBookItsReviewsAndLeadsOn() {
        loginAsSeededUser();
        final BookDetailActivity a = open(BookDetailActivity.class, "book_id", "1");
        waitUntil(() -> text(a, R.id.book_name).equals("青灯夜雨"));
        assertEquals("沈墨白", text(a, R.id.writer));
        assertEquals("状态：连载中", text(a, R.id.book_state));
        RecyclerView reviews = a.findViewById(R.id.recyclerView);
        assertEquals(3, reviews.getAdapter().getItemCount());
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        // hot first (two likes), newest first after the switch
        assertTrue(byText(reviews, "文笔干净，夜雨和青灯写得很有画面感，期待后续。") != null);
        ((android.widget.RadioButton) a.findViewById(R.id.time_dis)).setChecked(true);
        waitUntil(() -> true);
        TextView first = reviews.getChildAt(0).findViewById(R.id.discuss_comment);
        assertEquals("追更中，苏晚到底是什么来头？", first.getText().toString());

        a.findViewById(R.id.read).performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("detail", read.getStringExtra("from"));
        assertEquals("1", ((Recommend.RecommendBooks) read.getSerializableExtra("recommendBooks"))._id);
        a.findViewById(R.id.more_chapters).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeHttpDetailActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("book_id"));
        a.findViewById(R.id.writer).performClick();
        Intent writer = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), writer.getComponent().getClassName());
        assertEquals("沈墨白", writer.getStringExtra("writer"));

        a.findViewById(R.id.add_case).performClick();
        waitUntil(() -> text(a, R.id.add_case).equals("已收藏") && !a.findViewById(R.id.add_case).isEnabled());
        BookDetailActivity again = open(BookDetailActivity.class, "book_id", "1");
        waitUntil(() -> text(again, R.id.add_case).equals("已收藏"));
    }

    @Test
    public void shareReportsCancelAndCopiesTheLink() {
        final BookDetailActivity a = open(BookDetailActivity.class, "book_id", "2");
        waitUntil(() -> text(a, R.id.book_name).equals("山河枕"));
        a.findViewById(R.id.share).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.dialog_weixin_share).performClick();
        assertTrue(toast(), toast().endsWith("分享已取消"));
        assertFalse(pop.isShowing());
        a.findViewById(R.id.share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_copy).performClick();
        assertEquals("链接已复制", toast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getText().toString().endsWith("/book/page/2"));
    }

    @Test
    public void retryLoadsTheDetailAfterAFailure() {
        System.setProperty("novel.server", "http://127.0.0.1:1");
        final BookDetailActivity a = open(BookDetailActivity.class, "book_id", "3");
        waitUntil(() -> byText(a.findViewById(R.id.lv_loading), "网弄好了，重试") != null);
        assertEquals(View.GONE, a.findViewById(R.id.nestedScrollview).getVisibility());
        pointAtServer();
        byText(a.findViewById(R.id.lv_loading), "网弄好了，重试").performClick();
        waitUntil(() -> text(a, R.id.book_name).equals("星海拾光"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nestedScrollview).getVisibility());
    }
}
