/*
 * Drives the welcome and main screens under Robolectric against the server inherited from
 * ServerTest, checking the bookcase, tab switching, drawer entries, update prompt and invite popup
 * end to end. The static helpers carry the shared mechanics: startFromWelcome advances the main
 * looper past the welcome delay and builds the main screen from the intent it started, click runs
 * the looper after each click, and shelf, cell, dot and updateDialogs read state back.
 * ShellRulesTest and SideScreensTest import these helpers statically. Every test starts with
 * startFromWelcome, calling loginAsSeededUser first when it needs the seeded user's shelf.
 */
package com.obranix.novelmanager.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.obranix.novelmanager.*;
import com.obranix.novelmanager.activity.*;
import com.obranix.novelmanager.activity.choice.ChoiceTypeListActivity;
import com.obranix.novelmanager.activity.login.*;
import com.obranix.novelmanager.activity.setting.SettingActivity;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.event.BookCaseRefreshEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.*;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main shell: start, bookcase, drawer, update check, invite. */
public class MainScreenTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume with the given intent, which may
     * be null. Screens it starts are not launched; they are queued on its shadow for
     * getNextStartedActivity.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The welcome screen, then (after its delay) the main screen it starts. */
    static MainActivity startFromWelcome() {
        Activity wel = open(WelActivity.class, null);
        while (shadowOf(wel).getNextStartedActivity() != null) ; // what earlier screens started
        // Idling 1900 ms and expecting nothing, then 200 ms more and expecting MainActivity, pins
        // the welcome delay between 1.9 and 2.1 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(wel).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(wel).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(wel.isFinishing());
        // The main screen is built from the very intent the welcome screen sent, so whatever
        // extras it carries reach MainActivity.
        MainActivity main = open(MainActivity.class, next);
        while (shadowOf(main).getNextStartedActivity() != null) ; // its permission request
        return main;
    }

    /** A click, then the looper runs (ButterKnife's listener ignores a second click in the same turn). */
    static void click(View v) {
        v.performClick();
        // idle() runs only what is due now and does not move the clock, so delayed or
        // network-bound work still needs waitUntil or idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static String nextScreen(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the i-th child currently attached to the recycler, or null past the last one; that
     * null ends the loop in shelf.
     */
    static View cell(Activity main, int i) {
        return ((XRecyclerContentLayout) main.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView().getChildAt(i);
    }

    /** The names of the books on the shelf (the "+" cell has none). */
    static List<String> shelf(Activity main) {
        List<String> r = new ArrayList<>();
        // Only attached rows are counted. For example, three books plus the add cell give four
        // cells, of which three names are kept.
        for (int i = 0; cell(main, i) != null; i++) {
            String name = ((TextView) cell(main, i).findViewById(R.id.book_name)).getText().toString();
            if (!name.isEmpty()) r.add(name);
        }
        return r;
    }

    /** Whether the unread dot of an IconDotTextView is shown (the stand-in keeps it in a field). */
    static boolean dot(Activity a, int id) throws Exception {
        // The private field is read by reflection. If it is renamed, this throws
        // NoSuchFieldException rather than returning a wrong answer.
        java.lang.reflect.Field f = com.assistne.icondottextview.IconDotTextView.class.getDeclaredField("dotVisible");
        f.setAccessible(true);
        return f.getBoolean(a.findViewById(id));
    }

    /** The update prompts shown so far. */
    static List<Dialog> updateDialogs() {
        List<Dialog> r = new ArrayList<>();
        // A dialog counts as an update prompt if it contains R.id.tv_version. The list keeps show
        // order, so index 0 is the first prompt shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.tv_version) != null) r.add(d);
        return r;
    }

    @Test
    public void startShowsTheBookcaseAndTheTabsSwitch() {
        MainActivity main = startFromWelcome();
        // Polled because the bookcase fills in after the server replies; a visible header image
        // marks the bookcase tab.
        waitUntil(() -> main.findViewById(R.id.top_img_bottom).isShown());
        click(main, R.id.rb_calssify);
        // The classify tab's scroll view is checked for null before isShown, since it may not be
        // in the layout until the tab opens.
        waitUntil(() -> main.findViewById(R.id.scrollView) != null && main.findViewById(R.id.scrollView).isShown());
        assertFalse(main.findViewById(R.id.top_img_bottom).isShown());
        click(main, R.id.rb_bookcase);
        assertTrue(main.findViewById(R.id.top_img_bottom).isShown());
        assertFalse(main.findViewById(R.id.scrollView).isShown());
    }

    @Test
    public void bookcaseOpensBooksDeletesAndReloads() throws Exception {
        loginAsSeededUser();
        MainActivity main = startFromWelcome();
        // The seeded user's shelf order; with the add cell appended, cell 3 below is the add cell.
        waitUntil(() -> shelf(main).equals(Arrays.asList("雾城往事", "星海拾光", "青灯夜雨")));
        // a book opens the reader, the last cell the recommended list
        click(cell(main, 0));
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The book travels as a serializable Recommend.RecommendBooks extra whose _id identifies
        // the first shelf book.
        assertEquals("5", ((Recommend.RecommendBooks) read.getSerializableExtra("recommendBooks"))._id);
        click(cell(main, 3));
        assertEquals(ChoiceTypeListActivity.class.getName(), nextScreen(main));

        // long press: delete mode; select all, delete; the tabs come back
        assertTrue(cell(main, 1).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.sel_Btn);
        // The bottom tab bar is hidden while delete mode lasts and returns once the deletion
        // empties the shelf.
        assertEquals(View.GONE, vis(main, R.id.main_view_down));
        click(main, R.id.Del_Btn);
        waitUntil(() -> shelf(main).isEmpty());
        assertEquals(View.VISIBLE, vis(main, R.id.main_view_down));

        // a book added elsewhere: the shelf reloads on BookCaseRefreshEvent
        SideScreensTest.get("bookshelf/add_book/1/" + main.getSharedPreferences("user", 0).getString("token", "") + "/8");
        BusProvider.getBus().post(new BookCaseRefreshEvent());
        waitUntil(() -> shelf(main).equals(Arrays.asList("万古剑尊")));

        // the header opens the drawer and carries the feedback dot (user 1 has an unread reply)
        click(main, R.id.top_img_bottom);
        assertTrue(main.findViewById(R.id.left_show).isShown());
        // The dot depends on a server reply, so it is polled rather than asserted at once.
        waitUntil(() -> dot(main, R.id.top_img));
    }

    @Test
    public void drawerShowsTheUserOrStoredValuesAndOpensItsEntries() throws Exception {
        // a guest with a stale token: get_user_info fails, the drawer shows what was stored
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("user_id", "1")
                .putString("token", "stale").putString("nickName", "旧昵称").putString("TotalTickets", "3").commit();
        MainActivity guest = startFromWelcome();
        click(guest, R.id.top_img_bottom);
        // The login text and ticket text are joined with one space, so both fields are checked in
        // a single poll.
        waitUntil(() -> "旧昵称 总书票 3".equals(text(guest, R.id.login) + " " + text(guest, R.id.tv_total_tickets_count)));
        click(guest, R.id.login);
        assertEquals(LoginActivity.class.getName(), nextScreen(guest));

        loginAsSeededUser();
        MainActivity main = startFromWelcome();
        click(main, R.id.top_img_bottom);
        waitUntil(() -> "书友小明 总书票 5".equals(text(main, R.id.login) + " " + text(main, R.id.tv_total_tickets_count)));
        // ids and screens are parallel arrays. Index 3 (ticket) must also pass user id 1, and
        // index 7 (shopkeeper) must pass the about-us URL.
        int[] ids = {R.id.login, R.id.tv_search, R.id.tv_msg, R.id.ticket, R.id.grade, R.id.download_center, R.id.feedback, R.id.shopkeeper};
        Class<?>[] screens = {UserInfoSettingActivity.class, SearchActivity.class, UserMsgActivity.class, BookTicketActivity.class,
                UserRankActivity.class, LoadActivity.class, SuggestionActivity.class, SimpleWebActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            Intent in = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), in.getComponent().getClassName());
            if (i == 3) assertEquals("1", in.getStringExtra("user_id"));
            if (i == 7) assertTrue(in.getStringExtra("url").endsWith("config/html/ABOUT_US"));
        }
        assertFalse(dot(main, R.id.dot_feedback));
        click(main, R.id.discuss);
        assertEquals("market://details?id=com.obranix.novelmanager", shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.setting);
        assertEquals(SettingActivity.class.getName(), nextScreen(main));
        // Opening Settings both starts SettingActivity and finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateAtStartLaterThenFromSettingsInstalls() {
        Context app = RuntimeEnvironment.getApplication();
        // Edits the installed package info in place, giving an older version name and a fixed
        // signature. The same signature array is reused for the downloaded archive below.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "0.9.0";
        installed.signatures = new Signature[]{new Signature("0102")};
        startFromWelcome();
        waitUntil(() -> updateDialogs().size() == 1);
        Dialog dialog = updateDialogs().get(0);
        // The prompt shows the server's version prefixed with V.
        assertEquals("V1.0.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        // "later": the prompt is held back from now on (ShellRulesTest: for three days)
        click(dialog.findViewById(R.id.tvNegative));
        assertFalse(dialog.isShowing());
        assertNotEquals("", app.getSharedPreferences("user", 0).getString("RefreshTime", ""));

        // Settings asks anyway; "update" downloads, checks the package and opens the installer
        Activity setting = open(SettingActivity.class, null);
        click(setting, R.id.ll_check_version);
        waitUntil(() -> updateDialogs().size() == 2);
        // External storage must be mounted for the download to be written to shuzhanggui.apk in
        // its root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "shuzhanggui.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = installed.signatures;
        // Archive info for the download path with this app's package name and signature, so the
        // package check accepts the file and the installer is started.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        click(updateDialogs().get(1).findViewById(R.id.tvPositive));
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        waitUntil(() -> shadowOf(setting).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void inviteSharesThroughTheShareServiceAndCopiesTheLink() {
        loginAsSeededUser();
        MainActivity main = startFromWelcome();
        click(main, R.id.invite);
        // The invite popup is fetched as the application's most recent popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.dialog_weixin_share));
        assertFalse(pop.isShowing());
        assertEquals("取消邀请", ShadowToast.getTextOfLatestToast());

        // A second invite creates a new popup, so it is looked up again rather than reusing pop.
        click(main, R.id.invite);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_copy));
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://vip.bookapp.example/novel/index.php/config/html/INVITE", cm.getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }
}
