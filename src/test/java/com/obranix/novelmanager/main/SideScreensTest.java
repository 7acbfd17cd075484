/*
 * Exercises the settings, font, user-profile and plain web screens under Robolectric against the
 * server inherited from ServerTest. Each test checks both what the UI shows and what the server or
 * shared preferences end up holding. get reads server state directly over OkHttp, so a test can
 * confirm that a UI action reached the server. confirm and pick drive the latest alert or list
 * dialog, and font finds a row of the font list by its name. Start-up, clicks and shelf reading
 * come from MainScreenTest, and ShellRulesTest imports get.
 */
package com.obranix.novelmanager.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.*;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.*;

import com.obranix.novelmanager.*;
import com.obranix.novelmanager.activity.SimpleWebActivity;
import com.obranix.novelmanager.activity.UserInfoSettingActivity;
import com.obranix.novelmanager.activity.login.LoginActivity;
import com.obranix.novelmanager.activity.setting.*;
import com.obranix.novelmanager.event.*;
import com.obranix.novelmanager.service.Db;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.ShSwitchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.obranix.novelmanager.main.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main shell's side screens: settings, fonts, user info, web pages. */
public class SideScreensTest extends ServerTest {

    /**
     * Sends a blocking GET under the server's /novel/index.php/ prefix and returns the body text.
     * OkHttp does not throw on error statuses, so an error page is returned like any body;
     * try-with-resources closes the response.
     */
    static String get(String path) throws IOException {
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(server.origin() + "/novel/index.php/" + path).build()).execute()) {
            return r.body().string();
        }
    }

    static void confirm() {
        // The newest dialog must be an AlertDialog or the cast fails; a DatePickerDialog is one,
        // which is why confirm also closes the date picker.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Picks a row of the list dialog shown last. */
    static void pick(int row) {
        // The list is found by walking the dialog's decor view. The item click is fired with row
        // used as both the position and the id.
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /**
     * Depth-first search that returns the first ListView found, or null if none. The loop
     * condition also checks the ViewGroup type, so leaf views end at once.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void settingsSwitchesSortHelpCacheVersionAndLogOut() throws Exception {
        loginAsSeededUser();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences user = app.getSharedPreferences("user", 0);
        // A 1 MiB chapter file gives the cache size an exact figure: 1024 * 1024 bytes is shown as
        // 1.00MB.
        File chapter = new File(app.getFilesDir(), "chapters/1/1.txt");
        chapter.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(chapter)) { out.write(new byte[1024 * 1024]); }

        // opened from the drawer
        MainActivity main = startFromWelcome();
        click(main, R.id.setting);
        // The settings screen is built from the intent the drawer sent.
        SettingActivity s = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("1.00MB", text(s, R.id.clear_Cache_Text));

        // add-to-bookshelf: kept as the switch shows it, also after the screen opens again
        ShSwitchView add = s.findViewById(R.id.choose_switch);
        // Each click flips both the switch and the add_case preference. Reopening the screen must
        // then show the stored off state.
        click(add);
        assertTrue(user.getBoolean("add_case", false));
        click(add);
        assertFalse(user.getBoolean("add_case", true));
        Activity again = open(SettingActivity.class, null);
        assertFalse(((ShSwitchView) again.findViewById(R.id.choose_switch)).isOn());
        assertFalse(user.getBoolean("add_case", true));

        // push notices: shown from the server, a tap is stored there
        ShSwitchView push = s.findViewById(R.id.choose_switch2);
        // The push switch turns on once the server's notice state arrives. The tap then stores
        // send_notice 0 on the server, which get polls for.
        waitUntil(push::isOn);
        click(push);
        waitUntil(() -> get("user/get_user_notice_state/1").contains("\"send_notice\":\"0\""));

        click(s, R.id.use_Help);
        assertEquals("帮助说明", shadowOf(s).getNextStartedActivity().getStringExtra("title"));

        // Clearing the cache must remove the chapter file written above and empty the Db rows as
        // well.
        click(s, R.id.clear_Cache);
        confirm();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(chapter.exists());
        assertTrue(Db.getInstance(s).getAllData().isEmpty());

        click(s, R.id.ll_check_version);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("当前已是最新版本:1.0.0"));

        // bookshelf sort: the choice is kept and orders the shelf
        String[] shelves = {"雾城往事星海拾光青灯夜雨", "青灯夜雨雾城往事星海拾光", "星海拾光雾城往事青灯夜雨"};
        for (int order : new int[]{2, 1, 0}) {
            click(s, R.id.bookShelf_sort);
            // The list row picked is the value stored as BookShelfOrder.
            pick(order);
            assertEquals(order, SharedPreferencesUtil.getInstance().getInt("BookShelfOrder", -1));
            click(s, R.id.back);
            // Leaving Settings starts a main screen; building it from that intent reloads the
            // shelf in the new order. Settings is then opened again for the next round.
            MainActivity back = open(MainActivity.class, shadowOf(s).getNextStartedActivity());
            waitUntil(() -> String.join("", shelf(back)).equals(shelves[order]));
            s = open(SettingActivity.class, null);
        }
        assertEquals("最近阅读", text(s, R.id.tv_bookshelves_sort));

        click(s, R.id.exit_Login);
        confirm();
        assertFalse(user.getBoolean("login_state", true));
        assertEquals("", user.getString("user_id", null));
        assertEquals(LoginActivity.class.getName(), nextScreen(s));
        assertTrue(s.isFinishing());
    }

    /** The state shown on the button of the font row with this name ("" while the list is not there). */
    static String font(Activity a, String name, boolean press) {
        // Only rows attached to the recycler are searched, and rows without a front_name view are
        // skipped. A missing name returns "" so that waitUntil keeps polling.
        ViewGroup rv = ((XRecyclerContentLayout) a.findViewById(R.id.xRecyclerContentLayout)).getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView n = rv.getChildAt(i).findViewById(R.id.front_name), b = rv.getChildAt(i).findViewById(R.id.front_btn);
            if (n != null && name.equals(n.getText().toString())) {
                if (press) click(b);
                return b.getText().toString();
            }
        }
        return "";
    }

    @Test
    public void fontsDownloadAndChoose() {
        List<String> chosen = new ArrayList<>();
        // Collects the typeface names posted on the bus. A download posts none; each choice posts
        // one.
        BusProvider.getBus().toObservable(TypefaceChangeEvent.class).subscribe(e -> chosen.add(e.typename));
        Activity fonts = open(FrontActivity.class, null);
        waitUntil(() -> "下载".equals(font(fonts, "DejaVu Serif", false)));
        assertEquals("使用中", font(fonts, "系统字体", false));
        font(fonts, "DejaVu Serif", true);
        waitUntil(() -> "使用".equals(font(fonts, "DejaVu Serif", false)));
        // A size above 10000 bytes shows that real font data was saved under Constant.PATH_TXT.
        assertTrue(new File(Constant.PATH_TXT + "DejaVu Serif.ttf").length() > 10000);
        assertTrue(chosen.isEmpty());

        font(fonts, "DejaVu Serif", true);
        assertEquals("使用中使用", font(fonts, "DejaVu Serif", false) + font(fonts, "系统字体", false));
        font(fonts, "系统字体", true);
        assertEquals(Arrays.asList("DejaVu Serif", "系统字体"), chosen);
    }

    @Test
    public void userInfoShowsAndSavesTheProfile() throws Exception {
        loginAsSeededUser();
        MainActivity main = startFromWelcome();
        click(main, R.id.login);
        // The profile screen is built from the intent the drawer's login entry sent.
        Activity info = open(UserInfoSettingActivity.class, shadowOf(main).getNextStartedActivity());
        EditText nick = info.findViewById(R.id.et_nickname);
        waitUntil(() -> "书友小明".equals(nick.getText().toString()));
        assertTrue(((RadioButton) info.findViewById(R.id.rb_male)).isChecked());
        assertEquals("1995-05-20", text(info, R.id.tv_birth));

        // a new avatar, picked from the gallery and uploaded
        click(info, R.id.ll_avatar);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked Uri resolves to an 8x8 PNG encoded in memory; type 1 is
        // BufferedImage.TYPE_INT_RGB.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", png);
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Returns the gallery result to the profile screen as if the picker had finished, which
        // starts the upload.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        nick.setText("新昵称");
        click(info, R.id.rb_female);
        click(info, R.id.ll_birth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so updateDate(2000, 0, 2) is shown as 2000-01-02.
        date.updateDate(2000, 0, 2);
        confirm();
        assertEquals("2000-01-02", text(info, R.id.tv_birth));

        List<Object> told = new ArrayList<>();
        // The subscriber is attached before saving so that exactly one profile event can be
        // counted.
        BusProvider.getBus().toObservable(UpUserInfoEvent.class).subscribe(told::add);
        click(info, R.id.btn_save);
        waitUntil(info::isFinishing);
        assertEquals(MainActivity.class.getName(), nextScreen(info));
        assertEquals(1, told.size());
        String saved = get("user/get_user_info/1/" + info.getSharedPreferences("user", 0).getString("token", ""));
        // sex 2 corresponds to the female button, and the avatar path appears after the upload.
        assertTrue(saved, saved.contains("\"nickname\":\"新昵称\"") && saved.contains("\"sex\":\"2\"")
                && saved.contains("\"birth\":\"2000-01-02\"") && saved.contains("publish/image/1"));
        assertEquals("新昵称", info.getSharedPreferences("user", 0).getString("nickName", ""));
    }

    @Test
    public void webPageShowsItsTitleAndUrl() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity.class)
                .putExtra("title", "关于书掌柜").putExtra("url", server.origin() + "/novel/index.php/config/html/ABOUT_US");
        Activity web = open(SimpleWebActivity.class, i);
        assertEquals("关于书掌柜", text(web, R.id.title));
        assertEquals(i.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // an https page takes no http scripts or frames
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) web.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        click(web, R.id.back);
        assertTrue(web.isFinishing());
        // the share callback screen is registered
        assertEquals(1, web.getPackageManager().queryIntentActivities(new Intent().setClass(web, WBShareActivity.class), 0).size());
    }
}
