/*
 * Ranking home screen. initData loads the stored avatar, shows a loading dialog, sets the header
 * and asks the presenter for the ranking data. Loaded fills three rows, most clicked, most
 * collected and top rated, with book cover cells, and each cell opens BookDetailActivity with its
 * book_id. Header taps open the drawer through the bus or open search, the three "more" views open
 * DetailRankActivity with type "1", "2" or "3", and btn_load repeats the request.
 */
package com.obranix.novelmanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.mvp.XFragment;

import com.assistne.icondottextview.IconDotTextView;
import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.SearchActivity;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;
import com.obranix.novelmanager.activity.rank.DetailRankActivity;
import com.obranix.novelmanager.bean.rank.RankHomeBean;
import com.obranix.novelmanager.event.DrawerlayoutOpenEvent;
import com.obranix.novelmanager.present.ranklist.RankListPresent;
import com.obranix.novelmanager.utils.glide.GlideCircleTransform;
import com.obranix.novelmanager.view.loadding.CustomDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankListFragment extends XFragment<RankListPresent> {

    @BindView(R.id.top_img)
    IconDotTextView topImg;
    @BindView(R.id.top_img_bottom)
    CircleImageView topImgBottom;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_right_img)
    ImageView topRightImg;
    @BindView(R.id.clickRank_linear)
    LinearLayout clickRankLinear;
    @BindView(R.id.collectRank_linear)
    LinearLayout collectRankLinear;
    @BindView(R.id.highOpinionRank_linear)
    LinearLayout highOpinionRankLinear;
    @BindView(R.id.btn_load)
    TextView btnLoad;
    @BindView(R.id.top_right_txt)
    TextView topRightTxt;

    /**
     * Created on first use by getDialog and reset to null by dismissDialog.
     */
    private CustomDialog dialog;

    private String user_id;
    private String avatar;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Missing keys yield the empty-string defaults that the avatar check depends on.
        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        avatar = sp.getString("avatar", "");
        // No stored avatar shows the bundled image; otherwise the image is loaded cropped to a
        // circle, without animation.
        if (avatar.equals("")) {
            topImgBottom.setBackgroundResource(R.mipmap.avatar2);
        } else {
            Glide.with(context).
                    load(avatar).
                    transform(new GlideCircleTransform(context)).
                    dontAnimate().
                    into(topImgBottom);
        }
        // The loading dialog goes up before the request and cannot be cancelled by the user (see
        // getDialog).
        showDialog();
        // The header title reads "Ranking list".
        topTitle.setText("排行榜");
        // Search is offered as the right-hand icon, so the text variant is hidden.
        topRightImg.setVisibility(View.VISIBLE);
        topRightTxt.setVisibility(View.GONE);
        // Same call that the btn_load tap issues again.
        getP().getRankHomeList();
    }

    public void isShowDot(boolean isShow) {
        topImg.setDotVisibility(isShow);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_list;
    }

    @Override
    public RankListPresent newP() {
        return new RankListPresent();
    }

    /**
     * Reveals the reload button; tapping it calls getRankHomeList again.
     */
    public void showReload() {
        btnLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one row per list: for each entry it inflates a book_cover cell, loads the cover with
     * default_book as placeholder and error image, sets the name and hooks the click to Jump.
     * Cells are inflated without a parent, so their root layout params are dropped and lp supplies
     * them, giving every cell the same weight of 3.
     */
    public void Loaded(RankHomeBean rankHomeBean) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 3;
        // The rows are emptied first, so a second Loaded (after a retry) does not add duplicates.
        clickRankLinear.removeAllViews();
        collectRankLinear.removeAllViews();
        highOpinionRankLinear.removeAllViews();
        //点击最多
        if (rankHomeBean.getClicks() != null && rankHomeBean.getClicks().size() > 0) {
            btnLoad.setVisibility(View.GONE);
            for (int i = 0; i < rankHomeBean.getClicks().size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.book_cover, null);
                ImageView img = view.findViewById(R.id.book_cover);
                TextView name = view.findViewById(R.id.book_name);
                RankHomeBean.ClicksBean bean = rankHomeBean.getClicks().get(i);
                Glide.with(this).
                        load(bean.getCover()).
                        placeholder(R.mipmap.default_book).
                        error(R.mipmap.default_book).
                        into(img);
                name.setText(bean.getName());
                // bean is a fresh local in each iteration, so each cell opens its own book.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Jump(bean.getBook_id());
                    }
                });
                clickRankLinear.addView(view, lp);
            }
        } else {
            btnLoad.setVisibility(View.VISIBLE);
        }
        //收藏最多
        if (rankHomeBean.getFavs() != null && rankHomeBean.getFavs().size() > 0) {
            for (int i = 0; i < rankHomeBean.getFavs().size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.book_cover, null);
                ImageView img = view.findViewById(R.id.book_cover);
                TextView name = view.findViewById(R.id.book_name);
                RankHomeBean.FavsBean bean = rankHomeBean.getFavs().get(i);
                Glide.with(this).
                        load(bean.getCover()).
                        placeholder(R.mipmap.default_book).
                        error(R.mipmap.default_book).
                        into(img);
                name.setText(bean.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Jump(bean.getBook_id());
                    }
                });
                collectRankLinear.addView(view, lp);
            }
        }
        //评分最高
        if (rankHomeBean.getScores() != null && rankHomeBean.getScores().size() > 0) {
            for (int i = 0; i < rankHomeBean.getScores().size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.book_cover, null);
                ImageView img = view.findViewById(R.id.book_cover);
                TextView name = view.findViewById(R.id.book_name);
                RankHomeBean.ScoresBean bean = rankHomeBean.getScores().get(i);
                Glide.with(this).
                        load(bean.getCover()).
                        placeholder(R.mipmap.default_book).
                        error(R.mipmap.default_book).
                        into(img);
                name.setText(bean.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Jump(bean.getBook_id());
                    }
                });
                highOpinionRankLinear.addView(view, lp);
            }
        }
    }

    /**
     * Opens book detail with the id under the key "book_id"; the id is passed as received.
     */
    public void Jump(String id) {
        Intent i = new Intent(getActivity(), BookDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("book_id", id);
        i.putExtras(b);
        startActivity(i);
    }

    @OnClick({R.id.top_img_bottom, R.id.top_right_img, R.id.more_click,
            R.id.more_collection, R.id.more_highOpinion, R.id.btn_load})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_img_bottom:
                BusProvider.getBus().post(new DrawerlayoutOpenEvent());
                break;
            case R.id.top_right_img:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            // Type "1" carries the "most clicked" title; the cases below use "2" for "most
            // collected" and "3" for "top rated", matching the three rows in Loaded.
            case R.id.more_click:
                Intent i = new Intent(getActivity(), DetailRankActivity.class);
                Bundle b = new Bundle();
                b.putString("type", "1");
                b.putString("title", "点击最多");
                i.putExtras(b);
                getActivity().startActivity(i);
                break;
            case R.id.more_collection:
                Intent i2 = new Intent(getActivity(), DetailRankActivity.class);
                Bundle b2 = new Bundle();
                b2.putString("type", "2");
                b2.putString("title", "收藏最多");
                i2.putExtras(b2);
                getActivity().startActivity(i2);
                break;
            case R.id.more_highOpinion:
                Intent i3 = new Intent(getActivity(), DetailRankActivity.class);
                Bundle b3 = new Bundle();
                b3.putString("type", "3");
                b3.putString("title", "评分最高");
                i3.putExtras(b3);
                getActivity().startActivity(i3);
                break;
            // A retry reissues the request without showing the loading dialog again.
            case R.id.btn_load:
                getP().getRankHomeList();
                break;
        }
    }

    /**
     * Non-cancelable, so the user cannot dismiss the loading overlay with back.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(getActivity());
            dialog.setCancelable(false);
        }
        return dialog;
    }

    public void showDialog() {
        getDialog().show();
    }

    /**
     * Does nothing when no dialog exists; clearing the reference lets the next showDialog build a
     * new one.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
