/*
 * The app's main screen hosts two tab fragments, a bookcase and a choice fragment, in one
 * container and switches them with a radio group; a left drawer shows the signed-in user's stats
 * and shortcuts. initData reads the "user" preferences once into fields and subscribes to
 * event-bus events that open the drawer or swap the bottom tab bar for a delete bar. It then runs
 * a version check, whose dialog can download an APK on a worker thread; a Handler on the main
 * thread verifies the APK's signature before starting the installer. An invite popup shares a link
 * through the share SDK, whose callbacks ask the presenter to add tickets.
 */
package com.obranix.novelmanager;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.jpush.android.api.JPushInterface;

import com.assistne.icondottextview.IconDotTextView;
import com.bumptech.glide.Glide;
import com.obranix.novelmanager.activity.LoadActivity;
import com.obranix.novelmanager.activity.SearchActivity;
import com.obranix.novelmanager.activity.SimpleWebActivity;
import com.obranix.novelmanager.activity.UserInfoSettingActivity;
import com.obranix.novelmanager.activity.login.BookTicketActivity;
import com.obranix.novelmanager.activity.login.LoginActivity;
import com.obranix.novelmanager.activity.login.SuggestionActivity;
import com.obranix.novelmanager.activity.login.UserMsgActivity;
import com.obranix.novelmanager.activity.login.UserRankActivity;
import com.obranix.novelmanager.activity.setting.SettingActivity;
import com.obranix.novelmanager.bean.login.UserInfoBean;
import com.obranix.novelmanager.event.BookCaseDownViewEvent;
import com.obranix.novelmanager.event.DrawerlayoutOpenEvent;
import com.obranix.novelmanager.event.ShowDeleteEvent;
import com.obranix.novelmanager.fragment.BookCaseFragment;
import com.obranix.novelmanager.fragment.ChoiceFragment;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.MainActivityPresent;
import com.obranix.novelmanager.service.LoadService;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.PermissionUtil;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.TimeUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * Implements the PermissionUtil callback interface so that the permission results requested in
 * initData come back to onPermissionsGranted and onPermissionsDenied.
 */
public class MainActivity extends XActivity<MainActivityPresent> implements PermissionUtil.OnRequestPermissionsResultCallbacks {
    @BindView(R.id.main_view)
    FrameLayout mainView;
    @BindView(R.id.rb_bookcase)
    RadioButton rbBookcase;
    @BindView(R.id.rb_calssify)
    RadioButton rbCalssify;
    @BindView(R.id.main_radioGroup)
    RadioGroup mainRadioGroup;
    @BindView(R.id.main_view_down)
    LinearLayout mainviewdown;
    @BindView(R.id.feedback)
    LinearLayout feedback;
    @BindView(R.id.dot_feedback)
    IconDotTextView dotFeedback;
    @BindView(R.id.discuss)
    TextView discuss;
    @BindView(R.id.shopkeeper)
    TextView shopkeeper;
    @BindView(R.id.dl_left)
    DrawerLayout dlLeft;
    @BindView(R.id.sel_Btn)
    Button selBtn;
    FrameLayout containerMain;
    @BindView(R.id.head_img)
    CircleImageView headImg;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.tv_level)
    ImageView tvLevel;
    @BindView(R.id.tv_total_tickets_count)
    TextView tvTotalTicketsCount;
    @BindView(R.id.tv_total_read_chapter_count)
    TextView tvTotalReadChapterCount;
    @BindView(R.id.grade)
    TextView grade;
    @BindView(R.id.tv__today_read_chapter_count)
    TextView tvTodayReadChapterCount;
    @BindView(R.id.ticket)
    TextView ticket;
    @BindView(R.id.download_center)
    TextView downloadCenter;
    @BindView(R.id.iv_mode)
    ImageView ivMode;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.ll_is_login)
    LinearLayout llIsLogin;
    @BindView(R.id.setting)
    LinearLayout setting;
    @BindView(R.id.invite)
    TextView invite;
    @BindView(R.id.Line_View)
    View LineView;
    @BindView(R.id.Del_Layout)
    LinearLayout DelLayout;
    @BindView(R.id.main_linearLayout)
    LinearLayout mainLinearLayout;
    @BindView(R.id.left_show)
    LinearLayout leftShow;
    @BindView(R.id.dot_feedback_mes)
    IconDotTextView dotFeedbackMes;
    /**
     * Both tab fragments are built once with the activity, so setTabSelection only adds, hides and
     * shows these two instances and never recreates them.
     */
    private BookCaseFragment bookCaseFragment = new BookCaseFragment();
    private ChoiceFragment choiceFragment = new ChoiceFragment();
    private FragmentTransaction transaction;
    private FragmentManager manager;
    /**
     * Index of the visible tab: 0 is the bookcase and 1 is the choice fragment. setTabSelection
     * and the radio listener keep it current, and it is saved across state loss under "position".
     */
    private int position;

    /**
     * Read from preferences once in initData, so a login made elsewhere is not seen here until the
     * activity is created again; the login and avatar clicks branch on it.
     */
    private boolean login_state;
    private String nickName;
    private String avatar;

    private SimpleDateFormat sdf;
    private String str_time;
    private Date dt;
    private ProgressDialog pBar;
    private PopupWindow popupWindow;
    /**
     * Requested together in one call in initData with REQUEST_CODE_PERMISSIONS; each grant or
     * denial is only logged by the callbacks at the end of the class.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_APN_SETTINGS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_ACCOUNTS
    };

    //声明  请求码
    private final int REQUEST_CODE_PERMISSIONS = 101;
    private final String TAG = MainActivity.class.getSimpleName();


    /**
     * Empty string when no user is stored; it is still passed as is to every presenter request and
     * to every started screen.
     */
    String user_id;
    /**
     * The private "user" preferences file: initData reads the cached profile, sideLipe writes it,
     * and the update dialog stores RefreshTime in it.
     */
    private SharedPreferences sp;
    /**
     * Static, so it outlives this instance; it is overwritten in initData and again in every
     * onPause.
     */
    public static int SystemLight;

    public MainActivity() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Night mode starts at brightness 15, the same value the mode toggle and onResume use.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }

        PermissionUtil.requestPerssions(this, REQUEST_CODE_PERMISSIONS, PERMISSIONS);
        SystemLight = ScreenUtils.getScreenBrightness(this);//记录初始的系统亮度
        // Starts LoadService on each creation of this activity.
        startService(new Intent(this, LoadService.class));
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        JPushInterface.resumePush(getApplicationContext());//恢复极光推送
        //读取本地的信息
        nickName = sp.getString("nickName", "");
        user_id = sp.getString("user_id", "");
        avatar = sp.getString("avatar", "");
        login_state = sp.getBoolean("login_state", false);

        // Unlike setTabSelection, the first transaction adds the bookcase without addToBackStack,
        // so the initial tab is not a back-stack entry.
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.add(R.id.container_main, bookCaseFragment);
        transaction.show(bookCaseFragment);
        transaction.commitAllowingStateLoss();
        // The radio listener and the bus subscriptions are set up before testVersion and the
        // presenter requests, whose results call back into the views.
        radioGroupListener();
        getEvent();
        // When the bookcase enters or leaves delete mode, the delete bar and the bottom tab bar
        // swap visibility, and the fragment is told the same flag.
        BusProvider.getBus().toObservable(ShowDeleteEvent.class).subscribe(new Action1<ShowDeleteEvent>() {
            @Override
            public void call(ShowDeleteEvent showDeleteEvent) {
                if (showDeleteEvent.isShow()) {
                    DelLayout.setVisibility(View.VISIBLE);
                    mainviewdown.setVisibility(View.GONE);
                } else {
                    DelLayout.setVisibility(View.GONE);
                    mainviewdown.setVisibility(View.VISIBLE);
                }
                bookCaseFragment.setFinish(showDeleteEvent.isShow());
            }
        });

        // The version check runs before the feedback and comment-follow status requests; each of
        // them goes through the presenter with the stored user_id.
        testVersion();
        //获取意见反馈状态
        getP().getFeedback(user_id);
        //获取评论更新状态
        getP().getCommentFollow(user_id);
    }

    /**
     * ButterKnife sends both delete-bar buttons here.
     */
    @OnClick({R.id.Del_Btn, R.id.sel_Btn})

    public void bottomButton(View view) {

        switch (view.getId()) {
            case R.id.sel_Btn:
                // The button's own label holds the toggle state: with the select-all label it
                // selects every book and switches to the deselect label, and with the deselect
                // label it clears every book. Any other label does nothing.
                if (selBtn.getText().equals("全选")) {
                    bookCaseFragment.selectAll(true);
                    selBtn.setText("取消全选");
                } else if (selBtn.getText().equals("取消全选")) {
                    selBtn.setText("全选");
                    bookCaseFragment.selectAll(false);
                }
                break;
            // Deleting is left entirely to the fragment; this activity does not change its own
            // bars here.
            case R.id.Del_Btn:
                bookCaseFragment.deleteBooks();
        }
    }

    /**
     * Only the tab index is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the tab index and re-applies it through setTabSelection before the superclass
        // restores its view state.
        position = savedInstanceState.getInt("position");
        setTabSelection(position);
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Asks the presenter for the latest version unless a RefreshTime saved from the update
     * dialog's negative button is recent. When no RefreshTime is stored, the first branch requests
     * a check, and the dateDiff test then runs on the empty string. Example: with a RefreshTime
     * stored and dateDiff giving 2, the method returns without a request; with 3 or more it
     * requests one.
     */
    private void testVersion() {

        // str_time is kept in a field because the negative button of the update dialog saves this
        // same timestamp as the new RefreshTime.
        dt = new Date();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        str_time = sdf.format(dt);

        if (sp.getString("RefreshTime", "").equals("")) {
            LogUtils.d("getVersion", "!!!!!!!!!" + sp.getString("RefreshTime", ""));
            getP().getVersion(getVersion());
        }
        if (TimeUtils.dateDiff(sp.getString("RefreshTime", ""), this.str_time) < 3) {
            LogUtils.d("getVersion", "=======22222222");
            return;
        } else {
            LogUtils.d("getVersion", "=======" + TimeUtils.dateDiff(sp.getString("RefreshTime", ""), this.str_time));
            getP().getVersion(getVersion());

        }
    }


    /**
     * 获取版本号
     */
    private String getVersion() {
        // Falls back to "0.0.0" when the package lookup throws, so the presenter always gets a
        // non-null version string.
        String version = "0.0.0";
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo(getPackageName(), 0);
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Shows or hides the feedback dot in the drawer, and mirrors it on the bookcase only when that
     * fragment is attached.
     */
    public void showIconDot(boolean isShow) {

        dotFeedback.setDotVisibility(isShow);
        if (bookCaseFragment.isAdded()) {
            bookCaseFragment.isShowDot(isShow);
        }
    }

    /**
     * Only the message dot in the drawer is changed; the bookcase is not touched here.
     */
    public void showMesIconDot(boolean isShow) {
        dotFeedbackMes.setDotVisibility(isShow);
    }

    /**
     * arg is the new version and is shown prefixed with "V", so "2.1.0" shows as "V2.1.0"; con is
     * the change text and url is the APK to download.
     */
    public void showUpdateDialog(String arg, String con, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_update);
        builder.setCancelable(true);
        // The dialog is shown first so that getWindow returns its window; that window's content is
        // then replaced with the same layout, and its background is made transparent so only the
        // layout's own shape shows.
        final AlertDialog dialog = builder.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView tvPositive = window.findViewById(R.id.tvPositive);
        TextView tvNegative = window.findViewById(R.id.tvNegative);
        TextView tvContent = window.findViewById(R.id.tvContent);
        TextView tvVersion = window.findViewById(R.id.tv_version);
        tvVersion.setText("V" + arg);
        tvContent.setText(con);

        // Downloads only when external storage is mounted, because downFile writes the APK to that
        // storage's root. The update dialog is not dismissed here.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downFile(url);
                } else {
                    Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Saving str_time as RefreshTime makes testVersion skip later checks while dateDiff from
        // this moment stays below 3.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("RefreshTime", str_time).apply();
                dialog.dismiss();
            }
        });
    }


    /**
     * Shows a horizontal progress dialog, then fetches path on a new thread and writes it to a
     * fixed file name in external storage. The outcome reaches the Handler as message 0 or 1.
     */
    private void downFile(final String path) {
        // Not cancelable, so the user cannot dismiss it with Back while the download is running.
        // It is closed by the handler's success or failure message.
        pBar = new ProgressDialog(this);
        // 设置进度条风格，风格为水平进度条
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 是否可以按退回按键取消
        pBar.setCancelable(false);
        pBar.setTitle("正在下载...");
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);
        // 让ProgressDialog显示
        pBar.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection con = (HttpURLConnection) url
                            .openConnection();
                    // Connect and read each time out after 5000 ms; a timeout throws and is
                    // reported as message 1.
                    con.setReadTimeout(5000);
                    con.setConnectTimeout(5000);
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestMethod("GET");
                    if (con.getResponseCode() == 200) {
                        int length = con.getContentLength();
                        InputStream is = con.getInputStream();
                        // Progress is counted in bytes against the server's Content-Length.
                        // Example: a 3,000,000-byte file is read in chunks of up to 1024 bytes,
                        // and after the last chunk the bar reads 3,000,000 of 3,000,000.
                        pBar.setMax(length);
                        FileOutputStream fileOutputStream = null;
                        if (is != null) {
                            // Any earlier file with this name is overwritten; the Handler looks up
                            // the same path afterwards.
                            File file = new File(Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath(),
                                    "shuzhanggui.apk");
                            fileOutputStream = new FileOutputStream(file);

                            byte[] buf = new byte[1024];
                            int ch = -1;
                            int process = 0;
                            // read returns the number of bytes filled, so only that count is
                            // written and added to the progress, including a short final chunk.
                            while ((ch = is.read(buf)) != -1) {
                                fileOutputStream.write(buf, 0, ch);
                                process += ch;
                                pBar.setProgress(process);
                            }

                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                        // Sent only after a 200 response, and after the stream has been written
                        // and closed when there was one. Any other status or an exception anywhere
                        // in the download sends message 1 instead: the progress dialog closes and
                        // nothing is installed.
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Built when the activity is constructed, on the main thread, so its callback runs there even
     * though the download thread sends the messages.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 means the download succeeded: the progress dialog closes, and the
                    // APK goes to the installer only when it passes the signature check.
                    pBar.cancel();// 就是关闭进度条
                    File apkFile = new File(
                            Environment.getExternalStorageDirectory(),
                            "shuzhanggui.apk");
                    // A package that fails the check is deleted at once, so it is never handed to
                    // the installer.
                    if (!isSignedLikeThisApp(apkFile)) {
                        apkFile.delete();
                        Toast.makeText(MainActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 这里面走的就是安装界面了~
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file Uri with the APK MIME type opens the system package installer.
                    intent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                    // Request code 10 is not handled specially; onActivityResult forwards every
                    // result to the share SDK.
                    startActivityForResult(intent, 10);
                    break;
                // Message 1 covers a non-200 status and any exception thrown during the download.
                case 1:
                    pBar.cancel();
                    Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    /**
     * Returns true only when the downloaded archive parses, declares this app's package name,
     * carries at least one signature, and its signature array equals the installed app's array
     * element by element and in the same order. Any exception makes it return false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing or unparsable archive, or one for another package, is rejected before any
            // signatures are compared.
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each tab change also refreshes the feedback and comment-follow status through the presenter
     * before switching fragments.
     */
    private void radioGroupListener() {
        mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getP().getFeedback(user_id);
                getP().getCommentFollow(user_id);
                // Maps each radio button to a tab index; any other id leaves position and the
                // fragments unchanged.
                switch (checkedId) {
                    case R.id.rb_bookcase:
                        position = 0;
                        setTabSelection(position);
                        break;
                    case R.id.rb_calssify:
                        position = 1;
                        setTabSelection(position);
                        break;
                }
            }
        });
    }

    /**
     * Hides the other fragment, adds the chosen one to container_main the first time it is needed,
     * and shows it. Example: choosing index 1 on a fresh start hides the bookcase, adds the choice
     * fragment, and shows it.
     */
    private void setTabSelection(int position) {
        this.position = position;
        FragmentTransaction transaction = manager.beginTransaction();
        switch (position) {
            case 0:
                transaction.hide(choiceFragment);
                if (!bookCaseFragment.isAdded()) {
                    transaction.add(R.id.container_main, bookCaseFragment);
                }
                transaction.show(bookCaseFragment);
                // Each switch pushes an unnamed back-stack entry.
                transaction.addToBackStack(null);
                break;
            case 1:
                transaction.hide(bookCaseFragment);
                if (!choiceFragment.isAdded()) {
                    transaction.add(R.id.container_main, choiceFragment);
                }
                transaction.show(choiceFragment);
                transaction.addToBackStack(null);
                break;
        }
        // Committing while allowing state loss lets this run from onRestoreInstanceState and from
        // listeners without throwing after the state has been saved.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public MainActivityPresent newP() {
        return new MainActivityPresent();
    }

    /**
     * These subscriptions are registered once from initData and are not unsubscribed anywhere in
     * this class.
     */
    public void getEvent() {

        // Opening the drawer also asks the presenter for fresh user info, which comes back through
        // sideLipe(UserInfoBean).
        BusProvider.getBus().toObservable(DrawerlayoutOpenEvent.class).subscribe(new Action1<DrawerlayoutOpenEvent>() {
            @Override
            public void call(DrawerlayoutOpenEvent drawerlayoutOpenEvent) {
                dlLeft.openDrawer(Gravity.START);
                getP().getUserInfo(user_id);
            }
        });
        BusProvider.getBus().toObservable(BookCaseDownViewEvent.class).subscribe(new Action1<BookCaseDownViewEvent>() {
            @Override
            public void call(BookCaseDownViewEvent bookCaseDownViewEvent) {
                // A count of exactly 1 hides the tab bar with INVISIBLE rather than GONE, so it
                // still takes up its space while the delete bar shows; any other count restores
                // the tab bar.
                if (bookCaseDownViewEvent.getNum() == 1) {
                    mainviewdown.setVisibility(View.INVISIBLE);
                    DelLayout.setVisibility(View.VISIBLE);
                } else {
                    mainviewdown.setVisibility(View.VISIBLE);
                    DelLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fills the drawer from the server's user data and caches each shown value in the "user"
     * preferences, so sideLipe() can show it again without a request.
     */
    public void sideLipe(UserInfoBean data) {
        // The placeholder is shown until the avatar loads; dontAnimate turns off Glide's fade-in.
        Glide.with(context).load(data.getData().getAvatar()).dontAnimate().placeholder(R.mipmap.touxiang).into(headImg);
        sp.edit().putString("avatar", data.getData().getAvatar()).apply();
        login.setText(data.getData().getNickname());
        sp.edit().putString("nickName", data.getData().getNickname()).apply();
        tvTotalReadChapterCount.setText("累计阅读" + data.getData().getChapters_read());
        sp.edit().putString("AccumulativeReading", data.getData().getChapters_read()).apply();
        tvTodayReadChapterCount.setText("今日阅读" + data.getData().getToday_chatpers() + "章");
        sp.edit().putString("todayRead", data.getData().getToday_chatpers()).apply();
        tvTotalTicketsCount.setText("总书票 " + data.getData().getTicket());
        sp.edit().putString("TotalTickets", data.getData().getTicket()).apply();

        sp.edit().putString("LEVEL", data.getData().getLevel()).apply();
        // The level is parsed with Integer.valueOf, so it must be a decimal string; levels 1 to 6
        // pick the matching badge, and any other value leaves the current badge as it is.
        switch (Integer.valueOf(data.getData().getLevel())) {
            case 1:
                tvLevel.setImageResource(R.mipmap.lv1);
                break;
            case 2:
                tvLevel.setImageResource(R.mipmap.lv2);
                break;
            case 3:
                tvLevel.setImageResource(R.mipmap.lv3);
                break;
            case 4:
                tvLevel.setImageResource(R.mipmap.lv4);
                break;
            case 5:
                tvLevel.setImageResource(R.mipmap.lv5);
                break;
            case 6:
                tvLevel.setImageResource(R.mipmap.lv6);
                break;
        }
    }

    /**
     * Shows the profile values last cached by sideLipe(UserInfoBean); each missing key shows as an
     * empty string after its label.
     */
    public void sideLipe() {

        login.setText(sp.getString("nickName", ""));
        tvTotalReadChapterCount.setText("累计阅读" + sp.getString("AccumulativeReading", ""));
        tvTodayReadChapterCount.setText("今日阅读" + sp.getString("todayRead", "") + "章");
        tvTotalTicketsCount.setText("总书票 " + sp.getString("TotalTickets", ""));
        // A missing LEVEL key counts as level 1, and a stored empty string falls back to the level
        // 1 badge without being parsed.
        String sLevel = sp.getString("LEVEL", "1");
        if (!"".equals(sLevel)) {
            switch (Integer.valueOf(sLevel)) {
                case 1:
                    tvLevel.setImageResource(R.mipmap.lv1);
                    break;
                case 2:
                    tvLevel.setImageResource(R.mipmap.lv2);
                    break;
                case 3:
                    tvLevel.setImageResource(R.mipmap.lv3);
                    break;
                case 4:
                    tvLevel.setImageResource(R.mipmap.lv4);
                    break;
                case 5:
                    tvLevel.setImageResource(R.mipmap.lv5);
                    break;
                case 6:
                    tvLevel.setImageResource(R.mipmap.lv6);
                    break;
            }
        } else {
            tvLevel.setImageResource(R.mipmap.lv1);
        }

    }

    /**
     * Starts c with the current user_id as the "user_id" extra; the drawer uses it for every
     * screen that needs the user.
     */
    public void StartActivity(Class<?> c) {
        Intent i = new Intent(context, c);
        Bundle b = new Bundle();
        b.putString("user_id", user_id);
        i.putExtras(b);
        startActivity(i);
    }

    //抽屉点击事件
    @OnClick({R.id.login, R.id.tv_search, R.id.head_img, R.id.tv_msg, R.id.ll_mode, R.id.setting, R.id.ticket, R.id.grade, R.id.download_center, R.id.invite, R.id.feedback, R.id.discuss, R.id.shopkeeper})
    public void onClick(View view) {
        // Login and avatar taps go to the profile settings when logged in and to the login screen
        // otherwise; only the avatar tap also closes the drawer.
        switch (view.getId()) {
            case R.id.login:
                if (login_state) {
                    StartActivity(UserInfoSettingActivity.class);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_search:
                startActivity(new Intent(context, SearchActivity.class));
                break;
            case R.id.head_img:
                if (login_state) {
                    StartActivity(UserInfoSettingActivity.class);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                dlLeft.closeDrawers();
                break;
            case R.id.tv_msg:
                startActivity(new Intent(context, UserMsgActivity.class));
                break;
            case R.id.ll_mode:
                // Toggles night mode: leaving it restores default brightness and turns auto
                // brightness on, and entering it sets brightness 15 and turns auto brightness off.
                // The icon and the label always show the mode the next tap switches to.
                if (SharedPreferencesUtil.getInstance().getBoolean("isNight")) {
                    ScreenUtils.setDefaultBrightness(context);
                    SettingManager.getInstance().saveAutoBrightness(true);
                    SharedPreferencesUtil.getInstance().putBoolean("isNight", false);
                    ivMode.setActivated(false);
                    tvMode.setText("夜间");
                } else {
                    ScreenUtils.setBrightness(15, this);
                    SettingManager.getInstance().saveAutoBrightness(false);
                    SharedPreferencesUtil.getInstance().putBoolean("isNight", true);
                    ivMode.setActivated(true);
                    tvMode.setText("日间");
                }
                break;
            case R.id.setting:
                StartActivity(SettingActivity.class);
                // The settings screen replaces this activity, which is finished right after it is
                // started.
                finish();
                break;
            case R.id.ticket:
                StartActivity(BookTicketActivity.class);
                break;
            case R.id.grade:
                StartActivity(UserRankActivity.class);
                break;
            case R.id.download_center:
                StartActivity(LoadActivity.class);
                break;
            case R.id.invite:
                // Dims the activity window to 30% alpha while the invite popup is open; the
                // dismiss listener below sets it back to full alpha.
                final WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                lp1.alpha = 0.3f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp1);
                View contentView = View.inflate(this, R.layout.share_pop, null);
                // The holder binds the popup's share buttons with ButterKnife; it is reached only
                // through those bindings and is not kept in a field.
                new ViewHolder(contentView);
                popupWindow = new PopupWindow(contentView,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(invite, Gravity.BOTTOM, 0, 0);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                        lp1.alpha = 1.0f;
                        getWindow().setAttributes(lp1);
                    }
                });
                break;
            // Clears the feedback dot both in the drawer and, if attached, in the bookcase before
            // opening the feedback screen.
            case R.id.feedback:
                if (bookCaseFragment.isAdded()){
                    bookCaseFragment.isShowDot(false);
                }
                dotFeedback.setDotVisibility(false);
                StartActivity(SuggestionActivity.class);
                break;
            //应用市场打分链接地址
            case R.id.discuss:
                // A device with no app for market links makes startActivity throw, and the toast
                // then reports that no market app is installed.
                try {
                    Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);

                } catch (Exception e) {
                    Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            // Opens the in-app web page with a fixed title and the about page address.
            case R.id.shopkeeper:
                Intent i = new Intent(this, SimpleWebActivity.class);
                Bundle b = new Bundle();
                b.putString("title", "关于书掌柜");
                b.putString("url", "http://api.bookapp.example/novel/index.php/config/html/ABOUT_US");
                i.putExtras(b);
                startActivity(i);
                break;
        }
    }

    /**
     * Inner class, so its handlers can reach popupWindow, user_id and the share listener of this
     * activity.
     */
    class ViewHolder {
        @OnClick({R.id.dialog_qq_share, R.id.dialog_weixin_share, R.id.dialog_weixin_circle_share, R.id.dialog_sina_share, R.id.dialog_qqZone_share, R.id.dialog_copy})
        public void onClick(View view) {
            // The shared link ends with the current user_id, and every share uses the app icon as
            // its thumbnail.
            UMWeb web = new UMWeb("http://vip.bookapp.example/novel/index.php/config/html/INVITE/" + user_id);
            web.setTitle("书掌柜小说APP");
            web.setDescription("免费小说阅读器，换源万本小说免费阅读");
            web.setThumb(new UMImage(MainActivity.this, R.mipmap.ic_launcher));//此处的UMImage也可以是Url类型的图片
            // The popup is dismissed before any share starts, which also runs the dismiss listener
            // that restores the window alpha.
            popupWindow.dismiss();
            switch (view.getId()) {
                case R.id.dialog_qq_share:
                    new ShareAction(MainActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(umShareListener).share();
                    break;
                case R.id.dialog_weixin_share:
                    new ShareAction(MainActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener).share();
                    break;
                case R.id.dialog_weixin_circle_share:
                    new ShareAction(MainActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener).share();
                    break;
                case R.id.dialog_sina_share:
                    new ShareAction(MainActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener).share();
                    break;
                case R.id.dialog_qqZone_share:
                    new ShareAction(MainActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener).share();
                    break;
                // Copies the fixed invite address to the clipboard without sharing through the
                // SDK.
                case R.id.dialog_copy:
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText("http://vip.bookapp.example/novel/index.php/config/html/INVITE");
                    Toast.makeText(MainActivity.this, "复制链接成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    popupWindow.dismiss();
                    break;
            }
        }


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Set by the first Back press and cleared by a timer 2000 ms later.
     */
    private boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as a double press: the first press shows a toast and arms isExit, and a
        // second press within 2000 ms finishes the activity. Example: presses at 0 ms and 1500 ms
        // exit, while presses at 0 ms and 2500 ms each only show the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                // TimerTask runs on the Timer's own thread, so the reset of isExit happens off the
                // main thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                finish();
            }
        }
        // After either Back branch isExit is true, so the key event counts as consumed and the
        // default Back handling does not run.
        return isExit;
    }

    /**
     * Shared by every share action in the invite popup; only a successful share asks the presenter
     * to add one ticket for the current user.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(MainActivity.this, "邀请好友成功啦", Toast.LENGTH_SHORT).show();
            getP().addTickects(user_id, "1");
        }

        // t may be null, so the message is logged only when a throwable is present.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainActivity.this, " 邀请好友失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, "取消邀请", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Forwards every activity result to UMShareAPI, because share results come back through this
     * activity and the share callbacks depend on them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // On every resume, brightness follows the saved setting: 15 in night mode, else a fixed
        // reading brightness when auto brightness is off, and the system default when it is on.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
        LogUtils.d("onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");

    }

    /**
     * Stores the screen brightness again on each pause, replacing the value recorded in initData.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SystemLight = ScreenUtils.getScreenBrightness(this);//记录退出时的亮度
        LogUtils.d("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("onPause");
    }

    /**
     * Hands the results to PermissionUtil with this activity as the callbacks receiver, which
     * leads to the two logging methods below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     *  权限请求结果回调的参数
     *  requestCode         请求码
     *  perms               被允许的权限的集合
     *  isAllGranted        是否把请求的权限全部允许了
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {
        Log.e(TAG, "同意:" + perms.size() + "个权限,isAllGranted=" + isAllGranted);
        for (String perm : perms) {
            Log.e(TAG, "同意:" + perm);
        }
    }

    /**
     *  权限请求结果回调的参数
     *  requestCode         请求码
     *  perms               被拒绝的权限的集合
     *  isAllDenied         是否把请求的权限全部拒绝了
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {
        Log.e(TAG, "拒绝:" + perms.size() + "个权限,isAllDenied=" + isAllDenied);
        for (String perm : perms) {
            Log.e(TAG, "拒绝:" + perm);
        }
    }
}
