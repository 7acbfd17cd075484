/*
 * Shows two message tabs in a ViewPager: system notifications at position 0 and user messages at
 * position 1. A radio group above the pager mirrors the current tab. Checking a button moves the
 * pager, and swiping the pager checks the matching button. Brightness follows the same night,
 * reading or auto rule as the other screens. It is applied once in initData when night mode is on
 * and again on every resume.
 */
package com.obranix.novelmanager.activity.login;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.ViewPagerFragmentAdapter;
import com.obranix.novelmanager.fragment.MsgFragment;
import com.obranix.novelmanager.fragment.SystemMsgFragment;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.login.UserMsgPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class UserMsgActivity extends XActivity<UserMsgPresent> {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.rg)
    RadioGroup radioGroup;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    private List<String> titles;
    private List<Fragment> fragmentList;
    /**
     * Both fragments are created together with the activity, and the pager list holds these same
     * instances.
     */
    private SystemMsgFragment systemMsgFragment = new SystemMsgFragment();
    private MsgFragment msgFragment = new MsgFragment();

    /**
     * The night, read or auto brightness rule is reapplied every time the screen resumes.
     */
    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            //阅读亮度
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), UserMsgActivity.this);
        } else {
            //自动亮度
            ScreenUtils.setDefaultBrightness(UserMsgActivity.this);
        }
        super.onResume();
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // Night mode forces brightness 15 here, and onResume keeps it.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15,this);
        }
        // Titles and fragments are added in matching order, so title i labels fragment i. The
        // radio handlers depend on the same order: notifications at 0 and messages at 1.
        titles = new ArrayList<>();
        fragmentList = new ArrayList<>();
        titles.add(getString(R.string.notification));
        titles.add(getString(R.string.message));
        fragmentList.add(systemMsgFragment);
        fragmentList.add(msgFragment);
        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        viewPagerFragmentAdapter.setList(fragmentList, titles);
        viewPager.setAdapter(viewPagerFragmentAdapter);
        // Listeners are attached only after the adapter is set, so a page change can only reach a
        // populated pager.
        setOnCheckedChangeListener();
    }

    /**
     * The two listeners feed each other. A page selection checks a button, whose change listener
     * then asks for the page the pager already shows, which ends the round trip.
     */
    private void setOnCheckedChangeListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than the two known buttons leaves the pager where it is.
                switch (checkedId) {
                    case R.id.rb_system_msg: {
                        viewPager.setCurrentItem(0);
                        break;
                    }
                    case R.id.rb_msg: {
                        viewPager.setCurrentItem(1);
                        break;
                    }
                }

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the radio group unchanged.
                switch (position) {
                    case 0: {
                        radioGroup.check(R.id.rb_system_msg);
                        break;
                    }
                    case 1: {
                        radioGroup.check(R.id.rb_msg);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_msg;
    }

    @Override
    public UserMsgPresent newP() {
        return new UserMsgPresent();
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

}
