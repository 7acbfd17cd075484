/*
 * Shows a male book-category browser: a tab strip and pager with one ClassifyConditionFragment per
 * category, plus radio groups for sort order and finish filter. initData calls getData, which
 * wires the radio listeners, reads the stored user id, creates the adapter and lists, asks
 * MalePresent for the male categories, and subscribes to two bus events. getMaletype rebuilds the
 * pages from a SexTypeBean response and uses the current sort and finish_type fields. Filter
 * changes are broadcast on the shared bus. The "more" icon blurs the screen and then opens
 * TagActivity with the current category titles.
 */
package com.obranix.novelmanager.fragment.classify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obranix.novelmanager.present.MalePresent;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.view.loadding.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MaleFragment extends XFragment<MalePresent> {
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

    /**
     * Holds only the most recently created page, because each iteration of the loop in getMaletype
     * overwrites it.
     */
    ClassifyConditionFragment classifyConditionFragment;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;
    private List<Fragment> fragmentList;
    private List<String> categoryList;
    /**
     * The server's sex code for male, sent with every page's list request.
     */
    private String sex="1";
    private String user_id;
    private CustomDialog dialog;

    /**
     * Current sort key, empty for the "all" option. Besides being broadcast when it changes, it is
     * passed to every page that getMaletype builds later, so a rebuilt pager keeps the chosen
     * order.
     */
    private String sort="";
    /**
     * Current finish filter, empty for the "all" option. Like sort, it is passed to pages built
     * later as well as broadcast.
     */
    private String finish_type="";

    /**
     * The first onPause sets this and nothing resets it, so every later getMaletype call restores
     * the saved tab.
     */
    private boolean isPause=false;
    /**
     * Index of the tab that was selected at the most recent pause.
     */
    private int position=0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_male;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getData();
    }

    /**
     * The adapter and both lists are created before getMaleTypes is requested, because getMaletype
     * and the radio listeners both read them.
     */
    public void getData(){
        radioGroupListener();
        SharedPreferences user=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // If the "user" preferences hold no id, user_id falls back to an empty string, and that
        // value is still sent with each request.
        user_id=user.getString("user_id","");
        viewPagerFragmentAdapter=new ViewPagerFragmentAdapter(getChildFragmentManager());
        fragmentList=new ArrayList<>();
        categoryList=new ArrayList<>();
        getP().getMaleTypes(user_id);
        // Both subscriptions end when the fragment is destroyed. Events whose sex is not "male" are
        // ignored.
        BusProvider.getBus().toObservable(CategorysRefreshEvent.class)
                .compose(this.<CategorysRefreshEvent>bindToLifecycle())
                .subscribe(new Action1<CategorysRefreshEvent>() {
                    @Override
                    public void call(CategorysRefreshEvent categorysRefreshEvent) {
                        // The event's ids are joined with commas: for example ["3","7"] gives
                        // "3,7," and then "3,7" once the last character is cut off.
                        if(categorysRefreshEvent.sex.equals("male") && categorysRefreshEvent.list.size()>0){
                            StringBuffer sb=new StringBuffer();
                            for(String id:categorysRefreshEvent.list){
                                sb.append(id+",");
                            }
                            String categoryIds=sb.toString();
                            // The size check above keeps the list non-empty, so the string ends in
                            // a comma and this cut removes exactly that trailing comma.
                            categoryIds=categoryIds.substring(0,categoryIds.length()-1);
                            getP().postClassifyTypeList(user_id,"1",categoryIds);
                        }
                    }
                });
        BusProvider.getBus().toObservable(CategoryChooseEvent.class)
                .compose(this.<CategoryChooseEvent>bindToLifecycle())
                .subscribe(new Action1<CategoryChooseEvent>() {
                    @Override
                    public void call(CategoryChooseEvent categoryChooseEvent) {
                        if(categoryChooseEvent.sex.equals("male")){
                            // The event's position is used as a pager index, and the pages follow
                            // the order of categoryList.
                            viewPager.setCurrentItem(categoryChooseEvent.position);
                        }
                    }
                });
    }

    /**
     * Rebuilds the pages from the response, one page per category in response order. Each page is
     * created with the current sort and finish_type, so new pages start with the filters already
     * chosen.
     */
    public void getMaletype(SexTypeBean sexTypeBean) {
        // Both lists are cleared together so that page i and title i stay paired when they are
        // handed to the adapter.
        categoryList.clear();
        fragmentList.clear();
        for(int i=0;i<sexTypeBean.getData().size();i++){
            LogUtils.d("ClassifyConditionFragment","getMaletype"+sexTypeBean.getData().get(i).getCategory_name());
            classifyConditionFragment=ClassifyConditionFragment.newInstace(sex,sexTypeBean.getData().get(i).getCategory_name(),sort,finish_type);
            fragmentList.add(classifyConditionFragment);
            categoryTabLayout.addTab(categoryTabLayout.newTab().setText(sexTypeBean.getData().get(i).getCategory_name()));
            categoryList.add(sexTypeBean.getData().get(i).getCategory_name());
        }
        // The adapter is attached first, then given the pages and titles, and only then is the tab
        // layout tied to the pager, so that tab taps and swipes move together.
        viewPager.setAdapter(viewPagerFragmentAdapter);
        viewPagerFragmentAdapter.setList(fragmentList,categoryList);
        categoryTabLayout.setupWithViewPager(viewPager);
        // After a pause, the tab selected at that time is selected again on the rebuilt pager.
        if(isPause)
            viewPager.setCurrentItem(position);
    }

    private void radioGroupListener(){
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If no categories have loaded yet, a filter change asks for them again before
                // broadcasting the new value.
                if(categoryList.size()==0)
                    getP().getMaleTypes(user_id);
                switch(checkedId){
                    case R.id.all_sort_rb:
                        sort="";
                        // showDialog opens the dialog, and dismissDialog only schedules its close
                        // 1000 ms later, so the dialog stays visible for about one second.
                        showDialog();
                        dismissDialog();
                        // Posts the new sort key on the shared bus for any subscriber to act on.
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        break;
                    case R.id.time_sort_rb:
                        sort="last_update_time";
                        showDialog();
                        dismissDialog();
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        break;
                    case R.id.score_sort_rb:
                        sort="star";
                        showDialog();
                        dismissDialog();
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));
                        break;
                    case R.id.discuss_sort_rb:
                        sort="comment_num";
                        showDialog();
                        dismissDialog();
                        BusProvider.getBus().post(new ClassifyConditionRefreshEvent(sort));

                        break;
                }
            }
        });
        finishTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This is the same guard as in the sort listener: an empty category list triggers
                // a new request.
                if(categoryList.size()==0)
                    getP().getMaleTypes(user_id);
                switch(checkedId){
                    case R.id.all_finish_type:
                        finish_type="";
                        showDialog();
                        dismissDialog();
                        // Posts the new finish value on the shared bus. It is also stored in
                        // finish_type for pages built later.
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        break;
                    case R.id.end_finish_type:
                        finish_type="0";
                        showDialog();
                        dismissDialog();
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        break;
                    case R.id.noEnd_finish_type:
                        finish_type="1";
                        showDialog();
                        dismissDialog();
                        BusProvider.getBus().post(new ClassifyConditionFinishEvent(finish_type));
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        isPause=true;
        // Saves the selected tab so that getMaletype can restore it after a rebuild.
        position=categoryTabLayout.getSelectedTabPosition();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public MalePresent newP() {
        return new MalePresent();
    }

    @OnClick(R.id.more_category)
    public void onClick() {
        // The blur runs first, and TagActivity is started only from its completion callback.
        BlurBehind.getInstance()
                .execute(getActivity(), new OnBlurCompleteListener() {
                    @Override public void onBlurComplete() {
                        Intent i = new Intent(getActivity(), TagActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        Bundle b=new Bundle();
                        b.putString("sex","male");
                        // The cast holds because getData creates categoryList as an ArrayList.
                        b.putStringArrayList("categoryList", (ArrayList<String>) categoryList);
                        i.putExtras(b);
                        // Uses request code 110. onActivityResult below only delegates to super.
                        startActivityForResult(i,110);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the dialog lazily, and it cannot be cancelled, so only the timed dismiss closes it.
     */
    public CustomDialog getDialog() {
        if(dialog==null){
            dialog=CustomDialog.instance(getActivity());
            dialog.setCancelable(false);
        }
        return dialog;
    }

    public void showDialog(){
        getDialog().show();
    }

    public void dismissDialog(){
        // After 1000 ms the callback dismisses the dialog and clears the field, so the next
        // getDialog builds a new one. A second callback in the same window finds null and does
        // nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(dialog!=null){
                    dialog.dismiss();
                    dialog=null;
                }
            }
        }, 1000);

    }
}
