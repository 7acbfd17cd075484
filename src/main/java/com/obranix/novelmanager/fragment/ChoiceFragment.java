/*
 * Builds the recommendation home screen: a search box, an auto-scrolling banner pager with a
 * three-button indicator, one recommended book card and two category grids keyed "1" and "2".
 * initData reads the saved user id and sex, shows a progress dialog and fires the presenter
 * requests. Results arrive through setRecommendBook, onLoaded and getBanner, and getBanner
 * switches between the content scroll view and the loading view's no-network state. A Handler
 * reposts autoScrollRunnable every 4000 ms until onDestroy removes it. The recommended book's id
 * is kept from setRecommendBook so a tap on the card can open its detail page.
 */
package com.obranix.novelmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XFragment;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.SearchResultActivity;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;
import com.obranix.novelmanager.adapter.ViewpagerAdapter;
import com.obranix.novelmanager.adapter.choice.ScrollRecyclerViewAdapter;
import com.obranix.novelmanager.adapter.tag.DepthPageTransformer;
import com.obranix.novelmanager.bean.choice.BannersBean;
import com.obranix.novelmanager.bean.choice.RecommendBookBean;
import com.obranix.novelmanager.bean.classify.SexTypeBean;
import com.obranix.novelmanager.present.choice.ChoicePresent;
import com.obranix.novelmanager.utils.ChangeSpeedScroller;
import com.obranix.novelmanager.utils.SnackbarUtil;
import com.obranix.novelmanager.utils.ToastUtils;
import com.obranix.novelmanager.view.GridViewInScrollView;
import com.obranix.novelmanager.view.StarView;
import com.obranix.novelmanager.view.loadding.CustomDialog;
import com.obranix.novelmanager.widget.LoadingState;
import com.obranix.novelmanager.widget.XHLoadingView;

import java.lang.reflect.Field;

public class ChoiceFragment extends XFragment<ChoicePresent> {
    @BindView(R.id.edit_search)
    EditText editSearch;

    @BindView(R.id.ll_recommend)
    LinearLayout llRecommend;
    @BindView(R.id.iv_recommendBook)
    ImageView ivRecommendBook;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.starBar)
    StarView starBar;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_finished)
    TextView tvFinished;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.male_grid)
    GridViewInScrollView maleGrid;
    @BindView(R.id.tv_fam)
    TextView tvFam;
    @BindView(R.id.female_grid)
    GridViewInScrollView femaleGrid;
    @BindView(R.id.tv_guess)
    TextView tvGuess;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.lv_loading)
    XHLoadingView mLoadingView;

    @BindView(R.id.tv_search)
    TextView tvSearch;

    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    /**
     * user_id and sex are filled from shared preferences in initData and reused by every presenter
     * request, including retries.
     */
    private String user_id;
    private String sex;
    /**
     * Set by setRecommendBook and read when the recommendation card is clicked; it stays null
     * until that data has arrived.
     */
    private String book_id;

    ViewpagerAdapter viewpagerAdapter;
    /**
     * Full sizes of the two category lists, recorded in onLoaded and used when a grid is expanded.
     */
    private int maleCount;
    private int femaleCount;

    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.radio_button_one)
    RadioButton radioButtonOne;

    @BindView(R.id.radio_button_two)
    RadioButton radioButtonTwo;
    @BindView(R.id.radio_button_three)
    RadioButton radioButtonThree;


    private CustomDialog dialog;

    /**
     * True means the next click on that heading expands its grid to the full count; false means
     * the next click collapses it to 8 items.
     */
    private boolean maleShowAll = true;
    private boolean femaleShowAll = true;

    private ScrollRecyclerViewAdapter maleAdapter, femaleAdapter;


    @Override
    public void initData(Bundle savedInstanceState) {
        // Missing preferences default to "0" for both the user id and sex.
        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "0");
        sex = sp.getString("sex", "0");
        showDialog();
        init();
        // Grid data for keys "1" and "2" comes back through onLoaded, which picks the adapter by
        // the same key.
        getP().getFeMaleTypes(user_id, "1");
        getP().getFeMaleTypes(user_id, "2");
        GridLayoutManager maleLayoutManager = new GridLayoutManager(getActivity(), 4);
        GridLayoutManager femaleLayoutManager = new GridLayoutManager(getActivity(), 4);

        // The grids sit inside the outer ScrollView, so nested scrolling is turned off and the
        // page scrolls as one.
        maleGrid.setNestedScrollingEnabled(false);
        femaleGrid.setNestedScrollingEnabled(false);

        maleGrid.setLayoutManager(maleLayoutManager);
        femaleGrid.setLayoutManager(femaleLayoutManager);

        maleAdapter = new ScrollRecyclerViewAdapter(getActivity(), "1");
        femaleAdapter = new ScrollRecyclerViewAdapter(getActivity(), "2");
        getP().getRecommendBook(user_id, sex);
        getP().getBanners();
        // Swaps ViewPager's private mScroller by reflection for a ChangeSpeedScroller with an
        // accelerating interpolator and a duration of 150. If the field can't be found or set, the
        // stack trace is printed and the pager keeps its own scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ChangeSpeedScroller scroller = new ChangeSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            scroller.setDuration(150);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only onPageSelected does work here; the indicator follows the selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Position 1, where getBanner starts the pager, gives 1 % 3 = 1 and checks the second
            // button; position 3 gives 0 and wraps back to the first.
            @Override
            public void onPageSelected(int position) {
                // Pages map onto the three indicator buttons in a cycle of three, as the pager
                // shows banner position % 3 and keeps moving on.
                switch (position % 3) {
                    case 0:
                        radioGroup.check(R.id.radio_button_one);
                        break;
                    case 1:
                        radioGroup.check(R.id.radio_button_two);
                        break;
                    case 2:
                        radioGroup.check(R.id.radio_button_three);
                        break;
                    case 3:
                        radioGroup.check(R.id.radio_button_one);
                        break;
                    case 4:
                        radioGroup.check(R.id.radio_button_two);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // search wires the input listeners, then the first auto-scroll is scheduled 4000 ms out;
        // each run reschedules itself.
        search();
        handler.postDelayed(autoScrollRunnable, 4000);
    }


    private void search() {
        // The hint view tvSearch is hidden while the field has focus and shown again once it loses
        // focus, which onSearch relies on when it moves focus away.
        editSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                tvSearch.setVisibility(View.GONE);
            } else {
                tvSearch.setVisibility(View.VISIBLE);
            }

        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s))
                    return;
            }
        });

        // Only the key-down of Enter starts a search, so one press runs onSearch once rather than
        // again on key-up. Returning false leaves the event to the field's own handling.
        editSearch.setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                onSearch();
            }
            return false;
        });
    }

    private void onSearch() {
        // The query is trimmed first, so input made only of spaces counts as empty and shows a
        // toast instead of opening a search.
        String searchContext = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchContext)) {
            ToastUtils.showSingleToast(getString(R.string.The_input_box_is_empty));
            return;
        } else {
            // Clearing the text and handing focus to tvSearch brings the hint back before
            // SearchResultActivity is started with the query under the "word" key.
            editSearch.clearFocus();
            editSearch.getText().clear();
            tvSearch.requestFocus();
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("word", searchContext);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Configures the loading view's texts and icons for the empty, error and no-network states.
     * Its retry reissues the same four requests initData makes (recommendation, both grids and
     * banners) and shows a snackbar.
     */
    private void init() {
        mLoadingView.withLoadEmptyText("≥﹏≤ , 啥也木有 !")
                .withEmptyIcon(R.mipmap.disk_file_no_data)
                .withBtnEmptyEnnable(false)
                .withErrorIco(R.mipmap.ic_chat_empty)
                .withLoadErrorText("(\u1fc0( \u02d9\u1dc4\u1ecf\u02d9\u1dc5 )\u1fc0)\u1d52\u1d50\u1d4d\u1d4e\u1d4e\u1d4e,我家程序猿跑路了 !")
                .withBtnErrorText("臭狗屎!!!")
                .withLoadNoNetworkText("你挡着信号啦o(\uffe3\u30d8\uffe3o)\u261e你走开")
                .withNoNetIcon(R.mipmap.ic_chat_empty)
                .withBtnNoNetText("网弄好了，重试")
                .withLoadingIcon(R.drawable.loading_animation)
                .withLoadingText("加载中...")
                .withOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        getP().getRecommendBook(user_id, sex);
                        getP().getFeMaleTypes(user_id, "1");
                        getP().getFeMaleTypes(user_id, "2");
                        getP().getBanners();
                        SnackbarUtil.show(mLoadingView, "已经在努力重试了", 0);
                    }
                })
                .build();

    }

    /**
     * Hides the content and puts the loading view into its no-network state, which offers the
     * retry set up in init.
     */
    public void showReload() {
        mScrollView.setVisibility(View.GONE);
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setState(LoadingState.STATE_NO_NET);
    }

    public void setRecommendBook(RecommendBookBean recommendBookBean) {
        // The star value arrives as a string and is halved, so "8" sets a mark of 4; a value that
        // isn't a number makes parseFloat throw.
        starBar.setStarMark(Float.parseFloat(recommendBookBean.getData().getStar()) / 2);
        Glide.with(context).load(recommendBookBean.getData().getCover()).dontAnimate().into(ivRecommendBook);
        tvTitle.setText(recommendBookBean.getData().getName());
        tvAuthor.setText(recommendBookBean.getData().getAuthor());
        tvCategory.setText(recommendBookBean.getData().getCategory());
        // Finish type "0" is shown as serializing in green; any other value, including null, takes
        // the finished label in dark red.
        if ("0".equals(recommendBookBean.getData().getFinish_type())) {
            tvFinished.setText(R.string.Serialization);
            tvFinished.setTextColor(getResources().getColor(R.color.green));
        } else {
            tvFinished.setText(R.string.noEnd_finish);
            tvFinished.setTextColor(getResources().getColor(R.color.dark_red));
        }
        // Every space is removed from the description, not just leading and trailing ones.
        String description = recommendBookBean.getData().getDescription().replace(" ", "");
        tvIntroduction.setText(description);
        book_id = recommendBookBean.getData().getBook_id();

    }

    /**
     * Attaches the adapter for key "1" or "2" only once its data has arrived and records the full
     * item count for the expand toggle; any other key is ignored.
     */
    public void onLoaded(SexTypeBean bean, String sex) {
        switch (sex) {
            case "1":
                maleGrid.setAdapter(maleAdapter);
                maleAdapter.setList(bean);
                maleCount = bean.getData().size();
                break;
            case "2":
                femaleGrid.setAdapter(femaleAdapter);
                femaleAdapter.setList(bean);
                femaleCount = bean.getData().size();
                break;
        }
    }

    public void getBanner(BannersBean bannersBean) {
        // Keeps three pages on each side of the current one alive and applies the depth transform
        // to every banner page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        // An empty banner list is treated like a network failure: the content is hidden and the
        // no-network view with its retry is shown.
        if (bannersBean.getData().size() == 0) {
            showReload();
        } else {
            mLoadingView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }
        if (bannersBean.getData().size() > 0) {
            viewpagerAdapter = new ViewpagerAdapter(getActivity(), bannersBean.getData());
            viewPager.setAdapter(viewpagerAdapter);
            // The pager starts on item 1 rather than 0, and auto-scroll moves on from there to 2,
            // 3 and so on.
            viewPager.setCurrentItem(1);
        } else {
            ToastUtils.showSingleToast("暂无封面");
        }
    }


    private Handler handler = new Handler();
    /**
     * Moves the pager one item forward with animation and posts itself again 4000 ms later, so it
     * keeps running until onDestroy removes it from the handler.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentItem + 1, true);
            handler.postDelayed(autoScrollRunnable, 4000);
        }
    };

    @Override
    public void onDestroy() {
        // Removing the pending runnable stops the auto-scroll loop; otherwise it would keep
        // posting and touch the pager after the fragment is gone.
        handler.removeCallbacks(autoScrollRunnable);
        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_choice;
    }

    @Override
    public ChoicePresent newP() {
        return new ChoicePresent();
    }

    /**
     * The recommendation card opens BookDetailActivity with book_id; each heading toggles its grid
     * between the full count from onLoaded and the first 8 items.
     */
    @OnClick({R.id.ll_recommend, R.id.tv_fam, R.id.tv_guess})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_recommend:
                Intent i = new Intent(context, BookDetailActivity.class);
                Bundle b = new Bundle();
                b.putString("book_id", book_id);
                i.putExtras(b);
                startActivity(i);
                break;

            case R.id.tv_fam:

                // 展开全部/收起列表
                if (maleShowAll) {
                    // Expanding: the arrow and text switch to the collapse state, the grid is
                    // asked for all maleCount items and the flag flips so the next click
                    // collapses.
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.drop_down);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tvFam.setCompoundDrawables(null, null, rightDrawable, null);
                    tvFam.setText(R.string.away);

                    maleAdapter.changeItemCount(maleCount);
                    maleShowAll = false;
                } else {
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.xiayiye);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tvFam.setCompoundDrawables(null, null, rightDrawable, null);
                    tvFam.setText(R.string.Look_at_the_whole);
                    // Collapsing asks the adapter for 8 items, so a list of 12 goes back from 12
                    // visible items to 8.
                    maleAdapter.changeItemCount(8);
                    maleShowAll = true;
                }
                break;

            case R.id.tv_guess:
                // Same toggle as the male heading, driven by femaleShowAll and femaleCount.
                if (femaleShowAll) {
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.drop_down);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tvGuess.setCompoundDrawables(null, null, rightDrawable, null);
                    tvGuess.setText(R.string.away);
                    femaleAdapter.changeItemCount(femaleCount);
                    femaleShowAll = false;
                } else {
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.xiayiye);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    tvGuess.setCompoundDrawables(null, null, rightDrawable, null);
                    tvGuess.setText(R.string.Look_at_the_whole);
                    femaleAdapter.changeItemCount(8);
                    femaleShowAll = true;
                }
                break;
        }
    }

    /**
     * Creates the dialog lazily and reuses it until dismissDialog clears it; the user can cancel
     * it.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(getActivity());
            dialog.setCancelable(true);
        }
        return dialog;
    }

    public void showDialog() {
        getDialog().show();
    }

    /**
     * Dropping the reference after dismissing means the next showDialog builds a new dialog;
     * calling this twice does nothing more because of the null check.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
