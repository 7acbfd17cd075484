/*
 * Shows alternative sources for one book and chapter in two lists: sources where the chapter
 * matched and sources where it did not. initData reads the chapter name, book and book id from the
 * intent, shows a blocking dialog, wires both adapters to their recycler views and sends the
 * request to the presenter. Load then fills the lists, or shows the loading view when the result
 * is not a success; that view's retry button sends the same request again. The dialog is shown
 * here and closed only through the public hide and dismiss helpers. Window brightness follows the
 * night and reading settings on every resume.
 */
package com.obranix.novelmanager.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.ChangeHttpWithFailedAdapter;
import com.obranix.novelmanager.adapter.ChangeHttpWithSuccessAdapter;
import com.obranix.novelmanager.bean.ChangeHttpWithFailedBean;
import com.obranix.novelmanager.bean.read.Recommend;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.ChangeHttpPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.SnackbarUtil;
import com.obranix.novelmanager.view.loadding.CustomDialog;
import com.obranix.novelmanager.widget.XHLoadingView;

public class ChangeHttpActivity extends XActivity<ChangeHttpPresent> {

    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.xRecyclerView2)
    XRecyclerView xRecyclerView2;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.loading_view)
    XHLoadingView mLoadingView;
    @BindView(R.id.LL)
    LinearLayout mLinearLayout;

    @BindView(R.id.tv_success)
    TextView tv_success;

    @BindView(R.id.tv_failed)
    TextView tv_failed;

    /**
     * Adapter for sources whose chapter matched; it is bound to xRecyclerView.
     */
    private ChangeHttpWithSuccessAdapter successAdapter;

    /**
     * Adapter for sources without a chapter match; it is bound to xRecyclerView2.
     */
    private ChangeHttpWithFailedAdapter failedAdapter;

    /**
     * getDialog creates this on first use and dismissDialog sets it back to null, so a later show
     * builds a new dialog.
     */
    private CustomDialog dialog;

    /**
     * These three values are read from the intent in initData, handed to both adapters and reused
     * by the retry listener.
     */
    private Recommend.RecommendBooks recommendBooks;
    private String chapterName;
    private String bookId;
    String name;

    /**
     * Chooses the brightness on every return: night mode forces 15, manual brightness uses the
     * saved reading level, and automatic brightness restores the system default.
     */
    @Override
    protected void onResume() {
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
        // Night mode forces brightness 15 here; onResume, which runs after initData, keeps it.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight" ,false)){
            ScreenUtils.setBrightness(15,this);
        }
        // The loading view is configured before the first request, so its retry listener is
        // already in place if that request fails.
        init();
        chapterName = getIntent().getStringExtra("chapterName");
        recommendBooks = (Recommend.RecommendBooks) getIntent().getSerializableExtra("recommendBooks");
        bookId = getIntent().getStringExtra("bookId");

        title.setText(R.string.change_the_source);

        // getDialog makes the dialog non-cancelable, so back presses do not close it while the
        // request runs.
        showDialog();

        successAdapter = new ChangeHttpWithSuccessAdapter(this);
        failedAdapter = new ChangeHttpWithFailedAdapter(this);

        // Both adapters get the same book, chapter and activity, so rows in either list act on the
        // same context.
        successAdapter.setRecommendBooks(recommendBooks);
        successAdapter.setChapterName(chapterName);
        successAdapter.setActivity(this);

        failedAdapter.setRecommendBooks(recommendBooks);
        failedAdapter.setChapterName(chapterName);
        failedAdapter.setActivity(this);

        xRecyclerView.verticalLayoutManager(this);
        xRecyclerView.setAdapter(successAdapter);

        xRecyclerView2.verticalLayoutManager(this);
        xRecyclerView2.setAdapter(failedAdapter);

        // The request uses the book id and chapter name from the intent; the retry button repeats
        // the same call.
        getP().changeHttpWithFailed(bookId, chapterName);

    }

    /**
     * Each header is visible only when its list is non-empty. For example, 3 matches and 0
     * failures show tv_success with the chapter name appended and hide tv_failed. The adapters
     * receive data only when the result equals "success". Any other result hides the lists and
     * shows the loading view, leaving earlier adapter data in place.
     */
    public void Load(ChangeHttpWithFailedBean changeHttpBean) {
        if (changeHttpBean.getData_success().size() == 0) {
            tv_success.setVisibility(View.GONE);
        } else {
            tv_success.setText("章节匹配成功（智能切换）" + chapterName);
            tv_success.setVisibility(View.VISIBLE);
        }

        if (changeHttpBean.getData_failure().size() == 0) {
            tv_failed.setVisibility(View.GONE);
        } else {
            tv_failed.setVisibility(View.VISIBLE);
        }

        if (changeHttpBean.getResult().equals("success")) {
            mLoadingView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.VISIBLE);
            successAdapter.setData(changeHttpBean.getData_success());
            failedAdapter.setData(changeHttpBean.getData_failure());
        } else {
            mLinearLayout.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the texts and icons for the loading view's empty, error, no-network and loading states;
     * the empty state has its button disabled through withBtnEmptyEnnable(false).
     */
    private void init() {
        mLoadingView
                .withLoadEmptyText("≥﹏≤ , 啥也木有 !")
                .withEmptyIcon(R.mipmap.disk_file_no_data)
                .withBtnEmptyEnnable(false)
                .withErrorIco(R.mipmap.ic_chat_empty)
                .withLoadErrorText("(\u1fc0( \u02d9\u1dc4\u1ecf\u02d9\u1dc5 )\u1fc0)\u1d52\u1d50\u1d4d\u1d4e\u1d4e\u1d4e,我家程序猿跑路了 !")
                .withBtnErrorText("臭狗屎!!!")
                .withLoadNoNetworkText("你挡着信号啦o(\uffe3\u30d8\uffe3o)\u261e你走开")
                .withNoNetIcon(R.mipmap.ic_chat_empty)
                .withBtnNoNetText("网弄好了，重试")
                .withLoadingIcon(R.drawable.loading_animation)
                .withLoadingText("加载中...")
                .withOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retrying resends the request with the current book id and chapter name
                        // and shows a snackbar on the loading view.
                        getP().changeHttpWithFailed(bookId, chapterName);
                        SnackbarUtil.show(mLoadingView, "已经在努力重试了", 0);
                    }
                }).build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_http;
    }

    @Override
    public ChangeHttpPresent newP() {
        return new ChangeHttpPresent();
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the single dialog, creating it non-cancelable when none exists yet.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(this);
            dialog.setCancelable(false);
        }
        return dialog;
    }

    /**
     * Hides the dialog but keeps the reference, so the next showDialog reuses the same instance;
     * it does nothing if no dialog was created.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void showDialog() {
        getDialog().show();
    }

    /**
     * Dismisses the dialog and drops the reference, so the next showDialog creates a fresh one
     * through getDialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
