/*
 * Shows the signed-in user's system messages as a paged, pull-to-refresh list. initData reads the
 * user id saved under "user_id" in the "user" preferences, asks the presenter for page 0 and wires
 * the recycler view to the adapter, layout, listener and footer. The listener sends refresh and
 * load-more requests back to the presenter. Loaded takes each page result and either replaces or
 * extends the adapter's rows, then tells the list whether another page may follow.
 */
package com.obranix.novelmanager.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.SystemMsgAdapter;
import com.obranix.novelmanager.bean.login.SystemMsgBean;
import com.obranix.novelmanager.present.SystemPresent;
import com.obranix.novelmanager.view.LoadMoreFooterView;

public class SystemMsgFragment extends XFragment<SystemPresent> {
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    private SystemMsgAdapter systemMsgAdapter;
    private XRecyclerView xRecyclerView;
    /**
     * Nothing here changes this field, so both the first request and every refresh ask for page 0.
     */
    private int page = 0;
    private String user_id;

    @Override
    public void initData(Bundle savedInstanceState) {
        systemMsgAdapter = new SystemMsgAdapter(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Falls back to an empty string when no id has been saved, and the request below is still
        // sent with it.
        user_id = sharedPreferences.getString("user_id", "");
        getP().getSystemMsg(user_id, page);
        xRecyclerView = xRecyclerContentLayout.getRecyclerView();
        xRecyclerView.onRefresh();
        xRecyclerView.setAdapter(systemMsgAdapter);
        xRecyclerView.verticalLayoutManager(getActivity());
        xRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        xRecyclerContentLayout.showLoading();
        xRecyclerView.loadMoreFooterView(new LoadMoreFooterView(getActivity()));
    }

    /**
     * Refresh reloads from the page field, while load-more uses the page number that XRecyclerView
     * supplies.
     */
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            getP().getSystemMsg(user_id, page);
        }

        @Override
        public void onLoadMore(int countPage) {
            getP().getSystemMsg(user_id, countPage);
        }
    };

    /**
     * Page 0 replaces the list and any later page is appended. A page of 20 or more items makes
     * countPage + 1 the next page, so loading can continue. A shorter page marks countPage as the
     * last one. For example, countPage 2 with 20 items gives setPage(2, 3), and countPage 2 with 7
     * items gives setPage(2, 2).
     */
    public void Loaded(SystemMsgBean systemMsgBean, int countPage) {
        if (countPage >= 1) {
            systemMsgAdapter.addData(systemMsgBean.getData());
        } else {
            systemMsgAdapter.setData(systemMsgBean.getData());
        }
        if (systemMsgBean.getData().size() >= 20) {
            xRecyclerView.setPage(countPage, countPage + 1);
        } else {
            xRecyclerView.setPage(countPage, countPage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_msg;
    }

    @Override
    public SystemPresent newP() {
        return new SystemPresent();
    }

}
