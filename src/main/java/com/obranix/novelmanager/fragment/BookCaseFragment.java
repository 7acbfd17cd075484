/*
 * Loads the shelf a page at a time through BookCasePresent and shows it in a three-column grid,
 * and runs delete mode with check boxes on the books. Every load goes through load(page), which
 * passes the static order and the user_id and token from the "user" preferences. Loaded replaces
 * the list on page 0 and appends on later pages. Refresh, retry, the refresh event and the first
 * open all restart at page 0. The wait dialog is made lazily and dropped on dismiss, so it is
 * rebuilt each time.
 */
package com.obranix.novelmanager.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.assistne.icondottextview.IconDotTextView;
import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.choice.BookShowAdapter;
import com.obranix.novelmanager.bean.booklist.BookListBean;
import com.obranix.novelmanager.event.BookCaseRefreshEvent;
import com.obranix.novelmanager.event.DrawerlayoutOpenEvent;
import com.obranix.novelmanager.event.ShowDeleteEvent;
import com.obranix.novelmanager.present.bookcase.BookCasePresent;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.loadding.CustomDialog;
import com.obranix.novelmanager.widget.LoadingState;
import com.obranix.novelmanager.widget.XHLoadingView;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import rx.functions.Action1;

/**
 * The user's bookshelf: a grid of the shelf's books in the order chosen in Settings, plus the
 * "+" cell. A long press enters delete mode (ShowDeleteEvent); "完成" or a delete leaves it. The
 * header's avatar opens the drawer and carries the feedback dot.
 */
public class BookCaseFragment extends XFragment<BookCasePresent> {

    /** Server ORDER code and index into nb_menu_net_book; set by SettingActivity. */
    public static int order = SharedPreferencesUtil.getInstance().getInt("BookShelfOrder", 0);

    @BindView(R.id.top_img)
    IconDotTextView topImg;
    @BindView(R.id.top_img_bottom)
    CircleImageView topImgBottom;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    @BindView(R.id.lv_loading)
    XHLoadingView mLoadingView;

    private XRecyclerView xRecyclerView;
    private BookShowAdapter adapter;
    private CustomDialog dialog;

    public BookCaseFragment() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // An empty avatar keeps the layout's own image; otherwise the placeholder shows until
        // Glide loads the avatar.
        String avatar = getUser().getString("avatar", "");
        if (!avatar.equals("")) {
            Glide.with(context).load(avatar).dontAnimate().placeholder(R.mipmap.touxiang).into(topImgBottom);
        }
        adapter = new BookShowAdapter(context);
        xRecyclerView = xRecyclerContentLayout.getRecyclerView();
        xRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        xRecyclerView.setAdapter(adapter);
        // Pull-to-refresh reloads from page 0, and load-more passes on the page number the view
        // holds, which Loaded sets through setPage.
        xRecyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                load(0);
            }

            @Override
            public void onLoadMore(int page) {
                load(page);
            }
        });
        // The retry button on the failure view reloads from page 0, the same as a refresh.
        mLoadingView.withLoadNoNetworkText("书架加载失败")
                .withBtnNoNetText("重试")
                .withOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        load(0);
                    }
                })
                .build();
        // A book added or removed elsewhere (detail screen, reader) reloads the shelf.
        BusProvider.getBus().toObservable(BookCaseRefreshEvent.class)
                .compose(this.<BookCaseRefreshEvent>bindToLifecycle())
                .subscribe(new Action1<BookCaseRefreshEvent>() {
                    @Override
                    public void call(BookCaseRefreshEvent bookCaseRefreshEvent) {
                        load(0);
                    }
                });
        // The dialog is shown before the first request and stays up until dismissDialog is called.
        getDialog().show();
        load(0);
    }

    private SharedPreferences getUser() {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private void load(int page) {
        // A missing user_id or token is sent as an empty string, not null.
        getP().getBookList(order, getUser().getString("user_id", ""), getUser().getString("token", ""), page);
    }

    /**
     * After it adds the rows, Loaded sets the view's page. For example, page 2 with 20 books gives
     * 3 as the total, so more can load; page 2 with 7 books gives 2, so page 2 is the last.
     */
    public void Loaded(BookListBean bean, int page) {
        mLoadingView.setVisibility(View.GONE);
        // Page 0 replaces the whole list, so a refresh or a reload after a delete drops books that
        // are gone.
        if (page == 0) {
            adapter.setList(bean.getData());
        } else {
            adapter.addList(bean.getData());
        }
        // 20 books a page: fewer means this was the last one.
        xRecyclerView.setPage(page, bean.getData().size() < 20 ? page : page + 1);
    }

    /** Called by MainActivity on every ShowDeleteEvent: true entered delete mode, false leaves it. */
    public void setFinish(boolean isShow) {
        // INVISIBLE rather than GONE keeps the header's layout the same in both modes.
        tvFinish.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if (isShow) {
            adapter.setClearCheckBox(false);
        } else {
            // Leaving the mode clears the checks, hides the boxes and resets the long-press flag
            // on the adapter, in that order.
            adapter.setClearCheckBox(true);
            adapter.setShowCheckBox(false);
            adapter.setisLong(false);
            adapter.getBookIds();
        }
    }

    /** Checks or unchecks every book's box; the adapter's own listeners collect the ids. */
    public void selectAll(boolean isAll) {
        // getChildCount counts only the rows the RecyclerView has laid out. Views without a check
        // box, or with a hidden one, are left alone.
        for (int i = 0; i < xRecyclerView.getChildCount(); i++) {
            CheckBox checkBox = xRecyclerView.getChildAt(i).findViewById(R.id.checkbox);
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                checkBox.setChecked(isAll);
            }
        }
    }

    /** Deletes the checked books (batch_delete_book, then the presenter reloads) and leaves delete mode. */
    public void deleteBooks() {
        List<String> ids = adapter.getBookIds();
        // With nothing checked, the user sees a toast and stays in delete mode.
        if (ids.size() == 0) {
            ToastUtils.showSingleToast("请选择要删除的书籍");
            return;
        }
        getDialog().show();
        // The ids are sent as one comma-separated string, for example ["12","40"] becomes "12,40".
        getP().changeBookCase(order, getUser().getString("user_id", ""), getUser().getString("token", ""), TextUtils.join(",", ids));
        // Delete mode is left at once, before the server replies.
        BusProvider.getBus().post(new ShowDeleteEvent(false));
    }

    public void isShowDot(boolean isShow) {
        // topImg is null until the views are bound, so a dot update that comes too early is
        // ignored.
        if (topImg != null) {
            topImg.setDotVisibility(isShow);
        }
    }

    public CustomDialog getDialog() {
        // Because dismissDialog sets the field to null, the next call builds a new dialog.
        // Cancelable lets the back key close it.
        if (dialog == null) {
            dialog = CustomDialog.instance(getActivity());
            dialog.setCancelable(true);
        }
        return dialog;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void dismissRefresh() {
        xRecyclerContentLayout.refreshState(false);
    }

    /**
     * Shows the failure view with the text and retry button set up in initData.
     */
    public void showReload() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setState(LoadingState.STATE_NO_NET);
    }

    @OnClick({R.id.top_img_bottom, R.id.tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_img_bottom:
                BusProvider.getBus().post(new DrawerlayoutOpenEvent());
                break;
            case R.id.tv_finish:
                // The finish text leaves delete mode in the same way a delete does.
                BusProvider.getBus().post(new ShowDeleteEvent(false));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookcase;
    }

    @Override
    public BookCasePresent newP() {
        return new BookCasePresent();
    }
}
