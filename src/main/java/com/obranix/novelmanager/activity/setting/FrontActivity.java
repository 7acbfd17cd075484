/*
 * Lists fonts for the current user, with a built-in system font entry first. initData reads
 * user_id from the "user" preferences, builds the adapter and asks the presenter for page 0. The
 * presenter delivers each page to onLoad, which replaces or appends the adapter's data and sets
 * the page count for load-more. Refresh and load-more go back through getFront with page 0 or the
 * page the recycler view supplies.
 */
package com.obranix.novelmanager.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.read.FrontAdapter;
import com.obranix.novelmanager.bean.read.FrontBean;
import com.obranix.novelmanager.present.read.FrontPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

public class FrontActivity extends XActivity<FrontPresent> {


    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;


    private String user_id;
    /**
     * Rebuilt on every onLoad call and only handed to the adapter for page 0.
     */
    private List<FrontBean.DataBean> dataBeanList;
    private FrontAdapter adapter;
    private FrontBean.DataBean dataBean;

    @Override
    public void initData(Bundle savedInstanceState) {

        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }

        SharedPreferences pre = getSharedPreferences("user", Context.MODE_PRIVATE);
        user_id = pre.getString("user_id", "");

        adapter = new FrontAdapter(this);
        adapter.setActivity(this);
        dataBeanList = new ArrayList<>();

        getP().getFront(user_id,0);
        xRecyclerView=xRecyclerContentLayout.getRecyclerView();
        xRecyclerView.verticalLayoutManager(FrontActivity.this);
        xRecyclerView.onRefresh();
        xRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        xRecyclerView.setAdapter(adapter);
        // Uses the context field inherited from XActivity.
        xRecyclerView.loadMoreFooterView(new LoadMoreFooterView(context));

    }

    private XRecyclerView xRecyclerView;
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            getP().getFront(user_id,0);
        }

        @Override
        public void onLoadMore(int page) {
            getP().getFront(user_id,page);
        }
    };

    public void onLoad(FrontBean frontBean,int page) {
        // On page 0 the adapter receives this list with the system font first. Later pages append
        // only the server data, so the system font entry appears once. Example: page 0 with 20
        // fonts gives 21 items and setPage(0, 1); page 1 with 5 fonts appends 5 and gives
        // setPage(1, 1).
        dataBeanList.clear();
        // first entry is the built-in system font
        dataBean = new FrontBean.DataBean();
        dataBean.setFont_name("系统字体");
        dataBean.setPreview_img("");
        dataBean.setSize("0");
        dataBean.setDown_url("");
        dataBeanList.add(dataBean);

        dataBeanList.addAll(frontBean.getData());
        if (page >=1) {
            adapter.addData(frontBean.getData());
        } else {
            adapter.setData(dataBeanList);
        }
        // A page of fewer than 20 fonts is treated as the last one, so no further page is offered.
        if (frontBean.getData().size() < 20) {
            xRecyclerView.setPage(page, page);
        } else {
            xRecyclerView.setPage(page, page + 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_front;
    }

    @Override
    public FrontPresent newP() {
        return new FrontPresent();
    }

    /**
     * Back only closes the screen and posts no event.
     */
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
