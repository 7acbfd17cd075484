/*
 * Builds the female category browser: sort and finish-status radio buttons above a tab bar and a
 * ViewPager, with one ClassifyConditionFragment page per category. initData sets the radio
 * listeners, reads user_id from the "user" preferences and asks the presenter for the category
 * list, which getFeMaletype turns into tabs and pages. Filter changes are not applied here but
 * broadcast on the shared bus, where every page fragment reloads itself. Bus events tagged
 * "female" can rebuild the pages in a new category order, which is then sent to the server, or
 * jump to a chosen tab.
 */
package com.obranix.novelmanager.fragment.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XFragment;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.TagActivity;
import com.obranix.novelmanager.adapter.ViewPagerFragmentAdapter;
import com.obranix.novelmanager.bean.classify.SexTypeBean;
import com.obranix.novelmanager.blurbehind.BlurBehind;
import com.obranix.novelmanager.blurbehind.OnBlurCompleteListener;
import com.obranix.novelmanager.event.CategoryChooseEvent;
import com.obranix.novelmanager.event.CategorysRefreshEvent;
import com.obranix.novelmanager.event.ClassifyConditionFinishEvent;
import com.obranix.novelmanager.event.ClassifyConditionRefreshEvent;
import com.obranix.novelmanager.present.FemalePresent;
import com.obranix.novelmanager.view.loadding.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 女频分类
 */

public class FemaleFragment extends XFragment<FemalePresent> {
    @BindView(R.id.all_sort_rb)
    RadioButton allSortRb;
    @BindView(R.id.time_sort_rb)
    RadioButton timeSortRb;
    @BindView(R.id.score_sort_rb)
    RadioButton scoreSortRb;
    @BindView(R.id.discuss_sort_rb)
    RadioButton discussSortRb;
    @BindView(R.id.sort_radioGroup)
    RadioGroup sortRadioGroup;
    @BindView(R.id.all_finish_type)
    RadioButton allFinishType;
    @BindView(R.id.end_finish_type)
    RadioButton endFinishType;
    @BindView(R.id.noEnd_finish_type)
    RadioButton noEndFinishType;
    @BindView(R.id.finish_type_radioGroup)
    RadioGroup finishTypeRadioGroup;
    @BindView(R.id.category_tabLayout)
    TabLayout categoryTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.more_category)
    ImageView moreCategory;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    private List<Fragment> fragmentList;
    /**
     * The server's sex code for female, passed to each ClassifyConditionFragment.
     */
    private String sex = "2";
    /**
     * Current filters, where empty means the "all" choice. They are copied into each page built
     * later, so new pages start with the filters already picked.
     */
    private String sort = "";
    private String finish_type = "";
    private String user_id;
    private CustomDialog dialog;
    private List<String> categoryList;
    /**
     * Set in onPause together with position, the selected tab index, so the next getFeMaletype can
     * return the pager to that tab.
     */
    private boolean isPause = false;
    private int position = 0;
    private String current_category;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_famale;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getData();
    }

    public void getData() {
        radioGroupListener();
        // If no user is stored, user_id is the empty string, and that is what gets sent.
        user_id = getActivity().getSharedPreferences("user", Context
                .MODE_PRIVATE).getString("user_id", "");
        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager());
        fragmentList = new ArrayList<>();
        categoryList = new ArrayList<>();
        // The lists and adapter above must exist before this request, since getFeMaletype fills
        // them and the radio listeners read categoryList.
        getP().getFeMaleTypes(user_id);
        // Both subscriptions end when the fragment is destroyed.
        BusProvider.getBus().toObservable(CategorysRefreshEvent.class).compose(this.<CategorysRefreshEvent>bindToLifecycle()).subscribe(new Action1<CategorysRefreshEvent>() {
            @Override
            public void call(CategorysRefreshEvent categorysRefreshEvent) {
                // Events for the other sex share the bus and are ignored here. "female" is also
                // the tag this fragment sends to TagActivity.
                if (categorysRefreshEvent.sex.equals("female")) {
                    categoryList = categorysRefreshEvent.list;
                    // The pages are rebuilt in the event's order, so each tab keeps its own
                    // category's page.
                    fragmentList.clear();
                    for (String category : categoryList) {
                        fragmentList.add(ClassifyConditionFragment.newInstace(sex, category, sort, finish_type));
                    }
                    viewPagerFragmentAdapter.setList(fragmentList, categoryList);
                    if (categoryList.size() > 0) {
                        // Joins the ids with commas and cuts off the trailing comma. For example,
                        // [a,b,c] becomes "a,b,c". The size check guards against substring on an
                        // empty string.
                        StringBuffer sb = new StringBuffer();
                        for (String id : categoryList) {
                            sb.append(id + ",");
                        }
                        String categoryIds = sb.toString();
                        categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
                        // Saves the new order for this user. The sex code is passed as a literal
                        // equal to the sex field.
                        getP().postClassifyTypeList(user_id, "2", categoryIds);
                    }
                }
            }


        });
        BusProvider.getBus().toObservable(CategoryChooseEvent.class).compose(this.<CategoryChooseEvent>bindToLifecycle()).subscribe(new Action1<CategoryChooseEvent>() {
            @Override
            public void call(CategoryChooseEvent categoryChooseEvent) {
                if (categoryChooseEvent.sex.equals("female")) {
                    // The event's position is used as an index into the current page list.
                    viewPager.setCurrentItem(categoryChooseEvent.position);
                }
            }
        });
    }

    /**
     * The tabs are rebuilt from the server result. Both lists are cleared first, so a repeated
     * response replaces the pages instead of adding duplicates.
     */
    public void getFeMaletype(SexTypeBean sexTypeBean) {
        categoryList.clear();
        fragmentList.clear();
        for (int i = 0; i < sexTypeBean.getData().size(); i++) {
            ClassifyConditionFragment classifyConditionFragment = ClassifyConditionFragment.newInstace(sex, sexTypeBean.getData().get(i).getCategory_name(), sort, finish_type);
            fragmentList.add(classifyConditionFragment);
            categoryTabLayout.addTab(categoryTabLayout.newTab().setText(sexTypeBean.getData().get(i).getCategory_name()));
            categoryList.add(sexTypeBean.getData().get(i).getCategory_name());
        }
        // The adapter is attached and filled before setupWithViewPager, so the tab layout links to
        // a pager that already has its pages.
        viewPager.setAdapter(viewPagerFragmentAdapter);
        viewPagerFragmentAdapter.setList(fragmentList, categoryList);
        categoryTabLayout.setupWithViewPager(viewPager);
        // A saved tab is restored only after a pause; on the first load the pager stays on tab 0.
        if (isPause) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPause() {
        // Records the selected tab before pausing. getSelectedTabPosition gives -1 when no tab is
        // selected.
        isPause = true;
        position = categoryTabLayout.getSelectedTabPosition();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void radioGroupListener() {
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If no categories have loaded yet, the list is requested again. The filter is
                // still broadcast below, and pages built later pick it up from the sort field.
                if (categoryList.size() == 0) {
                    getP().getFeMaleTypes(user_id);

                }
                switch (checkedId) {
                    case R.id.all_sort_rb:
                        //综合
                        sort = "";
                        // dismissDialog delays the dismissal by a second, so the dialog stays up
                        // about one second however long the reload takes.
                        showDialog();
                        // Every ClassifyConditionFragment subscribed to this event, across all
                        // tabs, reloads from page 0 with the new sort.
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        dismissDialog();
                        break;
                    case R.id.time_sort_rb:
                        sort = "last_update_time";
                        showDialog();
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        dismissDialog();
                        break;
                    case R.id.score_sort_rb:
                        sort = "star";
                        showDialog();
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        dismissDialog();
                        break;
                    case R.id.discuss_sort_rb:
                        sort = "comment_num";
                        showDialog();
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        dismissDialog();
                        break;

                }
            }
        });
        finishTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same retry as in the sort listener when no categories have loaded.
                if (categoryList.size() == 0) {
                    getP().getFeMaleTypes(user_id);
                }
                switch (checkedId) {
                    case R.id.all_finish_type:
                        //全部

                        finish_type = "";
                        showDialog();
                        // Posts "", "0" or "1" depending on the button. Each page keeps its
                        // category and reloads page 0 with the new value.
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        dismissDialog();
                        break;
                    case R.id.end_finish_type:
                        //已完结

                        finish_type = "0";
                        showDialog();
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        dismissDialog();
                        break;
                    case R.id.noEnd_finish_type:
                        //连载中

                        finish_type = "1";
                        showDialog();
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        dismissDialog();
                        break;

                }
            }
        });
    }

    @Override
    public FemalePresent newP() {
        return new FemalePresent();

    }


    //加载
    public CustomDialog getDialog() {
        // The dialog is built on first use and made non-cancelable, and it is reused until the
        // delayed dismissal clears the field.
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
            // The dismissal runs 1000 ms later on the calling thread's looper and clears the
            // field, so the next showDialog builds a new dialog. A showDialog within that second
            // reuses the dialog that is about to be dismissed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }, 1000);


    }

    //子分类

    @OnClick(R.id.more_category)
    public void onClick() {
        // The tag screen opens only once the blur finishes, without a transition animation. It
        // gets the "female" tag and the current category names.
        BlurBehind.getInstance().execute(getActivity(), new OnBlurCompleteListener() {
            @Override
            public void onBlurComplete() {
                Intent i = new Intent(getActivity(), TagActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle b = new Bundle();
                b.putString("sex", "female");
                b.putStringArrayList("categoryList", (ArrayList<String>) categoryList);
                i.putExtras(b);
                startActivity(i);
            }
        });
    }
}
