/*
 * Shows a book's discussion area as two swipeable tabs, each a BookDiscussListFragment for the
 * same book id, one ordered by time and one by popularity. initData reads the book id from the
 * launching intent and the user id from the "user" preferences. It then builds the fragments and
 * hands them with their titles to the pager adapter before the tab bar is tied to the pager. The
 * write button opens BookWriteDiscussActivity with both ids, so they must be set in initData
 * before any click.
 */
package com.obranix.novelmanager.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.ViewPagerFragmentAdapter;
import com.obranix.novelmanager.fragment.BookDiscussListFragment;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.detail.BookDiscussPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class BookdiscussActivity extends XActivity<BookDiscussPresent> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.right_img)
    ImageView rightImg;

    /**
     * Brightness is reapplied on every resume, so a change made in settings while this screen was
     * paused takes effect on return; night mode keeps its fixed brightness of 15.
     */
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

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.ll_write_discuss)
    LinearLayout writeDiscuss;
    /**
     * Parallel to titleList: index 0 is the latest-comments fragment and index 1 the hot one, so
     * both lists must be filled in the same order.
     */
    private List<Fragment> fragmentList;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    private List<String> titleList;
    private BookDiscussListFragment hotFragment;
    private BookDiscussListFragment timeFragment;
    private String book_id;
    /**
     * An empty string when no user is stored in the "user" preferences, since that is the default
     * given to getString.
     */
    private String user_id;

    @Override
    public void initData(Bundle savedInstanceState) {

        //获取全局变量实例
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            // In night mode the brightness is forced to 15 at setup; onResume keeps it.
            ScreenUtils.setBrightness(15, this);
        }

        rightTxt.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);

        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        // Null if the launching intent carries no "book_id" extra; it is passed to both fragments
        // and to the write screen as read.
        book_id = getIntent().getStringExtra("book_id");
        user_id = getSharedPreferences("user", MODE_PRIVATE).getString("user_id", "");
        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        title.setText(R.string.Book_review_area);
        timeFragment = BookDiscussListFragment.instance("TIME", book_id);
        hotFragment = BookDiscussListFragment.instance("HOT", book_id);
        titleList.add(getString(R.string.Latest_comments));
        titleList.add(getString(R.string.Hot_comments));
        fragmentList.add(timeFragment);
        fragmentList.add(hotFragment);
        // The adapter gets both lists together, so each tab's title and fragment share a position.
        viewPagerFragmentAdapter.setList(fragmentList, titleList);
        viewPager.setAdapter(viewPagerFragmentAdapter);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Latest_comments)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.Hot_comments)));
        // Called last so the pager already has its adapter when the tab bar is attached to it.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookdiscuss;
    }

    @Override
    public BookDiscussPresent newP() {
        return new BookDiscussPresent();
    }

    /**
     * Handles both the back button and the write-discussion row; back only closes this screen.
     */
    @OnClick({R.id.back, R.id.ll_write_discuss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_write_discuss:
                //跳转发布
                Intent intent = new Intent(BookdiscussActivity.this, BookWriteDiscussActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_Id", user_id);
                bundle.putString("book_Id", book_id);
                // The user and book ids go under the keys user_Id and book_Id, with an empty
                // parent_Id alongside them.
                bundle.putString("parent_Id", "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
