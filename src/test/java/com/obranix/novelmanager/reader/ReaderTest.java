/*
 * Drives ReadActivity and the screens it opens (source lists, chapter list, download centre,
 * fonts) through Robolectric against the test server from ServerTest. A page's state is read by
 * drawing the page view onto a canvas that records every drawText call, and taps are a down and an
 * up at a fraction of the view's size. Stored chapter text and the reading record come from
 * BookRepository for book "1", and server state from raw HTTP calls. The server is shared across
 * tests, so each test first resets book 1's server history to chapter 10001 on source 1.
 */
package com.obranix.novelmanager.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.*;
import com.obranix.novelmanager.activity.detail.*;
import com.obranix.novelmanager.activity.setting.FrontActivity;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.event.*;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.net.Api;
import com.obranix.novelmanager.net.support.BookApiService;
import com.obranix.novelmanager.service.*;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.StringUtils;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.net.XApi;
import okhttp3.*;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The reader's jobs on its screens against the stand-in server (book 1: four chapters; source 2 has three). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends ServerTest {
    /**
     * Fractions of the page view's width or height passed to tap; tap(a, NEXT, 0.5f) touches at
     * 0.9 of the width and half the height.
     */
    static final float NEXT = 0.9f, PREV = 0.1f, CENTRE = 0.5f;

    /** What a page view draws: its chapter, the time, "page/pages", then its lines. */
    static List<String> drawn(View pv, List<Paint> paints) {
        List<String> out = new ArrayList<>();
        // At least 1×1, because createBitmap rejects a zero size and a view not yet laid out has
        // one.
        pv.draw(new Canvas(Bitmap.createBitmap(Math.max(1, pv.getWidth()), Math.max(1, pv.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
                // Each Paint is copied so that later changes to the same object do not alter what
                // was recorded.
                paints.add(new Paint(paint));
            }
        });
        return out;
    }

    public static List<String> drawn(Activity a) {
        return drawn(a.findViewById(R.id.read_pv_page), new ArrayList<>());
    }

    /** "chapter page/pages" or "chapter 加载失败" */
    static String at(Activity a) {
        List<String> d = drawn(a);
        // Fewer than three texts means no page is drawn yet; "" keeps waitUntil polling instead of
        // failing on an index.
        return d.size() < 3 ? "" : d.get(0) + " " + d.get(2);
    }

    public static void waitAt(Activity a, String where) {
        waitUntil(() -> at(a).startsWith(where));
    }

    static void tap(Activity a, float fx, float fy) {
        View pv = a.findViewById(R.id.read_pv_page);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pv.getWidth() * fx, pv.getHeight() * fy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Recommend.RecommendBooks book(String id, int fav) {
        Recommend.RecommendBooks b = new Recommend.RecommendBooks();
        b._id = id;
        b.title = "青灯夜雨";
        b.author = "沈墨白";
        b.isFav = fav;
        return b;
    }

    static Intent reading(String from, Recommend.RecommendBooks b) {
        // isFromSD is true exactly when the book is marked as on the shelf (isFav 1).
        return new Intent().putExtra("recommendBooks", b).putExtra("from", from).putExtra("isFromSD", b.isFav == 1);
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static ReadActivity read(String from, Recommend.RecommendBooks b) {
        return start(ReadActivity.class, reading(from, b));
    }

    static String stored(String title, String source) {
        // Looks up book "1" by the MD5 of the chapter title and the source id; tests expect null
        // once a chapter has been cleared.
        return BookRepository.getInstance().getChapterInfo("1", StringUtils.getMd5Value(title), source);
    }

    static String record() {
        BookRecordBean r = BookRepository.getInstance().getBookRecord("1");
        // For example "1/0/2": chapter index 1, page index 0, source 2.
        return r.getChapter() + "/" + r.getPagePos() + "/" + r.getSourceId();
    }

    static String call(String path, String... kv) throws Exception {
        Request.Builder r = new Request.Builder().url(server.origin() + "/novel/index.php/" + path);
        FormBody.Builder f = new FormBody.Builder();
        // kv holds name/value pairs and must have an even length; any pair turns the request into
        // a form POST, and none leaves it a GET.
        for (int i = 0; i < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        if (kv.length > 0) r.post(f.build());
        return new OkHttpClient().newCall(r.build()).execute().body().string();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    static <V extends View> List<V> views(View v, Class<V> c, List<V> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        // Depth-first, adding to the caller's list, so a caller that passes the same list on each
        // poll keeps earlier matches as well.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    /** The floating buttons: 0 book detail, 1 night mode, 2 write a review. */
    static View floating(ReadActivity a, int n) {
        // The sub-buttons exist only once the action button has opened its menu, and they are
        // counted in the decor view's tree order.
        a.findViewById(R.id.bottom_bar_action_button).performClick();
        return views(a.getWindow().getDecorView(), SubActionButton.class, new ArrayList<>()).get(n);
    }

    static Dialog settings(ReadActivity a) {
        // A centre tap brings up the menus, which is where the settings button is.
        tap(a, CENTRE, CENTRE);
        a.findViewById(R.id.read_tv_setting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View popup() {
        return shadowOf(getApplication()).getLatestPopupWindow().getContentView();
    }

    @Before
    public void fromTheStart() throws Exception { // the server keeps the history that tests before saved
        saveHistory("1", "10001", "第一章 夜雨");
    }

    static void saveHistory(String source, String chapterId, String title) throws Exception {
        // Saves page 0 of the given chapter as user 1's place in book 1 on the given source.
        call("user/save_user_chapter_history", "user_id", "1", "book_id", "1", "source_id", source,
                "current_chapter", chapterId, "current_chapter_page", "0", "current_title", title);
    }

    @Test
    public void opensFromTheBookcaseAndReopensAtTheSavedPage() {
        loginAsSeededUser();
        // The controller is kept so the test can run pause, stop and destroy, which is when the
        // record is written.
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, reading("bookcase", book("1", 1))).setup();
        ReadActivity a = c.get();
        waitAt(a, "第一章 夜雨 1/3");
        assertTrue(drawn(a).contains("　　青石镇外有座小寺，名叫听雨"));
        assertTrue(stored("第一章 夜雨", "1").startsWith("青石镇外有座小寺，名叫听雨寺。"));
        // Three taps near the bottom right run through the three pages of chapter 1 and into
        // chapter 2.
        for (int i = 0; i < 3; i++) tap(a, NEXT, 0.9f);
        waitAt(a, "第二章 青灯 1/2");
        tap(a, NEXT, 0.1f);
        c.pause().stop().destroy();
        // Chapter index 1, page index 1, source 1, saved while the activity was torn down.
        assertEquals("1/1/1", record());
        BusProvider.getBus().post(new TypefaceChangeEvent("系统字体")); // nothing left listening
        BusProvider.getBus().post(new ReadStopEvent());
        // A new reader for the same shelf book reopens on the saved page.
        waitAt(read("bookcase", book("1", 1)), "第二章 青灯 2/2");
    }

    @Test
    public void opensFromTheDetailAtTheServersHistoryThenFromTheChapterListOfAnotherSource() throws Exception {
        loginAsSeededUser();
        // The server now places the user on chapter 10003 of source 2, so opening from the detail
        // should start there.
        saveHistory("2", "10003", "第三章 下山");
        ReadActivity a = read("detail", book("1", 0));
        waitAt(a, "第三章 下山 1/");
        assertTrue(drawn(a).contains("　　天亮的时候，女子果然要走。她")); // a gbk page and its own rules
        // The stored text of source 2 must not contain this marker, so the content kept is what
        // that source's rules extract.
        assertFalse(stored("第三章 下山", "2").contains("本站提醒"));
        a.finish();

        ChangeHttpDetailActivity d = start(ChangeHttpDetailActivity.class, new Intent().putExtra("book_id", "1").putExtra("recommendBooks", book("1", 0)));
        RecyclerView sources = d.findViewById(R.id.xRecyclerView);
        // Two sources: child 0 is the other source, child 1 the current one, which shows its
        // marker.
        waitUntil(() -> sources.getChildCount() == 2);
        View other = sources.getChildAt(0);
        assertEquals("青竹书院", text(other.findViewById(R.id.source_name)));
        assertEquals(View.VISIBLE, sources.getChildAt(1).findViewById(R.id.source_current).getVisibility());
        other.performClick();
        // Choosing the other source saves source 1 in the local record.
        assertEquals("1", BookRepository.getInstance().getBookRecord("1").getSourceId());
        BookChaptersActivity list = start(BookChaptersActivity.class, shadowOf(d).getNextStartedActivity());
        ListView chapters = list.findViewById(R.id.listView);
        waitUntil(() -> chapters.getChildCount() == 4);
        // Chapter index 3 is the fourth chapter; the list opens the reader with from "chapter".
        chapters.performItemClick(chapters.getChildAt(3), 3, 3);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("chapter", open.getStringExtra("from"));
        ReadActivity r = start(ReadActivity.class, open);
        waitAt(r, "第四章 云川 1/");
    }

    @Test
    public void downloadsFromTheReaderAndReadsItOfflineFromTheDownloadCentre() throws Exception {
        loginAsSeededUser();
        // The download service must be running for the queued chapters to be fetched.
        Robolectric.buildService(LoadService.class, new Intent()).create().startCommand(0, 1);
        ReadActivity a = read("bookcase", book("1", 1));
        waitAt(a, "第一章 夜雨 1/3");
        a.findViewById(R.id.llLoadBook).performClick();
        View pop = popup();
        // The popup shows the remaining ticket count once the server answers, and four chapters to
        // fetch.
        waitUntil(() -> text(pop.findViewById(R.id.ticket_num)).equals("剩余5张书票"));
        assertEquals("共有4章需要下载", text(pop.findViewById(R.id.down_info)));
        pop.findViewById(R.id.yes).performClick();
        assertEquals("已加入下载队列", toast());
        assertEquals("正在缓存", text(a.findViewById(R.id.tv_download)));
        waitUntil(() -> "finished".equals(Db.getInstance(a).getDataByID("1").getDownstate()));
        assertNotNull(stored("第四章 云川", "1"));
        // After the download the server's ticket count has dropped from 5 to 4.
        waitUntil(() -> call("user/get_user_ticket_num/1").contains("\"num\":\"4\""));
        a.finish();

        // From here no server answers, so the reader has only the downloaded chapters.
        System.setProperty("novel.server", "http://127.0.0.1:9"); // nothing answers there
        LoadActivity centre = start(LoadActivity.class, new Intent());
        // The first item of the download centre opens the book with from "down".
        views(centre.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(0).getChildAt(0).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals("down", open.getStringExtra("from"));
        ReadActivity r = start(ReadActivity.class, open);
        waitAt(r, "第一章 夜雨 1/3");
        ListView contents = r.findViewById(R.id.read_iv_category);
        // Opening chapter index 3 from the contents works offline because every chapter was
        // stored.
        contents.performItemClick(contents.getChildAt(3), 3, 3);
        waitAt(r, "第四章 云川 1/");
    }

    @Test
    public void turnsPagesAndChaptersAndSavesEachChapterChange() throws Exception {
        loginAsSeededUser();
        ReadActivity a = read("bookcase", book("1", 1));
        waitAt(a, "第一章 夜雨 1/3");
        tap(a, NEXT, 0.5f);
        assertEquals("第一章 夜雨 2/3", at(a));
        tap(a, PREV, 0.5f);
        assertEquals("第一章 夜雨 1/3", at(a));
        tap(a, CENTRE, CENTRE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.read_abl_top_menu).getVisibility());
        a.findViewById(R.id.read_tv_next_chapter).performClick();
        waitAt(a, "第二章 青灯 1/2");
        SeekBar bar = a.findViewById(R.id.read_sb_chapter_progress);
        // Progress is a zero-based chapter index and the tip is one-based, so 3 shows "4/4" and
        // the fourth title.
        bar.setProgress(3);
        assertEquals("4/4\n第四章 云川", text(a.findViewById(R.id.read_tv_page_tip)));
        // The reader jumps only when tracking stops; moving the bar just updates the tip.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitAt(a, "第四章 云川 1/");
        a.findViewById(R.id.read_tv_pre_chapter).performClick();
        waitAt(a, "第三章 下山 1/");
        a.findViewById(R.id.read_tv_category).performClick();
        DrawerLayout drawer = a.findViewById(R.id.read_dl_slide);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView contents = a.findViewById(R.id.read_iv_category);
        contents.performItemClick(contents.getChildAt(1), 1, 1);
        waitAt(a, "第二章 青灯 1/2");
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The last chapter change, to chapter index 1, saved page 0 on source 1.
        assertEquals("1/0/1", record());
        // Chapter index 3 was marked as read when it was opened.
        assertTrue(BookRepository.getInstance().getReadChapterRecord("1", 3));
        // The server history also follows the change, to chapter 10002 on source 1.
        waitUntil(() -> call("user/get_user_chapter_history", "user_id", "1", "book_id", "1")
                .contains("\"source_id\":\"1\",\"current_chapter\":\"10002\""));
    }

    @Test
    public void settingsChangeHowTheTextIsShownTurnedAndAutoRead() {
        ReadActivity a = read("bookcase", book("1", 1));
        waitAt(a, "第一章 夜雨 1/3");
        // After switching to traditional characters the button reads "简体", which switches back.
        a.findViewById(R.id.read_tv_simple_or_traditional).performClick();
        assertTrue(drawn(a).contains("　　青石鎮外有座小寺，名叫聽雨"));
        assertEquals("简体", text(a.findViewById(R.id.read_tv_simple_or_traditional)));
        // The fifth drawn text is a full body line; a larger font must fit fewer characters on it.
        int chars = drawn(a).get(4).length();
        Dialog s = settings(a);
        s.findViewById(R.id.read_setting_tv_font_plus).performClick();
        s.findViewById(R.id.read_setting_tv_font_plus).performClick();
        // Two increments give size 20.
        assertEquals("20", text(s.findViewById(R.id.read_setting_tv_font)));
        assertTrue(drawn(a).get(4).length() < chars);
        SeekBar light = s.findViewById(R.id.read_setting_sb_brightness);
        shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 51, true);
        // 51 out of 255 gives a window brightness of 0.2.
        assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        ((CheckBox) s.findViewById(R.id.read_setting_cb_volume)).setChecked(true);
        s.dismiss();
        // With the volume-key option on, volume down turns one page forward.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        a.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(at(a).startsWith("第一章 夜雨 2/"));
        settings(a).findViewById(R.id.read_setting_tv_auto_read).performClick();
        tap(a, CENTRE, CENTRE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.AutoReadLinear2).getVisibility());
        // Auto-read starts at 7, and four increments stop at 10, while the stored speed then reads
        // 1.
        assertEquals("7", text(a.findViewById(R.id.auto_speed)));
        for (int i = 0; i < 4; i++) a.findViewById(R.id.auto_speed_plus).performClick();
        assertEquals("10", text(a.findViewById(R.id.auto_speed)));
        assertEquals(1, SettingManager.getInstance().getAutoReadSpeed());
        String page = at(a);
        tap(a, CENTRE, CENTRE);
        waitUntil(() -> !at(a).equals(page)); // a pixel a millisecond
        tap(a, CENTRE, CENTRE);
        // Once auto-read is left, the page must stay put for a whole second.
        a.findViewById(R.id.auto_esc_read).performClick();
        String here = at(a);
        waitUntil(() -> false, 1000);
        assertEquals(here, at(a));
        assertEquals(0, SettingManager.getInstance().getPageMode());
        s = settings(a);
        ((RadioButton) s.findViewById(R.id.read_setting_rb_scroll)).setChecked(true);
        s.dismiss();
        // In scroll mode (page mode 2) the volume keys do not turn pages and a toast explains why.
        a.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("当前为滚动翻页模式，不支持音量键翻页", toast());
        assertEquals(2, SettingManager.getInstance().getPageMode());

        floating(a, 1).performClick(); // night
        // Night mode sets brightness to 15/255 and stores isNight.
        assertEquals(15 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("isNight", false));

        settings(a).findViewById(R.id.read_setting_tv_typeface).performClick();
        FrontActivity fonts = start(FrontActivity.class, shadowOf(a).getNextStartedActivity());
        List<TextView> names = new ArrayList<>();
        waitUntil(() -> views(fonts.getWindow().getDecorView(), TextView.class, names).stream().anyMatch(v -> text(v).equals("DejaVu Serif")));
        TextView use = null;
        // Each font row holds its button two levels above the name's TextView.
        for (TextView v : names) if (text(v).equals("DejaVu Serif")) use = ((View) v.getParent().getParent()).findViewById(R.id.front_btn);
        use.performClick(); // download, then use
        TextView button = use;
        // The button reads "使用" once the download has finished, and the second click applies the
        // font.
        waitUntil(() -> text(button).equals("使用"));
        use.performClick();
        waitUntil(() -> "DejaVu Serif".equals(SharedPreferencesUtil.getInstance().getString("typeface", "")));
        List<Paint> paints = new ArrayList<>();
        drawn(a.findViewById(R.id.read_pv_page), paints);
        // The last text drawn after the change carries a typeface.
        assertNotNull(paints.get(paints.size() - 1).getTypeface());
    }

    @Test
    public void readsAloudPageByPageWithPauseAndSleepTimer() {
        ReadActivity a = read("bookcase", book("1", 1));
        waitAt(a, "第一章 夜雨 1/3");
        // Wait for the reader to create its engine, then let its start-up settle for 200 ms.
        waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        waitUntil(() -> false, 200);
        // Chinese is made available before onInit runs so the engine counts as ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        CheckBox pause = a.findViewById(R.id.tv_pause);
        // The pause box is enabled only once the engine is ready.
        waitUntil(pause::isEnabled);
        tap(a, CENTRE, CENTRE);
        a.findViewById(R.id.read_tv_read).performClick();
        // The first utterance is the chapter title followed by the indented text of page 1.
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("第一章 夜雨\n　　青石镇外有座小寺"));
        pause.performClick();
        assertEquals("继续", text(pause));
        waitUntil(() -> false, 300);
        // While paused, nothing more is spoken and the page does not move.
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        assertEquals("第一章 夜雨 1/3", at(a));
        pause.performClick(); // goes on, turning a page after each page read
        waitAt(a, "第四章 云川 2/2");
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertTrue(spoken.get(2).contains("认不出的字，能值几个钱？")); // page 2, after page 1 again on resuming
        a.findViewById(R.id.read_male).performClick();
        // Changing the voice speaks one more utterance.
        assertEquals(spoken.size() + 1, shadowOf(tts).getSpokenTextList().size());
        a.findViewById(R.id.tv_timer).performClick();
        View times = popup();
        ((RadioButton) times.findViewById(R.id.rbTime1)).setChecked(true);
        // The first timer choice counts down from 15:00.
        assertEquals("15:00", text(a.findViewById(R.id.tv_timer)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // When the 15 minutes are up the label returns to "定时" and reading is paused.
        assertEquals("定时", text(a.findViewById(R.id.tv_timer)));
        assertTrue(pause.isChecked());
        a.findViewById(R.id.esc_read).performClick();
        // Leaving read-aloud hides its panel.
        assertEquals(View.GONE, a.findViewById(R.id.readLinear).getVisibility());
    }

    @Test
    public void writesAReviewOpensTheDetailRefreshesAndShowsTheWebPage() {
        loginAsSeededUser();
        ReadActivity a = read("detail", book("1", 0));
        waitAt(a, "第一章 夜雨 1/3");
        floating(a, 2).performClick();
        View panel = a.findViewById(R.id.ll_write_discuss);
        // Floating button 2 opens the review panel.
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) a.findViewById(R.id.ed_write_discuss)).setText("一盏青灯照夜雨，好看");
        a.findViewById(R.id.bt_positive).performClick();
        // The panel closes once the review has been posted.
        waitUntil(() -> panel.getVisibility() == View.GONE);
        assertEquals("评论成功", toast());

        a.findViewById(R.id.ll_original_web_site).performClick();
        // In the web page dialog, the negative button is the one that opens chapter 1's first
        // content URL in a browser.
        click(BUTTON_NEGATIVE);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(ReadActivity.bookMixAToc.getChapters().get(0).getContent_urls().get(0), web.getDataString());

        a.findViewById(R.id.refresh).performClick();
        // Refresh deletes the stored chapter and restarts the reader, which must fetch it again.
        assertNull(stored("第一章 夜雨", "1"));
        assertTrue(a.isFinishing());
        ReadActivity b = start(ReadActivity.class, shadowOf(a).getNextStartedActivity());
        waitAt(b, "第一章 夜雨 1/3");
        assertNotNull(stored("第一章 夜雨", "1"));

        floating(b, 0).performClick();
        Intent detail = shadowOf(b).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("book_id"));
        // The book detail button opens BookDetailActivity for book "1" and closes the reader.
        assertTrue(b.isFinishing());
    }

    @Test
    public void leavingABookNotOnTheShelfOffersToAddIt() throws Exception {
        loginAsSeededUser();
        // add_case being true turns on the offer to add a book to the shelf on leaving.
        getApplication().getSharedPreferences("user", 0).edit().putBoolean("add_case", true).commit();
        List<Object> refreshed = new ArrayList<>();
        // Counts BookCaseRefreshEvent posts, which must be exactly one after the book is added.
        BusProvider.getBus().toObservable(BookCaseRefreshEvent.class).subscribe(refreshed::add);
        ReadActivity a = read("detail", book("7", 0));
        waitUntil(() -> at(a).contains(" 1/"));
        // For book 7, which is not on the shelf, back shows a dialog instead of finishing.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        click(BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("result_is_collected", false));
        assertEquals(1, refreshed.size());
        String token = a.getSharedPreferences("user", 0).getString("token", "");
        // The server's shelf for this login must now include book 7.
        waitUntil(() -> call("bookshelf/get_books_list_order/0/1/" + token + "/0").contains("\"book_id\":\"7\""));

        ReadActivity collected = read("bookcase", book("1", 1));
        // A book already on the shelf closes at once, with no dialog.
        collected.onBackPressed();
        assertTrue(collected.isFinishing());
    }

    @Test
    public void aMissingBookClosesTheReader() {
        // No recommendBooks extra, so the reader has no book to open.
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, new Intent().putExtra("from", "detail")).create();
        assertEquals("尝试重新阅读", toast());
        assertTrue(c.get().isFinishing());
        c.destroy(); // as after finish() in onCreate
    }

    @Test
    public void opensWithoutAFromAndLeavesTheScreenTimeoutAsItWas() {
        Settings.System.putInt(getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, reading(null, book("1", 1))).setup();
        waitAt(c.get(), "第一章 夜雨 1/3");
        c.pause().stop().destroy();
        // The screen timeout set before the reader opened is unchanged after its whole lifecycle.
        assertEquals(120000, Settings.System.getInt(getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void theChapterBarWaitsForTheChapterList() {
        System.setProperty("novel.server", "http://127.0.0.1:9"); // the chapter list never comes
        ReadActivity a = read("bookcase", book("1", 1));
        a.findViewById(R.id.read_ll_bottom_menu).setVisibility(View.VISIBLE);
        SeekBar bar = a.findViewById(R.id.read_sb_chapter_progress);
        // Before the chapter list arrives, moving the bar must not show the page tip.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 0, true);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.read_tv_page_tip).getVisibility());
    }

    @Test
    public void theChapterServicesFillTheirAddresses() throws Exception {
        String url = server.origin() + "/novel/index.php/site/1/1/1.html";
        // A Retrofit service built on BASE_URL still fetches a chapter given as a full URL.
        BookApiService api = XApi.getInstance().getRetrofit(Api.BASE_URL, true).create(BookApiService.class);
        assertTrue(api.getChapterRead(url).toBlocking().first().string().contains("青石镇外有座小寺"));
        assertNotNull(Api.getBookInfoService().getPersonBookList("1", "1"));
    }

    @Test
    public void aBookWithNoSourcesListsNone() {
        ChangeHttpDetailActivity d = start(ChangeHttpDetailActivity.class, new Intent().putExtra("book_id", "999").putExtra("recommendBooks", book("999", 0)));
        Dialog loading = ShadowDialog.getLatestDialog();
        // For book 999 the loading dialog closes with no toast and an empty source list.
        waitUntil(() -> !loading.isShowing());
        assertNull(toast());
        assertEquals(0, ((RecyclerView) d.findViewById(R.id.xRecyclerView)).getChildCount());
    }

    @Test
    public void switchesSourceFromTheReader() {
        loginAsSeededUser();
        ReadActivity a = read("bookcase", book("1", 1));
        waitAt(a, "第一章 夜雨 1/3");
        a.findViewById(R.id.read_tv_next_chapter).performClick();
        waitAt(a, "第二章 青灯 1/2");
        a.findViewById(R.id.read_tv_brief).performClick();
        ChangeHttpActivity c = start(ChangeHttpActivity.class, shadowOf(a).getNextStartedActivity());
        RecyclerView found = c.findViewById(R.id.xRecyclerView);
        waitUntil(() -> found.getChildCount() == 2);
        // The other source has a chapter matching the current one, 第二章 青灯.
        assertEquals("章节匹配成功（智能切换）第二章 青灯", text(c.findViewById(R.id.tv_success)));
        View other = found.getChildAt(1);
        assertEquals("书香阁", text(other.findViewById(R.id.change_http_name)));
        other.performClick();
        // Choosing a source closes both screens and records chapter index 1, page 0, source 2.
        assertTrue(a.isFinishing() && c.isFinishing());
        assertEquals("1/0/2", record());
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals("change", open.getStringExtra("from"));
        waitAt(start(ReadActivity.class, open), "第二章 青灯 1/");
        assertNotNull(stored("第二章 青灯", "2"));

        ChangeHttpActivity last = start(ChangeHttpActivity.class, new Intent()
                .putExtra("bookId", "1").putExtra("chapterName", "第四章 云川").putExtra("recommendBooks", book("1", 1)));
        RecyclerView missing = last.findViewById(R.id.xRecyclerView2);
        waitUntil(() -> missing.getChildCount() == 1);
        assertEquals(1, ((RecyclerView) last.findViewById(R.id.xRecyclerView)).getChildCount());
        assertEquals("未找到：第四章 云川　最新：第三章 下山", text(missing.getChildAt(0).findViewById(R.id.change_http_info)));
    }
}
