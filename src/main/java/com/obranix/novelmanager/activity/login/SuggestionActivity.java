/*
 * Shows the user's feedback thread and lets them post a new message. initData reads the user id,
 * phone and avatar from the "user" preferences and asks SuggestionPresent.getFeedbackList for the
 * thread, and getList puts a FeedbackInfoBean's data into the ListView. Sending disables the
 * button and passes the text and the app's version code to SuggestionPresent.SendFeedBack. setSend
 * re-enables the button, and showNewFeedback clears the input and refreshes the list. Brightness
 * is reapplied on every resume, and a touch outside the focused text field hides the keyboard.
 */
package com.obranix.novelmanager.activity.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.ContentAdapter;
import com.obranix.novelmanager.bean.login.FeedbackInfoBean;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.login.SuggestionPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.ToastUtils;

public class SuggestionActivity extends XActivity<SuggestionPresent> {


    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.lv_feedback)
    ListView lvFeedback;
    @BindView(R.id.txt_suggestion)
    EditText txtSuggestion;
    @BindView(R.id.send)
    TextView send;
    private String user_id;
    private String phoneNum;
    private String avatar;
    private ContentAdapter adapter;
    private InputMethodManager imm;

    @Override
    protected void onResume() {
        // Night mode wins and sets 15. Otherwise a manual setting applies the saved reading
        // brightness, and automatic mode restores the default. This runs before super.onResume
        // each time the screen returns.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        title.setText("意见反馈");
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // All three values default to empty strings when nothing is saved, and they are still sent
        // to the presenter as they are.
        user_id = sp.getString("user_id", "");
        phoneNum = sp.getString("phone", "");
        avatar = sp.getString("avatar", "");
        getP().getFeedbackList(user_id);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public SuggestionPresent newP() {
        return new SuggestionPresent();
    }


    @OnClick({R.id.back, R.id.send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                if (txtSuggestion.getText().toString().equals("")) {
                    Toast.makeText(this, "建议不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stays disabled until setSend is called, so repeated taps cannot send the same
                // text twice in the meantime.
                send.setEnabled(false);
                getP().SendFeedBack(user_id, phoneNum, txtSuggestion.getText().toString(), getVersion());
                break;
        }
    }

    public void setSend() {
        send.setEnabled(true);
    }

    /**
     * Returns -1 if the package lookup fails.
     */
    private int getVersion() {
        int versionCode = -1;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void getList(FeedbackInfoBean feedbackInfoBean) {
        // Builds a new adapter for each result, with the stored avatar passed along alongside the
        // feedback entries.
        adapter = new ContentAdapter(context, feedbackInfoBean.getData(), avatar);
        lvFeedback.setAdapter(adapter);
        lvFeedback.setSelection(feedbackInfoBean.getData().size());
    }

    public void showNewFeedback() {
        txtSuggestion.setText("");
        // Redraws from the list the adapter already holds. getList must run first, because adapter
        // is null until then.
        adapter.notifyDataSetChanged();
        ToastUtils.showSingleToast("反馈成功");
    }


    /**
     * 通过触摸屏幕隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取当前点击或touch到的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Can be null when nothing has focus, and isHideInput then returns false.
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        //将监听到的touch或点击事件传递给window
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据当前点击或touch到的View判断是否需要隐藏键盘
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        // Only a focused EditText counts. For example, with left 0 and width 100, a touch at x 50
        // inside the field's height keeps the keyboard, while x 150 hides it.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void HideSoftInput(IBinder token) {
        if (token != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with a forced request on screen.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
