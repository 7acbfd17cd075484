/*
 * Lets the user write a reply to a comment and send it through the presenter. initData takes the
 * user id and comment id from the launching intent. It also wires the send text in the title bar,
 * which checks the length and then calls postCommentDiscuss with those ids. Brightness follows the
 * same night, manual or automatic rule as the other screens on every resume.
 */
package com.obranix.novelmanager.activity.detail;

import android.os.Bundle;
import android.view.View;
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
import com.obranix.novelmanager.present.detail.WriteCommentDiscussPresent;
import com.obranix.novelmanager.utils.AvoidDoubleClickListener;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

public class WriteCommentDiscussActivity extends XActivity<WriteCommentDiscussPresent> {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.right_img)
    ImageView rightImg;
    private String user_id;
    /**
     * Read from the intent extra "comment_id"; it is null if the caller did not set it.
     */
    private String comment_id;
    @BindView(R.id.txt_discuss)
    EditText txtDiscuss;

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
        title.setText(R.string.comment);
        rightTxt.setText(R.string.send);
        rightTxt.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.GONE);
        user_id = getIntent().getStringExtra("user_Id");
        comment_id = getIntent().getStringExtra("comment_id");
        // The send action is the title bar's right text, made visible above; the listener wraps
        // the click so the handler runs through onNoDoubleClick.
        rightTxt.setOnClickListener(new AvoidDoubleClickListener(2) {
            @Override
            public void onNoDoubleClick(View v) {
                // Text shorter than 5 characters, such as "abcd", only shows a toast and leaves
                // the text in place so the user can extend it.
                if (txtDiscuss.getText().toString().length() < 5) {
                    Toast.makeText(WriteCommentDiscussActivity.this,"评论内容不能少于5个字",Toast.LENGTH_SHORT).show();
                }else {
                    // The content is read before the field is cleared, so the posted text is what
                    // the user typed.
                    String content = txtDiscuss.getText().toString();
                    txtDiscuss.setText("");
                    getP().postCommentDiscuss(user_id,comment_id,content);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_comment_discuss;
    }

    @Override
    public WriteCommentDiscussPresent newP() {
        return new WriteCommentDiscussPresent();
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


}
