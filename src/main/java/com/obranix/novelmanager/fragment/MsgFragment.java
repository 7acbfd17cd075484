/*
 * Lists the follow messages for the saved user, paging through MsgPresent's getUserFollowMsg.
 * initData builds the adapter and recycler view and asks for page 0. Results come back through
 * Loaded, which replaces or appends rows, toggles the empty-state image and tells the view whether
 * more pages follow. Refresh and load-more both call the same request, so Loaded sees any page
 * number.
 */
package com.obranix.novelmanager.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.FollowMsgAdapter;
import com.obranix.novelmanager.bean.login.UserFollowMsgBean;
import com.obranix.novelmanager.present.login.MsgPresent;
import com.obranix.novelmanager.view.LoadMoreFooterView;

public class MsgFragment extends XFragment<MsgPresent> {

    private FollowMsgAdapter followMsgAdapter;
    @BindView(R.id.iv_no_msg)
    ImageView ivNoMsg;
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    private int page = 0;
    private String user_id;
    private XRecyclerView xRecyclerView;

    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            // Refresh passes the field page, which this class leaves at 0, so it reloads the first
            // page.
            getP().getUserFollowMsg(user_id, page);
        }

        @Override
        public void onLoadMore(int page) {
            // XRecyclerView already passes the next page (current + 1).
            getP().getUserFollowMsg(user_id, page);
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        followMsgAdapter = new FollowMsgAdapter(getActivity());
        // A missing saved user id is sent as an empty string.
        user_id = sp.getString("user_id", "");
        getP().getUserFollowMsg(user_id, page);
        xRecyclerView = xRecyclerContentLayout.getRecyclerView();
        xRecyclerView.setAdapter(followMsgAdapter);
        xRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        xRecyclerView.onRefresh();
        xRecyclerView.verticalLayoutManager(getActivity());
        xRecyclerView.loadMoreFooterView(new LoadMoreFooterView(getActivity()));
        xRecyclerContentLayout.showLoading();
    }


    /**
     * Page 0 replaces the adapter's data and later pages append to it.
     */
    public void Loaded(UserFollowMsgBean userFollowMsgBean, int page) {
        // An empty first page makes the no-message image visible, and a first page with items
        // hides it. The list is still replaced or extended below.
        if (page < 1) {
            ivNoMsg.setVisibility(userFollowMsgBean.getData().size() == 0 ? View.VISIBLE : View.GONE);
        }
        if (page >= 1) {
            followMsgAdapter.addData(userFollowMsgBean.getData());
        } else {
            followMsgAdapter.setData(userFollowMsgBean.getData());
        }
        // Fewer than 20 items marks the last page: page 2 with 5 items gives setPage(2, 2) and
        // load-more stops, while 20 items gives setPage(2, 3) so page 3 can be requested.
        if (userFollowMsgBean.getData().size() < 20) {
            xRecyclerView.setPage(page, page);
        } else {
            xRecyclerView.setPage(page, page + 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    public MsgPresent newP() {
        return new MsgPresent();
    }
}
