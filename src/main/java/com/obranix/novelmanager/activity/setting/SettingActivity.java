/*
 * Runs the settings screen: on start it reads saved preferences, shows the size of the internal
 * files folder and the app's version name, sets the two switches, and shows the current bookshelf
 * sort label. The first switch is stored in the local "user" preferences, while the second is sent
 * to the presenter with the current user id. Clicks open a sort picker or the help page, clear
 * downloaded books and the cache, log the user out, or ask the presenter for a version check. The
 * presenter can then call showUpdateDialog, which leads to downFile on a worker thread. The
 * handler on the main thread checks the downloaded package's signature before opening the system
 * installer. Both the back button and the back key go to MainActivity and close this screen.
 */
package com.obranix.novelmanager.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.jpush.android.api.JPushInterface;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.SimpleWebActivity;
import com.obranix.novelmanager.activity.login.LoginActivity;
import com.obranix.novelmanager.fragment.BookCaseFragment;
import com.obranix.novelmanager.manager.CacheManager;
import com.obranix.novelmanager.present.setting.SettingPresent;
import com.obranix.novelmanager.service.Db;
import com.obranix.novelmanager.service.DownloadData;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.ShSwitchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Settings screen built on XActivity. The base class calls initData after the layout from
 * getLayoutId is bound, and getP returns the SettingPresent created by newP.
 */
public class SettingActivity extends XActivity<SettingPresent> {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.use_Help)
    LinearLayout useHelp;
    @BindView(R.id.clear_Cache)
    LinearLayout clearCache;
    @BindView(R.id.current_Version)
    LinearLayout currentVersion;
    @BindView(R.id.clear_Cache_Text)
    TextView clearCacheText;
    @BindView(R.id.current_Version_Text)
    TextView currentVersionText;
    @BindView(R.id.choose_switch)
    ShSwitchView chooseSwitch;
    @BindView(R.id.choose_switch2)
    ShSwitchView chooseSwitch2;
    /**
     * The "user" preferences file. initData assigns it before calling switchListener, which needs
     * it to be set.
     */
    private SharedPreferences sp;
    @BindView(R.id.tv_bookshelves_sort)
    TextView mTvBookshelftSort;
    /**
     * Labels for the sort options. The chosen label is the entry at index BookCaseFragment.order.
     */
    private String[] menus;
    private boolean isAddcase;

    /**
     * The logged-in user's id, or an empty string if none is stored. The same value goes to the
     * presenter for both reading and writing the notice state.
     */
    private String user_id;

    @Override
    public void initData(Bundle savedInstanceState) {
        // In night mode the screen brightness is set to 15 while this screen is shown.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        // Loaded before the final line of initData, which reads menus by index.
        menus = this.getResources().getStringArray(R.array.nb_menu_net_book);
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        isAddcase = sp.getBoolean("add_case", false);
        user_id = sp.getString("user_id","");
        // Asks the presenter for the notice state of this user when the screen opens.
        getP().getNoticeState(user_id);
        // Only switches the first switch on. When add_case is false or missing, the switch keeps
        // its default state.
        if (isAddcase) {
            chooseSwitch.setOn(true);
        }
        title.setText("设置");
        // 获取/data/data/${packagename}/files目录的大小,即手机内部存储的文件的大小
        double num = 0.00;
        File filesDir = context.getFilesDir();
        File cacheDir = context.getCacheDir();
        Log.i(">>>>>", "filesDir>>" + cacheDir.getAbsolutePath());
        try {
            num += DataCleanManager.getFolderSize(filesDir);
            DataCleanManager.getFolderSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.mmuki.novelmanager/cache"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Converts bytes to megabytes with two decimals. For example, 3,145,728 bytes / 1024 /
        // 1024 gives "3.00MB". The decimal separator follows the default locale.
        clearCacheText.setText(String.format("%.2fMB", num / 1024 / 1024));
        // Must run after the first switch has been set, because switchListener writes the switch's
        // current state back to add_case.
        switchListener();
        // If the package lookup fails, version stays empty and the label shows only its prefix.
        String version = "";
        PackageManager packageManager = context.getPackageManager(); //context为上下文对象
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version += packageInfo.versionName; //版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersionText.setText("当前版本为" + version);
        // BookCaseFragment.order must be a valid index into menus, or this throws.
        mTvBookshelftSort.setText(menus[BookCaseFragment.order]);
    }

    public void setChooseSwitch2(boolean isSend){
        chooseSwitch2.setOn(isSend);
    }

    /**
     * Returns the installed version name, or "0.0.0" if the lookup throws. The version-check click
     * passes this value to the presenter.
     */
    private String getVersion() {
        String version = "0.0.0";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    public SettingPresent newP() {
        return new SettingPresent();
    }

    /**
     * Writes add_case as the first switch shows it, before the listeners are attached. Each toggle
     * of the first switch then overwrites that value. The second switch goes through the presenter
     * instead of local preferences, sending 1 for on and 0 for off.
     */
    public void switchListener() {
        sp.edit().putBoolean("add_case", chooseSwitch.isOn()).apply();
        chooseSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Reads the switch's own state rather than the isOn argument to decide which value
                // to store.
                if (chooseSwitch.isOn()) {
                    sp.edit().putBoolean("add_case", true).apply();
                } else {
                    sp.edit().putBoolean("add_case", false).apply();
                }
            }
        });
        chooseSwitch2.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Sends 1 for on and 0 for off, together with the current user id.
                if (chooseSwitch2.isOn()) {
                    getP().setNoticeState(user_id,1);
                } else {
                    getP().setNoticeState(user_id,0);
                }
            }
        });
    }

    /**
     * Shows the update prompt: arg is displayed after a "V", con is the release text, and url is
     * downloaded when the user confirms. Tapping outside the dialog closes it, because it is
     * cancelable.
     */
    public void showUpdateDialog(String arg, String con,final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_update);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.show();
        Window window = dialog.getWindow();
        // The layout is placed on the dialog window after show(), so the views looked up below are
        // found through the window.
        window.setContentView(R.layout.dialog_update);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvPositive = window.findViewById(R.id.tvPositive);
        TextView tvNegative = window.findViewById(R.id.tvNegative);
        TextView tvContent = window.findViewById(R.id.tvContent);
        TextView tvVersion = window.findViewById(R.id.tv_version);
        tvVersion.setText("V"+arg);
        tvContent.setText(con);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only when external storage is mounted. Otherwise a short
                // Toast asks for an SD card. In both cases the update dialog stays open.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downFile(url);
                } else {
                    Toast.makeText(SettingActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Downloads the package at path into external storage on a background thread and reports
     * progress in a dialog the user cannot cancel. Only an HTTP 200 response leads to message 0;
     * any other status or an exception sends message 1, which closes the dialog.
     */
    private void downFile(final String path) {
        // Each call replaces the shared pBar field, and the handler cancels whichever dialog was
        // stored last.
        pBar = new ProgressDialog(this);    //进度条，在下载的时候实时更新进度
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setCancelable(false);
        pBar.setTitle("正在下载...");
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);
        pBar.show();
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(path);

                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // The read and connect timeouts are both 5 seconds. A timeout throws, which
                    // leads to message 1.
                    con.setReadTimeout(5 * 1000);
                    con.setConnectTimeout(5 * 1000);
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestMethod("GET");
                    // Any response code other than 200, including redirects, skips the file write
                    // and sends the failure message instead of the completion message.
                    if (con.getResponseCode() == 200) {
                        int length = con.getContentLength();
                        InputStream is = con.getInputStream();
                        // The progress maximum is the declared body length in bytes. Bytes are
                        // added as each chunk is read, so the bar ends at that maximum. For
                        // example, a 2048-byte body read in 1024-byte chunks moves the bar to 1024
                        // and then to 2048.
                        pBar.setMax(length);
                        FileOutputStream fileOutputStream = null;
                        if (is != null) {

                            // The download is always written to the same file at the root of
                            // external storage. Opening the stream replaces any earlier download
                            // with that name.
                            File file = new File(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath(), "shuzhanggui.apk");
                            fileOutputStream = new FileOutputStream(file);

                            byte[] buf = new byte[1024];
                            int ch = -1;
                            int process = 0;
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
                        // Message 0 is also sent when no stream was returned and nothing was
                        // written. In that case the signature check in the handler decides what
                        // happens.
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
     * Progress dialog for the download in progress. downFile creates it, and the handler closes it
     * for either message.
     */
    private ProgressDialog pBar;

    /**
     * This handler is created when the activity is constructed, so its messages run on the main
     * thread. The download thread posts message 0 (or 1 on failure) here so that dismissing the
     * dialog, showing a Toast and starting the installer all happen on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //下载完成就进入安装模块
                    pBar.cancel();
                    File apkFile = new File(Environment.getExternalStorageDirectory(), "shuzhanggui.apk");
                    // A package that does not pass the check is deleted and never handed to the
                    // installer.
                    if (!isSignedLikeThisApp(apkFile)) {
                        apkFile.delete();
                        Toast.makeText(SettingActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    // Opens the system installer with request code 10, using a file Uri that
                    // points to the downloaded package.
                    startActivityForResult(intent, 10);
                    break;
                case 1:
                    pBar.cancel();
                    Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false means the Handler's own handleMessage also runs after this callback.
            return false;
        }
    });

    /**
     * Returns true only if the archive can be parsed, has at least one signature, declares this
     * app's package name, and has the same set of signatures as the installed app. Any exception
     * returns false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            // The comparison is done as sets, so order and repeats do not matter. For example, {A,
            // B} equals {B, A}, but {A} does not equal {A, B}.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 设置监听事件
    @OnClick({R.id.back, R.id.use_Help, R.id.clear_Cache, R.id.ll_check_version, R.id.exit_Login,R.id.bookShelf_sort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.out_to_right_abit, R.anim.out_to_right);
                finish();
                break;
            // The chosen row index becomes the shared static order, updates the label and is saved
            // under BookShelfOrder. Tapping a row closes the dialog.
            case R.id.bookShelf_sort:
                AlertDialog collBookDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.bookshelf_sort)
                        .setAdapter(new ArrayAdapter<String>(
                                this, android.R.layout.simple_list_item_1, menus), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BookCaseFragment.order = which;
                                mTvBookshelftSort.setText(menus[BookCaseFragment.order]);
                                SharedPreferencesUtil.getInstance().putInt("BookShelfOrder", BookCaseFragment.order);
                            }
                        })
                        .setNegativeButton(null, null)
                        .setPositiveButton(null, null)
                        .create();
                collBookDialog.show();
                break;
            // Opens the help page in SimpleWebActivity, passing its title and address as extras.
            case R.id.use_Help:
                Intent i = new Intent(SettingActivity.this, SimpleWebActivity.class);
                Bundle b = new Bundle();
                b.putString("title", "帮助说明");
                b.putString("url", "http://help-api.example/novel/index.php/config/html/HELP");
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.clear_Cache:
                new AlertDialog.Builder(this).setMessage("清除缓存?").setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 清除数据库
                                List<DownloadData> list = Db.getInstance(SettingActivity.this).getAllData();
                                // Each book's "down" flag is cleared in preferences named by its
                                // name plus author. This has to happen before deleteAll, because
                                // after that the list of records is gone.
                                for (int i = 0; i < list.size(); i++) {
                                    SharedPreferences sp = context.getSharedPreferences(list.get(i).getName() + list.get(i).getAuthor(), Context.MODE_PRIVATE);
                                    sp.edit().putBoolean("down", false).commit();
                                }
                                Db.getInstance(SettingActivity.this).deleteAll();
                                // After the download records, this also clears the cache through
                                // CacheManager.
                                CacheManager.getInstance().clearCache(true, true);
                                Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
                            }
                        }).create().show();
                break;
            case R.id.ll_check_version:
                // Sends the installed version name to the presenter, which can answer by calling
                // showUpdateDialog.
                getP().getVersion(getVersion());
                break;
            case R.id.exit_Login:
                new AlertDialog.Builder(this).setMessage("退出登录?")
                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                        // Stops push notifications before the stored profile fields are cleared.
                        JPushInterface.stopPush(getApplicationContext());
                        sp.edit().putString("phone", "").apply();
                        sp.edit().putString("avatar", "").apply();
                        sp.edit().putString("nickName", "").apply();
                        sp.edit().putString("birth", "").apply();
                        sp.edit().putBoolean("login_state", false).apply();
                        // Clearing user_id and setting login_state to false leaves the stored data
                        // logged out before the login screen opens.
                        sp.edit().putString("user_id", "").apply();

                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        finish();
                    }
                }).create().show();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The hardware back key uses the same path as the back button: open MainActivity, play the
      // exit animation and finish. The method still returns the base class's result.
      if (keyCode == KeyEvent.KEYCODE_BACK) {

            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.out_to_right_abit, R.anim.out_to_right);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

}
