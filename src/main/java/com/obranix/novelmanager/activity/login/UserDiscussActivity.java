/*
 * Shows the signed-in user's book reviews in a paged list. initData reads user_id from the "user"
 * preferences, asks the presenter for page 0, and points the list's refresh and load-more
 * callbacks at the same presenter call. Results come back through Loaded, which replaces or
 * extends the adapter data and tells the list whether another page exists. A DeleteDiscussEvent on
 * the bus triggers a reload. onResume reapplies screen brightness from night mode, the fixed
 * reading brightness or the system setting.
 */
package com.obranix.novelmanager.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.UserDiscussAdapter;
import com.obranix.novelmanager.bean.login.MyBookdiscussBean;
import com.obranix.novelmanager.event.DeleteDiscussEvent;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.login.UserDiscussPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.LoadMoreFooterView;

import rx.functions.Action1;

public class UserDiscussActivity extends XActivity<UserDiscussPresent> {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    private UserDiscussAdapter userDiscussAdapter;
    private XRecyclerView xRecyclerView;
    private String user_id;
    private int page = 0;
    /**
     * Both callbacks call the same presenter method, so Loaded receives every page and uses the
     * page number to decide between replacing and appending.
     */
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            // Refresh always asks for page 0, so Loaded replaces the whole list instead of adding
            // to it.
            getP().getUserDiscuss(user_id, 0);
        }

        @Override
        public void onLoadMore(int page) {
            // This page number comes from the list itself, based on the values Loaded last passed
            // to setPage.
            getP().getUserDiscuss(user_id, page);
        }
    };
    @Override
    protected void onResume() {
        // Night mode is checked first and overrides both brightness settings, giving a fixed level
        // of 15.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            //阅读亮度
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), UserDiscussActivity.this);
        } else {
            //自动亮度
            ScreenUtils.setDefaultBrightness(UserDiscussActivity.this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Night mode forces brightness 15 at setup, and onResume keeps it.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15,this);
        }
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // If no id is stored, the empty string is still passed to every presenter request.
        user_id = sp.getString("user_id", "");
        title.setText(R.string.My_book_review);
        getP().getUserDiscuss(user_id,page);
        xRecyclerView = xRecyclerContentLayout.getRecyclerView();
        userDiscussAdapter = new UserDiscussAdapter(this);
        xRecyclerView.verticalLayoutManager(this);
        xRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        xRecyclerView.setAdapter(userDiscussAdapter);
        xRecyclerView.onRefresh();
        xRecyclerView.loadMoreFooterView(new LoadMoreFooterView(this));
        // Any DeleteDiscussEvent reloads the page held in the field, which stays 0 here, so the
        // list is replaced rather than appended to. The subscription ends when the screen is destroyed.
        BusProvider.getBus().toObservable(DeleteDiscussEvent.class).compose(this.<DeleteDiscussEvent>bindToLifecycle()).subscribe(new Action1<DeleteDiscussEvent>() {
            @Override
            public void call(DeleteDiscussEvent deleteDiscussEvent) {
                getP().getUserDiscuss(user_id,page);
            }
        });

    }

    /**
     * A page of 1 or more is appended. Page 0 replaces the data. Fewer than 20 items marks this
     * page as the last one, so load-more stops. For example, page 2 with 20 items gives setPage(2,
     * 3) and the next load asks for page 3, while page 3 with 7 items gives setPage(3, 3).
     */
    public void Loaded(MyBookdiscussBean myBookdiscussBean, int page) {
        if (page >= 1) {
            userDiscussAdapter.addData(myBookdiscussBean.getData());
        } else {
            userDiscussAdapter.setData(myBookdiscussBean.getData());
        }
        if (myBookdiscussBean.getData().size()<20){
            xRecyclerView.setPage(page, page);
        } else {
            xRecyclerView.setPage(page, page + 1);
        }
    }

    /**
     * Turns off the content layout's pull-to-refresh indicator once a request has finished.
     */
    public void dismissRefresh() {
        xRecyclerContentLayout.refreshState(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_discuss;
    }

    @Override
    public UserDiscussPresent newP() {
        return new UserDiscussPresent();
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }


}
