/*
 * Shows one book's discussion list for a given type, paging through comments via
 * BookDiscussPresent. initData reads the saved user id, plus the type and book id from the
 * arguments, wires the recycler view and asks for page 0. The presenter's result comes back
 * through Loaded, which replaces or appends rows and tells the view whether another page may
 * follow. Pull-to-refresh, load-more and a DiscussRefreshEvent on the bus all go through the same
 * getBookDiscussList call, so Loaded must handle any page number.
 */
package com.obranix.novelmanager.fragment;

import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.detail.BookDicussListAdapter;
import com.obranix.novelmanager.bean.bookinfo.BookAllDiscussBean;
import com.obranix.novelmanager.event.DiscussRefreshEvent;
import com.obranix.novelmanager.present.detail.BookDiscussPresent;
import com.obranix.novelmanager.view.LoadMoreFooterView;

import rx.functions.Action1;

public class BookDiscussListFragment extends XFragment<BookDiscussPresent> {

    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    private int page = 0;
    private XRecyclerView xRecyclerView;
    private String type;
    private String book_id;
    private BookDicussListAdapter dicussListAdapter;
    private String user_id;

    /**
     * Stores type and book_id as fragment arguments so initData can read them back, including
     * after the fragment is recreated.
     */
    public static BookDiscussListFragment instance(String type, String book_id) {
        BookDiscussListFragment bookDiscussListFragment = new BookDiscussListFragment();
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("book_id", book_id);
        bookDiscussListFragment.setArguments(b);
        return bookDiscussListFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // A missing saved user id is sent to the presenter as an empty string, not null.
        user_id = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("user_id", "");

        type = getArguments().getString("type");
        book_id = getArguments().getString("book_id");
        xRecyclerView = xRecyclerContentLayout.getRecyclerView();
        xRecyclerView.onRefresh();
        dicussListAdapter = new BookDicussListAdapter(getActivity());
        xRecyclerView.setAdapter(dicussListAdapter);
        xRecyclerView.verticalLayoutManager(getActivity());

        xRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        xRecyclerView.loadMoreFooterView(new LoadMoreFooterView(context));
        getP().getBookDiscussList(type, book_id, user_id, page);

        // Any DiscussRefreshEvent on the bus reloads the first page while this fragment lives, so
        // the list reflects a discussion posted elsewhere.
        BusProvider.getBus().toObservable(DiscussRefreshEvent.class).compose(this.<DiscussRefreshEvent>bindToLifecycle()).subscribe(new Action1<DiscussRefreshEvent>() {
            @Override
            public void call(DiscussRefreshEvent discussRefreshEvent) {
                getP().getBookDiscussList(type, book_id, user_id, page);
            }
        });

    }

    /**
     * Refresh always asks for page 0, while load-more forwards the page number the view supplies,
     * so both paths reach Loaded with the page that was requested.
     */
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            getP().getBookDiscussList(type, book_id, user_id, 0);
        }

        @Override
        public void onLoadMore(int page) {
            getP().getBookDiscussList(type, book_id, user_id, page);
        }
    };

    /**
     * A page of 1 or more appends to the adapter and page 0 replaces its data. A full page of 20
     * comments lets the view expect one more: page 0 with 20 comments gives setPage(0, 1), so
     * scrolling down loads page 1, while page 0 with 7 comments gives setPage(0, 0) and load-more
     * stops.
     */
    public void Loaded(BookAllDiscussBean bookAllDiscussBean, int page) {
        if (page >= 1) {
            dicussListAdapter.addData(bookAllDiscussBean.getComments());
        } else {
            dicussListAdapter.setData(bookAllDiscussBean.getComments());
        }
        if (bookAllDiscussBean.getComments().size() >= 20) {
            xRecyclerView.setPage(page, page + 1);
        } else {
            xRecyclerView.setPage(page, page);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_discuss_list;
    }

    @Override
    public BookDiscussPresent newP() {
        return new BookDiscussPresent();
    }

}
