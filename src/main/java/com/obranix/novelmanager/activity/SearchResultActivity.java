/*
 * Shows search results for the "writer" or "word" extra in a paged list with a loading dialog, and
 * sets screen brightness from settings on each resume. The word is passed through
 * JChineseConvertor's t2s; if that throws IOException, the original text is kept. The presenter is
 * asked for a page, and getData receives it. Page 0 replaces the adapter contents, and any later
 * page is appended. A page with fewer than 20 items tells XRecyclerView that no more pages exist.
 * Refresh and load-more query the writer when one was given, and the word otherwise.
 */
package com.obranix.novelmanager.activity;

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

import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.rank.DetailRankListAdapter;
import com.obranix.novelmanager.bean.rank.RankTypeListBean;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.SearchResultPresent;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.view.LoadMoreFooterView;
import com.obranix.novelmanager.view.loadding.CustomDialog;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class SearchResultActivity extends XActivity<SearchResultPresent> {

    private XRecyclerView xRecyclerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.xRecyclerContentLayout)
    XRecyclerContentLayout xRecyclerContentLayout;
    /**
     * Holds the starting page 0 for the first requests; load-more pages come from XRecyclerView,
     * not from this field.
     */
    private int page = 0;
    private DetailRankListAdapter adapter;
    private String word;
    private CustomDialog dialog;
    private String writer;

    XRecyclerView.OnRefreshAndLoadMoreListener loadMoreListener = new XRecyclerView.OnRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts from page 0 with the same query: the writer when one was given.
            getP().getSearchList(writer.equals("") ? word : writer, 0);
        }

        @Override
        public void onLoadMore(int page) {

            getP().getSearchList(writer.equals("") ? word : writer, page);
        }
    };


    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (SharedPreferencesUtil.getInstance().getBoolean("isNight",false)){

            ScreenUtils.setBrightness(15,this);
        }
        rightImg.setVisibility(View.VISIBLE);
        // getExtras() must be non-null, so the starting intent has to carry a bundle. A missing
        // key falls back to "".
        writer = getIntent().getExtras().getString("writer", "");
        word = T2S(getIntent().getExtras().getString("word", ""));
        // When both extras are non-empty, two requests for page 0 are issued, one for the writer
        // and one for the word.
        if(!writer.equals("")){
            LogUtils.d("SearchResultActivity",writer);
            getP().getSearchList(writer, page);
        }
        if (!word.equals("")) {

            getP().getSearchList(word, page);
        }

        showDialog();
        adapter = new DetailRankListAdapter(this);
        adapter.setActivity(this);
        rightTxt.setVisibility(View.GONE);
        title.setText("搜索结果");
        xRecyclerView = xRecyclerContentLayout.getRecyclerView();
        xRecyclerView.verticalLayoutManager(this);
        xRecyclerView.onRefresh();
        xRecyclerView.setOnRefreshAndLoadMoreListener(loadMoreListener);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.loadMoreFooterView(new LoadMoreFooterView(context));
    }


    /**
     * Example: page 0 with 20 items calls setData then setPage(0, 1), so more can load. Page 2
     * with 13 items calls addData then setPage(2, 2), which marks it the last page.
     */
    public void getData(RankTypeListBean rankTypeListBean, int page) {
        //下拉刷新逻辑
        if (page >= 1) {
            adapter.addData(rankTypeListBean.getData());
        } else {
            adapter.setData(rankTypeListBean.getData());
        }
        if (rankTypeListBean.getData().size()<20){
            xRecyclerView.setPage(page, page);
        }else {
            xRecyclerView.setPage(page, page + 1);
        }

    }

    public String T2S(String changeText) {
        try {
            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
            changeText = jChineseConvertor.t2s(changeText);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return changeText;
    }

    @OnClick({R.id.back, R.id.right_img})
    public void onBack(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens MainActivity on top without finishing this screen.
            case R.id.right_img:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_reslut;
    }

    @Override
    public SearchResultPresent newP() {
        return new SearchResultPresent();
    }


    /**
     * Creates the dialog lazily and makes it non-cancelable, so the user cannot dismiss it while
     * loading.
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

    /**
     * Setting `dialog` to null after dismissing means the next getDialog builds a new instance
     * instead of reusing the old one.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
