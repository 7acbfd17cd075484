/*
 * Shows one remotely loaded, pageable list of books chosen by the "from", "sex" and "type" strings
 * in the launching Intent, under the Intent's title. The list's refresh, load-more and the loading
 * view's retry each call the presenter's getChoiveTypeList with those strings and a page number.
 * Loaded() then puts each fetched page into the adapter and tells the recycler view whether
 * another page may follow. showReload() swaps the list for the loading view in its no-network
 * state. Screen brightness follows the saved reading settings both on start and on every resume.
 */
package com.obranix.novelmanager.activity.choice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.SearchActivity;
import com.obranix.novelmanager.adapter.rank.DetailRankListRecAdapter;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.choice.ChoiceTypeListPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SnackbarUtil;
import com.obranix.novelmanager.view.LoadMoreFooterView;
import com.obranix.novelmanager.widget.LoadingState;
import com.obranix.novelmanager.widget.XHLoadingView;

public class ChoiceTypeListActivity extends XActivity<ChoiceTypeListPresent> {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.top_search)
    ImageView topSearch;
    @BindView(R.id.xRecyclerView)
    XRecyclerContentLayout xRecyclerView;
    @BindView(R.id.lv_loading)
    XHLoadingView mLoadingView;
    private DetailRankListRecAdapter adapter;
    private XRecyclerView mXRecyclerView;
    /**
     * Copied from the Intent in initData; the listeners below read these fields only when they
     * fire, so they may be assigned after the listeners are installed.
     */
    private String titleStr;
    private String sex;
    private String from;
    private String type;
    private int page = 0;

    /**
     * Refresh always asks for page 0, which makes Loaded replace the adapter contents; load-more
     * passes the page number the recycler view computed from the last setPage call in Loaded.
     */
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            getP().getChoiveTypeList(from, sex, type, 0);
        }

        @Override
        public void onLoadMore(int page) {
            getP().getChoiveTypeList(from, sex, type, page);
        }
    };

    @Override
    protected void onResume() {
        // Manual brightness applies the saved reading level; it runs on every resume, so a change
        // made in another screen shows up on return.
        if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            //如果是自动亮度那么就将屏幕亮度重置成正常值
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    public ChoiceTypeListPresent newP() {
        return new ChoiceTypeListPresent();
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Applies the saved reading level once at start, whatever the auto setting; onResume runs
        // next and chooses between this level and the default.
        ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(),context);
        titleStr = getIntent().getStringExtra("title");
        // Builds the loading view, including its retry handler, before any request can fail and
        // show it.
        init();
        mXRecyclerView = xRecyclerView.getRecyclerView();
        adapter = new DetailRankListRecAdapter(context);
        mXRecyclerView.verticalLayoutManager(this);
        mXRecyclerView.onRefresh();
        mXRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.loadMoreFooterView(new LoadMoreFooterView(context));
        // The extras are read before the first request below, which is the only call that needs
        // them at once.
        sex = getIntent().getStringExtra("sex");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        title.setText(titleStr);
        getP().getChoiveTypeList(from, sex, type, 0);
    }

    /**
     * Shows a fetched page: page 0 replaces the adapter data, and any page of 1 or more is
     * appended after it.
     */
    public void Loaded(RankTypeListBean rankTypeListBean, int page) {
        xRecyclerView.setVisibility(View.VISIBLE);
        mXRecyclerView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        if (page >= 1) {
            adapter.addData(rankTypeListBean.getData());
        } else {
            adapter.setData(rankTypeListBean.getData());
        }
        // A page with fewer than 20 items is treated as the last one: for page 2 with 13 items
        // this calls setPage(2, 2), and with 20 items setPage(2, 3), which lets load-more ask for
        // page 3.
        if (rankTypeListBean.getData().size() < 20) {
            mXRecyclerView.setPage(page, page);
        } else {
            mXRecyclerView.setPage(page, page + 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_type_list;
    }


    private void init() {
        // Sets the icon, text and button of each loading-view state (empty, error, no network,
        // loading); the empty state's button is turned off.
        mLoadingView.withLoadEmptyText("≥﹏≤ , 啥也木有 !")
                .withEmptyIcon(R.mipmap.disk_file_no_data)
                .withBtnEmptyEnnable(false)
                .withErrorIco(R.mipmap.ic_chat_empty)
                .withLoadErrorText("(\u1fc0( \u02d9\u1dc4\u1ecf\u02d9\u1dc5 )\u1fc0)\u1d52\u1d50\u1d4d\u1d4e\u1d4e\u1d4e,\u6211\u5bb6\u7a0b\u5e8f\u733f\u8dd1\u8def\u4e86 !")
                .withBtnErrorText("臭狗屎!!!")
                .withLoadNoNetworkText("你挡着信号啦o(￣ヘ￣o)☞你走开")
                .withNoNetIcon(R.mipmap.ic_chat_empty)
                .withBtnNoNetText("网弄好了，重试")
                .withLoadingIcon(R.drawable.loading_animation)
                .withLoadingText("加载中...")
                .withOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Re-requests with the current Intent strings and the page field, which
                        // nothing here assigns, so it stays 0 and the first page is fetched.
                        getP().getChoiveTypeList(from, sex, type, page);
                        SnackbarUtil.show(mLoadingView, "已经在努力重试了", 0);
                    }
                }).build();
    }

    /**
     * Hides the list, and whatever its earlier visibility, the loading view ends visible in the
     * no-network state, where its retry button calls the handler set up in init.
     */
    public void showReload() {
        xRecyclerView.setVisibility(View.GONE);
        mXRecyclerView.setVisibility(View.GONE);
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setState(LoadingState.STATE_NO_NET);
    }

    @OnClick({R.id.back, R.id.top_search})
    public void onClick(View view) {
        // The back view closes this screen, and the search icon opens SearchActivity on top of it.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.top_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }
}
