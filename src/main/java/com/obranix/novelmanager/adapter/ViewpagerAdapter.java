/*
 * Creates a center-cropped ImageView for each banner page and loads its image through Glide, with
 * the default book picture as placeholder and error image. The view is removed from the container
 * again when the pager destroys the page.
 */
package com.obranix.novelmanager.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.choice.BannersBean;

import java.util.List;

/**
 * Banner pages of the choice tab. The count has no practical end, so the auto-scroll can keep
 * moving forward; page i shows banner i % size.
 */
public class ViewpagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<BannersBean.DataBean> list;

    public ViewpagerAdapter(Activity activity, List<BannersBean.DataBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the position keep growing without reaching the end.
        // instantiateItem maps each position back onto the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The modulo wraps the position: with 3 banners, page 7 shows banner 1. The list must hold
        // at least one banner, because a size of 0 makes the modulo throw ArithmeticException.
        Glide.with(activity).load(list.get(position % list.size()).getImg()).placeholder(R.mipmap.default_book)
                .error(R.mipmap.default_book).into(image);
        container.addView(image);
        // The view itself is returned as the page key, which is what isViewFromObject compares
        // against.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
