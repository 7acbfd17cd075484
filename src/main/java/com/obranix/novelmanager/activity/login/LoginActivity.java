/*
 * Runs the sign-in screen. A phone-and-password form is sent to LoginPresent.userLogin behind a
 * loading dialog, and three social buttons ask UMShareAPI for the user's platform profile. When
 * the "user" preferences hold a true login_state and a non-empty token, the screen opens
 * MainActivity and finishes. Social results arrive in umAuthListener, which saves the profile to
 * the "three_login" preferences and passes it to LoginPresent.threeLogin with a numeric platform
 * type. onActivityResult forwards results to the SDK so it can finish the authorization it
 * started, and onDestroy releases the SDK. Closing the screen with the back key takes two presses
 * within two seconds.
 */
package com.obranix.novelmanager.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.present.login.LoginPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.StatusBarUtil;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.loadding.CustomDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends XActivity<LoginPresent> {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.view_need_offset)
    CoordinatorLayout mViewNeedOffset;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.pwd_edit)
    EditText pwdEdit;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.forget)
    TextView forget;
    @BindView(R.id.weixin_login)
    ImageView weixinLogin;
    @BindView(R.id.weibo_login)
    ImageView weiboLogin;
    @BindView(R.id.qq_login)
    ImageView qqLogin;
    /**
     * Read once in initData from the "user" preferences, and checked together with token to decide
     * whether to skip this screen.
     */
    private boolean isLogin;
    private String token;
    /**
     * Created on the first valid login click and set back to null by dismissDialog, so each later
     * login gets a new instance from CustomDialog.instance.
     */
    private CustomDialog mCustomDialog;
    /**
     * Covers social authorization only: the SDK's onStart shows it, and the complete, error and
     * cancel callbacks dismiss it. Phone logins use mCustomDialog instead.
     */
    private ProgressDialog dialog;
    @Override
    public void initData(Bundle savedInstanceState) {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        StatusBarUtil.setTranslucentForImageView(this, 10, mViewNeedOffset);
        isLogin = sp.getBoolean("login_state", false);
        token = sp.getString("token","");
        // Both conditions must hold, so a true flag with an empty token keeps the user here.
        // finish() does not end this method, so the setup below still runs.
        if (isLogin && !token.equals("")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        // With the on-screen back button hidden, leaving goes through the system back key handled
        // in onKeyDown.
        back.setVisibility(View.INVISIBLE);
        dialog = new ProgressDialog(this);

        //获取手机号
        phoneEdit.setText(getIntent().getStringExtra("phone"));

        //配置sdk，获取用户信息时需要授权
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    @Override
    public boolean StatusBar(boolean b) {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public LoginPresent newP() {
        return new LoginPresent();
    }

    @OnClick({R.id.back, R.id.right_txt, R.id.forget, R.id.login,R.id.weixin_login,R.id.weibo_login,R.id.qq_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_txt:
                startActivity(new Intent(this, SignUpActivity.class).putExtra("from", "login"));
                break;
            case R.id.forget:
                startActivity(new Intent(this, ForgetPwdActivity.class).putExtra("from", "login"));
                break;

            case R.id.login:
                String phone = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // An empty field stops here with a toast. Otherwise the loading dialog stays up
                // until dismissDialog is called.
                if (phone.equals("") || pwd.equals("")) {
                    ToastUtils.showSingleToast("密码或手机号没填");
                    return;
                }
                if (mCustomDialog == null) {
                    mCustomDialog = CustomDialog.instance(this);
                }
                mCustomDialog.show();
                getP().userLogin(phone, pwd);
                break;
            case R.id.weixin_login:
                weixinAuthLogin();
                break;
            case R.id.weibo_login:
                sinaAuthLogin();
                break;
            case R.id.qq_login:
                qqAuthLogin();
                break;
        }
    }

    /**
     * Closes and discards the loading dialog. If none exists, nothing happens.
     */
    public void dismissDialog() {
        if (mCustomDialog != null) {
            mCustomDialog.dismiss();
            mCustomDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the SDK, which gets the platform's authorization answer this
        // way before calling umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by all three social login methods. The callbacks decide when the progress dialog
     * closes and whether threeLogin is called at all.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {//授权开始的回调
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA plat, int action, Map<String, String> data) {//授权成功的回调
            Toast.makeText(context, "授权成功" +plat, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            // Each put is committed on its own, so the three keys are written one after another. A
            // missing entry in data gives null, and SharedPreferences treats a null string as
            // removing that key.
            SharedPreferences sp = getSharedPreferences("three_login", Context.MODE_MULTI_PROCESS);
            sp.edit().putString("uid", data.get("uid")).commit();
            sp.edit().putString("name", data.get("name")).commit();
            sp.edit().putString("iconurl", data.get("iconurl")).commit();

            // Starts at 1, and any platform string that no case matches keeps that value. For
            // example, "WEIXIN" gives 2 and "SINA" gives 3.
            int type = 1;

            switch (plat.toString()){
                case "qq":type=1;
                    break;
                case "WEIXIN":type=2;
                    break;
                case "SINA":type=3;
                    break;
            }

            // The same uid, name and iconurl that were just saved go to the presenter, together
            // with the platform type chosen above.
            getP().threeLogin(data.get("uid"),data.get("name"),data.get("iconurl"),type);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {//授权失败的回调
            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
            Log.d("1111111111111",String.valueOf(throwable.getMessage()));
            dialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    };

    /**
     * Authorization starts only when the platform app is installed. Otherwise the user gets just a
     * toast and no callback fires.
     */
    public void weixinAuthLogin() {
        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
        } else {
            ToastUtils.showSingleToast("未安装微信");
        }
    }

    public void qqAuthLogin() {
        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
        } else {
            ToastUtils.showSingleToast("未安装QQ应用");
        }
    }

    /**
     * Unlike the other two methods, this starts authorization with no install check.
     */
    public void sinaAuthLogin() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's hold on this activity after the normal teardown.
        UMShareAPI.get(this).release();
    }

    /**
     * Set by the first back press and cleared by the timer 2000 ms later. A second press while it
     * is true finishes the activity.
     */
    private boolean isExit = false;

    //监听返回键，两秒内再按一次才退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                // The timer thread resets isExit after 2000 ms and then ends. A new Timer is created
                // on each first press.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                        timer.cancel();
                    }
                }, 2000);
            } else {
                finish();
            }
        }
        // For the back key this is always true, so the press is consumed: the first press sets the
        // flag, and the second finishes while the flag is still set. Any other key returns the
        // current flag.
        return isExit;
    }
}
