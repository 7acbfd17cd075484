/*
 * Displays one system notice, passed in the launch intent under "msg" as a SystemMsgBean.DataBean,
 * in title, date and content views. It extends AppCompatActivity directly, so it sets its own
 * layout and binds views with ButterKnife. It reapplies screen brightness on each resume.
 */
package com.obranix.novelmanager.activity.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.login.SystemMsgBean;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

public class SystemMsgDetailActivity extends AppCompatActivity {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.msg_title)
    TextView msgTitle;
    @BindView(R.id.msg_date)
    TextView msgDate;
    @BindView(R.id.msg_content)
    TextView msgContent;

    @Override
    protected void onResume() {
        // Same order as the other screens: night mode first, then a manual reading brightness,
        // otherwise the default.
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
    protected void onCreate(Bundle savedInstanceState) {
        // Night brightness is set before super.onCreate, and onResume keeps it.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_detail);
        // Binding must come after setContentView, because the bound views exist only once the
        // layout is inflated.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        title.setText("通知详情");
        // The launcher must supply this extra. Without it, data is null and the getTitle call
        // below throws.
        SystemMsgBean.DataBean data = (SystemMsgBean.DataBean) getIntent().getSerializableExtra("msg");
        msgTitle.setText(data.getTitle());
        msgDate.setText(data.getCreate_date());
        msgContent.setText(data.getContent());
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }
}
