/*
 * Shows the user's growth level. The nickname and avatar come from the "user" preferences, and a
 * non-cancelable wait dialog is shown while the presenter fetches the level for user_id. Loaded
 * writes the total reading count and passes the rank string to setlevel. setlevel lights up every
 * level row up to and including that rank, and sets the LV label and, from level 3 up, the crown
 * image. dismissWaitingDialog relies on showWaitingDialog having already created the dialog.
 */
package com.obranix.novelmanager.activity.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.LevelBean;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.login.UserRankPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.glide.GlideCircleTransform;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserRankActivity extends XActivity<UserRankPresent> {
    @BindView(R.id.head_img)
    CircleImageView headImg;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.all_num)
    TextView allNum;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    @BindView(R.id.ll3)
    LinearLayout ll3;
    @BindView(R.id.ll4)
    LinearLayout ll4;
    @BindView(R.id.ll5)
    LinearLayout ll5;
    @BindView(R.id.ll6)
    LinearLayout ll6;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ll_home)
    LinearLayout llHome;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.iv22)
    ImageView iv22;
    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.iv33)
    ImageView iv33;
    @BindView(R.id.iv4)
    ImageView iv4;
    @BindView(R.id.iv44)
    ImageView iv44;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.iv5)
    ImageView iv5;
    @BindView(R.id.iv55)
    ImageView iv55;
    @BindView(R.id.iv6)
    ImageView iv6;
    @BindView(R.id.iv66)
    ImageView iv66;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.textView5)
    TextView textView5;
    /**
     * All three values fall back to the empty string when the preference is absent.
     */
    private String nickName, user_id, avatar;
    private SharedPreferences sp;
    private ProgressDialog waitingDialog;

    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            //阅读亮度
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), UserRankActivity.this);
        } else {
            //自动亮度
            ScreenUtils.setDefaultBrightness(UserRankActivity.this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Night mode forces brightness 15 here, and onResume keeps it.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15,this);
        }
        title.setText(R.string.Growth_grade);
        sp = getSharedPreferences("user", MODE_PRIVATE);
        nickName = sp.getString("nickName", "");
        user_id = sp.getString("user_id", "");
        avatar = sp.getString("avatar", "");
        login.setText(nickName);
        // The avatar is cropped into a circle by the transform and shown without a fade-in.
        Glide.with(context).load(avatar).transform(new GlideCircleTransform(context)).dontAnimate().into(headImg);
        // The dialog is shown before the request starts so it covers the whole fetch. It cannot be
        // cancelled, so it stays until dismissWaitingDialog runs.
        showWaitingDialog();
        getP().getLevel(user_id);


    }

    /**
     * Each call creates a new dialog and overwrites the field, so a later dismiss closes only the
     * most recent one.
     */
    private void showWaitingDialog() {
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("");
        waitingDialog.setMessage("等待中...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    /**
     * waitingDialog is assigned only in showWaitingDialog, so this must run after that method.
     */
    public void dismissWaitingDialog() {
        waitingDialog.dismiss();
    }

    /**
     * Levels build on each other. Each rank first calls setlevel for every lower rank, then
     * activates its own image and row views. For example, the second rank runs the first rank's
     * case, which activates iv1 and ll1 and writes LV1, then activates iv2, iv22 and ll2 and
     * overwrites the label with LV2. Because each case writes the label and crown last, the final
     * text and image belong to the requested rank, even though lower views are activated more than
     * once.
     */
    private void setlevel(String level) {
        switch (level) {

            case "跑堂": {
                iv1.setActivated(true);

                ll1.setActivated(true);
                tvLevel.setText("LV1");
            }
            break;
            case "厨子": {
                setlevel("跑堂");
                iv2.setActivated(true);
                iv22.setActivated(true);
                ll2.setActivated(true);
                tvLevel.setText("LV2");
            }
            break;
            case "酒保": {
                setlevel("跑堂");
                setlevel("厨子");
                iv3.setActivated(true);
                iv33.setActivated(true);
                ll3.setActivated(true);
                tvLevel.setText("LV3");
                ivLevel.setBackgroundResource(R.mipmap.huangguan3);
            }
            break;
            case "账房": {
                setlevel("跑堂");
                setlevel("厨子");
                setlevel("酒保");
                iv4.setActivated(true);
                iv44.setActivated(true);
                ll4.setActivated(true);
                tvLevel.setText("LV4");
                ivLevel.setBackgroundResource(R.mipmap.huanguang4);
            }
            break;
            case "掌柜": {
                setlevel("跑堂");
                setlevel("厨子");
                setlevel("酒保");
                setlevel("账房");
                iv5.setActivated(true);
                iv55.setActivated(true);
                ll5.setActivated(true);
                tvLevel.setText("LV5");
                ivLevel.setBackgroundResource(R.mipmap.huangguan5);
            }
            break;
            case "大掌柜": {
                setlevel("跑堂");
                setlevel("厨子");
                setlevel("酒保");
                setlevel("账房");
                setlevel("掌柜");
                iv6.setActivated(true);
                iv66.setActivated(true);
                ll6.setActivated(true);
                tvLevel.setText("LV6");
                ivLevel.setBackgroundResource(R.mipmap.huangguan6);
            }
            break;
            // Any unrecognised rank string is shown as level 1, the same as the first rank. A null
            // rank makes the String switch throw NullPointerException.
            default: {
                iv1.setActivated(true);

                ll1.setActivated(true);
                tvLevel.setText("LV1");
            }
            break;
        }
    }

    /**
     * The total count is appended to the localized label text. The rank then drives which level
     * views are activated.
     */
    public void Loaded(LevelBean levelBean) {
        allNum.setText(getString(R.string.accumulative_reading_section) + levelBean.getData().getTotal_num());
        setlevel(levelBean.getData().getRank());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_rank;
    }

    @Override
    public UserRankPresent newP() {
        return new UserRankPresent();
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The annotated view fields are bound to this activity once super.onCreate has run.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
