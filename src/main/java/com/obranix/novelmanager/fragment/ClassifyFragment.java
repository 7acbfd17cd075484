/*
 * Classification screen that switches between two child fragments, male and female, inside one
 * container, driven by a radio group in the header. initData must run after the views are bound:
 * it picks up children the child manager restored under the tags "male" and "female", loads the
 * stored avatar, shows the male child and then installs the radio listener, which relies on
 * manager being set. Tapping the avatar posts a DrawerlayoutOpenEvent on the bus, and the search
 * view opens SearchActivity. A loading dialog is created lazily and thrown away on dismiss.
 */
package com.obranix.novelmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XFragment;

import com.assistne.icondottextview.IconDotTextView;
import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.SearchActivity;
import com.obranix.novelmanager.event.DrawerlayoutOpenEvent;
import com.obranix.novelmanager.fragment.classify.FemaleFragment;
import com.obranix.novelmanager.fragment.classify.MaleFragment;
import com.obranix.novelmanager.present.classify.ClassifyPresent;
import com.obranix.novelmanager.utils.glide.GlideCircleTransform;
import com.obranix.novelmanager.view.loadding.CustomDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class ClassifyFragment extends XFragment<ClassifyPresent> {

    @BindView(R.id.top_img)
    IconDotTextView topImg;
    @BindView(R.id.top_img_bottom)
    CircleImageView topImgBottom;
    @BindView(R.id.button_male)
    RadioButton buttonMale;
    @BindView(R.id.button_female)
    RadioButton buttonFemale;
    @BindView(R.id.myTabLayout)
    RadioGroup myTabLayout;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.ll_classify)
    LinearLayout llClassify;
    @BindView(R.id.container_classify)
    FrameLayout containerClassify;

    /**
     * Created by getDialog on first use and set back to null by dismissDialog, so a show after a
     * dismiss builds a fresh dialog.
     */
    private CustomDialog dialog;
    /**
     * Set in initData and read by the radio listener, so a tab change can only be handled after
     * initData has assigned it.
     */
    private FragmentManager manager;

    /**
     * Created eagerly so a first launch has instances to add; initData swaps in the ones the
     * manager restored under their tags.
     */
    private MaleFragment maleFragment = new MaleFragment();
    private FemaleFragment femaleFragment = new FemaleFragment();

    /**
     * Read from the "user" preferences; the empty string when the key is absent.
     */
    private String user_id;
    /**
     * Image location from preferences; the empty string selects the bundled avatar instead.
     */
    private String avatar;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the tab row is shown in the header; the text title stays hidden on this screen.
        llClassify.setVisibility(View.VISIBLE);
        topTitle.setVisibility(View.GONE);
        try {
            manager = getChildFragmentManager();
            // After a re-creation the manager brings the children back under their tags; those are
            // taken, so no second copy is added over them.
            if (manager.findFragmentByTag("male") != null) {
                maleFragment = (MaleFragment) manager.findFragmentByTag("male");
            }
            if (manager.findFragmentByTag("female") != null) {
                femaleFragment = (FemaleFragment) manager.findFragmentByTag("female");
            }
            // Missing keys fall back to the empty-string defaults, which the equals check below
            // relies on.
            SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            user_id = sp.getString("user_id", "");
            avatar = sp.getString("avatar", "");
            // With no stored avatar the bundled image becomes the background; otherwise Glide
            // loads it cropped to a circle, with no animation.
            if (avatar.equals("")) {
                topImgBottom.setBackgroundResource(R.mipmap.avatar2);
            } else {
                Glide.with(context)
                        .load(avatar).
                        transform(new GlideCircleTransform(context)).
                        dontAnimate().into(topImgBottom);
            }
            // The male tab is shown first: it is added under "male" only when it is not already
            // attached, then shown in either case.
            FragmentTransaction transaction = manager.beginTransaction();
            if (!maleFragment.isAdded()) {
                transaction.add(R.id.container_classify, maleFragment, "male");
            }
            transaction.show(maleFragment);
            transaction.commit();
            radioGroupListener();
        } catch (Exception e) {
            // Exceptions are printed and swallowed; any later step in the block, such as
            // installing the radio listener, is then skipped.
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the small dot badge on the top icon.
     */
    public void isShowDot(boolean isShow) {
        topImg.setDotVisibility(isShow);
    }

    /**
     * Each check builds one transaction that hides the other child, adds the chosen one under its
     * tag if it is not attached yet, shows it, and commits. Example: the first tap on female adds
     * femaleFragment as "female"; later taps only hide and show.
     */
    private void radioGroupListener() {
        try {
            myTabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    // For any other id neither case matches, and an empty transaction is still
                    // committed.
                    switch (checkedId) {
                        case R.id.button_male:
                            if (femaleFragment != null) {
                                transaction.hide(femaleFragment);
                            }
                            if (maleFragment != null && !maleFragment.isAdded()) {
                                transaction.add(R.id.container_classify, maleFragment, "male");
                            }
                            transaction.show(maleFragment);
                            break;
                        case R.id.button_female:
                            if (maleFragment != null) {
                                transaction.hide(maleFragment);
                            }
                            if (femaleFragment != null && !femaleFragment.isAdded()) {
                                transaction.add(R.id.container_classify, femaleFragment, "female");
                            }
                            transaction.show(femaleFragment);
                            break;
                    }
                    transaction.commit();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override
    public ClassifyPresent newP() {
        return new ClassifyPresent();
    }

    @OnClick({R.id.top_img_bottom, R.id.search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_img_bottom:
                BusProvider.getBus().post(new DrawerlayoutOpenEvent());
                break;
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    /**
     * Builds the loading dialog on first use; here the user may cancel it.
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
     * Does nothing when no dialog exists; dropping the reference makes the next showDialog create
     * a new one.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
