/*
 * Collects a phone number, password and verification code for registration, and passes them to
 * SignUpPresent.onRegister once the code and password length pass their checks. The area-code
 * label shows "+86" unless the launch intent has from set to "choose"; in that case it shows the
 * countryNumber extra. The send-code button passes the phone number and the area code, minus its
 * leading character, to SignUpPresent.isExist. startCounting runs a 60-second countdown that keeps
 * that button disabled, and onDestroy cancels it.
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
import com.obranix.novelmanager.activity.login.Tools.UserAgreementActivity;
import com.obranix.novelmanager.present.login.SignUpPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

public class SignUpActivity extends XActivity<SignUpPresent> {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.pwd_edit)
    EditText pwdEdit;
    @BindView(R.id.code_edit)
    EditText codeEdit;
    @BindView(R.id.bt_sign_up)
    Button btSignUp;
    @BindView(R.id.areaNum)
    TextView areaNum;
    @BindView(R.id.bt_sendCode)
    TextView btSendCode;
    /**
     * Starts empty rather than null, so the equals call in initData works when the launch has no
     * from extra.
     */
    private String choose = "";
    private String AreaNum;
    private TimeCount timeCount;

    @Override
    public void initData(Bundle savedInstanceState) {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        rightTxt.setText("登录");
        title.setText("注册");
        if (getIntent().getStringExtra("from") != null) {
            choose = getIntent().getStringExtra("from");
        }
        // Only this exact value makes the label show the countryNumber extra. Any other launch,
        // including one from LoginActivity with from set to "login", shows "+86".
        if (choose.equals("choose")) {
            AreaNum = getIntent().getStringExtra("countryNumber");
            areaNum.setText(AreaNum);
        } else {
            areaNum.setText("+86");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    public SignUpPresent newP() {
        return new SignUpPresent();
    }

    @OnClick({R.id.back, R.id.right_txt, R.id.areaNum, R.id.bt_sendCode, R.id.bt_sign_up, R.id.xieyi, R.id.title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_txt:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.bt_sign_up:
                String phone = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                String code = codeEdit.getText().toString();
                if(code.equals("")){
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the code and the password length are checked here. For example, 5
                // characters fail, 6 through 13 pass, and 14 fail.
                if (pwd.length() > 13 || pwd.length() < 6) {
                    Toast.makeText(this, "请输入6到13位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                getP().onRegister(phone, pwd, code);
                break;
            case R.id.areaNum:
                // This screen finishes, so the picker's choice can only show up through a new
                // launch that carries from set to "choose".
                startActivity(new Intent(this, CountryActivity.class).putExtra("from", "signUp"));
                finish();
                break;
            case R.id.bt_sendCode:
                String phoneNum = phoneEdit.getText().toString();
                // Drops the first character of the label, so "+86" becomes "86".
                String countryNum = areaNum.getText().toString().substring(1,areaNum.getText().toString().length());
                getP().isExist(phoneNum,countryNum);
                break;
            case R.id.xieyi:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "注册免责");
                bundle.putString("url", "http://api.example/novel/index.php/config/json/REGISTER_CONTENT");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Every call starts a new timer, kept for onDestroy to cancel. Overlapping timers would both
     * write to the button.
     */
    public void startCounting() {
        timeCount = new TimeCount();
        timeCount.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null if no code was ever requested. Cancelling here keeps ticks from writing to
        // the views after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms, and it writes straight to the send-code button.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount() {
            super(60000, 1000);
        }//initialize

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left. For example, 42500 ms shows 42. Each tick
            // also disables the button again.
            btSendCode.setText((millisUntilFinished / 1000) + "秒");
            btSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the button once the full 60 seconds have run out.
            btSendCode.setEnabled(true);
            btSendCode.setText("获取验证码");
        }
    }
}
