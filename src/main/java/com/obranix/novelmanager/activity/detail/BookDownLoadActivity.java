/*
 * Shows how many book tickets the user has on the book-caching screen. initData applies night
 * brightness, reads user_id from the "user" preferences (an empty string if none is stored) and
 * asks the presenter for page 0 of the user's tickets. Loaded then writes the count into
 * ticketNum; the back button closes the screen.
 */
package com.obranix.novelmanager.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.detail.BookDownLoadPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.ChangeStarView;

public class BookDownLoadActivity extends XActivity<BookDownLoadPresent>{

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ticket_num)
    TextView ticketNum;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.book_cover)
    ImageView bookCover;
    @BindView(R.id.book_name)
    TextView bookName;
    @BindView(R.id.book_type)
    TextView bookType;
    @BindView(R.id.starBar)
    ChangeStarView starBar;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.writer)
    TextView writer;
    @BindView(R.id.down)
    TextView down;

    private String user_id;
    /**
     * The page index passed to the ticket request; it starts at 0 and nothing here changes it.
     */
    private int page=0;
    /**
     * Night mode forces brightness 15, manual mode applies the saved reading brightness, and
     * otherwise the system default is used; this runs before super.onResume.
     */
    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), BookDownLoadActivity.this);
        } else {
            ScreenUtils.setDefaultBrightness(BookDownLoadActivity.this);
        }
        super.onResume();
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        //判断是否夜间模式
        if(SharedPreferencesUtil.getInstance().getBoolean("isNight",false)){
            //修改亮度
            ScreenUtils.setBrightness(15, BookDownLoadActivity.this);
        }
        // An empty user_id is still sent to the presenter when no user is stored.
        user_id=getSharedPreferences("user", MODE_PRIVATE)
                .getString("user_id","");
        getP().getBooktickets(user_id,page);
        title.setText(R.string.Caching_books);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_book_down_load;
    }

    /**
     * The label is built from the localized total prefix, the ticket count and the localized
     * ticket suffix.
     */
    public void Loaded(BookTicketBean bookTicketBean){
        ticketNum.setText(getString(R.string.total)+bookTicketBean.getNum()+getString(R.string.ticket));
    }

    @Override
    public BookDownLoadPresent newP() {
        return new BookDownLoadPresent();
    }

    /**
     * Taps on back close the screen.
     */
    @OnClick({R.id.back, R.id.down})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
