/*
 * onCreate inflates the layout, docks the window full width at the bottom, and loads each
 * control's starting value from SettingManager (text size from the PageLoader). Only after that
 * does it attach listeners, so setting those values writes nothing back. Each listener applies its
 * change at once: brightness through ScreenUtils and SettingManager, text size and page mode
 * through the PageLoader, and full screen and volume keys by saving to SettingManager only. The
 * typeface and auto-read entries close the dialog first and then hand over to the activity or the
 * event bus.
 */
package com.obranix.novelmanager.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.activity.setting.FrontActivity;
import com.obranix.novelmanager.event.IsAutoReadEvent;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.widget.page.PageLoader;

/**
 * The reader's settings panel: brightness, text size, font, page mode, full screen, volume keys
 * and auto-read.
 */
public class ReadSettingDialog extends Dialog {
    /**
     * Bounds checked by changeTextSize; presses that would go past them are ignored.
     */
    private static final int MIN_TEXT_SIZE = 12;
    private static final int MAX_TEXT_SIZE = 40;
    /**
     * Index i is page mode i, matching PageLoader's PAGE_MODE_SLIDE, NONE and SCROLL; voice mode 3
     * has no button.
     */
    private static final int[] MODE_IDS = {R.id.read_setting_rb_slide, R.id.read_setting_rb_none, R.id.read_setting_rb_scroll};

    private final Activity mActivity;
    private final PageLoader mPageLoader;
    private final SettingManager mSetting = SettingManager.getInstance();
    private SeekBar mSbBrightness;
    private CheckBox mCbBrightnessAuto;
    private TextView mTvFont;
    private int mTextSize;

    public ReadSettingDialog(Activity activity, PageLoader pageLoader) {
        super(activity, R.style.ReadSettingDialog);
        mActivity = activity;
        mPageLoader = pageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mSbBrightness = findViewById(R.id.read_setting_sb_brightness);
        mCbBrightnessAuto = findViewById(R.id.read_setting_cb_brightness_auto);
        mTvFont = findViewById(R.id.read_setting_tv_font);
        RadioGroup rgPageMode = findViewById(R.id.read_setting_rg_page_mode);
        CheckBox cbFullScreen = findViewById(R.id.read_setting_cb_full_screen);
        CheckBox cbVolume = findViewById(R.id.read_setting_cb_volume);

        mSbBrightness.setProgress(mSetting.getReadBrightness());
        mCbBrightnessAuto.setChecked(mSetting.isAutoBrightness());
        mTextSize = mPageLoader.getTextSize();
        mTvFont.setText(String.valueOf(mTextSize));
        int mode = mSetting.getPageMode();
        // A saved mode outside the array, such as voice mode 3, leaves no button checked.
        if (mode >= 0 && mode < MODE_IDS.length) rgPageMode.check(MODE_IDS[mode]);
        cbFullScreen.setChecked(mSetting.isFullScreen());
        cbVolume.setChecked(mSetting.isVolumeTurnPage());

        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by code rather than by dragging are ignored.
                if (!fromUser) return;
                // 手动调节即不再跟随系统
                mCbBrightnessAuto.setChecked(false);
                // If auto was on, unchecking it above has already run the checkbox listener, which
                // saved auto-brightness as off.
                ScreenUtils.setBrightness(progress, mActivity);
                mSetting.saveReadBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mCbBrightnessAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked hands brightness back to the system; unchecked reapplies the seek bar's
                // value.
                if (isChecked) {
                    ScreenUtils.setDefaultBrightness(mActivity);
                } else {
                    ScreenUtils.setBrightness(mSbBrightness.getProgress(), mActivity);
                }
                mSetting.saveAutoBrightness(isChecked);
            }
        });
        findViewById(R.id.read_setting_tv_font_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeTextSize checks the bounds, so at size 12 this press does nothing.
                changeTextSize(mTextSize - 1);
            }
        });
        findViewById(R.id.read_setting_tv_font_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextSize(mTextSize + 1);
            }
        });
        findViewById(R.id.read_setting_tv_typeface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before FrontActivity starts; its result returns to the
                // activity under REQUEST_MORE_SETTING.
                dismiss();
                mActivity.startActivityForResult(new Intent(mActivity, FrontActivity.class), ReadActivity.REQUEST_MORE_SETTING);
            }
        });
        rgPageMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to its index; the loader's setPageMode also
                // saves the mode.
                for (int i = 0; i < MODE_IDS.length; i++) {
                    if (MODE_IDS[i] == checkedId) mPageLoader.setPageMode(i);
                }
            }
        });
        cbFullScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only saved here; the dialog does not switch full screen itself.
                mSetting.saveFullScreen(isChecked);
            }
        });
        cbVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSetting.saveVolumeTurnPage(isChecked);
            }
        });
        findViewById(R.id.read_setting_tv_auto_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 自动阅读以滚动方式进行，保存的翻页模式不变，退出时恢复
                int mode = mSetting.getPageMode();
                // The loader's setPageMode saves scroll into SettingManager as well, so the next
                // line writes back the mode read just before.
                mPageLoader.setPageMode(PageLoader.PAGE_MODE_SCROLL);
                mSetting.setPageMode(mode);
                // Posted after the loader is already in scroll mode, so handling the event finds
                // it scrolling.
                BusProvider.getBus().post(new IsAutoReadEvent());
            }
        });
    }

    private void changeTextSize(int size) {
        // An out-of-range size leaves mTextSize, the label and the loader unchanged.
        if (size < MIN_TEXT_SIZE || size > MAX_TEXT_SIZE) return;
        mTextSize = size;
        mTvFont.setText(String.valueOf(size));
        // The loader saves the size and re-paginates the open chapter.
        mPageLoader.setTextSize(size);
    }

    /** Whether the window brightness follows the system's. */
    public boolean isBrightFollowSystem() {
        // Before onCreate has run the checkbox does not exist yet, so the saved setting answers
        // instead.
        return mCbBrightnessAuto == null ? mSetting.isAutoBrightness() : mCbBrightnessAuto.isChecked();
    }
}
