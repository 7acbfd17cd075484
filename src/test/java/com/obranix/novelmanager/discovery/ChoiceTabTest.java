/*
 * Tests MainActivity's choice tab against the server in ServerTest, and holds the small view
 * helpers that the other discovery tests import. The first test checks the banners, the
 * recommended book, both category grids with expand and collapse, cell and recommend clicks, and
 * the search box. The second test points the app at an address that refuses connections and checks
 * the retry view. It then restores the server address and retries.
 */
package com.obranix.novelmanager.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.SearchResultActivity;
import com.obranix.novelmanager.activity.classify.ClassifySexListActivity;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the choice tab of the main screen, and its retry after a failed load. */
public class ChoiceTabTest extends ServerTest {

    /** Texts of the TextViews with this id under the view, in order. */
    static List<String> texts(View v, int id) {
        // Walks depth-first, parent before children, so texts come out in layout order; subclasses
        // such as Button and EditText count as TextViews.
        List<String> r = new ArrayList<>();
        if (v.getId() == id && v instanceof TextView) r.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        return r;
    }

    /** A click; ButterKnife's listeners then take clicks again only after the looper has run. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void enter(EditText box, String text) {
        box.requestFocus();
        shadowOf((Activity) box.getContext()).setCurrentFocus(box); // Robolectric's Activity keeps its own
        box.setText(text);
        // Only an ACTION_DOWN Enter is sent, without an ACTION_UP.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private View openChoiceTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab's root is taken as the scroll view's parent, because the loading view sits
        // beside the scroll view under that parent.
        main.findViewById(R.id.rb_calssify).performClick();
        waitUntil(() -> main.findViewById(R.id.scrollView) != null);
        return (View) main.findViewById(R.id.scrollView).getParent();
    }

    @Test
    public void choiceTabShowsBannersBookAndCategories() {
        View tab = openChoiceTab();
        Activity main = (Activity) tab.getContext();
        ViewGroup male = tab.findViewById(R.id.male_grid), female = tab.findViewById(R.id.female_grid);
        waitUntil(() -> tab.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE
                && male.getChildCount() == 8 && female.getChildCount() == 8
                && ((TextView) tab.findViewById(R.id.tv_title)).length() > 0);
        ViewPager banners = tab.findViewById(R.id.viewPager);
        // The banner pager starts at item 1.
        assertEquals(1, banners.getCurrentItem());
        // the banners move on every 4 s and the dots follow them round
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // 16 s at one move per 4 s gives four moves, so item 1 + 4 = 5, with the third dot
        // checked.
        assertEquals(5, banners.getCurrentItem());
        assertEquals(R.id.radio_button_three, ((RadioGroup) tab.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        // the book the server recommends to everyone, with its state
        assertEquals("万古剑尊", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("连载", ((TextView) tab.findViewById(R.id.tv_finished)).getText().toString());
        assertEquals("玄幻", texts(male, R.id.book_name).get(0));
        assertEquals("古代言情", texts(female, R.id.book_name).get(0));

        // expand shows all nine male categories, collapse goes back to eight
        TextView fam = tab.findViewById(R.id.tv_fam);
        // tv_fam toggles the male grid between nine and eight cells and its label to 收起; tv_guess
        // expands the female grid the same way.
        fam.performClick();
        waitUntil(() -> male.getChildCount() == 9);
        assertEquals("收起", fam.getText().toString());
        fam.performClick();
        waitUntil(() -> male.getChildCount() == 8);
        tab.findViewById(R.id.tv_guess).performClick();
        waitUntil(() -> female.getChildCount() == 9);

        // a cell opens its category's list for that sex
        female.getChildAt(8).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifySexListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(texts(female, R.id.book_name).get(8), list.getStringExtra("categoryName"));
        // A female cell passes sex 2, where the 都市 list in BookListsTest is opened with sex 1.
        assertEquals("2", list.getStringExtra("sex"));

        click(tab.findViewById(R.id.ll_recommend));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The recommend block opens the detail page of book 8.
        assertEquals("8", detail.getStringExtra("book_id"));

        // the search box: blank input only warns, a word opens the results and the box empties
        EditText box = tab.findViewById(R.id.edit_search);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the start's permission request
        // Three spaces count as blank: the empty-input toast appears and nothing is started.
        enter(box, "   ");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.The_input_box_is_empty),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Surrounding spaces are trimmed, so the word sent is 山河, and the box is cleared.
        enter(box, " 山河 ");
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("山河", search.getStringExtra("word"));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void retryAfterAFailedLoadShowsTheTab() {
        // novel.server is set to port 1 on localhost, which accepts no connection, so the first
        // load fails.
        System.setProperty("novel.server", "http://127.0.0.1:1");
        View tab = openChoiceTab();
        ViewGroup loading = tab.findViewById(R.id.lv_loading);
        // The retry button is taken as the loading view's third child.
        Button retry = (Button) loading.getChildAt(2);
        waitUntil(() -> loading.getVisibility() == View.VISIBLE && retry.getVisibility() == View.VISIBLE);
        assertEquals("网弄好了，重试", retry.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.scrollView).getVisibility());
        // Restored before the retry so the retry reaches the real server.
        System.setProperty("novel.server", server.origin());
        retry.performClick();
        waitUntil(() -> tab.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE
                && loading.getVisibility() == View.GONE
                && ((TextView) tab.findViewById(R.id.tv_title)).length() > 0);
        assertEquals(8, ((ViewGroup) tab.findViewById(R.id.male_grid)).getChildCount());
    }
}
