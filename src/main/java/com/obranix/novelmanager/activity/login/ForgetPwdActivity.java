/*
 * Resets a forgotten password by phone, verification code and new password. initData shows the
 * dialling area: the one passed in when the intent's "from" extra is "choose", otherwise China
 * with +86. Send-code asks the presenter whether the number exists, passing the area number
 * without its leading plus. Sign-up checks the password length and sends phone, new password and
 * code. startCounting runs a 60-second countdown on the send-code button, and onDestroy cancels
 * it.
 */
package com.obranix.novelmanager.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.present.login.ForgetPwdPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

public class ForgetPwdActivity extends XActivity<ForgetPwdPresent> {
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.code_edit)
    EditText codeEdit;
    @BindView(R.id.pwd_edit)
    EditText pwdEdit;
    @BindView(R.id.bt_sendCode)
    TextView btSendCode;
    @BindView(R.id.choose_area)
    TextView chooseArea;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.bt_sign_up)
    Button btSignUp;
    @BindView(R.id.areaName)
    TextView areaName;
    @BindView(R.id.areaNum)
    TextView areaNum;
    private String AreaName;
    private String AreaNum;
    /**
     * Holds the launching intent's "from" extra; only the value "choose" makes initData use the
     * passed country name and number.
     */
    private String choose = "";
    private TimeCount timeCount;

    @Override
    public void initData(Bundle savedInstanceState) {
        //获取全局变量实例
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        title.setText("忘记密码");
        choose = getIntent().getStringExtra("from");
        if (choose.equals("choose")) {
            AreaName = getIntent().getStringExtra("countryName");
            AreaNum = getIntent().getStringExtra("countryNumber");
            areaName.setText(AreaName);
            areaNum.setText(AreaNum);
        } else {
            areaName.setText(R.string.China);
            areaNum.setText("+86");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public ForgetPwdPresent newP() {
        return new ForgetPwdPresent();
    }

    @OnClick({R.id.back, R.id.choose_area, R.id.bt_sign_up, R.id.bt_sendCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_sign_up:
                String code = codeEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // Between 6 and 13 characters pass, e.g. "abc123" (6) is sent, while a
                // 14-character password shows the toast.
                if (pwd.length() < 6 || pwd.length() > 13) {
                    Toast.makeText(context, "请输入6到13位的密码", Toast.LENGTH_SHORT).show();
                } else {
                    getP().onChangePwd(phone, pwd, code);
                }
                break;

            case R.id.choose_area:
                // This screen finishes after starting the country picker, so the typed phone and
                // code are lost; initData reads a chosen area only from a new launch's extras.
                Intent intent = new Intent(ForgetPwdActivity.this,CountryActivity.class).putExtra("from","forget");
                startActivity(intent);
                finish();
                break;
            case R.id.bt_sendCode:
                String phoneNum = phoneEdit.getText().toString();
                if (phoneEdit.getText().toString().equals("")) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // substring(1, length) drops the first character, so a shown "+86" is sent as
                    // "86".
                    getP().isExist(phoneNum, areaNum.getText().toString().substring(1, areaNum.getText().toString().length()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始倒计时
     */
    public void startCounting() {
        // A new timer is created on each call, and the button stays disabled while it runs, which
        // limits restarts. onDestroy cancels it.
        timeCount = new TimeCount();
        timeCount.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount() {
            // 60 000 ms in total, with a tick every 1 000 ms.
            super(60 * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 59 400 ms gives 59, and disables the button again on
            // every tick so it cannot be pressed mid-countdown.
            btSendCode.setText(millisUntilFinished / 1000 + "秒");
            btSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btSendCode.setEnabled(true);
            btSendCode.setText("获取验证码");
        }
    }
}
