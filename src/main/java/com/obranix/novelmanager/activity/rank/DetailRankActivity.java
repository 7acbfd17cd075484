/*
 * Shows a paged, vertically scrolling rank list for the "type" and "title" passed in the intent,
 * with a loading view until data arrives. Every request goes through getData to the
 * DetailRankPresent presenter's getRankTypeList(type, page). A page of results is handed to
 * Loaded, which replaces the adapter's data for page 0 and appends it for later pages, then tells
 * the XRecyclerView whether more pages exist. Pull-to-refresh asks for page 0 again, and load-more
 * asks for the page number the XRecyclerView supplies.
 */
package com.obranix.novelmanager.activity.rank;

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
import com.obranix.novelmanager.present.ranklist.DetailRankPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.view.LoadMoreFooterView;

public class DetailRankActivity extends XActivity<DetailRankPresent> {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.top_search)
    ImageView topSearch;
    private DetailRankListRecAdapter adapter;
    private String type;
    private String titleStr;
    /**
     * Only used for the first request; later page numbers come from the load-more callback.
     */
    private int page = 0;
    private XRecyclerView mXRecyclerView;
    @BindView(R.id.xRecyclerView)
    XRecyclerContentLayout xRecyclerView;

    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            getData(type, 0);
        }

        @Override
        public void onLoadMore(int page) {
            getData(type, page);
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        ScreenUtils.setScreenBrightness(SettingManager.getInstance().getReadBrightness(), context);
        titleStr = getIntent().getStringExtra("title");
        mXRecyclerView = xRecyclerView.getRecyclerView();
        adapter = new DetailRankListRecAdapter(context);
        mXRecyclerView.verticalLayoutManager(this);
        mXRecyclerView.onRefresh();
        mXRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        mXRecyclerView.setAdapter(adapter);
        xRecyclerView.loadingView(View.inflate(this, R.layout.view_loading, null));
        xRecyclerView.showLoading();
        mXRecyclerView.loadMoreFooterView(new LoadMoreFooterView(context));
        type = getIntent().getStringExtra("type");
        title.setText(titleStr);
        getData(type, page);
    }

    /**
     * A full page of 20 items leaves loading open, and a shorter page closes it. For example, page
     * 2 with 20 items gives setPage(2, 3), while page 2 with 12 items gives setPage(2, 2), so no
     * further page is requested.
     */
    public void Loaded(RankTypeListBean rankTypeListBean,int page) {
        if (page>=1){
            adapter.addData(rankTypeListBean.getData());
        }else {
            adapter.setData(rankTypeListBean.getData());
        }
        // A short page means there is nothing more to load
        if (rankTypeListBean.getData().size()<20){
            mXRecyclerView.setPage(page,page);
        }else {
            // The pre-increment changes only the parameter, not the page field.
            mXRecyclerView.setPage(page, ++page);
        }
    }


    private void getData(String type, int page) {
        getP().getRankTypeList(type, page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_rank;
    }

    @Override
    public DetailRankPresent newP() {
        return new DetailRankPresent();
    }

    @OnClick({R.id.back, R.id.top_search})
    public void onClick(View view) {
        // Back closes this screen, and the search icon opens SearchActivity on top of it.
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
