/*
 * Lets the user rate a book with stars and post a written comment. initData sets the star bar to
 * 2.5, reads the user, book and parent ids from the "user_Id", "book_Id" and "parent_Id" extras,
 * and wires the send button. A send with at least five trimmed characters disables the button and
 * passes the ids, the doubled star mark, an empty string and the text to the presenter; sendEnd
 * makes the button clickable again.
 */
package com.obranix.novelmanager.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.detail.BookWriteDiscussPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.ChangeStarView;

public class BookWriteDiscussActivity extends XActivity<BookWriteDiscussPresent> {

    @BindView(R.id.top_img)
    ImageView topImg;
    @BindView(R.id.send_word)
    TextView sendWord;
    @BindView(R.id.starBar1)
    ChangeStarView starBar1;
    @BindView(R.id.score1)
    TextView score1;
    @BindView(R.id.write_content)
    EditText writeContent;
    private String userId;
    private String bookId;
    private String parentId;

    /**
     * Night mode forces brightness 15, manual mode applies the saved reading brightness, and
     * otherwise the system default is used; this runs before super.onResume.
     */
    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), BookWriteDiscussActivity.this);
        } else {
            ScreenUtils.setDefaultBrightness(BookWriteDiscussActivity.this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //判断是否夜间模式
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            //修改亮度
            ScreenUtils.setBrightness(15, BookWriteDiscussActivity.this);
        }
        // The star bar starts at 2.5 stars.
        starBar1.setStarMark(2.5f);
        starBar1.setOnStarChangeListener(new ChangeStarView.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                score1.setText(mark + mark + getString(R.string.score));
            }
        });
        userId=getIntent().getStringExtra("user_Id");
        bookId=getIntent().getStringExtra("book_Id");
        parentId=getIntent().getStringExtra("parent_Id");
        sendWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace does not count toward the minimum; "  abcd  " trims to 4 characters
                // and only shows the warning toast.
                if(writeContent.getText().toString().trim().length()>=5){
                    // The button stays unclickable until sendEnd runs, so repeated taps cannot
                    // submit the same comment twice.
                    sendWord.setClickable(false);
                    // The score is the star mark doubled and turned into a string; 3.5 stars gives
                    // 7.0f, sent as "7.0".
                    getP().getBookWriteDiscussList(userId,bookId,parentId,starBar1.getStarMark()*2+"","",writeContent.getText().toString().trim());
                }else {
                    Toast.makeText(context, "输入的字数不足五个字", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_discuss;
    }

    @Override
    public BookWriteDiscussPresent newP() {
        return new BookWriteDiscussPresent();
    }

    /**
     * The top image acts as the back button.
     */
    @OnClick(R.id.top_img)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_img:
                finish();
                break;
        }
    }

    /**
     * Re-enables the send button that was disabled when the comment was submitted.
     */
    public void sendEnd(){
        sendWord.setClickable(true);
    }
}
