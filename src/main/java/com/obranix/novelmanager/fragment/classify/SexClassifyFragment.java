/*
 * Shows one sex's book categories as tabs and a pager, with one ClassifyConditionFragment per
 * category name taken from the fragment arguments. Sort and finish radio groups post their choices
 * on the shared bus. A CategorysRefreshEvent replaces the pages with the event's list and sends
 * the joined ids through MalePresent. A CategoryChooseEvent moves the pager. The "more" icon blurs
 * the screen and then opens TagActivity with the current titles.
 */
package com.obranix.novelmanager.fragment.classify;

import android.content.Intent;
import android.os.Bundle;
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
import com.obranix.novelmanager.blurbehind.BlurBehind;
import com.obranix.novelmanager.blurbehind.OnBlurCompleteListener;
import com.obranix.novelmanager.event.CategoryChooseEvent;
import com.obranix.novelmanager.event.CategorysRefreshEvent;
import com.obranix.novelmanager.event.ClassifyConditionFinishEvent;
import com.obranix.novelmanager.event.ClassifyConditionRefreshEvent;
import com.obranix.novelmanager.present.MalePresent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SexClassifyFragment extends XFragment<MalePresent> {
    @BindView(R.id.more_category)
    ImageView moreCategory;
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

    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    private List<Fragment> fragmentList;
    private List<String> categoryList;
    /**
     * Read from the arguments and passed both to every page and to postClassifyTypeList.
     */
    private String sex;
    private String user_id;

    private String sort="";
    private String finish_type="";

    /**
     * The cast requires the caller to pass an ArrayList, and any other List type throws
     * ClassCastException here.
     */
    public static SexClassifyFragment newInstace(String sex,String user_id,List<String> categorys){
        SexClassifyFragment newfragment=new SexClassifyFragment();
        Bundle bundle=new Bundle();
        bundle.putString("sex",sex);
        bundle.putString("user_id",user_id);
        bundle.putStringArrayList("categorys", (ArrayList<String>) categorys);
        newfragment.setArguments(bundle);
        return newfragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sex_classify;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        radioGroupListener();
        viewPagerFragmentAdapter=new ViewPagerFragmentAdapter(getChildFragmentManager());
        fragmentList=new ArrayList<>();
        categoryList=new ArrayList<>();
        // The arguments must come from newInstace, because sex, user_id and categorys are all read
        // from that bundle.
        sex=getArguments().getString("sex");
        user_id=getArguments().getString("user_id");
        // Replaces the list created two lines above with the list from the arguments. The loop
        // below adds one page and one tab for each entry, in the same order.
        categoryList=getArguments().getStringArrayList("categorys");
        for(int i=0;i<categoryList.size();i++){
           ClassifyConditionFragment classifyConditionFragment=ClassifyConditionFragment.newInstace(sex,
                   categoryList.get(i),
                   sort,
                   finish_type);
            fragmentList.add(classifyConditionFragment);
            categoryTabLayout.addTab(categoryTabLayout.newTab().setText(categoryList.get(i)));
        }
        // The adapter is attached, then filled, and then the tab layout is tied to the pager, in
        // the same order MaleFragment uses.
        viewPager.setAdapter(viewPagerFragmentAdapter);
        viewPagerFragmentAdapter.setList(fragmentList,categoryList);
        categoryTabLayout.setupWithViewPager(viewPager);
        // Unlike MaleFragment, this handler does not filter by sex, so every CategorysRefreshEvent
        // updates this fragment. Both subscriptions end when the fragment is destroyed.
        BusProvider.getBus().toObservable(CategorysRefreshEvent.class)
                .compose(this.<CategorysRefreshEvent>bindToLifecycle())
                .subscribe(new Action1<CategorysRefreshEvent>() {
                    @Override
                    public void call(CategorysRefreshEvent categorysRefreshEvent) {

                        // The event's list becomes the tab titles, and the pages are rebuilt in
                        // the same order, so titles and pages stay matched.
                        categoryList=categorysRefreshEvent.list;
                        // Old pages are dropped before the new ones are created, so the page count
                        // equals the size of the new list.
                        fragmentList.clear();
                        for(String category:categoryList){
                            fragmentList.add(ClassifyConditionFragment.newInstace(sex,category,sort,finish_type));
                        }
                        // Pages are rebuilt with the current sort and finish_type, so any filters
                        // already chosen carry over to the new pages.
                        viewPagerFragmentAdapter.setList(fragmentList,categoryList);
                        // Joining ["3","7"] gives "3,7," and the substring then cuts it to "3,7".
                        // The size check keeps the substring from being applied to an empty
                        // string.
                        if(categoryList.size()>0){
                            StringBuffer sb=new StringBuffer();
                            for(String id:categoryList){
                                sb.append(id+",");
                            }
                            String categoryIds=sb.toString();
                            categoryIds=categoryIds.substring(0,categoryIds.length()-1);
                            // Sends this fragment's own sex value, whereas MaleFragment sends a
                            // fixed value.
                            getP().postClassifyTypeList(user_id,sex,categoryIds);
                        }

                    }
                });
        BusProvider.getBus().toObservable(CategoryChooseEvent.class)
                .compose(this.<CategoryChooseEvent>bindToLifecycle())
                .subscribe(new Action1<CategoryChooseEvent>() {
                    @Override
                    public void call(CategoryChooseEvent categoryChooseEvent) {
                        // The position is applied to whatever pages are currently loaded, because
                        // this handler does not check the event's sex.
                        viewPager.setCurrentItem(categoryChooseEvent.position);
                    }
                });
    }

    /**
     * These listeners only store the choice and post it; unlike MaleFragment, they show no dialog
     * and never ask for categories again.
     */
    private void radioGroupListener(){
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.all_sort_rb:
                        sort="";
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        break;
                    case R.id.time_sort_rb:
                        sort="last_update_time";
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        break;
                    case R.id.score_sort_rb:
                        sort="star";
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        break;
                    case R.id.discuss_sort_rb:
                        sort="comment_num";
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        break;
                }
            }
        });
        // The value stored here is also used when a refresh event rebuilds the pages.
        finishTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.all_finish_type:
                        finish_type="";
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        break;
                    case R.id.end_finish_type:
                        finish_type="0";
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        break;
                    case R.id.noEnd_finish_type:
                        finish_type="1";
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        break;
                }
            }
        });
    }

    @Override
    public MalePresent newP() {
        return new MalePresent();
    }

    @OnClick(R.id.more_category)
    public void onClick() {
        BlurBehind.getInstance()
                .execute(getActivity(), new OnBlurCompleteListener() {
                    @Override public void onBlurComplete() {
                        Intent i = new Intent(getActivity(), TagActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        Bundle b=new Bundle();
                        // After a refresh event, this is the event's own list, so the cast
                        // requires that list to be an ArrayList.
                        b.putStringArrayList("categoryList", (ArrayList<String>) categoryList);
                        i.putExtras(b);
                        // Started without a request code, so no result comes back to this
                        // fragment.
                        startActivity(i);
                    }
                });

    }
}
