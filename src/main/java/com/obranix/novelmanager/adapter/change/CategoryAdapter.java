/*
 * Backs the reader's contents list with its own copy of the chapters, the list index of the
 * current chapter and the current source id. Each setter replaces its piece of state and calls
 * notifyDataSetChanged, so every visible row recomputes its color on the next getView. getView
 * keeps a CategoryHolder in each row view's tag and reuses it. The holder picks the color by
 * asking BookManager whether that chapter is stored for the source.
 */
package com.obranix.novelmanager.adapter.change;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.manager.BookManager;
import com.obranix.novelmanager.utils.StringUtils;
import com.obranix.novelmanager.widget.page.TxtChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's contents drawer: the current chapter is highlighted, chapters already stored for
 * the current source are dark, the others grey.
 */
public class CategoryAdapter extends BaseAdapter {
    private final List<TxtChapter> mItems = new ArrayList<>();
    /**
     * A position in mItems, not a chapter id, so setChapter must be given a list index.
     */
    private int mCurrent = 0;
    private String mSourceId = "";

    public void refreshItems(List<TxtChapter> items) {
        // Copies the caller's items into the adapter's own list. Later changes to the caller's
        // list stay hidden until refreshItems runs again.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setChapter(int pos) {
        mCurrent = pos;
        notifyDataSetChanged();
    }

    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public TxtChapter getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;
        // On first use of a row, the layout is inflated and the TextView looked up once. The
        // holder is kept in the tag so recycled rows skip both steps.
        if (convertView == null) {
            holder = new CategoryHolder();
            convertView = holder.createItemView(parent);
            holder.initView();
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so a recycled row never keeps the previous
        // row's color or title.
        holder.onBind(getItem(position), position);
        return convertView;
    }

    private class CategoryHolder implements IViewHolder<TxtChapter> {
        private View mView;
        private TextView mTvChapter;

        @Override
        public View createItemView(ViewGroup parent) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            return mView;
        }

        @Override
        public void initView() {
            mTvChapter = mView.findViewById(R.id.category_tv_chapter);
        }

        @Override
        public void onBind(TxtChapter data, int position) {
            int color;
            // The current chapter is checked first, so it is highlighted whether or not it is
            // stored.
            if (position == mCurrent) {
                color = R.color.read_category_current;
            } else if (BookManager.getInstance().isChapterCached(data.getBookId(),
                    StringUtils.getMd5Value(data.getTitle()), mSourceId)) {
                color = R.color.read_category_cached;
            } else {
                color = R.color.read_category_uncached;
            }
            // color holds a resource id and is resolved to an actual color value here.
            mTvChapter.setTextColor(mView.getResources().getColor(color));
            mTvChapter.setText(data.getTitle());
        }

        @Override
        public void onClick() {
        }
    }
}
