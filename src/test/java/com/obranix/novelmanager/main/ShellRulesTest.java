package com.obranix.novelmanager.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.obranix.novelmanager.*;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.activity.SimpleWebActivity;
import com.obranix.novelmanager.activity.setting.SettingActivity;
import com.obranix.novelmanager.event.BookCaseRefreshEvent;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.*;

import cn.droidlover.xdroidmvp.event.BusProvider;

import static com.obranix.novelmanager.main.MainScreenTest.*;
import static com.obranix.novelmanager.main.SideScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the main shell's jobs rest on: delete mode, version compare, night mode (sort order: SideScreensTest). */
public class ShellRulesTest extends ServerTest {

    static CheckBox box(MainActivity main, int i) {
        return cell(main, i).findViewById(R.id.checkbox);
    }

    /** The check state of the three books' boxes. */
    static String checks(MainActivity main) {
        // Three booleans joined; for example "truefalsefalse" means only the first book is ticked.
        return "" + box(main, 0).isChecked() + box(main, 1).isChecked() + box(main, 2).isChecked();
    }

    @Test
    public void deleteModeSelectsDeletesAndLeaves() throws Exception {
        loginAsSeededUser();
        MainActivity main = startFromWelcome();
        waitUntil(() -> shelf(main).size() == 3);
        // Cell 0 is long-pressed and then tapped: the first press enters delete mode and the tap
        // ticks that book.
        assertTrue(cell(main, 0).performLongClick());
        click(cell(main, 0));
        // in delete mode a tap checks the book instead of opening it; the "+" cell is hidden
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("truefalsefalse", checks(main));
        assertEquals(View.VISIBLE, box(main, 2).getVisibility());
        assertEquals(View.GONE, cell(main, 3).getVisibility());
        // A second tap unticks it, so Delete has nothing to remove: a toast appears and delete
        // mode stays.
        click(cell(main, 0));
        click(main, R.id.Del_Btn);
        assertEquals("请选择要删除的书籍", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, vis(main, R.id.Del_Layout));

        click(main, R.id.sel_Btn);
        // The button label swaps between its two texts as all boxes are ticked or cleared.
        assertEquals("取消全选truetruetrue", text(main, R.id.sel_Btn) + checks(main));
        click(main, R.id.sel_Btn);
        assertEquals("全选falsefalsefalse", text(main, R.id.sel_Btn) + checks(main));

        // only the checked book goes, on the server too
        click(cell(main, 1));
        click(main, R.id.Del_Btn);
        waitUntil(() -> shelf(main).equals(Arrays.asList("雾城往事", "青灯夜雨")));
        // The server's own list must lose the book too, not just the screen.
        assertFalse(get("bookshelf/get_books_list_order/0/1/" + main.getSharedPreferences("user", 0).getString("token", "") + "/0").contains("星海拾光"));

        // "完成" leaves delete mode without deleting; a tap opens the book again
        assertTrue(cell(main, 0).performLongClick());
        click(cell(main, 0));
        click(main, R.id.tv_finish);
        // Finish brings the tabs back, makes its own button INVISIBLE rather than GONE, and hides
        // the boxes. Cell 2, now the "+" cell for two books, shows again.
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.GONE, View.VISIBLE), Arrays.asList(vis(main, R.id.main_view_down),
                vis(main, R.id.tv_finish), box(main, 0).getVisibility(), cell(main, 2).getVisibility()));
        // Leaving delete mode clears the tick as well.
        assertFalse(box(main, 0).isChecked());
        click(cell(main, 0));
        assertEquals(ReadActivity.class.getName(), nextScreen(main));
        assertEquals(2, shelf(main).size());
    }

    @Test
    public void deleteModeKeepsEachTickWithItsBookWhenTheShelfReloads() throws Exception {
        loginAsSeededUser();
        MainActivity main = startFromWelcome();
        waitUntil(() -> !shelf(main).isEmpty());
        List<String> before = shelf(main);
        assertTrue(cell(main, 0).performLongClick());
        click(cell(main, 0));
        // a book added elsewhere comes first, so every cell now shows another book
        get("bookshelf/add_book/1/" + main.getSharedPreferences("user", 0).getString("token", "") + "/8");
        BusProvider.getBus().post(new BookCaseRefreshEvent());
        List<String> after = new ArrayList<>(before);
        // The new book goes first, so every earlier book moves down one cell.
        after.add(0, "万古剑尊");
        waitUntil(() -> shelf(main).equals(after));
        // The tick follows its book from cell 0 to cell 1.
        assertEquals("falsetruefalse", "" + box(main, 0).isChecked() + box(main, 1).isChecked() + box(main, 2).isChecked());
        // the book in the cell that was the hidden "+" cell shows
        int n = before.size();
        // Cell n was the "+" cell and now holds the last book, so it shows; the "+" cell at n + 1
        // stays hidden in delete mode.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(cell(main, n).getVisibility(), cell(main, n + 1).getVisibility()));
        // the ticks are what goes: the new book only
        click(cell(main, 1));
        click(cell(main, 0));
        click(main, R.id.Del_Btn);
        waitUntil(() -> shelf(main).equals(before));
    }

    /** Sets a field (args, url) of the version the stand-in server announces (its store is not public). */
    static void serverVersion(String field, String value) throws Exception {
        Field f = server.getClass().getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        // Writing under the store's lock makes the change visible to any thread that reads it
        // under the same lock.
        synchronized (store) {
            Field v = store.getClass().getDeclaredField("version");
            v.setAccessible(true);
            Field a = v.getType().getDeclaredField(field);
            a.setAccessible(true);
            a.set(v.get(store), value);
        }
    }

    static void installed(String versionName) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    @Test
    public void versionCompareLaterAndThePackageCheck() throws Exception {
        serverVersion("args", "1.2.3");
        try {
            checkVersions();
        } finally {
            // The server is shared across tests, and others expect "1.0.0" (for example the
            // up-to-date toast), so it is restored even on failure.
            serverVersion("args", "1.0.0");
        }
    }

    @Test
    public void versionPartsOfTwoDigitsOrAMissingPartCompareAsNumbers() throws Exception {
        serverVersion("args", "1.10.0");
        try {
            // Compared as text, "1.9" would sort above "1.10". As numbers 10 > 9, and the missing
            // third part does not stop the prompt, both at start and in Settings.
            installed("1.9");
            startFromWelcome();
            waitUntil(() -> updateDialogs().size() == 1);
            click(open(SettingActivity.class, null), R.id.ll_check_version);
            waitUntil(() -> updateDialogs().size() == 2);
        } finally {
            serverVersion("args", "1.0.0");
        }
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgress() throws Exception {
        // Older than 1.0.0, so every check prompts.
        installed("0.9.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the server has no such file; then a folder holds the file's name
        serverVersion("url", "missing/novel.apk");
        try {
            for (Dialog prompt : promptAtStartAndInSettings()) failsToDownload(prompt);
        } finally {
            serverVersion("url", "download/novel.apk");
        }
        // A folder now sits at the download's file path, so writing the file fails.
        new File(Environment.getExternalStorageDirectory(), "shuzhanggui.apk").mkdirs();
        for (Dialog prompt : promptAtStartAndInSettings()) failsToDownload(prompt);
    }

    /** The update prompts of a new main screen and of Settings. */
    static List<Dialog> promptAtStartAndInSettings() {
        // Counts the earlier prompts first, so the two new ones are the last two.
        int n = updateDialogs().size();
        startFromWelcome();
        waitUntil(() -> updateDialogs().size() == n + 1);
        click(open(SettingActivity.class, null), R.id.ll_check_version);
        waitUntil(() -> updateDialogs().size() == n + 2);
        return updateDialogs().subList(n, n + 2);
    }

    /** "Update" on the prompt: the progress shows, then closes with a toast. */
    static void failsToDownload(Dialog prompt) {
        // Cleared so that the toast read below can only come from this download.
        ShadowToast.reset();
        click(prompt.findViewById(R.id.tvPositive));
        // The dialog shown right after the click is the download progress.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitUntil(() -> !progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    private void checkVersions() {
        // from Settings: a newer patch, minor or major part prompts; the same version does not
        SettingActivity s = open(SettingActivity.class, null);
        // Each is one step older than 1.2.3: in patch, minor, then major. The count must grow by
        // one each time.
        for (String old : new String[]{"1.2.2", "1.1.9", "0.9.9"}) {
            int n = updateDialogs().size() + 1;
            installed(old);
            click(s, R.id.ll_check_version);
            waitUntil(() -> updateDialogs().size() == n);
        }
        installed("1.2.3");
        click(s, R.id.ll_check_version);
        waitUntil(() -> "当前已是最新版本:1.2.3，无需更新".equals(ShadowToast.getTextOfLatestToast()));

        // at start: asked again once "later" is three days old, not before
        SharedPreferences user = s.getSharedPreferences("user", 0);
        installed("1.2.2");
        // Two days ago (2 × 86,400,000 ms), under the three-day hold, so the start check does not
        // prompt.
        user.edit().putString("RefreshTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 2 * 86400000L))).commit();
        startFromWelcome();
        waitUntil(() -> false, 1500);
        // Still the three prompts from Settings.
        assertEquals(3, updateDialogs().size());
        // A time long past is well over three days old, so the start prompt shows again.
        user.edit().putString("RefreshTime", "2000-01-01 10:00").commit();
        MainActivity main = startFromWelcome();
        waitUntil(() -> updateDialogs().size() == 4);
        // a download that is not this app signed as this app: deleted, no installer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No archive info is registered for the download path here, so the package check fails.
        click(updateDialogs().get(3).findViewById(R.id.tvPositive));
        waitUntil(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "shuzhanggui.apk").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
        // up to date at start: no prompt, and the held-back time is cleared
        installed("1.2.3");
        startFromWelcome();
        // The "x" default tells an absent key apart from the value cleared to "".
        waitUntil(() -> user.getString("RefreshTime", "x").isEmpty());
        // No new prompt: still four.
        assertEquals(4, updateDialogs().size());
    }

    @Test
    public void nightModeDimsAndRestores() {
        MainActivity main = startFromWelcome();
        click(main, R.id.top_img_bottom);
        click(main, R.id.ll_mode);
        // Fields: isNight, auto brightness, the mode label, the icon's activated state.
        assertEquals("true false 日间 true", night(main));
        // Night brightness is 15/255 ≈ 0.059 of full.
        assertEquals(15 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        // screens opened (resumed) in night mode keep it
        for (Class<? extends Activity> c : Arrays.asList(MainActivity.class, SimpleWebActivity.class)) {
            // New screens read the mode when they resume.
            assertEquals(15 / 255f, open(c, null).getWindow().getAttributes().screenBrightness, 0.001f);
        }
        click(main, R.id.ll_mode);
        assertEquals("false true 夜间 false", night(main));
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system; compared exactly.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, main.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** isNight, auto brightness, the mode's label and icon state. */
    static String night(MainActivity main) {
        return SharedPreferencesUtil.getInstance().getBoolean("isNight", false) + " " + SettingManager.getInstance().isAutoBrightness()
                + " " + text(main, R.id.tv_mode) + " " + main.findViewById(R.id.iv_mode).isActivated();
    }
}
