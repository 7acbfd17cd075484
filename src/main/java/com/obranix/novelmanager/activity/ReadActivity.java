/*
 * Runs the book reading screen. It builds a book record from the intent's recommended book,
 * restores the reading position from the local repository or from the presenter's network history,
 * and then opens chapters through a PageLoader attached to the page view. Around that core it
 * handles the menus, the chapter drawer, voice reading, timed auto paging, a sleep timer,
 * brightness and night mode, offline download, reviews and source switching. Presenter replies
 * come back through public methods such as showCategory, getNetHistory, chapterInfo, finishChapter
 * and LoadTicket, which share SourceId, chapterId, mRecordBean and bookChapters with the click
 * handlers. Bus events and a main-thread Handler turn voice-engine and auto-read events into UI
 * changes, and the lifecycle methods undo the receiver, call listener, brightness observer and
 * wake lock that were set up earlier.
 */
package com.obranix.novelmanager.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obranix.novelmanager.Constant;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;
import com.obranix.novelmanager.adapter.change.CategoryAdapter;
import com.obranix.novelmanager.bean.change.BookChapterBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.change.CollBookBean;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.bean.read.BookMixAToc;
import com.obranix.novelmanager.bean.read.ChapterRead;
import com.obranix.novelmanager.bean.read.ReadChapterBean;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.event.BeginReadEvent;
import com.obranix.novelmanager.event.BookCaseRefreshEvent;
import com.obranix.novelmanager.event.IsAutoReadEvent;
import com.obranix.novelmanager.event.ReadStopEvent;
import com.obranix.novelmanager.event.RefreshBookChapterEvent;
import com.obranix.novelmanager.event.TypefaceChangeEvent;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.read.ReadPresent;
import com.obranix.novelmanager.service.Chpterbean;
import com.obranix.novelmanager.service.Db;
import com.obranix.novelmanager.service.DownloadData;
import com.obranix.novelmanager.service.GetUsrlsBean;
import com.obranix.novelmanager.service.ParserService;
import com.obranix.novelmanager.utils.AvoidDoubleClickListener;
import com.obranix.novelmanager.utils.DownTimer;
import com.obranix.novelmanager.utils.FileUtils;
import com.obranix.novelmanager.utils.KeybordS;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.ReschedulableTimerTask;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.StringUtils;
import com.obranix.novelmanager.utils.SystemBarUtils;
import com.obranix.novelmanager.utils.TimeUtils;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.ChangeStarView;
import com.obranix.novelmanager.view.loadding.CustomDialog;
import com.obranix.novelmanager.widget.dialog.ReadSettingDialog;
import com.obranix.novelmanager.widget.page.PageLoader;
import com.obranix.novelmanager.widget.page.PageView;
import com.obranix.novelmanager.widget.page.TxtChapter;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;

/**
 * Uses ReadPresent as its presenter (newP) and activity_read as its layout (getLayoutId); initData
 * is the entry point that sets everything up.
 */
public class ReadActivity extends XActivity<ReadPresent> {
    private static final String TAG = "ReadActivity";

    //请求更多设置
    public static final int REQUEST_MORE_SETTING = 1;
    /**
     * These are the Settings URIs watched by mBrightObserver, and onChange compares against them
     * with equals to tell which brightness setting moved. The third is given as a raw key string
     * rather than a Settings.System constant.
     */
    private final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri BRIGHTNESS_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri BRIGHTNESS_ADJ_URI = Settings.System.getUriFor("screen_auto_brightness_adj");
    /**
     * Static handle to the current instance, set to this at the start of initData.
     */
    public static ReadActivity readActivity;

    /**
     * Static table of contents. This class only reads it: processLogic's "chapter" path, the
     * history upload in onChapterChange and popLoadWindow all treat null as not loaded.
     */
    public static BookMixAToc bookMixAToc;
    @BindView(R.id.read_dl_slide)
    DrawerLayout mDlSlide;
    @BindView(R.id.read_abl_top_menu)
    AppBarLayout mAblTopMenu;
    @BindView(R.id.read_tv_category)
    TextView mTvCategory;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.read_pv_page)
    PageView mPvPage;
    @BindView(R.id.read_tv_page_tip)
    TextView mTvPageTip;
    @BindView(R.id.read_sb_chapter_progress)
    SeekBar mSbChapterProgress;
    @BindView(R.id.read_tv_pre_chapter)
    TextView mTvPreChapter;
    @BindView(R.id.llLoadBook)
    LinearLayout llLoadBook;
    @BindView(R.id.read_tv_next_chapter)
    TextView mTvNextChapter;
    @BindView(R.id.read_tv_setting)
    TextView mTvSetting;
    @BindView(R.id.read_ll_bottom_menu)
    LinearLayout mLlBottomMenu;
    @BindView(R.id.read_iv_category)
    ListView mLvCategory;
    @BindView(R.id.skbReadSpeed)
    SeekBar mSkReadSpeed;
    @BindView(R.id.tv_speed_low)
    TextView mTvReadSpeedLow;
    @BindView(R.id.tv_speed_fast)
    TextView mTvReadSpeedFast;
    @BindView(R.id.read_male)
    RadioButton mRbReadMale;
    @BindView(R.id.read_female)
    RadioButton mRbReadFemable;
    @BindView(R.id.read_voice_type)
    RadioGroup mRgReadVoiceType;
    @BindView(R.id.read_tv_simple_or_traditional)
    TextView mTvS2T;
    @BindView(R.id.tv_down)
    TextView mTvReadNext;
    @BindView(R.id.tv_up)
    TextView mTvReadLast;
    @BindView(R.id.tv_pause)
    CheckBox mTvReadPause;
    @BindView(R.id.esc_read)
    TextView mTvExitRead;
    @BindView(R.id.tv_timer)
    TextView mTvTimer;
    @BindView(R.id.read_tv_brief)
    TextView mTvBrief;
    @BindView(R.id.read_tv_read)
    TextView mTvReadSetting;
    @BindView(R.id.tv_download)
    TextView tvdown;

    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";
    private String deleteBookTitle;
    @BindView(R.id.readLinear)
    RelativeLayout mRlRead;
    @BindView(R.id.readLinear2)
    LinearLayout mLlRead;
    @BindView(R.id.ll_original_web_site)
    LinearLayout mLlWeb;
    @BindView(R.id.refresh)
    TextView refresh;
    private FloatingActionMenu rightLowerMenu;

    @BindView(R.id.bottom_bar_action_button)
    FrameLayout floatingActionsMenu;
    @BindView(R.id.auto_speed)
    TextView mAutoSpeedValue;
    @BindView(R.id.AutoReadLinear2)
    LinearLayout mRlAutoReadLinear2;
    @BindView(R.id.auto_speed_plus)
    TextView mTvAutoSpeedPlus;
    @BindView(R.id.auto_speed_minus)
    TextView mTvAutoSpeedMinus;
    @BindView(R.id.auto_esc_read)
    TextView mTvAutoEscRead;
    @BindView(R.id.tv_original_web_site)
    TextView mTvOriginalWebSite;
    @BindView(R.id.starBar1)
    ChangeStarView starBar1;
    @BindView(R.id.ll_write_discuss)
    ScrollView llWriteDiscuss;
    @BindView(R.id.ed_write_discuss)
    EditText writeDiscuss;
    @BindView(R.id.bt_positive)
    Button btPositive;
    @BindView(R.id.bt_cancel)
    Button btCancel;

    private Animation mTopInAnim;
    private Animation mTopOutAnim;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;

    /**
     * Read from the "user" preferences. When it is true, backing out of an online book that is not
     * yet collected offers to add the book to the bookcase.
     */
    private boolean add_case;
    //封装的阅读类
    private PageLoader mPageLoader;
    //设置
    private SettingManager mSettingManager;
    /**
     * isRegistered records whether mBrightObserver is registered, so that onStart and onStop pair
     * up only once. isCollected starts from the isFromSD extra and becomes true for local,
     * downloaded or bookcase books; it gates the save in onPause and the prompt on back.
     */
    private boolean isRegistered = false;
    private boolean isCollected = false;
    private boolean isNightMode = false;
    //当前是否启用全屏模式
    private boolean isFullScreen = false;
    /**
     * Voice type passed to PageLoader.read. The female radio sets "0" and the male radio sets "3",
     * and "0" is the default.
     */
    private String ReadType = "0";

    //推荐的书
    private Recommend.RecommendBooks mRecommendBooks;
    private BookRecordBean mRecordBean;

    private String user_id;
    private String token;

    /**
     * The book handed to PageLoader.openBook. initData builds it field by field from
     * mRecommendBooks, and its chapter list is filled by whichever processLogic or showCategory
     * path opens the book.
     */
    private CollBookBean mCollBook;

    //来源
    private String readfrom;
    //阅读设置dialog
    private ReadSettingDialog mSettingDialog;

    //定时的timer
    private DownTimer timer = DownTimer.getInstance();
    //书票数量
    private TextView ticket;
    private BookTicketBean ticketBean;
    //     是否显示阅读按钮界面
    private boolean isShowRead = true;
    /**
     * True while timed auto paging runs. IsAutoReadEvent sets it and the exit button clears it.
     * While it is set, taps go to the speed panel instead of the menus.
     */
    private boolean isAutoRead = false;
    //     是否显示阅读面板
    private boolean isRead = false;
    //     阅读面板能否打开
    private boolean ReadSetting = true;
    /**
     * The auto-paging step, from 1 to 10, loaded from settings. startTimer uses its square as the
     * period in milliseconds, so the default 4 gives 16 ms and 10 gives 100 ms. The speed panel
     * shows 11 - speedMode, so 4 displays as 7.
     */
    private int speedMode = 4;
    private Timer mTimer;
    private ReschedulableTimerTask reschedulableTimerTask;
    /**
     * Sleep-timer lengths in milliseconds: 5,400,000 is 90 × 60 × 1000, and the other three follow
     * the same rule for 15, 30 and 60 minutes.
     */
    long timer90Min = 5400000;
    long timer15Min = 900000;
    long timer30Min = 1800000;
    long timer60Min = 3600000;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Id of the content source in use. It starts empty and is then filled from the saved record,
     * the network history, the intent or showCategory; it keys cached chapters and history
     * uploads. An empty value makes getHistory ask the network.
     */
    private String SourceId = "";
    /**
     * Chapter id to resume at, taken from the intent on a "change" launch or from the network
     * history. showCategory looks it up in the table of contents to turn it into a chapter index.
     */
    private String chapterId="";
    /**
     * Dim wake lock created in initData. It is acquired in onResume and released in onPause, so
     * the screen is held on only while the reader is in front.
     */
    private PowerManager.WakeLock mWakeLock;
    //退出时写回的屏幕超时时间
    private float screenOffTimeout;
    //接受电池信息和时间更新的广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Battery and time-tick broadcasts feed the page footer. ACTION_BATTERY_CHANGED is
            // sticky, so registering in initData delivers the current level straight away. A
            // missing level extra becomes 0.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                mPageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader.updateTime();
            }
        }
    };
    //监听电话状态
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Speech pauses when a call rings or is taken. On hang-up it resumes only if voice
            // reading was active (isRead), so a call during silent reading never starts speech.
            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mPageLoader.pauseRead();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    System.out.println("挂断");
                    if (isRead) {
                        mPageLoader.resumeRead();
                    }
                    break;
            }
        }
    };
    /**
     * 亮度调整监听
     * 由于亮度调整没有Broadcast,只能通过ContentObserver方式
     */
    private ContentObserver mBrightObserver = new ContentObserver(new Handler()) {
        // The one-argument form forwards a null URI. That matches none of the three URIs, so it
        // ends in the last log branch.
        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);

            // Reacts only to changes made outside this app, and only while the settings dialog
            // says brightness follows the system. Only manual mode does anything: the window
            // brightness is set to the current system value. The mode and auto-adjust branches
            // just log.
            if (!selfChange && mSettingDialog.isBrightFollowSystem()) {
                if (BRIGHTNESS_MODE_URI.equals(uri)) {
                    Log.d(TAG, "亮度模式改变");
                } else if (BRIGHTNESS_URI.equals(uri) && !ScreenUtils.isAutoBrightness(ReadActivity.this)) {
                    Log.d(TAG, "亮度模式为手动模式 值改变");
                    ScreenUtils.setBrightness(ScreenUtils.getScreenBrightness(ReadActivity.this), ReadActivity.this);
                } else if (BRIGHTNESS_ADJ_URI.equals(uri) && ScreenUtils.isAutoBrightness(ReadActivity.this)) {
                    Log.d(TAG, "亮度模式为自动模式 值改变");
                } else {
                    Log.d(TAG, "亮度调整 其他");
                }
            }
        }
    };
    /**
     * chaptersShow collects the chapter lists given to onCategoryFinish and is indexed by chapter
     * position in onChapterChange and in the progress tip. canSee2 is true while the auto-read
     * speed panel is hidden, so the next tap shows it.
     */
    List<TxtChapter> chaptersShow = new ArrayList<>();
    boolean canSee = true;
    boolean canSee2 = true;

    /**
     * Created on the main thread with the activity, so messages run there. What 1 turns one page
     * (sent on ReadStopEvent). What 2 enables the voice controls and closes the loading dialog
     * after the engine starts. What 3 blocks the voice panel and closes the dialog after the
     * engine fails.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mPageLoader.autoNextPage();
                    break;
                case 2:
                    mSkReadSpeed.setEnabled(true);
                    mTvReadPause.setEnabled(true);
                    mTvTimer.setEnabled(true);
                    mTvExitRead.setEnabled(true);
                    mTvReadLast.setEnabled(true);
                    mTvReadNext.setEnabled(true);
                    dismissDialog();
                    mRbReadMale.setEnabled(true);
                    mRbReadFemable.setEnabled(true);
                    break;
                case 3:
                    ReadSetting = false;
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Subscribes to four bus events, each bound to the activity lifecycle so the subscriptions end
     * with it. The UI work for ReadStopEvent and BeginReadEvent goes through myHandler instead of
     * being done inside the subscriber.
     */
    public void doEvent() {
        BusProvider.getBus().toObservable(ReadStopEvent.class).compose(this.<ReadStopEvent>bindToLifecycle()).subscribe(new Action1<ReadStopEvent>() {
            @Override
            public void call(ReadStopEvent readStopEvent) {
                myHandler.sendEmptyMessage(1);
            }
        });
        BusProvider.getBus().toObservable(TypefaceChangeEvent.class).compose(this.<TypefaceChangeEvent>bindToLifecycle()).subscribe(new Action1<TypefaceChangeEvent>() {
            @Override
            public void call(TypefaceChangeEvent typefaceChangeEvent) {
                // The name "系统字体" selects the default typeface. Any other name is loaded from
                // Constant.PATH_TXT + name + ".ttf". Either way the name is stored under the
                // "typeface" preference.
                Typeface typeface;
                if (typefaceChangeEvent.typename.equals("系统字体")) {
                    typeface = Typeface.DEFAULT;
                    mPageLoader.setTextTypeface(typeface);
                } else {
                    typeface = Typeface.createFromFile(Constant.PATH_TXT + typefaceChangeEvent.typename + ".ttf");
                    mPageLoader.setTextTypeface(typeface);
                }
                SharedPreferencesUtil.getInstance().putString("typeface", typefaceChangeEvent.typename);
            }
        });
        BusProvider.getBus().toObservable(BeginReadEvent.class).compose(this.<BeginReadEvent>bindToLifecycle()).subscribe(new Action1<BeginReadEvent>() {
            @Override
            public void call(BeginReadEvent beginReadEvent) {
                // Only the first successful start is handled. ttsInitCount goes from 0 to 1
                // through the post-increment inside the log argument, so later success events do
                // nothing; removing that log call would also remove the increment. A failure event
                // sends message 3 even after a success.
                if (beginReadEvent.getIsSuccess()&&ttsInitCount==0) {
                    LogUtils.d("初始化语音引擎" + ttsInitCount++);
                    myHandler.sendEmptyMessage(2);
                } else  if(!beginReadEvent.getIsSuccess()){
                    myHandler.sendEmptyMessage(3);
                }
            }
        });

        BusProvider.getBus().toObservable(IsAutoReadEvent.class).compose(this.<IsAutoReadEvent>bindToLifecycle()).subscribe(new Action1<IsAutoReadEvent>() {
            @Override
            public void call(IsAutoReadEvent isAutoReadEvent) {
                // Starts timed paging at the current speedMode. Paging continues until the exit
                // button clears isAutoRead.
                isAutoRead = true;
                startTimer(speedMode);
            }
        });
    }

    /**
     * Creates a new Timer on each call and schedules AutoPager(-1) with no delay and a period of
     * speedMode squared milliseconds; for example, speedMode 3 gives 9 ms. The task runs on the
     * Timer's own thread, not the main thread. The speed buttons and the touch handler cancel the
     * old mTimer before calling this.
     */
    private void startTimer(int speedMode) {
        mTimer = new Timer();
        reschedulableTimerTask = new ReschedulableTimerTask() {
            @Override
            public void run() {
                mPageLoader.AutoPager(-1);
            }
        };
        mTimer.schedule(reschedulableTimerTask, 0, speedMode * speedMode);
    }

    /**
     * Runs once at startup. The loading dialog shown first stays up until a chapter opens or
     * fails, or until the voice engine reports. The book is required: without the recommendBooks
     * extra or its id, the activity finishes before any listener, receiver or loader is set up,
     * and onDestroy detects this because mPageLoader is null.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        //初始化各种设置
        readActivity = this;
        showDialog();
        mSettingManager = SettingManager.getInstance();
        isNightMode = SharedPreferencesUtil.getInstance().getBoolean("isNight");
        isFullScreen = SettingManager.getInstance().isFullScreen();
        speedMode = mSettingManager.getAutoReadSpeed();
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        token = sp.getString("token", "");
        add_case = sp.getBoolean("add_case", false);

        mRecommendBooks = (Recommend.RecommendBooks) getIntent().getSerializableExtra("recommendBooks");
        isCollected = getIntent().getBooleanExtra("isFromSD", false);

        readfrom = getIntent().getStringExtra("from");
        if (readfrom == null) readfrom = "";

        // Shows 11 - speedMode, so the fastest stored step, 1, displays as 10.
        mAutoSpeedValue.setText("" + (11 - speedMode));
        if (mRecommendBooks == null || mRecommendBooks._id == null) {
            ToastUtils.showSingleToast("尝试重新阅读");
            finish();
            return;
        }
        //电话监听
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registers the call-state listener. onDestroy passes LISTEN_NONE for the same listener to
        // remove it.
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        tm.getCallState();
        //注册监听键盘高度
        controlKeyboardLayout(mDlSlide, llWriteDiscuss);

        // Copies the fields the reader needs from the recommended book. isUpdate starts false, so
        // showCategory opens the book rather than only replacing its chapter list.
        mCollBook = new CollBookBean();
        mCollBook.set_id(mRecommendBooks._id);
        mCollBook.setTitle(mRecommendBooks.title);
        mCollBook.setLatelyFollower(mRecommendBooks.latelyFollower);
        mCollBook.setRetentionRatio(mRecommendBooks.retentionRatio);
        mCollBook.setChaptersCount(mRecommendBooks.chaptersCount);
        mCollBook.setLastChapter(mRecommendBooks.lastChapter);
        mCollBook.setIsLocal(mRecommendBooks.isFromSD);
        mCollBook.setIsUpdate(false);
        mCollBook.setCover(mRecommendBooks.cover);
        mCollBook.setShortIntro(mRecommendBooks.shortIntro);

        mToolbar.setTitleTextColor(Color.BLACK);
        mToolbar.setTitle(mCollBook.getTitle());
        setSupportActionBar(mToolbar);
        //        初始化沉浸式状态栏
        SystemBarUtils.transparentStatusBar(this);

        // Both Up navigation and the toolbar's navigation icon just finish the activity, which
        // skips the bookcase prompt in onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //       下载按钮
        if (readfrom == null || readfrom.equals("down")) {
            // Books opened from the download list are already cached, so the download button shows
            // the cached label and is disabled.
            tvdown.setText("已缓存");
            tvdown.setEnabled(false);
        } else {
            // Online books fetch the site rules and read the per-book "down" flag from preferences
            // named title plus author, the same file popLoadWindow writes. When the flag is set,
            // the Db row's state picks the label: "down" and "finished" disable the button, while
            // "wait" and "pause" keep it enabled.
            getP().getSite();
            boolean down =
                    getSharedPreferences(mRecommendBooks.title + mRecommendBooks.author, MODE_PRIVATE).getBoolean("down", false);
            if (down) {
                //        查询是否下载过
                DownloadData downloadData = Db.getInstance(getApplicationContext()).getDataByID(mRecommendBooks._id);
                if (downloadData != null) {
                    switch (downloadData.getDownstate()) {
                        case "down":
                            tvdown.setText("正在缓存");
                            llLoadBook.setEnabled(false);
                            break;
                        case "wait":
                            tvdown.setText("缓存队列中");
                            llLoadBook.setEnabled(true);
                            break;
                        case "finished":
                            tvdown.setText("已缓存");
                            llLoadBook.setEnabled(false);
                            break;
                        case "pause":
                            tvdown.setText("继续缓存");
                            llLoadBook.setEnabled(true);
                            break;
                        default:
                            break;

                    }
                }
            }
        }
        //获取页面加载器
        mPageLoader = mPvPage.getPageLoader(mCollBook.isLocal(), this);
        // The loader is built from isLocal and this activity. It must exist before the settings
        // dialog, initClick and processLogic, which all use it.
        mSettingDialog = new ReadSettingDialog(this, mPageLoader);

        //        禁止滑动展示DrawerLayout
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //设置适配器
        setUpAdapter();
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Both actions go to mReceiver, which onDestroy unregisters.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mReceiver, intentFilter);
        //        初始化屏幕亮度
        if (!SettingManager.getInstance().isAutoBrightness()) {
            // When auto brightness is off in the settings, the saved reading brightness is applied
            // to the window at start.
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), ReadActivity.this);
        }
        //        记下屏幕超时时间，退出时写回
        screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);

        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while it is held. The tag is
        // only a label.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep bright");
        // Posted so that the system bars are hidden after the page view is attached.
        mPvPage.post(new Runnable() {
            @Override
            public void run() {
                hideSystemBar();
            }
        });
        // initTopMenu and initBottomMenu only adjust padding and margins. initClick has to come
        // after mPageLoader and mSettingDialog exist, because it attaches listeners to both.
        initTopMenu();

        initBottomMenu();
        initFloatingActionsMenu();
        initClick();
        // readfrom must not be null here. "chapter" opens once getSite's reply has stored the site
        // rules (siteStored), and every other value restores history first.
        switch (readfrom) {
            case "chapter":
                break;
            case "change":
                getHistory();
                break;
            default:
                getHistory();
                break;
        }
        // The bus subscriptions start only here, after the open path is chosen, so voice-engine
        // events are handled from this point on.
        doEvent();
        // For online books, the voice engine is started on a plain background thread. An exception
        // is only logged here; ReadSetting changes only through a failed BeginReadEvent.
        if (!readfrom.equals("down")) {
            //初始化语音引擎
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPageLoader.initTTS();
                    } catch (Exception e) {
                        LogUtils.d("语音初始化失败");
                    }

                }
            }).start();
        }

    }

    //监听键盘的高度
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Runs on every layout pass of root. A hidden strip taller than a quarter of the root view
        // counts as an open keyboard, and root scrolls by how far scrollToView's bottom sits below
        // the visible frame. Example: root 2000 px and visible bottom 1200 gives 800 > 500; a view
        // at y 1000 with height 400 then gives 1400 - 1200 = 200 px. Otherwise the scroll returns
        // to 0.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        //获取root在窗体的可视区域
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;
                        //若不可视区域高度大于根视图高度的1/4,说明键盘已经弹出了
                        if (rootInvisibleHeight > root.getRootView()
                                .getHeight() / 4) {
                            //获取scrollToView在窗体的坐标,location[1]为y坐标
                            int[] location = new int[2];
                            scrollToView.getLocationInWindow(location);
                            //计算root滚动高度，使scrollToView在可见区域
                            int srollHeight = (location[1] + scrollToView
                                    .getHeight())
                                    - rect.bottom;
                            scrollToPos(0, srollHeight);
                        } else {
                            //键盘没有弹出
                            scrollToPos(0, 0);
                        }
                    }
                });
    }

    //移动位置
    private void scrollToPos(int start, int end) {
        // Animates mDlSlide's vertical scroll from start to end over 250 ms. Callers pass start 0,
        // so each animation begins from the unscrolled position.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(
                    ValueAnimator valueAnimator) {
                mDlSlide.scrollTo(0, (Integer) valueAnimator
                        .getAnimatedValue());
            }
        });
        animator.start();
    }

    //  初始化顶部menu
    private void initTopMenu() {
//        透明化StatusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar is transparent, so the top menu is padded down by the
            // status bar height to keep the toolbar below it.
            mAblTopMenu.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * Decides where the reading position comes from. With no local record, or with a record whose
     * source id is empty, the presenter fetches history from the network. Otherwise processLogic
     * opens the book with the saved source. When a record exists and the launch is "change", the
     * chapter_id extra is also kept for showCategory to resolve.
     */
    private void getHistory() {
        if (BookRepository.getInstance().getBookRecord(mRecommendBooks._id) == null) {
            getP().getHistoryFromNet(user_id, mRecommendBooks._id);
        } else {
            if (readfrom.equals("change")) {
                chapterId= getIntent().getStringExtra("chapter_id");
            }
            mRecordBean = BookRepository.getInstance().getBookRecord(mRecommendBooks._id);
            SourceId = mRecordBean.getSourceId();
            if (SourceId.equals("")) {
                getP().getHistoryFromNet(user_id, mRecommendBooks._id);
            } else {
                processLogic();
            }

        }
    }

    //     初始化底部menu
    private void initBottomMenu() {
        // In full-screen mode the bottom menu gets the navigation bar height as its bottom margin;
        // otherwise the margin is reset to 0. onActivityResult calls this again when the mode
        // changes.
        if (SettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            params.bottomMargin = ScreenUtils.getNavigationBarHeight();
            mLlBottomMenu.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            params.bottomMargin = 0;
            mLlBottomMenu.setLayoutParams(params);
        }
        // The label is picked from the stored simplified/traditional flag. The mTvS2T click
        // handler flips it.
        if (SettingManager.getInstance().getSimplifiedAndTraditional()) {
            mTvS2T.setText(getResources().getString(R.string.Simple));
        } else {
            mTvS2T.setText(getResources().getString(R.string.Traditional));
        }

    }

    //    初始化浮动的控件
    private void initFloatingActionsMenu() {
        // Builds a three-button arc menu on floatingActionsMenu. The second setLayoutParams call
        // replaces the first, so each sub button is 100 × 100 px and its icon fills it inside 5 px
        // margins.
        SubActionButton.Builder lCSubBuilder = new SubActionButton.Builder(this);
        FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        blueContentParams.setMargins(5, 5, 5, 5);
        lCSubBuilder.setLayoutParams(blueContentParams);

        // Set custom layout params
        FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(100, 100);
        lCSubBuilder.setLayoutParams(blueParams);

        // 夜间模式
        final ImageView rlIcon1 = new ImageView(this);
        //图书
        ImageView rlIcon2 = new ImageView(this);
        //编辑
        ImageView rlIcon3 = new ImageView(this);

        rlIcon1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.yueliang));
        rlIcon2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.shuji));
        rlIcon3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.bianji));

        SubActionButton DayMode = lCSubBuilder.setContentView(rlIcon1, blueContentParams).build();
        SubActionButton Details = lCSubBuilder.setContentView(rlIcon2, blueContentParams).build();
        SubActionButton LeaveWord = lCSubBuilder.setContentView(rlIcon3, blueContentParams).build();

        // The buttons fan out between 200 and 270 degrees at radius 200, in the order Details,
        // DayMode, LeaveWord.
        rightLowerMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(Details)
                .addSubActionView(DayMode)
                .addSubActionView(LeaveWord)
                .setStartAngle(200)
                .setEndAngle(270)
                .setRadius(200)
                .attachTo(floatingActionsMenu)
                .build();
        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {

            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {

            }
        });
        // Night mode sets window brightness to 15 and turns auto brightness off. Day mode restores
        // the default brightness and turns auto brightness on. The "isNight" preference, which
        // initData reads at start, and the loader's night mode both follow the toggle.
        DayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //                夜间模式
                if (isNightMode) {
                    rlIcon1.setImageDrawable(ContextCompat.getDrawable(ReadActivity.this, R.mipmap.yueliang));
                    ScreenUtils.setDefaultBrightness(context);
                    SettingManager.getInstance().saveAutoBrightness(true);
                    SharedPreferencesUtil.getInstance().putBoolean("isNight", false);
                    isNightMode = false;
                } else {
                    rlIcon1.setImageDrawable(ContextCompat.getDrawable(ReadActivity.this, R.mipmap.taiyang1));
                    ScreenUtils.setBrightness(15, ReadActivity.this);
                    SettingManager.getInstance().saveAutoBrightness(false);
                    SharedPreferencesUtil.getInstance().putBoolean("isNight", true);
                    isNightMode = true;
                }
                rightLowerMenu.close(true);
                mPageLoader.setNightMode(isNightMode);
            }
        });
        // Book details replace this reader: the detail screen starts and this activity finishes,
        // which bypasses the bookcase prompt. This is not offered for downloaded books.
        Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //                图书详情
                Intent i = new Intent(ReadActivity.this, BookDetailActivity.class);
                Bundle b = new Bundle();
                if (readfrom.equals("down")) {
                    ToastUtils.showSingleToast("不能查看信息页：正在阅读本地书籍");
                } else {
                    b.putString("book_id", mRecommendBooks._id);
                    b.putString("book_name", mRecommendBooks.title);
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                    rightLowerMenu.close(true);
                }
            }
        });
        // Opens the review panel and hides the menus. It is blocked for downloaded books, and
        // btPositive or btCancel closes the panel.
        LeaveWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readfrom.equals("down")) {
                    ToastUtils.showSingleToast("不能评论：正在阅读本地书籍");
                } else {
                    /*撰写书评*/
                    rightLowerMenu.close(true);
                    llWriteDiscuss.setVisibility(View.VISIBLE);
                    toggleMenu(true);
                }
            }
        });
    }

    //设置适配器
    private void setUpAdapter() {
        // Chapter list adapter for the drawer. onCategoryFinish fills it and onChapterChange marks
        // the current chapter.
        mCategoryAdapter = new CategoryAdapter();
        mLvCategory.setAdapter(mCategoryAdapter);
//        支持章节快速滚动
        mLvCategory.setFastScrollEnabled(true);
    }

    //    注册亮度观察者
    private void registerBrightObserver() {
        // Unregisters first and then registers for the three brightness URIs, so only one
        // registration of the observer stays active. isRegistered stops repeated onStart calls
        // from registering again. Errors are only logged.
        try {
            if (mBrightObserver != null) {
                if (!isRegistered) {
                    final ContentResolver cr = getContentResolver();
                    cr.unregisterContentObserver(mBrightObserver);
                    cr.registerContentObserver(
                            BRIGHTNESS_MODE_URI,
                            false, mBrightObserver);
                    cr.registerContentObserver(
                            BRIGHTNESS_URI,
                            false, mBrightObserver);
                    cr.registerContentObserver(
                            BRIGHTNESS_ADJ_URI,
                            false, mBrightObserver);
                    isRegistered = true;
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "[zhangsan] register mBrightObserver error! " + throwable);
        }

    }

    //    取消亮度观察者
    private void unregisterBrightObserver() {
        // Called from onStop. It does nothing unless registerBrightObserver got as far as setting
        // isRegistered.
        try {
            if (mBrightObserver != null && isRegistered) {
                final ContentResolver cr = getContentResolver();
                cr.unregisterContentObserver(mBrightObserver);
                isRegistered = false;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "unregister BrightnessObserver error! " + throwable);
        }
    }

    /**
     * Wires the reading screen's listeners. It relies on mPageLoader and mSettingDialog having
     * been created earlier in initData.
     */
    private void initClick() {
        // Runs once: it logs the height hidden behind the keyboard or system bars on the first
        // layout pass, then removes itself.
        mDlSlide.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom);

                Log.d("Keyboard Size", "Size: " + heightDifference);
                mDlSlide.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The page loader reports chapter opens, list loads and page counts here. These callbacks
        // keep the seek bar, the drawer, the history and the cached content in step with the
        // loader.
        mPageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            @Override
            public void onChapterChange(final int pos) {
                // The seek bar update is posted to the view's thread. The remaining steps run on
                // whatever thread the loader calls from.
                mSbChapterProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        mSbChapterProgress.setProgress(pos);
                    }
                });
                mCategoryAdapter.setChapter(pos);
                // pos indexes chaptersShow, so onCategoryFinish must have filled it first. The
                // chapter's link becomes the source link shown behind mLlWeb.
                Link = chaptersShow.get(pos).getLink();
                mTvOriginalWebSite.setText(Link);
                mPageLoader.saveRecord();
                // Online books upload the position using the shared table of contents. A pos past
                // its end falls back to the last entry: with 100 chapters, pos 100 uploads chapter
                // index 99. The page argument is always "0", and one read chapter is reported for
                // each change.
                if (!readfrom.equals("down")&&bookMixAToc!=null){
                    //更新书籍阅读记录
                    if (pos >= bookMixAToc.getChapters().size()) {
                        getP().saveHistoryToNet(user_id, mRecommendBooks._id, SourceId, bookMixAToc.getChapters()
                                .get(bookMixAToc.getChapters().size() - 1).getChapter_id(),
                                "0", bookMixAToc.getChapters().get(bookMixAToc.getChapters().size() - 1).getTitle());
                    } else {
                        getP().saveHistoryToNet(user_id, mRecommendBooks._id, SourceId, bookMixAToc.getChapters().get(pos).getChapter_id(),
                                "0", bookMixAToc.getChapters().get(pos).getTitle());
                    }
                    getP().sendReadAChapter(user_id);
                }
                // Pos is the index the source-change button uses into bookChapters. The chapter
                // index is also saved in the local repository.
                Pos = pos;
                BookRepository.getInstance().saveReadChapterRecord(mCollBook.get_id(), pos);
            }

            @Override
            public void onLoadChapter(List<TxtChapter> chapters, int pos) {
                // The first chapter of the list being loaded is remembered for refresh, which
                // deletes that chapter's cached content. The presenter then fetches content for
                // the list's chapters using the current SourceId.
                if (chapters.size() > 0) {
                    deleteBookTitle = chapters.get(0).getTitle();
                }
                getP().getChapterRead(chapters, SourceId, mRecommendBooks._id);
                mLvCategory.post(new Runnable() {
                    @Override
                    public void run() {
                        mLvCategory.setSelection(mPageLoader.getChapterPos());
                    }
                });
            }

            @Override
            public void onCategoryFinish(List<TxtChapter> chapters) {
                // chapters is appended to chaptersShow. The seek bar's max is the last index, so
                // 120 chapters give a range of 0 to 119.
                mCategoryAdapter.refreshItems(chapters);
                mCategoryAdapter.setSourceId(SourceId);
                chaptersShow.addAll(chapters);
                mSbChapterProgress.setMax(chapters.size() - 1);
            }

            @Override
            public void onPageCountChange(int count) {
            }

            @Override
            public void onPageChange(int pos) {

            }
        });

        mSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The tip shows only while the bottom menu is open and chapters are loaded, and
                // progress is clamped to the last index. Example: with 120 chapters, progress 9
                // shows "10/120" and that chapter's title.
                if (mLlBottomMenu.getVisibility() == View.VISIBLE && chaptersShow.size() > 0) {
                    if (progress >= chaptersShow.size()) {
                        progress = chaptersShow.size() - 1;
                    }
                    mTvPageTip.setText((progress + 1) + "/" + (mSbChapterProgress.getMax() + 1) +
                            "\n" + chaptersShow.get(progress).getTitle());
                    mTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The jump happens when the thumb is released, and only if the target differs from
                // the current chapter.
                int pagePos = mSbChapterProgress.getProgress();
                if (pagePos != mPageLoader.getChapterPos()) {
                    mPageLoader.skipToChapter(pagePos);
                }

                mTvPageTip.setVisibility(View.GONE);
            }
        });

        mPvPage.setTouchListener(new PageView.TouchListener() {
            @Override
            public void center() {
                // A center tap first closes the keyboard. During auto paging it does nothing more;
                // otherwise it hides the review panel and toggles the menus.
                if (KeybordS.isSoftInputShow(ReadActivity.this)) {
                    KeybordS.closeKeybord(writeDiscuss, ReadActivity.this);
                }
                if (!isAutoRead) {
                    if (llWriteDiscuss.getVisibility() == View.VISIBLE) {
                        llWriteDiscuss.setVisibility(View.GONE);
                    }
                    toggleMenu(true);
                }
            }

            @Override
            public boolean onTouch() {
                // During auto paging, taps alternate: the first shows the speed panel and stops
                // the timer, and the next hides the panel and restarts the timer at the current
                // speed; both return true. Outside auto paging, the result is false when a menu or
                // the settings dialog was just closed, and true otherwise.
                if (isAutoRead) {
                    if (canSee2) {
                        mRlAutoReadLinear2.setVisibility(View.VISIBLE);
                        mRlAutoReadLinear2.startAnimation(mBottomInAnim);
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        canSee2 = false;
                        return true;
                    } else {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        startTimer(speedMode);
                        mRlAutoReadLinear2.startAnimation(mBottomOutAnim);
                        mRlAutoReadLinear2.setVisibility(View.GONE);
                        canSee2 = true;
                        return true;
                    }
                } else {
                    return !hideReadMenu();
                }
            }

            @Override
            public boolean prePage() {
                return true;
            }

            @Override
            public boolean nextPage() {
                return true;
            }

            @Override
            public void cancel() {
            }
        });

        // A drawer item jumps straight to its chapter, since the list position equals the chapter
        // index.
        mLvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDlSlide.closeDrawer(Gravity.START);
                mPageLoader.skipToChapter(position);
            }
        });

        // Scrolls the drawer list to the current chapter, hides the menus and opens the drawer.
        // Swiping is locked in initData, so this button is how the drawer opens.
        mTvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLvCategory.setSelection(mPageLoader.getChapterPos());
                ReadActivity.this.toggleMenu(true);
                mDlSlide.openDrawer(Gravity.START);
            }
        });
        // Consumes touches on the speed panel so that the views underneath do not handle them.
        mRlAutoReadLinear2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Leaving auto paging stops the timer and restores the saved page mode from the settings.
        mTvAutoEscRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                isAutoRead = false;
                mPageLoader.setPageMode(mSettingManager.getPageMode());
                mRlAutoReadLinear2.startAnimation(mBottomOutAnim);
                mRlAutoReadLinear2.setVisibility(View.GONE);
            }
        });
        // Minus slows paging: speedMode rises, capped at 10, the timer restarts with the new
        // period, and the value is saved. Example: 4 becomes 5, the period goes from 16 ms to 25
        // ms, and the display goes from 7 to 6.
        mTvAutoSpeedMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedMode = speedMode + 1;
                if (speedMode > 10) {
                    speedMode = 10;
                }
                if (mTimer != null) {
                    mTimer.cancel();
                }
                startTimer(speedMode);
                mAutoSpeedValue.setText("" + (11 - speedMode));
                mSettingManager.setAutoReadSpeed(speedMode);
            }
        });
        // Plus speeds paging up: speedMode falls, floored at 1, which means a 1 ms period and a
        // display of 10.
        mTvAutoSpeedPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedMode = speedMode - 1;
                if (speedMode < 1) {
                    speedMode = 1;
                }
                if (mTimer != null) {
                    mTimer.cancel();
                }
                startTimer(speedMode);
                mAutoSpeedValue.setText("" + (11 - speedMode));
                mSettingManager.setAutoReadSpeed(speedMode);
            }
        });
        // Shows the source notice for the current Link. The negative button opens the link text
        // from mTvOriginalWebSite in an ACTION_VIEW activity, and does nothing while Link is still
        // empty.
        mLlWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView title =new TextView(ReadActivity.this);
                title.setText("温馨提醒");
                title.setPadding(10,10,10,10);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(23);
                AlertDialog dialog = new AlertDialog.Builder(ReadActivity.this)
                        .setCustomTitle(title)
                        .setMessage("您当前阅读的内容来源于以下第三方网页：" + Link + "\n\r本APP仅对该网页内容进行了重新排版以适合移动端阅读，并不对网页内容进行修改，亦不对其内容负责。如您希望以网页原版方式查看该页内容，请点击“查看原网页”。若该网页存在非法内容，请联系我们进行屏蔽。 ")
                        .setNegativeButton("查看原网页", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!Link.equals("")) {
                                    Uri uri = Uri.parse(mTvOriginalWebSite.getText().toString());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
            }
        });
        // Opens the settings dialog with the menus closed but the status bar kept. The dialog's
        // dismiss listener, set further down, hides the system bars again.
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadActivity.this.toggleMenu(false);
                mSettingDialog.show();
            }
        });
        mTvReadSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the voice panel needs ReadSetting, which turns false when the voice
                // engine reports failure. The female voice is checked unless the male one already
                // is, and then reading starts with ReadType.
                if (ReadSetting) {
                    ReadActivity.this.toggleMenu(false);
                    mRlRead.setVisibility(View.VISIBLE);
                    mRlRead.startAnimation(mBottomInAnim);

                    // Voice reading switches the loader to voice mode. The saved mode is written
                    // back to settings at once so the user's choice is kept, and it is restored on
                    // exit.
                    int mode = mSettingManager.getPageMode();
                    mPageLoader.setPageMode(PageLoader.PAGE_MODE_VOICE);
                    mSettingManager.setPageMode(mode);
                    if (mRbReadMale.isChecked() != true) {
                        mRbReadFemable.setChecked(true);
                    }
                    mPageLoader.read(ReadType);
                    isRead = true;
                } else {
                    ToastUtils.showSingleToast("语音初始化失败,尝试重新进入阅读界面");
                }

            }
        });
        // Tapping the voice panel's background shows or hides its inner control row; isShowRead
        // tracks which.
        mRlRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowRead) {
                    mLlRead.setVisibility(View.GONE);
                    mLlRead.startAnimation(mBottomOutAnim);
                    isShowRead = false;
                } else {
                    mLlRead.setVisibility(View.VISIBLE);
                    mLlRead.startAnimation(mBottomInAnim);
                    isShowRead = true;
                }
            }
        });

        // The chapter buttons ignore repeat clicks within 1000 ms and mark, in the drawer, the
        // chapter index the loader returns.
        mTvPreChapter.setOnClickListener(new AvoidDoubleClickListener(1000) {
            @Override
            public void onNoDoubleClick(View view) {
                int pre = mPageLoader.skipPreChapter();
                mCategoryAdapter.setChapter(pre);
            }
        });

        mTvNextChapter.setOnClickListener(new AvoidDoubleClickListener(1000) {
            @Override
            public void onNoDoubleClick(View view) {
                int next = mPageLoader.skipNextChapter();
                mCategoryAdapter.setChapter(next);
            }
        });

        // Ends voice reading: speech stops, the speed bar resets to 5, the saved page mode is
        // restored, and isRead is cleared so that a finished phone call does not resume speech.
        mTvExitRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageLoader.stopRead();
                toggleMenu(true);
                mRlRead.startAnimation(mBottomOutAnim);
                mRlRead.setVisibility(View.GONE);
                mSkReadSpeed.setProgress(5);
                mPageLoader.setPageMode(mSettingManager.getPageMode());
                isRead = false;
            }
        });

        // The checkbox state after the click decides what happens: checked pauses and shows the
        // continue label, unchecked resumes. The sleep timer sets the box to checked when it ends.
        mTvReadPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageLoader.pauseRead();
                if (mTvReadPause.isChecked()) {
                    mTvReadPause.setText("继续");
                    mPageLoader.pauseRead();
                } else {
                    mTvReadPause.setText("暂停");
                    mPageLoader.resumeRead();
                }
            }
        });

        // The branch follows the stored flag from SettingManager, not the label, and sends the
        // opposite value to the loader.
        mTvS2T.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingManager.getInstance().getSimplifiedAndTraditional()) {
                    mTvS2T.setText(getResources().getString(R.string.Traditional));
                    mPageLoader.setSimplifiedAndTraditional(false);
                } else {
                    mTvS2T.setText(getResources().getString(R.string.Simple));
                    mPageLoader.setSimplifiedAndTraditional(true);
                }
            }
        });

        // Choosing a voice restarts reading with it. The two radios are cleared by hand, each
        // click unchecking the other.
        mRbReadFemable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadType = "0";
                mPageLoader.read(ReadType);
                mRbReadMale.setChecked(false);
            }
        });

        mRbReadMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadType = "3";
                mPageLoader.read(ReadType);
                mRbReadFemable.setChecked(false);
            }
        });

        // Each move sends the new speed to the loader as a string. Releasing the thumb restarts
        // reading with the current voice.
        mSkReadSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPageLoader.readSpeed(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPageLoader.read(ReadType);
            }
        });

        // Next and previous in the voice panel each turn one page through the loader.
        mTvReadNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageLoader.autoNextPage();
            }
        });
        mTvReadLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageLoader.autoPrevPage();
            }
        });

        // Closes any open menu first. For downloaded books the button switches the queued task:
        // "wait" becomes "pause" and "pause" becomes "wait", while a running or finished task only
        // updates the label or shows a toast. Online books open the download popup instead.
        llLoadBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReadMenu();
                if (readfrom.equals("down")) {
                    //        查询是否下载过
                    DownloadData downloadData = Db.getInstance(getApplicationContext()).getDataByID(mRecommendBooks._id);

                    if (downloadData != null) {
                        switch (downloadData.getDownstate()) {
                            case "down":
                                tvdown.setText("正在缓存");
                                llLoadBook.setEnabled(false);
                                break;
                            case "wait":
                                Db.getInstance(getApplicationContext()).upLoadState("pause", "no", mRecommendBooks._id);
                                tvdown.setText("继续缓存");
                                ToastUtils.showSingleToast("已将任务设置为暂停中");
                                break;
                            case "finished":
                                ToastUtils.showSingleToast("不能下载：正在阅读本地书籍");
                                llLoadBook.setEnabled(false);
                                break;
                            case "pause":
                                Db.getInstance(getApplicationContext()).upLoadState("wait", "no", mRecommendBooks._id);
                                tvdown.setText("正在缓存");
                                ToastUtils.showSingleToast("已将任务设置为下载");
                                break;
                            default:
                                break;

                        }
                    }
                } else {
                    popLoadWindow();
                }
            }
        });
        // Shows the sleep-timer choices at the bottom of the voice panel. Picking one closes the
        // popup and starts a countdown; rbTime4 cancels the current countdown and restores the
        // label.
        mTvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(ReadActivity.this, R.layout.read_timer, null);
                final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pop.showAtLocation(mRlRead, Gravity.BOTTOM, 0, 0);
                pop.setOutsideTouchable(false);
                RadioGroup rgTime = view.findViewById(R.id.rgTime);
                rgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        pop.dismiss();
                        switch (checkedId) {
                            case R.id.rbTime1:
                                timer(timer15Min, mTvTimer);
                                break;
                            case R.id.rbTime2:
                                timer(timer30Min, mTvTimer);
                                break;
                            case R.id.rbTime3:
                                timer(timer60Min, mTvTimer);
                                break;
                            case R.id.rbTime0:
                                timer(timer90Min, mTvTimer);
                                break;
                            case R.id.rbTime4:
                                timer.cancel();
                                mTvTimer.setText("定时");
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        });
        // Changing the source needs the chapter list built by showCategory or processLogic, and
        // the current chapter's title is taken from bookChapters at Pos. Downloaded books cannot
        // change source.
        mTvBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readfrom.equals("down")) {
                    ToastUtils.showSingleToast("无法换源：正在阅读本地书籍");
                } else {
                    if (bookChapters != null && bookChapters.size() != 0) {
                        Intent i = new Intent(ReadActivity.this, ChangeHttpActivity.class);
                        Bundle b = new Bundle();
                        b.putString("chapterName", bookChapters.get(Pos).getTitle());
                        b.putString("bookId", mRecommendBooks._id);
                        b.putSerializable("recommendBooks", mRecommendBooks);

                        i.putExtras(b);
                        startActivity(i);

                    }else {
                        ToastUtils.showSingleToast("获取信息失败，无法换源");
                    }
                }
            }
        });
//       刷新内容：删除当前章节缓存并重新打开阅读界面
        refresh.setOnClickListener(new AvoidDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // deleteBookTitle is the first chapter of the last list loaded. Its cached content
                // is removed under the MD5 of its title and SourceId, and the record's page
                // position is reset to 0 before the reader restarts. This step expects a local
                // record for the book to exist.
                if (deleteBookTitle!=null){
                    BookRepository.getInstance().delteChapterInfo(mRecommendBooks._id, StringUtils.getMd5Value(deleteBookTitle), SourceId);
                    BookRecordBean record = BookRepository.getInstance().getBookRecord(mRecommendBooks._id);
                    record.setPagePos(0);
                    BookRepository.getInstance().saveBookRecord(record);
                }
                // The restart passes the same book, collected flag, chapter id, launch source and
                // SourceId, so the new instance takes the same open path.
                // overridePendingTransition(0, 0) removes the switch animation.
                finish();
                Intent i = new Intent(context, ReadActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("recommendBooks", mRecommendBooks);
                b.putBoolean("isFromSD", isCollected);
                b.putString("chapter_id",chapterId);
                b.putString("from", readfrom);
                b.putString("sourceId", SourceId);
                i.putExtras(b);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });
        mSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideSystemBar();
            }
        });
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A review needs at least 5 characters. The score sent is twice the star mark, so
                // 4 stars send "8". The button stays unclickable until sendEnd runs.
                if (writeDiscuss.getText().length() >= 5) {
                    btPositive.setClickable(false);
                    getP().sendBookDiscuss(user_id, mRecommendBooks._id, "", String.valueOf(starBar1.getStarMark() * 2), "", writeDiscuss.getText().toString());
                    writeDiscuss.setText("");
                    if (KeybordS.isSoftInputShow(ReadActivity.this)) {
                        KeybordS.closeKeybord(writeDiscuss, ReadActivity.this);
                    }
                } else {
                    ToastUtils.showSingleToast("输入的字数不足五个字");
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the review panel, clears the text and closes the keyboard if it is
                // open.
                llWriteDiscuss.setVisibility(View.GONE);
                writeDiscuss.setText("");
                if (KeybordS.isSoftInputShow(ReadActivity.this)) {
                    KeybordS.closeKeybord(writeDiscuss, ReadActivity.this);
                }

            }
        });
    }

    /**
     * Counts the successful voice-engine starts handled in doEvent. Only the first one, seen while
     * this is 0, enables the controls.
     */
    private int ttsInitCount = 0;

    /**
     * Replaces the sleep countdown. The current DownTimer is paused, and a new one counts
     * totalTime down in 1000 ms steps, showing the time left in timerText. At zero it pauses
     * speech, puts the pause checkbox in its continue state and clears isRead.
     */
    private void timer(long totalTime, final TextView timerText) {
        timer.pause();
        timer = new DownTimer();
        timer.setTotalTime(totalTime);
        timer.setIntervalTime(1000);
        timer.setTimerLiener(new DownTimer.TimeListener() {
            @Override
            public void onFinish() {
                mTvTimer.setText("定时");
                mPageLoader.pauseRead();
                mTvReadPause.setText("继续");
                mTvReadPause.setChecked(true);
                isRead = false;
            }

            @Override
            public void onInterval(long remainTime) {
                timerText.setText(TimeUtils.long2String(remainTime));
            }
        });
        timer.start();
    }

    /*拥有缓存功能的弹出窗口*/
    public void popLoadWindow() {
        // Downloading needs the shared table of contents. The window is dimmed to alpha 0.3 while
        // the popup shows and restored to 1 when it is dismissed. ticketBean starts with an empty
        // count, so a confirm pressed before LoadTicket delivers the count is refused.
        if (bookMixAToc == null) {
            Toast.makeText(ReadActivity.this, "目录加载失败，无法下载", Toast.LENGTH_SHORT).show();
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            ticketBean = new BookTicketBean();
            ticketBean.setNum("");

            View contentView = View.inflate(ReadActivity.this, R.layout.down_load_pop, null);
            ticket = contentView.findViewById(R.id.ticket_num);
            TVdownInfo = contentView.findViewById(R.id.down_info);
            // The ticket count is requested here. LoadTicket writes it into the ticket view that
            // was just assigned above.
            getP().getBooktickets(user_id);
            TVdownInfo.setText("共有" + bookMixAToc.getChapters().size() + "章需要下载");
            TextView yes = contentView.findViewById(R.id.yes);
            TextView no = contentView.findViewById(R.id.no);

            final PopupWindow pop = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.showAtLocation(mRlRead, Gravity.CENTER, 0, 0);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sp = getSharedPreferences(mRecommendBooks.title + mRecommendBooks.author, MODE_PRIVATE);
                    boolean down = sp.getBoolean("down", false);
                    // The per-book "down" preference blocks repeat downloads. When a ticket is
                    // available, the chapter list is serialized by Gson, with upper camel case
                    // field names, into the urls string stored in the task.
                    if (down) {
                        Toast.makeText(ReadActivity.this, "已经缓存过该书籍", Toast.LENGTH_SHORT).show();
                    } else {
                        if (ticketBean.getNum().equals("")) {
                            Toast.makeText(ReadActivity.this, "书票未获得，不能进行下载", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Integer.parseInt(ticketBean.getNum()) < 1) {
                                Toast.makeText(ReadActivity.this, "书票不足，不能进行下载", Toast.LENGTH_SHORT).show();
                            } else {
                                //        查询未完成的下载任务数
                                int iDownloadingCount = Db.getInstance(ReadActivity.this).getUnFinishDataCount();
                                Gson gson = new GsonBuilder()
                                        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                                Chpterbean.getInstance().setList(bookMixAToc.getChapters());
                                String urls = gson.toJson(Chpterbean.getInstance());
                                // With no unfinished tasks, the task starts now: it is posted on
                                // the bus and stored as "down". Otherwise it is stored as "wait"
                                // and the button stays enabled so the task can be paused.
                                if (iDownloadingCount == 0) {
                                    tvdown.setText("正在缓存");
                                    llLoadBook.setEnabled(false);
                                    //         发起通知，创建数据库
                                    BusProvider.getBus().post(new DownloadData(mRecommendBooks._id, mRecommendBooks.title, urls, 1, bookMixAToc.getChapters().size(), "down", "no", mRecommendBooks.author, SourceId));
                                    Db.getInstance(ReadActivity.this).insertData(new DownloadData(mRecommendBooks._id, mRecommendBooks.title, urls, 1, bookMixAToc.getChapters().size(), "down", "no", mRecommendBooks.author, SourceId));
                                } else {
                                    tvdown.setText("缓存队列中");
                                    llLoadBook.setEnabled(true);
                                    Db.getInstance(ReadActivity.this).insertData(new DownloadData(mRecommendBooks._id, mRecommendBooks.title, urls, 1, bookMixAToc.getChapters().size(), "wait", "no", mRecommendBooks.author, SourceId));
                                }
                                Toast.makeText(ReadActivity.this, "已加入下载队列", Toast.LENGTH_SHORT).show();
                                //         存储信息,
                                sp.edit().putBoolean("down", true).apply();
                                //         购票条数- 1
                                getP().cutTicket(user_id);
                                // After queuing, one ticket is deducted. A book not yet in the
                                // bookcase is added and marked collected, so leaving the reader
                                // does not prompt for it.
                                if (mRecommendBooks.isFav != 1) {
                                    getP().addBookCase(user_id, token, mRecommendBooks._id);
                                    mRecommendBooks.isFav = 1;
                                    isCollected = true;
                                }
                            }
                        }

                    }
                    pop.dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * Hides the system bars, then closes the top menu or, if that is not open, the settings
     * dialog. Returns true when something was closed.
     */
    private boolean hideReadMenu() {
        hideSystemBar();
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
            return true;
        }
        return false;
    }

    //显示系统栏
    private void showSystemBar() {
        // The status bar is always shown. The navigation bar is shown only in full-screen mode,
        // the only mode in which hideSystemBar hides it.
        SystemBarUtils.showUnStableStatusBar(this);
        if (isFullScreen) {
            SystemBarUtils.showUnStableNavBar(this);
        }
    }

    @Override
    public boolean StatusBar(boolean s) {
        return false;
    }

    //隐藏系统栏
    private void hideSystemBar() {
        // The status bar is always hidden. The navigation bar is hidden only in full-screen mode.
        SystemBarUtils.hideStableStatusBar(this);
        if (isFullScreen) {
            SystemBarUtils.hideStableNavBar(this);
        }
    }

    //切换菜单栏的可视状态
    private void toggleMenu(boolean hideStatusBar) {
        // Animations load on first use, and any open arc menu is closed. Visible menus slide out
        // and hide together with the arc button and the page tip, and the status bar is hidden
        // only when hideStatusBar is true. Hidden menus slide in and always show the system bars.
        initMenuAnim();
        if (rightLowerMenu.isOpen()) {
            rightLowerMenu.close(true);
        }
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            //关闭
            mAblTopMenu.startAnimation(mTopOutAnim);
            mLlBottomMenu.startAnimation(mBottomOutAnim);
            mAblTopMenu.setVisibility(View.GONE);
            mLlBottomMenu.setVisibility(View.GONE);
            floatingActionsMenu.setVisibility(View.GONE);

            mTvPageTip.setVisibility(View.GONE);

            if (hideStatusBar) {
                hideSystemBar();
            }
        } else {
            mAblTopMenu.setVisibility(View.VISIBLE);
            mLlBottomMenu.setVisibility(View.VISIBLE);
            floatingActionsMenu.setVisibility(View.VISIBLE);

            mAblTopMenu.startAnimation(mTopInAnim);
            mLlBottomMenu.startAnimation(mBottomInAnim);

            showSystemBar();
        }
    }

    //初始化菜单动画
    private void initMenuAnim() {
        // Loads the animations once, using mTopInAnim as the guard. The out animations are
        // shortened to 200 ms.
        if (mTopInAnim != null) return;
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);

        //退出的速度要快
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
    }

    /**
     * Link is the current chapter's source URL, Pos the current chapter index, and bookChapters
     * the list handed to the loader. HistoryNum is the resolved resume index and keeps its last
     * value when chapterId is not found.
     */
    String Link = "";
    private int Pos;
    private List<BookChapterBean> bookChapters;
    private int HistoryNum = 0;

    /**
     * Opens the book according to how it was launched. A local book gets its id from the chapter
     * file path and opens directly. "down" rebuilds the chapters from the Db row found by title,
     * using each entry's first content URL. "chapter" builds them from bookMixAToc and the
     * intent's sourceId. "bookcase" and any other value ask the presenter for the source list with
     * the current SourceId.
     */
    private void processLogic() {
        if (mCollBook.isLocal()) {
            //创建BookChapter
            isCollected = true;
            mCollBook.set_id(FileUtils.getChapterPath(mRecommendBooks.title + mRecommendBooks.author, 0));
            mPageLoader.openBook(mCollBook, SourceId);
        } else {
            switch (readfrom) {
                case "down":
                    isCollected = true;
                    DownloadData downloadData = Db.getInstance(ReadActivity.this).getData(mRecommendBooks.title);
                    GetUsrlsBean getUsrlsBean = new Gson().fromJson(downloadData.getUrls(), GetUsrlsBean.class);
                    List<GetUsrlsBean.ListBean> urls = getUsrlsBean.getList();
                    List<BookChapterBean> list = new ArrayList<>();
                    for (int j = 0; j < urls.size(); j++) {
                        BookChapterBean chaptersBean = new BookChapterBean();
                        chaptersBean.setTitle(urls.get(j).getTitle());
                        chaptersBean.setBookId(urls.get(j).getChapter_id());
                        chaptersBean.setLink(urls.get(j).getContent_urls().get(0));
                        list.add(chaptersBean);
                    }
                    mCollBook.setBookChapters(list);
                    mPageLoader.openBook(mCollBook, SourceId);
                    break;
                case "chapter":
                    bookChapters = new ArrayList<>();
                    if (bookMixAToc == null) {
                        ToastUtils.showSingleToast("请求超时，请返回重试");
                    } else {
                        for (BookMixAToc.ChaptersBean bean :
                                bookMixAToc.getChapters()) {
                            BookChapterBean chapter = new BookChapterBean();
                            chapter.setLink(
                                    bean.getContent_urls().get(0));
                            chapter.setTitle(
                                    bean.getTitle());
                            chapter.setBookId(
                                    mRecommendBooks._id);
                            bookChapters.add(chapter);
                        }
                        SourceId = getIntent().getStringExtra("sourceId");
                        mCollBook.setBookChapters(bookChapters);
                        mPageLoader.openBook(mCollBook, SourceId);
                    }
                    break;
                case "bookcase":
                    isCollected = true;
                    getP().getSourceList(
                            mRecommendBooks._id, SourceId);
                    break;
                default:
                    getP().getSourceList(mRecommendBooks._id, SourceId);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    public ReadPresent newP() {
        return new ReadPresent();
    }

    /**
     * Downloads one chapter page and stores its parsed text. The body is decoded with the site's
     * encoding in parseNetworkResponse. If the parsed content is longer than 10 characters, it is
     * saved under the book id, the MD5 of the title and SourceId, and finishChapter shows it when
     * NotOnlyCache is set. Shorter content shows a parse error and closes the loading dialog, and
     * network errors go to errorChapter.
     */
    public void chapterInfo(final boolean NotOnlyCache, final TxtChapter chapter, final String bookId, final String encoding, final String reg_content, final String reg_title, final String replace_content, final String replace_title, final String SourceId) {
        OkHttpUtils.get().url(chapter.getLink()).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                byte[] responseBytes = response.body().bytes();
                return new String(responseBytes, encoding);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showSingleToast("网络错误:" + e.getLocalizedMessage() + "\r\nencoding:" + encoding);
                Log.d("网络错误:", e.getLocalizedMessage() + "\r\nencoding:" + encoding);
                errorChapter();
            }

            @Override
            public void onResponse(Object response, int id) {
                // An empty body only shows a toast; the loading dialog stays open.
                if (!response.equals("")) {
                    String html = (String) response;
                    ChapterRead.DataBean dataBean = ParserService.getDataBeanFromHtml(html, reg_content, reg_title, replace_content, replace_title);
                    if (dataBean.getContent().length() > 10) {
                        //存入数据库
                        BookRepository.getInstance().saveChapterInfo(
                                bookId,
                                StringUtils.getMd5Value(chapter.getTitle()),
                                dataBean.getContent(), SourceId);
                        if (NotOnlyCache && mPageLoader != null) {
                            finishChapter();
                        }
                    } else {
                        ToastUtils.showSingleToast("章节解析失敗");
                        dismissDialog();
                    }
                } else {
                    ToastUtils.showSingleToast("获取章节详情失败");
                }
            }
        });
    }

    /*站点规则已存入：从目录打开的章节此时才加载*/
    public void siteStored() {
        if (readfrom.equals("chapter")) {
            processLogic();
        }
    }

    public void showError() {

    }

    /**
     * Hides the review panel and lets the submit button be pressed again.
     */
    public void sendEnd() {
        llWriteDiscuss.setVisibility(View.GONE);
        btPositive.setClickable(true);
    }

    private TextView TVdownInfo;

    public void complete() {
    }

    /**
     * Stores the fetched ticket count for the confirm check and shows it; an empty count displays
     * as zero tickets. ticket is assigned only in popLoadWindow, so that popup must have been
     * built first.
     */
    public void LoadTicket(BookTicketBean bookTicketBean) {
        ticketBean = bookTicketBean;
        if (bookTicketBean.getNum().equals("")) {
            ticket.setText("剩余0张书票");
        } else {
            ticket.setText("剩余" + bookTicketBean.getNum() + "张书票");
        }
    }

    /**
     * Turns the source's table of contents into BookChapterBeans, using each entry's first content
     * URL, and sets SourceId. With a saved chapter of 0, or on a "change" launch, chapterId is
     * searched to find the resume index; a match at position 42 saves chapter 42. An updated,
     * collected book only swaps its chapter list and saves it asynchronously; any other book is
     * opened.
     */
    public void showCategory(List<BookMixAToc.ChaptersBean> bookChapter, String sourceId) {
        SourceId = sourceId;
        bookChapters = new ArrayList<>(bookChapter.size());
        for (BookMixAToc.ChaptersBean bean :
                bookChapter) {
            BookChapterBean chapter = new BookChapterBean();
            chapter.setLink(
                    bean.getContent_urls().get(0));
            chapter.setTitle(
                    bean.getTitle());
            chapter.setBookId(
                    mRecommendBooks._id);
            bookChapters.add(chapter);
        }
        //如果历史记录为0
        if (mRecordBean.getChapter() == 0) {
            for (int i = 0; i < bookChapter.size(); i++) {
                if (chapterId.equals(bookChapter.get(i).getChapter_id())) {
                    HistoryNum = i;
                    break;
                }
            }
            mRecordBean.setChapter(HistoryNum);
            BookRepository.getInstance().saveBookRecord(mRecordBean);
        }
        if (readfrom.equals("change")) {
            for (int i = 0; i < bookChapter.size(); i++) {
                if (chapterId.equals(bookChapter.get(i).getChapter_id())) {
                    HistoryNum = i;
                    break;
                }
            }
            mRecordBean.setChapter(HistoryNum);
            BookRepository.getInstance().saveBookRecord(mRecordBean);
        }
        mCollBook.setBookChapters(bookChapters);
        if (mCollBook.isUpdate() && isCollected) {
            mPageLoader.setChapterList(bookChapters);
            BookRepository.getInstance().saveBookChaptersWithAsync(bookChapters);
        } else {
            mPageLoader.openBook(mCollBook, SourceId);
        }
    }

    /**
     * Network history failed, so a blank record (chapter 0, page 0, empty source) is used and the
     * book opens from the start.
     */
    public void getNetHistoryError() {
        mRecordBean = new BookRecordBean();

        mRecordBean.setSourceId("");
        mRecordBean.setBookId(
                mRecommendBooks._id);
        mRecordBean.setChapter(0);
        mRecordBean.setPagePos(0);
        processLogic();
    }

    /**
     * Uses only the first history entry: its source id, its page and its chapter id. Chapter stays
     * 0 so that showCategory resolves chapterId into an index. No entries gives a blank record.
     */
    public void getNetHistory(ReadChapterBean readChapterBean) {
        mRecordBean = new BookRecordBean();
        if (readChapterBean.getData().size() > 0) {
            SourceId = readChapterBean.getData().get(0).getSource_id();
            mRecordBean.setSourceId(
                    readChapterBean.getData().get(0).getSource_id());
            mRecordBean.setPagePos(
                    readChapterBean.getData().get(0).getCurrent_chapter_page());
            mRecordBean.setBookId(
                    mRecommendBooks._id);
            mRecordBean.setChapter(0);
            chapterId=readChapterBean.getData().get(0).getCurrent_chapter();
        } else {
            mRecordBean.setSourceId("");
            mRecordBean.setBookId(
                    mRecommendBooks._id);
            mRecordBean.setChapter(0);
            mRecordBean.setPagePos(0);
        }
        processLogic();
    }


    /**
     * 显示阅读内容
     */
    public void finishChapter() {
        // The chapter is opened only while the loader is loading. The work is posted to the
        // page view because this method runs from a network callback.
        if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
            mPvPage.post(new Runnable() {
                @Override
                public void run() {
                    mPageLoader.openChapter();
                    dismissDialog();
                }
            });
        }
        // The refresh button and the drawer list are updated whether or not a chapter was opened.
        refresh.setEnabled(true);
        mCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * 显示错误
     */
    public void errorChapter() {
        // mPageLoader is null after onDestroy, so a network error that arrives late is ignored.
        if (mPageLoader != null) {
            // The error page is shown only while loading. Refresh is enabled again either way.
            if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
                mPageLoader.chapterError();
                dismissDialog();
            }
            refresh.setEnabled(true);
        }
    }

    //拦截返回按键
    @Override
    public void onBackPressed() {
        // Speech stops on every back press. In full-screen mode a visible top menu does not absorb
        // the press, so it falls through to leaving.
        mPageLoader.stopRead();
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            if (!SettingManager.getInstance().isFullScreen()) {
                toggleMenu(true);
                return;
            }
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
            return;
        } else if (mDlSlide.isDrawerOpen(Gravity.START)) {
            mDlSlide.closeDrawer((Gravity.START));
            return;
        }

        // An online book not yet collected prompts to join the bookcase when the "add_case"
        // preference is on. Confirm stamps the last-read time, adds the book remotely and locally,
        // posts a bookcase refresh and returns result_is_collected. Cancel just finishes.
        if (!mCollBook.isLocal() && !isCollected && add_case) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("加入书架")
                    .setMessage("喜欢本书就加入书架吧")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isCollected = true;
                            //设置阅读时间
                            mCollBook.setLastRead(StringUtils.dateConvert(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
                            getP().addBookCase(user_id, token, mRecommendBooks._id);
                            BookRepository.getInstance().saveCollBookWithAsync(mCollBook);
                            Intent result = new Intent();
                            result.putExtra("result_is_collected", isCollected);
                            BusProvider.getBus().post(new BookCaseRefreshEvent());
                            setResult(RESULT_OK, result);
                            ReadActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Created lazily and made non-cancelable so that back cannot close the loading dialog.
     * dismissDialog drops it, so the next showDialog builds a new one.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(ReadActivity.this);
            dialog.setCancelable(false);
        }
        return dialog;
    }

    private CustomDialog dialog;

    public void showDialog() {
        getDialog().show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Brightness changes are watched only while the activity is started; onStop stops
        // watching.
        registerBrightObserver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Held only while the reader is in the foreground; onPause releases it.
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();
        // Only collected books save their reading position when paused.
        if (isCollected) {
            mPageLoader.saveRecord();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterBrightObserver();
    }

    @Override
    protected void onDestroy() {
        // A null loader means initData stopped early, before the receiver and listeners were
        // registered, so the cleanup is skipped.
        if (mPageLoader == null) { super.onDestroy(); return; }
        dialog = null;
        // Teardown runs in this order: the receiver, pending handler messages, the auto-paging
        // timer, the sleep timer, the call listener, then the loader's speech and book. The loader
        // is nulled so that late callbacks such as errorChapter skip it.
        unregisterReceiver(mReceiver);
        myHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) mTimer.cancel();
        timer.cancel();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        mPageLoader.releaseRead();
        mPageLoader.closeBook();
        mPageLoader = null;
        // Tells other screens that chapter data may have changed.
        BusProvider.getBus().post(new RefreshBookChapterEvent());
        try {
            // The screen-off timeout is written back from screenOffTimeout, the value read when the
            // reader opened.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                    (int) screenOffTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With volume paging on, key-down of either volume key is swallowed so the system volume
        // does not change; onKeyUp turns the page.
        boolean isVolumeTurnPage = SettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (isVolumeTurnPage) return true;
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (isVolumeTurnPage) return true;
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume down goes forward and volume up goes back. A false result from the loader means
        // scroll mode, where volume paging is not supported, and a toast says so.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (SettingManager.getInstance().isVolumeTurnPage()) {
                if (!mPageLoader.autoNextPage()) {
                    ToastUtils.showSingleToast("当前为滚动翻页模式，不支持音量键翻页");
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SettingManager.getInstance().isVolumeTurnPage()) {
                if (!mPageLoader.autoPrevPage()) {
                    ToastUtils.showSingleToast("当前为滚动翻页模式，不支持音量键翻页");
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //        初始化显示模式
        SystemBarUtils.hideStableStatusBar(this);
        // After the more-settings screen returns, the full-screen setting is read again. A change
        // re-lays the bottom menu, and the navigation bar is hidden or shown to match.
        if (requestCode == REQUEST_MORE_SETTING) {
            boolean fullScreen = SettingManager.getInstance().isFullScreen();
            if (isFullScreen != fullScreen) {
                isFullScreen = fullScreen;
                initBottomMenu();
            }
            if (isFullScreen) {
                SystemBarUtils.hideStableNavBar(this);
            } else {
                SystemBarUtils.showStableNavBar(this);
            }
        }
    }
}
