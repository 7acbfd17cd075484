/*
 * Drives the account screens as Robolectric activities against the test server and checks the
 * latest toast, the intents the screens start and the "user" preferences that login writes.
 * Robolectric does not follow navigation by itself, so each flow chains open(..., started(...)) to
 * build the next screen from the intent the last one fired. Replies arrive on other threads: click
 * idles the main looper only once, enough for checks the screen makes before any request, while
 * waitToast and started keep running it until the result shows. server.smsCode reads the code the
 * server issued for a phone. All tests in the class share one server, so its accounts carry over
 * between tests.
 */
package com.obranix.novelmanager.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.ServerTest;
import com.obranix.novelmanager.activity.login.*;
import com.obranix.novelmanager.activity.login.Tools.UserAgreementActivity;
import com.obranix.novelmanager.activity.setting.SettingActivity;
import com.obranix.novelmanager.view.loadding.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, login, forgotten and changed password, logout: the screens against the stand-in server. */
public class AccountTest extends ServerTest {

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // A null intent becomes an empty one; setup runs the activity through create, start and
        // resume.
        return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
    }

    static TextView view(Activity a, int id) {
        // Callers pass ids of TextViews or their subclasses such as edit fields; any other view
        // fails the cast.
        return (TextView) a.findViewById(id);
    }

    static String text(Activity a, int id) {
        return view(a, id).getText().toString();
    }

    static String toast() {
        // Only the most recent toast is visible, so an assertion right after a click compares just
        // the last message shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        view(a, id).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work already posted to the main thread once; it does not wait for network
        // replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitToast(String text) {
        // The last toast may still hold text from an earlier step, so this loops until it matches,
        // failing after the default 15 seconds.
        waitUntil(() -> text.equals(toast()));
    }

    /** The next screen the activity started, once it has (null if none within a short time). */
    static Intent started(Activity a, Class<?> c) {
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent; with the positive timeout waitUntil returns
        // quietly after three seconds, leaving null.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 3000);
        // With c null the class is not checked, so callers can assert that nothing was started.
        if (c != null) assertEquals(c.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Logs in on the login screen and expects the main screen. */
    static void logIn(Intent intent, String phone, String pwd) {
        LoginActivity login = open(LoginActivity.class, intent);
        // A null phone leaves the field as the screen filled it, e.g. from the intent's phone
        // extra.
        if (phone != null) type(login, R.id.phone_edit, phone);
        type(login, R.id.pwd_edit, pwd);
        click(login, R.id.login);
        started(login, MainActivity.class);
        // Checked after the main screen starts, by which time the success toast is the latest.
        assertEquals("登录成功", toast());
    }

    @Test
    public void signUpWithAreaCodeAndSmsCodeThenLogIn() {
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals("注册", text(login, R.id.right_txt));
        click(login, R.id.right_txt);
        SignUpActivity signUp = open(SignUpActivity.class, started(login, SignUpActivity.class));
        assertEquals("+86", text(signUp, R.id.areaNum));
        click(signUp, R.id.xieyi);
        UserAgreementActivity agreement = open(UserAgreementActivity.class, started(signUp, UserAgreementActivity.class));
        assertEquals("注册免责", text(agreement, R.id.title));
        // The agreement text arrives asynchronously; more than 20 characters only shows that
        // content was loaded.
        waitUntil(() -> view(agreement, R.id.agreement_content).getText().length() > 20);

        click(signUp, R.id.areaNum);
        // Tapping the area code finishes the sign-up screen; picking a country starts a fresh one
        // carrying the chosen code.
        assertTrue(signUp.isFinishing());
        CountryActivity country = open(CountryActivity.class, started(signUp, CountryActivity.class));
        type(country, R.id.country_search, "852");
        ListView list = (ListView) country.findViewById(R.id.country_list);
        // Searching 852 must leave exactly one entry, which is then picked.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        signUp = open(SignUpActivity.class, started(country, SignUpActivity.class));
        assertEquals("+852", text(signUp, R.id.areaNum));

        String phone = "13600136000";
        type(signUp, R.id.phone_edit, phone);
        click(signUp, R.id.bt_sendCode);
        waitToast("验证码已发送");
        TextView send = view(signUp, R.id.bt_sendCode);
        assertFalse(send.isEnabled());
        assertEquals("60秒", send.getText().toString());
        // Advancing the clock drives the countdown: 60 at send, 30 after 30 seconds, and after 61
        // seconds in all the button is enabled again with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        type(signUp, R.id.code_edit, server.smsCode(phone));
        type(signUp, R.id.pwd_edit, "secret7");
        click(signUp, R.id.bt_sign_up);
        Intent toLogin = started(signUp, LoginActivity.class);
        assertEquals(phone, toLogin.getStringExtra("phone"));
        logIn(toLogin, null, "secret7");
        assertEquals(phone, user().getString("phone", ""));
    }

    @Test
    public void signUpRefusesShortPasswordTakenPhoneAndWrongCode() {
        SignUpActivity signUp = open(SignUpActivity.class, null);
        type(signUp, R.id.phone_edit, "13800138000");
        click(signUp, R.id.bt_sendCode);
        // A taken phone is refused and the button stays enabled, so no countdown starts.
        waitToast("该手机号已注册");
        assertTrue(view(signUp, R.id.bt_sendCode).isEnabled());

        String phone = "13500135000";
        type(signUp, R.id.phone_edit, phone);
        type(signUp, R.id.pwd_edit, "secret7");
        click(signUp, R.id.bt_sign_up);
        // Order of checks: an empty code is refused first, then a code typed before any was
        // requested.
        assertEquals("请输入验证码", toast());
        type(signUp, R.id.code_edit, "123456");
        click(signUp, R.id.bt_sign_up);
        assertEquals("请先获取验证码", toast());

        click(signUp, R.id.bt_sendCode);
        waitToast("验证码已发送");
        String code = server.smsCode(phone);
        // Both bounds are refused: 5 and 14 characters.
        for (String pwd : new String[]{"12345", "12345678901234"}) {
            type(signUp, R.id.pwd_edit, pwd);
            type(signUp, R.id.code_edit, code);
            click(signUp, R.id.bt_sign_up);
            assertEquals("请输入6到13位密码", toast());
        }
        // Thirteen characters passes the length check, so the wrong code is what gets refused.
        type(signUp, R.id.pwd_edit, "1234567890123");
        // Picks a code that is sure to differ from the issued one.
        type(signUp, R.id.code_edit, code.equals("111111") ? "222222" : "111111");
        click(signUp, R.id.bt_sign_up);
        assertEquals("验证码或手机号有误", toast());
        // Null means no screen was started within three seconds.
        assertNull(started(signUp, null));
    }

    @Test
    public void logInStoresTheUserAndOpensTheMainScreen() {
        logIn(null, "13800138000", "123456");
        assertTrue(user().getBoolean("login_state", false));
        assertEquals("1", user().getString("user_id", ""));
        assertEquals("书友小明", user().getString("nickName", ""));
        assertFalse(user().getString("token", "").isEmpty());

        LoginActivity again = open(LoginActivity.class, null);
        // With login_state already true the login screen finishes at once and starts the main
        // screen.
        assertTrue(again.isFinishing());
        started(again, MainActivity.class);
    }

    @Test
    public void logInRefusesEmptyFieldsWrongPasswordAndThirdPartyWithoutClient() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phone_edit, "13800138000");
        click(login, R.id.login);
        assertEquals("密码或手机号没填", toast());
        // Empty fields are refused before any loading dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.pwd_edit, "654321");
        click(login, R.id.login);
        // The loading dialog shows while the request runs and is dismissed once the reply comes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        waitToast("密码错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(user().getBoolean("login_state", false));

        // None of the three third-party logins starts a screen here; each only shows a toast.
        click(login, R.id.weixin_login);
        assertEquals("未安装微信", toast());
        click(login, R.id.qq_login);
        assertEquals("未安装QQ应用", toast());
        click(login, R.id.weibo_login);
        assertEquals("授权取消", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(login, null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.forget);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, started(login, ForgetPwdActivity.class));
        assertEquals("中国", text(forget, R.id.areaName));
        String phone = "13900139000";
        type(forget, R.id.phone_edit, phone);
        click(forget, R.id.bt_sendCode);
        waitToast("验证码已发送");
        assertFalse(view(forget, R.id.bt_sendCode).isEnabled());
        type(forget, R.id.code_edit, server.smsCode(phone));
        type(forget, R.id.pwd_edit, "newpass1");
        click(forget, R.id.bt_sign_up);
        Intent toLogin = started(forget, LoginActivity.class);
        assertEquals("修改密码成功", toast());
        assertEquals(phone, toLogin.getStringExtra("phone"));
        logIn(toLogin, null, "newpass1");
        // The reset account keeps its own user id, 2 on the test server.
        assertEquals("2", user().getString("user_id", ""));
    }

    @Test
    public void forgottenPasswordRefusesUnknownPhoneShortPasswordAndWrongCode() {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent().putExtra("from", "login"));
        // An empty phone field is refused locally, with no request.
        click(forget, R.id.bt_sendCode);
        assertEquals("请输入正确的手机号", toast());
        type(forget, R.id.phone_edit, "13500135009");
        click(forget, R.id.bt_sendCode);
        waitToast("该手机号未注册");
        assertTrue(view(forget, R.id.bt_sendCode).isEnabled());

        String phone = "13700137000";
        type(forget, R.id.phone_edit, phone);
        click(forget, R.id.bt_sendCode);
        waitToast("验证码已发送");
        String code = server.smsCode(phone);
        type(forget, R.id.code_edit, code);
        type(forget, R.id.pwd_edit, "12345");
        click(forget, R.id.bt_sign_up);
        assertEquals("请输入6到13位的密码", toast());
        type(forget, R.id.code_edit, code.equals("111111") ? "222222" : "111111");
        type(forget, R.id.pwd_edit, "newpass1");
        click(forget, R.id.bt_sign_up);
        waitToast("请输入正确的验证码");
        assertNull(started(forget, null));
    }

    @Test
    public void forgottenPasswordSaysSoWhenTheChangeFails() throws Exception {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent().putExtra("from", "login"));
        String phone = "13700137000";
        type(forget, R.id.phone_edit, phone);
        click(forget, R.id.bt_sendCode);
        waitToast("验证码已发送");
        type(forget, R.id.code_edit, server.smsCode(phone));
        type(forget, R.id.pwd_edit, "newpass1");
        click(forget, R.id.bt_sign_up);
        while (server.smsCode(phone) != null) Thread.sleep(10); // the code is checked; the change is not sent yet
        // Once the server has consumed the code, the address is pointed at port 1 on loopback,
        // where nothing listens, so the following change request fails.
        System.setProperty("novel.server", "http://127.0.0.1:1");
        waitToast("修改密码失败");
        assertNull(started(forget, null));
    }

    @Test
    public void changePasswordAfterLogInThenLogInWithIt() {
        logIn(null, "13700137000", "qwerty");
        ChagePwdActivity change = open(ChagePwdActivity.class, null);
        type(change, R.id.newPwd, "12345");
        type(change, R.id.newPwd_again, "12345");
        // Length is checked before the two entries are compared.
        click(change, R.id.bt_sign_up);
        assertEquals("请输入6到13位密码", toast());
        type(change, R.id.newPwd, "qwerty22");
        click(change, R.id.bt_sign_up);
        assertEquals("两次输入的密码不一致", toast());
        type(change, R.id.newPwd_again, "qwerty22");
        click(change, R.id.bt_sign_up);
        // The screen finishes on success.
        waitUntil(change::isFinishing);
        assertEquals("修改密码成功", toast());

        // Clearing the preferences keeps LoginActivity from finishing at once because of
        // login_state.
        user().edit().clear().commit();
        logIn(new Intent().putExtra("phone", "13700137000"), null, "qwerty22");
    }

    @Test
    public void logOutFromSettingsThenLogInAgain() {
        // Writes the logged-in preferences directly instead of going through the login screen.
        loginAsSeededUser();
        SettingActivity settings = open(SettingActivity.class, null);
        click(settings, R.id.exit_Login);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出登录?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toLogin = started(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertFalse(user().getBoolean("login_state", true));
        // Logout leaves user_id stored as an empty string; the null default would show if the key
        // had been removed.
        assertEquals("", user().getString("user_id", null));

        logIn(toLogin, "13800138000", "123456");
        assertEquals("1", user().getString("user_id", ""));
    }
}
