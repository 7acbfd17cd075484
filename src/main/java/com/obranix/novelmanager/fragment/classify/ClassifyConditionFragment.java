/*
 * Shows one category's book list for a given sex, sort and finish filter in a pull-to-refresh list
 * with paging. The four filter strings start from the arguments built by newInstace, and bus
 * events can later change them. Every request, whether first load, event, refresh or load-more,
 * goes through the same presenter call with the current filters. Loaded takes a page of results,
 * and dismissRefresh ends a failed refresh.
 */
package com.obranix.novelmanager.fragment.classify;

import android.os.Bundle;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.rank.DetailRankListRecAdapter;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.event.ClassifyConditionFinishEvent;
import com.obranix.novelmanager.event.ClassifyConditionReallyEvent;
import com.obranix.novelmanager.event.ClassifyConditionRefreshEvent;
import com.obranix.novelmanager.present.classify.ClassifyConditionPresent;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.LoadMoreFooterView;
import com.obranix.novelmanager.view.loadding.CustomDialog;

import rx.functions.Action1;

public class ClassifyConditionFragment extends XFragment<ClassifyConditionPresent> {

    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    private XRecyclerView xRecyclerView;
    private String category;
    private String sort;
    private String sex;
    private String finish_type;
    private DetailRankListRecAdapter adapter;
    private CustomDialog dialog;
    private int page = 0;

    /**
     * Puts the four filters into the arguments Bundle under the keys that initData reads back. The
     * parent passes an empty sort or finish_type for its "all" choice.
     */
    public static ClassifyConditionFragment newInstace(String sex, String category, String sort, String finish_type) {
        ClassifyConditionFragment newfragment = new ClassifyConditionFragment();
        Bundle b = new Bundle();
        b.putString("sex", sex);
        b.putString("category", category);
        b.putString("sort", sort);
        b.putString("finish_type", finish_type);
        newfragment.setArguments(b);
        return newfragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classify_condition;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        adapter = new DetailRankListRecAdapter(context);
        xRecyclerView = xRecyclerContentLayout.getRecyclerView();
        xRecyclerView.verticalLayoutManager(getActivity());
        xRecyclerView.onRefresh();
        xRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.loadMoreFooterView(new LoadMoreFooterView(context));
        // The filters are read here, after the list is set up and before the first request below,
        // which asks for page 0.
        sex = getArguments().getString("sex");
        category = getArguments().getString("category");
        sort = getArguments().getString("sort");
        finish_type = getArguments().getString("finish_type");
        LogUtils.d("ClassifyConditionFragment", "initData" + category);
        getP().getClassifySexList(sex, category, sort, finish_type, 0);
        // Every instance listens to the shared bus, so one sort or finish event reloads every
        // category page at once. The subscriptions end when the fragment is destroyed.
        BusProvider.getBus().toObservable(ClassifyConditionReallyEvent.class).compose(this.<ClassifyConditionReallyEvent>bindToLifecycle()).subscribe(new Action1<ClassifyConditionReallyEvent>() {
            @Override
            public void call(ClassifyConditionReallyEvent classifyConditionReallyEvent) {
                // Replaces only the category, then reloads from page 0 with sex, sort and
                // finish_type unchanged.
                category = classifyConditionReallyEvent.category;
                LogUtils.d("ClassifyConditionFragment", "ClassifyConditionReallyEvent");
                getP().getClassifySexList(sex, category, sort, finish_type, 0);
            }
        });
        BusProvider.getBus().toObservable(ClassifyConditionRefreshEvent.class).compose(this.<ClassifyConditionRefreshEvent>bindToLifecycle()).subscribe(new Action1<ClassifyConditionRefreshEvent>() {
            @Override
            public void call(ClassifyConditionRefreshEvent classifyConditionRefreshEvent) {
                // Each page keeps its own category and swaps only the sort, so every open tab
                // reloads its own list in the new order.
                sort = classifyConditionRefreshEvent.sort;
                LogUtils.d("ClassifyConditionFragment", "ClassifyConditionRefreshEvent");
                getP().getClassifySexList(sex, category, sort, finish_type, 0);
            }
        });
        BusProvider.getBus().toObservable(ClassifyConditionFinishEvent.class).compose(this.<ClassifyConditionFinishEvent>bindToLifecycle()).subscribe(new Action1<ClassifyConditionFinishEvent>() {
            @Override
            public void call(ClassifyConditionFinishEvent classifyConditionFinishEvent) {
                // Same as the sort event, but swaps only finish_type.
                finish_type = classifyConditionFinishEvent.finish_type;
                LogUtils.d("ClassifyConditionFragment", "ClassifyConditionFinishEvent");
                getP().getClassifySexList(sex, category, sort, finish_type, 0);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setCategory(String category) {
        this.category = category;
        LogUtils.d("ClassifyConditionFragment", "getCategory"+ category);
    }

    @Override
    public ClassifyConditionPresent newP() {
        return new ClassifyConditionPresent();
    }

    /**
     * Page 0 replaces the adapter contents, and any later page is appended. A result with fewer
     * than 20 items reports the current page as the last one, while a full page reports one more.
     * For example, page 2 with 20 items calls setPage(2, 3), so load-more may ask for page 3. Page
     * 2 with 7 items calls setPage(2, 2).
     */
    public void Loaded(RankTypeListBean rankTypeListBean, int page) {
        if (page >= 1) {
            adapter.addData(rankTypeListBean.getData());
        } else {
            adapter.setData(rankTypeListBean.getData());
        }
        if (rankTypeListBean.getData().size() < 20) {
            xRecyclerView.setPage(page,page);
        } else {
            xRecyclerView.setPage(page, page + 1);
        }

    }

    /**
     * Runs when a request fails. It stops the refresh indicator and shows an error toast, leaving
     * the items already shown in place.
     */
    public void dismissRefresh() {
        xRecyclerContentLayout.refreshState(false) ;
        ToastUtils.showToast("网络错误，请重试");
    }


    /**
     * Refresh always asks for page 0, and load-more passes the page number the list supplies. Both
     * use the fields as they are now, so a filter changed by an event also applies to later pages.
     */
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {


        @Override
        public void onRefresh() {
            LogUtils.d("ClassifyConditionFragment", "onRefresh" + category);
            getP().getClassifySexList(sex, category, sort, finish_type, 0);
        }

        @Override
        public void onLoadMore(int page) {
            LogUtils.d("ClassifyConditionFragment", "onLoadMore");
            getP().getClassifySexList(sex, category, sort, finish_type, page);
        }


    };

    //加载
    public CustomDialog getDialog() {
        // The dialog is built on first use and made non-cancelable, and later calls reuse it until
        // dismissDialog clears it.
        if (dialog == null) {
            dialog = CustomDialog.instance(getActivity());
            dialog.setCancelable(false);
        }
        return dialog;
    }

    //显示dialog
    public void showDialog() {
        getDialog().show();
    }

    //取消dialog
    public void dismissDialog() {
        // Dropping the reference makes the next showDialog build a new dialog. With no dialog,
        // this does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
