/*
 * Robolectric tests of book lists filled from the server in ServerTest. The first test covers the
 * category list with its completion and sort filters. The next two host FemaleFragment to cover
 * its category pager and its tab reordering. The last three cover the recommended list opened from
 * the bookcase plus cell, and search results by word or by writer. Each test builds the activity
 * or hosts the fragment, then polls visible book names through ChoiceTabTest.texts. refresh drives
 * a pull to refresh and returns only after the spinner stops, so any assertion after it sees the
 * reloaded list.
 */
package com.obranix.novelmanager.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.SearchActivity;
import com.obranix.novelmanager.activity.SearchResultActivity;
import com.obranix.novelmanager.activity.choice.ChoiceTypeListActivity;
import com.obranix.novelmanager.activity.classify.ClassifySexListActivity;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;
import com.obranix.novelmanager.event.CategoryChooseEvent;
import com.obranix.novelmanager.event.CategorysRefreshEvent;
import com.obranix.novelmanager.fragment.classify.FemaleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;

import static com.obranix.novelmanager.discovery.ChoiceTabTest.click;
import static com.obranix.novelmanager.discovery.ChoiceTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3 and 5: the category list with its filters, the recommended list, search results. */
public class BookListsTest extends ServerTest {

    private static List<String> names(Activity a, int listId) {
        // Only rows the RecyclerView has laid out are read, so a name counts once it is bound on
        // screen.
        return texts(((XRecyclerContentLayout) a.findViewById(listId)).getRecyclerView(), R.id.book_name);
    }

    private static void waitForNames(Activity a, int listId, String... expected) {
        // Polls until the names match the expected ones exactly, in order.
        waitUntil(() -> names(a, listId).equals(Arrays.asList(expected)));
    }

    /** A pull to refresh, waiting until its answer has come. */
    static void refresh(Activity a, int listId) {
        XRecyclerContentLayout list = a.findViewById(listId);
        // The list layout's first child is taken as its SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getChildAt(0);
        // Calling onRefresh directly must set the spinner at once (asserted); the wait ends when
        // the reload's answer clears it.
        list.getRecyclerView().onRefresh();
        assertTrue(swipe.isRefreshing());
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void categoryListLoadsAndFilters() {
        // Category 都市 with sex 1.
        Intent i = new Intent().putExtra("categoryName", "都市").putExtra("sex", "1");
        Activity a = Robolectric.buildActivity(ClassifySexListActivity.class, i).setup().get();
        // the first load shows the whole category, as the bar's 全部/全部 says
        waitForNames(a, R.id.xRecyclerView, "都市之巅", "黄金渔村");
        // noEnd_finish_type leaves only 黄金渔村 and sets the bar to 完結/全部; end_finish_type then
        // leaves only the other book.
        a.findViewById(R.id.noEnd_finish_type).performClick();
        waitForNames(a, R.id.xRecyclerView, "黄金渔村");
        assertEquals("完结/全部", ((TextView) a.findViewById(R.id.tv_leave_out)).getText().toString());
        a.findViewById(R.id.end_finish_type).performClick();
        waitForNames(a, R.id.xRecyclerView, "都市之巅");
        a.findViewById(R.id.all_finish_type).performClick();
        waitForNames(a, R.id.xRecyclerView, "都市之巅", "黄金渔村");
        // Score sort reverses the two books. The bar joins the finish filter and the sort, giving
        // 全部/评分 after the filter went back to all.
        a.findViewById(R.id.score_sort_rb).performClick();
        waitForNames(a, R.id.xRecyclerView, "黄金渔村", "都市之巅");
        assertEquals("全部/评分", ((TextView) a.findViewById(R.id.tv_leave_out)).getText().toString());
        // a pull to refresh keeps the filters
        a.findViewById(R.id.noEnd_finish_type).performClick();
        waitForNames(a, R.id.xRecyclerView, "黄金渔村");
        refresh(a, R.id.xRecyclerView);
        // The filtered single book survives the refresh, so the reload keeps the current filter.
        assertEquals(Arrays.asList("黄金渔村"), names(a, R.id.xRecyclerView));

        click(a.findViewById(R.id.zhiding));
        // Goes through click above so the looper idles; iv_right then opens SearchActivity.
        a.findViewById(R.id.iv_right).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((XRecyclerContentLayout) a.findViewById(R.id.xRecyclerView)).getRecyclerView().getChildAt(1).performClick();
        // The second row opens the detail page for book 21.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("21", detail.getStringExtra("book_id"));
        // Back finishes the activity.
        a.findViewById(R.id.ll_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** Hosts a fragment of the categories-by-sex screen alone in a plain activity. */
    private static ActivityController<FragmentActivity> host(Fragment f) {
        // setup brings the plain activity up to resumed; commitNowAllowingStateLoss adds the
        // fragment synchronously, so its view and pager exist when pager is called.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNowAllowingStateLoss();
        return c;
    }

    private static ViewPager pager(Fragment f) {
        return f.getView().findViewById(R.id.viewPager);
    }

    /** The books on the page that the pager shows at this position. */
    private static List<String> page(Fragment f, int position) {
        // Finds the page by the tag FragmentPagerAdapter gives it, android:switcher:<pager
        // id>:<position>. A page that is not created yet, or has no view, gives an empty list, so
        // callers can poll it.
        Fragment page = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return page == null || page.getView() == null ? Arrays.<String>asList() : texts(page.getView(), R.id.book_name);
    }

    @Test
    public void femaleCategoriesComeOnceThoughAFilterAskedAgain() {
        FemaleFragment f = new FemaleFragment();
        ActivityController<FragmentActivity> c = host(f);
        ViewPager p = pager(f);
        // a filter tapped before the categories have come asks for them a second time
        f.getView().findViewById(R.id.time_sort_rb).performClick();
        // Waits for the first categories, then lets a second pass so a repeated answer would land;
        // the count must still be exactly nine.
        waitUntil(() -> p.getAdapter() != null && p.getAdapter().getCount() > 0);
        waitUntil(() -> false, 1000);
        assertEquals(9, p.getAdapter().getCount());
        c.destroy();
    }

    @Test
    public void reorderedFemaleTabsKeepTheirOwnPages() {
        FemaleFragment f = new FemaleFragment();
        ActivityController<FragmentActivity> c = host(f);
        ViewPager p = pager(f);
        // Nine female categories arrive, with 古代言情 first.
        waitUntil(() -> p.getAdapter() != null && p.getAdapter().getCount() == 9);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 9; i++) order.add(p.getAdapter().getPageTitle(i).toString());
        assertEquals("古代言情", order.get(0));
        // the tag screen posts the new order, then the tab picked there
        Collections.reverse(order);
        // Once the reversed order is posted, 古代言情 moves from position 0 to 8. Choosing 8 then
        // moves the pager there.
        BusProvider.getBus().post(new CategorysRefreshEvent(new ArrayList<>(order), "female"));
        BusProvider.getBus().post(new CategoryChooseEvent(8, "female"));
        assertEquals(8, p.getCurrentItem());
        assertEquals("古代言情", p.getAdapter().getPageTitle(8).toString());
        waitUntil(() -> page(f, 8).size() > 0);
        // The page at 8 must show that category's own books, not those of the category that was at
        // 8 before.
        assertEquals(new HashSet<>(Arrays.asList("锦绣良缘", "凤栖梧桐")), new HashSet<>(page(f, 8)));
        c.destroy();
    }

    @Test
    public void recommendedListFromTheBookcasePlusCell() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup shelf = ((XRecyclerContentLayout) main.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView();
        // An empty bookcase shows one child, the plus cell, which is clicked next.
        waitUntil(() -> shelf.getChildCount() == 1);
        shelf.getChildAt(0).performClick();
        Intent i;
        // Skips any other started activities until the ChoiceTypeListActivity intent, which then
        // builds the list.
        while ((i = shadowOf(main).getNextStartedActivity()) != null
                && !ChoiceTypeListActivity.class.getName().equals(i.getComponent().getClassName())) ;
        Activity a = Robolectric.buildActivity(ChoiceTypeListActivity.class, i).setup().get();
        assertEquals("重磅推荐", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // the recommended books, strongest first; one short page, so no more to load
        waitUntil(() -> names(a, R.id.xRecyclerView).size() == 8);
        assertEquals(Arrays.asList("万古剑尊", "青灯夜雨", "山河枕"), names(a, R.id.xRecyclerView).subList(0, 3));
        // After the refresh there are still eight books, not a second copy. texts with NO_ID
        // collects every TextView without an id, which includes the 没有更多了 footer.
        refresh(a, R.id.xRecyclerView);
        assertEquals(8, names(a, R.id.xRecyclerView).size());
        assertTrue(texts(a.findViewById(R.id.xRecyclerView), View.NO_ID).contains("没有更多了"));
    }

    @Test
    public void searchResultsTurnTraditionalToSimplified() {
        // The word is given in traditional characters; the result list shows the simplified title.
        Intent i = new Intent().putExtra("word", "萬古劍尊");
        Activity a = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
        waitForNames(a, R.id.xRecyclerContentLayout, "万古剑尊");
        // right_img leads back to MainActivity.
        click(a.findViewById(R.id.right_img));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void writerSearchKeepsTheWriterOnRefresh() {
        Intent i = new Intent().putExtra("writer", "顾长歌");
        Activity a = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
        waitForNames(a, R.id.xRecyclerContentLayout, "山河枕");
        // The refresh must repeat the writer search, so 山河枕 is still the only result.
        refresh(a, R.id.xRecyclerContentLayout);
        assertEquals(Arrays.asList("山河枕"), names(a, R.id.xRecyclerContentLayout));
        click(a.findViewById(R.id.back));
        assertTrue(a.isFinishing());
    }
}
