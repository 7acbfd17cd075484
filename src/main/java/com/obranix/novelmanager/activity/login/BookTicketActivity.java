/*
 * Lists the user's book tickets page by page and shows the current ticket balance. initData
 * requests page 0 from the presenter with the user id from the intent and sets up the recycler
 * view. The presenter's answers arrive through Loaded, which fills the adapter and tells the
 * recycler view whether more pages exist. Pull-to-refresh asks again for page 0, and load-more
 * asks for the page the recycler view passes in. The ticket_get row opens a web page explaining
 * how to obtain tickets.
 */
package com.obranix.novelmanager.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xrecyclerview.XRecyclerContentLayout;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.SimpleWebActivity;
import com.obranix.novelmanager.adapter.BookTicketAdapter;
import com.obranix.novelmanager.bean.login.BookTicketBean;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.login.BookTicketPresent;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.LoadMoreFooterView;

public class BookTicketActivity extends XActivity<BookTicketPresent> {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.ticket_num)
    TextView ticketNum;
    @BindView(R.id.right_img)
    ImageView rightImg;
    private BookTicketAdapter bookTicketAdapter;
    private XRecyclerView xRecyclerView;
    private String user_id;
    /**
     * Only used for the first request in initData; later requests take their page from the
     * listener.
     */
    private int page = 0;

    @Override
    protected void onResume() {
        //设置当前页面的亮度
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            //获取系统亮度并应用
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //获取全局变量实例
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        user_id = getIntent().getStringExtra("user_id");
        getP().getBooktickets(user_id, page);
        title.setText(R.string.My_book_ticket);
        xRecyclerView = xRecyclerContentLayout.getRecyclerView();
        bookTicketAdapter = new BookTicketAdapter(this);
        xRecyclerView.onRefresh();
        xRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        xRecyclerView.verticalLayoutManager(this);
        xRecyclerView.loadMoreFooterView(new LoadMoreFooterView(this));

        xRecyclerView.setAdapter(bookTicketAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookticket;
    }

    @Override
    public BookTicketPresent newP() {
        return new BookTicketPresent();
    }

    /**
     * Page 0 replaces the list, so a refresh resets it; later pages append.
     */
    public void Loaded(BookTicketBean bookTicketBean, int page) {
        if (page >= 1) {
            bookTicketAdapter.addData(bookTicketBean.getData());
        } else {
            bookTicketAdapter.setData(bookTicketBean.getData());
        }
        // A page of 20 items is treated as full. With fewer, current and total page are both set
        // to page, e.g. setPage(2, 2) for 7 items, so no further load-more is offered. With 20
        // items, setPage(2, 3) lets the next page be requested.
        if (bookTicketBean.getData().size() < 20) {
            xRecyclerView.setPage(page, page);
        } else {
            xRecyclerView.setPage(page, page + 1);
        }
        // An empty balance string is shown as 0 after the balance label; any other value is
        // appended to the label as given.
        if (bookTicketBean.getNum().equals("")) {
            ticketNum.setText(getResources().getString(R.string.current_book_balance) + "0");
        } else {
            ticketNum.setText(getResources().getString(R.string.current_book_balance) + bookTicketBean.getNum());
        }
    }

    /**
     * Turns off the content layout's refresh indicator without changing the list.
     */
    public void dismissRefresh() {
        xRecyclerContentLayout.refreshState(false);
    }

    /**
     * Refresh always restarts from page 0, whose result replaces the list in Loaded; load-more
     * passes the page number the recycler view asks for, and that result is appended.
     */
    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            getP().getBooktickets(user_id, 0);

        }

        @Override
        public void onLoadMore(int page) {
            getP().getBooktickets(user_id, page);
        }
    };

    @OnClick({R.id.back, R.id.ticket_get})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ticket_get:
                // The help page is shown in SimpleWebActivity, which receives its title and
                // address as the "title" and "url" extras.
                Intent intent = new Intent(BookTicketActivity.this, SimpleWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.Method_of_obtaining_book_ticket));
                bundle.putString("url", "http://api.example/novel/index.php/config/html/ABOUT_TICKET");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
