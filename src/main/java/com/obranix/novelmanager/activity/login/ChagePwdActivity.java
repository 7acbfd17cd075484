/*
 * Changes the signed-in user's password. initData reads the token and user id from the "user"
 * preferences. The submit button checks the new password's length and that both entries match,
 * then passes the user id, token and new password to the presenter.
 */
package com.obranix.novelmanager.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.login.ChagePwdPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.ToastUtils;

public class ChagePwdActivity extends XActivity<ChagePwdPresent> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.newPwd)
    EditText newPwd;
    @BindView(R.id.bt_sign_up)
    Button btSignUp;
    @BindView(R.id.newPwd_again)
    EditText newPwdAgain;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.back)
    LinearLayout back;
    private String token;
    /**
     * Both token and userId fall back to an empty string when the preferences hold no value, and
     * are sent as read.
     */
    private String userId;

    @Override
    protected void onResume() {
        //设置当前页面的亮度
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            //获取系统亮度并应用
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //获取全局变量实例
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        // Read once at setup, so a value saved later while this screen is open is not seen until
        // the screen is recreated.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        token = sp.getString("token", "");
        userId = sp.getString("user_id", "");
        title.setText(R.string.modify_the_password);
        rightImg.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chage_pwd;
    }

    @Override
    public ChagePwdPresent newP() {
        return new ChagePwdPresent();
    }

    @OnClick({R.id.back, R.id.bt_sign_up})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_sign_up:
                // Accepted lengths are 6 to 13 characters inclusive: 5 or 14 characters show the
                // limit toast, while 6 and 13 go on to the match check.
                if (newPwd.getText().toString().length() < 6 || newPwd.getText().toString().length() > 13) {
                    ToastUtils.getSingleToast(getString(R.string.password_limit), Toast.LENGTH_SHORT).show();
                } else {
                    // The match is checked only after the length passes, so a short password
                    // always shows the length message even when both fields agree.
                    if (newPwd.getText().toString().equals(newPwdAgain.getText().toString())) {
                        getP().UserchagePwd(userId, token, newPwd.getText().toString());
                    } else {
                        ToastUtils.getSingleToast(getString(R.string.Two_input_passwords_are_not_the_same), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
