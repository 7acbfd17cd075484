/*
 * Lists the books of one category for one sex, both taken from the launching Intent, and lets the
 * user narrow the list with two radio groups. Those groups sit in a header view inside the list
 * and set the sort key and the finish status. Each filter change, refresh, retry and the first
 * load call the presenter's getClassifySexList with all four values and page 0. Load-more passes a
 * later page number. Loaded() fills the adapter and decides whether more pages may follow. Once
 * the header has scrolled away, a bar shows the chosen filters as "finish/sort" text. The screen
 * brightness is fixed at 15 in night mode and otherwise follows the reading settings.
 */
package com.obranix.novelmanager.activity.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.obranix.novelmanager.present.classify.ClassifySexListPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.SnackbarUtil;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.LoadMoreFooterView;
import com.obranix.novelmanager.view.loadding.CustomDialog;
import com.obranix.novelmanager.widget.LoadingState;
import com.obranix.novelmanager.widget.XHLoadingView;

public class ClassifySexListActivity extends XActivity<ClassifySexListPresent> {


    @BindView(R.id.xRecyclerView)
    XRecyclerContentLayout xRecyclerView;
    @BindView(R.id.lv_loading)
    XHLoadingView mLoadingView;
    @BindView(R.id.tv_leave_out)
    TextView tv_leave_out;
    @BindView(R.id.ll_leave_out)
    LinearLayout ll_leave_out;
    @BindView(R.id.tv_classify_mini)
    TextView tvClassifyMini;
    @BindView(R.id.frameLayout)
    FrameLayout mFrameLayout;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    private DetailRankListRecAdapter adapter;
    private XRecyclerView mXRecyclerView;
    private String categoryName;
    private String sex;
    RadioGroup sortRadioGroup;
    RadioGroup finishTypeRadioGroup;
    /**
     * Sort key and finish status sent with every request; only the two radio groups change them.
     */
    private String sort = "";
    private String finishType = "";
    private int page = 0;
    /**
     * Made only on demand by getDialog and dropped again by dismissDialog.
     */
    private CustomDialog dialog;
    private CollapsingToolbarLayoutState state;
    /**
     * Texts joined as finishLabel + "/" + sortLabel for the summary bar, for example "完结/评分".
     */
    private String sortLabel = "全部";
    private String finishLabel = "全部";
    @BindView(R.id.iv_right)
    LinearLayout ivRight;
    @BindView(R.id.iv_suo)
    ImageView ivSuo;

    /**
     * Refresh reloads page 0 with the current filters, and load-more uses the page number that
     * Loaded last gave to setPage.
     */
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            getP().getClassifySexList(sex, categoryName, sort, finishType, 0);
        }

        @Override
        public void onLoadMore(int page) {
            getP().getClassifySexList(sex, categoryName, sort, finishType, page);
        }
    };

    @Override
    protected void onResume() {
        // Night mode is checked first, so it overrides both the manual and the automatic
        // brightness setting.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            //如果是自动亮度那么就将屏幕亮度重置成正常值
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    public ClassifySexListPresent newP() {
        return new ClassifySexListPresent();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // In night mode the brightness is fixed at 15. onResume runs after this and keeps it.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        // The search and back handlers are set in code here, unlike the zhiding button, which uses
        // @OnClick.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassifySexListActivity.this, SearchActivity.class));
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        categoryName = getIntent().getStringExtra("categoryName");
        tvClassifyMini.setText(categoryName);
        sex = getIntent().getStringExtra("sex");
        adapter = new DetailRankListRecAdapter(context);
        mXRecyclerView = xRecyclerView.getRecyclerView();
        mXRecyclerView.verticalLayoutManager(this);
        mXRecyclerView.onRefresh();
        View headView = View.inflate(this, R.layout.classify_sex_head, null);
        finishTypeRadioGroup = headView.findViewById(R.id.finish_type_radioGroup);
        mXRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        mXRecyclerView.setAdapter(adapter);
        // A separate loading view fills the content layout until the first result arrives.
        xRecyclerView.loadingView(View.inflate(this, R.layout.view_loading, null));
        xRecyclerView.showLoading();
        mXRecyclerView.loadMoreFooterView(new LoadMoreFooterView(context));
        // Sets up the full-screen loading view and its retry handler before the first request,
        // because a failure may show that view.
        init();
        // The first request uses the current filters (全部/全部 at start), as refresh and
        // load-more do, so later pages continue the same list.
        getP().getClassifySexList(sex, categoryName, sort, finishType, 0);
        sortRadioGroup = headView.findViewById(R.id.sort_radioGroup);
        // The filter header is added as a list item, so it scrolls away with the content, and the
        // summary bar stands in for it.
        mXRecyclerView.addHeaderView(headView);
        radioGroupListener();
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on scroll-state changes only, not on every scrolled pixel. The bar
                // shows while the first visible position is past 0 and hides when position 0 is
                // visible again.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    if (firstItemPosition > 0) {
                        ll_leave_out.setVisibility(View.VISIBLE);
                    } else {
                        ll_leave_out.setVisibility(View.GONE);
                    }
                    System.out.println("   " + firstItemPosition);
                }
            }
        });
    }

    /**
     * The loading view ends visible in the no-network state whatever its earlier visibility, and
     * its retry button reloads page 0.
     */
    public void showReload() {
        mFrameLayout.setVisibility(View.GONE);
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setState(LoadingState.STATE_NO_NET);
    }

    private void init() {
        // Same loading-view states as the other list screens. The empty-state button is turned
        // off, so only the error and no-network states offer a retry.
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
                        // Retry reloads page 0 with the current filters.
                        getP().getClassifySexList(sex, categoryName, sort, finishType, 0);
                        SnackbarUtil.show(mLoadingView, "已经在努力重试了", 0);
                    }
                }).build();
    }

    private void radioGroupListener() {
        // Maps each sort button to the key sent to the server and to a short label. For example,
        // score_sort_rb gives sort "star" and label "评分". The current finishType is kept, so both
        // filters apply together.
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An id not in this list leaves sort and sortLabel as they were, but the list still
                // reloads from page 0.
                switch (checkedId) {
                    case R.id.all_sort_rb:
                        sort = "create_date";
                        sortLabel = "全部";
                        break;
                    case R.id.time_sort_rb:
                        sort = "last_update_time";
                        sortLabel = "时间";
                        break;
                    case R.id.score_sort_rb:
                        sort = "star";
                        sortLabel = "评分";
                        break;
                    case R.id.discuss_sort_rb:
                        sort = "comment_num";
                        sortLabel = "评论";
                        break;
                    case R.id.discuss_click_rb:
                        sort = "read_num";
                        sortLabel = "点击";
                        break;
                }
                getP().getClassifySexList(sex, categoryName, sort, finishType, 0);
                tv_leave_out.setText(finishLabel + "/" + sortLabel);

            }
        });
        // Maps each finish button to the value sent as finishType and to a label. end_finish_type
        // gives "0" with label 连载, noEnd_finish_type gives "1" with label 完结, and all_finish_type
        // gives "" with label 全部. An id not listed here keeps the old values but still reloads
        // page 0.
        finishTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.all_finish_type:
                        finishType = "";
                        finishLabel = "全部";
                        break;
                    case R.id.end_finish_type:
                        finishType = "0";
                        finishLabel = "连载";
                        break;
                    case R.id.noEnd_finish_type:
                        finishType = "1";
                        finishLabel = "完结";
                        break;
                }

                getP().getClassifySexList(sex, categoryName, sort, finishType, 0);
                tv_leave_out.setText(finishLabel + "/" + sortLabel);
            }
        });
    }

    @OnClick(R.id.zhiding)
    public void onViewClicked() {
        // Scrolling back to the top brings position 0 into view, so the scroll listener hides the
        // summary bar when the scroll settles.
        mXRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_classify_sex_list;
    }


    /**
     * Page 0, whether from a filter change, refresh or retry, replaces the adapter data, and any
     * page of 1 or more is appended.
     */
    public void Loaded(RankTypeListBean rankTypeListBean, int page) {
        mFrameLayout.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        if (page >= 1) {
            adapter.addData(rankTypeListBean.getData());
        } else {
            adapter.setData(rankTypeListBean.getData());
        }
        // For a page 1 reply with 20 items this calls setPage(1, 2), so load-more can ask for page
        // 2. With 7 items it calls setPage(1, 1), and no further page is requested.
        if (rankTypeListBean.getData().size() < 20) {
            mXRecyclerView.setPage(page, page);
        } else {
            mXRecyclerView.setPage(page, page + 1);
        }
    }

    /**
     * Stops the pull-to-refresh indicator and shows the network-error string as a toast.
     */
    public void dismissRefresh() {
        xRecyclerView.refreshState(false);
        ToastUtils.showSingleToast(R.string.network_error);
    }


    /**
     * Creates the dialog lazily and makes it non-cancelable, so the back key cannot close it while
     * it shows.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(this);
            dialog.setCancelable(false);
        }
        return dialog;
    }

    public void showDialog() {
        getDialog().show();
    }

    public void dismissDialog() {
        // With no dialog this does nothing. Otherwise it dismisses the dialog and clears the
        // field, so the next showDialog builds a fresh one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private enum CollapsingToolbarLayoutState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }
}
