/*
 * Tests the search screen and the comment detail screen against the server in ServerTest. Search
 * runs through a chain of fresh SearchActivity instances, so history written by one is read back
 * by the next. searched checks each search by the intent it starts and by the screen finishing.
 * The comment tests open CommentDetailActivity for a comment id, read the replies shown in its
 * list, post one reply, and check paging with 21 replies seeded straight through the server's
 * endpoint.
 */
package com.obranix.novelmanager.discovery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.SearchActivity;
import com.obranix.novelmanager.activity.SearchResultActivity;
import com.obranix.novelmanager.activity.rank.CommentDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.obranix.novelmanager.discovery.ChoiceTabTest.click;
import static com.obranix.novelmanager.discovery.ChoiceTabTest.enter;
import static com.obranix.novelmanager.discovery.ChoiceTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 6: the search screen with its history, and a comment with its replies. */
public class SearchAndCommentTest extends ServerTest {

    private static List<String> chips(Activity a, int id) {
        List<String> r = new ArrayList<>();
        ViewGroup g = a.findViewById(id);
        // Texts of the flow layout's direct children, each cast to TextView.
        for (int i = 0; i < g.getChildCount(); i++) r.add(((TextView) g.getChildAt(i)).getText().toString());
        return r;
    }

    private static String searched(Activity a) {
        // The next started intent must be SearchResultActivity and the search screen must be
        // finishing; returns the word it passes.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return i.getStringExtra("word");
    }

    @Test
    public void searchKeepsHistoryAndOpensResults() {
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Eight hot words load, and the history starts empty.
        waitUntil(() -> chips(a, R.id.flowLayout_search).size() == 8);
        assertEquals("青灯夜雨", chips(a, R.id.flowLayout_search).get(0));
        assertEquals(Arrays.asList(), chips(a, R.id.flowLayout_history));
        // blank input only warns and records nothing
        ((EditText) a.findViewById(R.id.edit_search)).setText("  ");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("输入框为空，请输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList(), chips(a, R.id.flowLayout_history));

        enter(a.findViewById(R.id.edit_search), " 山河 ");
        assertEquals("山河", searched(a));
        Activity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitUntil(() -> chips(b, R.id.flowLayout_search).size() > 0);
        ViewGroup hot = b.findViewById(R.id.flowLayout_search);
        // A new instance runs a search from the second hot word.
        hot.getChildAt(1).performClick();
        assertEquals(chips(b, R.id.flowLayout_search).get(1), searched(b));

        Activity c = Robolectric.buildActivity(SearchActivity.class).setup().get();
        String word = chips(b, R.id.flowLayout_search).get(1);
        // Newest first: the hot word searched last comes before 山河.
        assertEquals(Arrays.asList(word, "山河"), chips(c, R.id.flowLayout_history));
        // typing filters the history; searching a known word adds no second entry
        EditText box = c.findViewById(R.id.edit_search);
        // Typing filters the history to entries matching 山 and switches the tip to 搜索结果; clearing
        // the box restores the full history and the 搜索历史 tip.
        box.setText("山");
        assertEquals("搜索结果", ((TextView) c.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(Arrays.asList("山河"), chips(c, R.id.flowLayout_history));
        box.setText("");
        assertEquals("搜索历史", ((TextView) c.findViewById(R.id.tv_tip)).getText().toString());
        enter(box, "山河");
        assertEquals("山河", searched(c));

        Activity d = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Searching 山河 again neither duplicates it nor moves it to the front.
        assertEquals(Arrays.asList(word, "山河"), chips(d, R.id.flowLayout_history));
        ((ViewGroup) d.findViewById(R.id.flowLayout_history)).getChildAt(1).performClick();
        assertEquals("山河", searched(d));
        Activity e = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Clear empties the history, and esc finishes the screen.
        click(e.findViewById(R.id.tv_clear));
        assertEquals(Arrays.asList(), chips(e, R.id.flowLayout_history));
        click(e.findViewById(R.id.esc));
        assertTrue(e.isFinishing());
    }

    @Test
    public void typingClosesTheHistoryQueryItReplaces() throws Exception {
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Reads the private cursor field by reflection: typing must replace the held history
        // Cursor with another one and close the old one.
        java.lang.reflect.Field held = SearchActivity.class.getDeclaredField("cursor");
        held.setAccessible(true);
        Cursor first = (Cursor) held.get(a);
        ((EditText) a.findViewById(R.id.edit_search)).setText("山");
        assertTrue(held.get(a) != first);
        assertTrue(first.isClosed());
    }

    private static Activity openComment(String id) {
        Intent i = new Intent().putExtra("comment_id", id).putExtra("starBar", 3f);
        return Robolectric.buildActivity(CommentDetailActivity.class, i).setup().get();
    }

    private static List<String> replies(Activity a) {
        return texts(((XRecyclerContentLayout) a.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView(),
                R.id.discuss_comment);
    }

    @Test
    public void commentShowsRepliesAndTakesOne() {
        loginAsSeededUser();
        Activity a = openComment("4");
        waitUntil(() -> ((TextView) a.findViewById(R.id.discuss_writer)).length() > 0);
        assertEquals("夜读人", ((TextView) a.findViewById(R.id.discuss_writer)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.discuss_comment)).getText().toString().startsWith("完结撒花"));
        assertEquals(Arrays.asList(), replies(a));
        EditText box = a.findViewById(R.id.et_name);
        // Trimmed, " 好看吗 " has three characters, under the five required, so sending only shows
        // the warning.
        box.setText(" 好看吗 ");
        click(a.findViewById(R.id.comment_Text));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.The_comment_should_not_be_less_than_5_words),
                ShadowToast.getTextOfLatestToast());
        box.setText("同意，结局很圆满");
        click(a.findViewById(R.id.comment_Text));
        // Eight characters pass: the box empties at once, and the reply appears in the list after
        // the reload.
        assertEquals("", box.getText().toString());
        waitUntil(() -> replies(a).equals(Arrays.asList("同意，结局很圆满")));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) a.findViewById(R.id.discuss_num)).getText().toString().contains("1"));
    }

    @Test
    public void repliesLoadPageByPageAndStopAtTheLast() throws Exception {
        OkHttpClient http = new OkHttpClient();
        // Seeds 21 replies, 回复1 to 回复21, on comment 5 as user 1, closing each response.
        for (int n = 1; n <= 21; n++)
            http.newCall(new Request.Builder().url(server.origin() + "/novel/index.php/book/create_comment_follow")
                    .post(new FormBody.Builder().add("user_id", "1").add("comment_id", "5").add("content", "回复" + n).build())
                    .build()).execute().close();
        Activity a = openComment("5");
        // The first page holds 20 replies, oldest first.
        waitUntil(() -> replies(a).size() == 20);
        assertEquals("回复1", replies(a).get(0));
        RecyclerView list = ((XRecyclerContentLayout) a.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView();
        // Scrolling to the twentieth row loads the next page, which holds the twenty-first.
        list.scrollToPosition(19);
        waitUntil(() -> replies(a).size() == 21);
        assertEquals("回复21", replies(a).get(20));
        // the short page was the last: the end of the list asks for nothing more
        list.scrollToPosition(20);
        waitUntil(() -> false, 1000);
        assertEquals(21, replies(a).size());
    }
}
