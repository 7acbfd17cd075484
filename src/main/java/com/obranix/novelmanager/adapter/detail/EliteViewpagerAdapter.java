/*
 * Inflates one elite_item page per elite review, showing the avatar, nickname, text and a star
 * bar. Each page is added to the container on instantiate and removed on destroy, with the
 * inflated view as its key.
 */
package com.obranix.novelmanager.adapter.detail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.bookinfo.BookDetailBean;
import com.obranix.novelmanager.view.StarView;

import java.util.List;

/**
 * One page per elite review on the book detail screen.
 */
public class EliteViewpagerAdapter extends PagerAdapter {
    private Context context;
    private List<BookDetailBean.CommentsEliteBean> list;

    public EliteViewpagerAdapter(Context context, List<BookDetailBean.CommentsEliteBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null. An empty list shows no pages.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BookDetailBean.CommentsEliteBean bean = list.get(position);
        // attachToRoot is false because the view is added to the container explicitly below.
        // Passing the container still gives the layout its parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.elite_item, container, false);
        // The avatar goes through the loader factory's image loader. Below, the star text is
        // parsed and halved for the bar, so "9" shows 4.5 stars.
        ILFactory.getLoader().loadNet((ImageView) view.findViewById(R.id.discuss_img), bean.getAvatar(), null);
        ((TextView) view.findViewById(R.id.discuss_writer)).setText(bean.getNickname());
        ((TextView) view.findViewById(R.id.discuss_comment)).setText(bean.getContent());
        ((StarView) view.findViewById(R.id.starBar)).setStarMark(Float.parseFloat(bean.getStar()) / 2);
        // instantiateItem must add the page itself; destroyItem removes the same view by the key
        // returned below.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
