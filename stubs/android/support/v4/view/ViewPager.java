// Stand-in for the Android support library's android.support.v4.view.ViewPager (not served): pages from
// a PagerAdapter, one page filling the view. Keeps the current page and offscreen-limit pages on each
// side instantiated (instantiateItem/destroyItem/setPrimaryItem/finishUpdate as the real one), swipes
// and smooth page changes slide with mScroller, listeners hear selected/scrolled/state changes. The
// page transformer is applied to pages that are partly on screen.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Pages are laid out relative to the current item, and scrollX returns to 0 whenever a move
 * settles; in the library, scrollX stays at the current item's offset (item times page width plus
 * margin), so code that reads getScrollX sees different values here. Unlike the library, the
 * current item is also not saved in instance state.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter mAdapter;
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private int mCurItem;
    private Scroller mScroller;
    private int mOffscreenPageLimit = 1;
    private int mPageMargin;
    private PageTransformer mPageTransformer;
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<>();
    private boolean mFirstLayout = true;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mDragStartScroll;
    private boolean mDragging;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final Runnable mAnimate = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            settled();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) mAdapter.destroyItem(this, ii.position, ii.object);
            mAdapter.finishUpdate(this);
            mItems.clear();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            if (!mFirstLayout) {
                populate();
                layoutPages();
            }
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit == mOffscreenPageLimit) return;
        mOffscreenPageLimit = limit;
        if (mAdapter != null && !mFirstLayout) populate();
        requestLayout();
    }

    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    /**
     * Here reverseDrawingOrder is ignored; the library uses it to reverse the order in which child
     * pages are drawn.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        requestLayout();
    }

    private void setCurrentItemInternal(int item, boolean smooth, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        if (!always && mCurItem == item && !mItems.isEmpty()) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        int old = mCurItem;
        mCurItem = item;
        if (mFirstLayout) {
            if (old != item) dispatchSelected(item);
            requestLayout();
            return;
        }
        // keeps what is on screen where it is, then slides the new page in
        int sx = getScrollX() + (old - item) * stride();
        // Here a jump farther than the offscreen limit happens at once, and every smooth move
        // takes a fixed 300 ms; the library smooth-scrolls over any distance, with a duration
        // scaled to the distance and capped.
        if (!smooth || Math.abs(old - item) > mOffscreenPageLimit) sx = 0;
        removeCallbacks(mAnimate);
        mScroller.abortAnimation();
        populate();
        layoutPages();
        scrollTo(sx, 0);
        if (old != item) dispatchSelected(item);
        if (sx != 0) {
            mScroller.startScroll(sx, 0, -sx, 0, 300);
            setScrollState(SCROLL_STATE_SETTLING);
            postOnAnimation(mAnimate);
        } else {
            settled();
        }
    }

    private void settled() {
        scrollTo(0, 0);
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void dispatchSelected(int item) {
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageSelected(item);
    }

    private void setScrollState(int state) {
        if (mScrollState == state) return;
        mScrollState = state;
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageScrollStateChanged(state);
    }

    private void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCur = mCurItem;
        boolean updating = false;
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int pos = mAdapter.getItemPosition(ii.object);
            if (pos == PagerAdapter.POSITION_UNCHANGED) continue;
            if (pos == PagerAdapter.POSITION_NONE) {
                it.remove();
                if (!updating) {
                    mAdapter.startUpdate(this);
                    updating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else {
                if (ii.position == mCurItem) newCur = pos;
                ii.position = pos;
            }
        }
        if (updating) mAdapter.finishUpdate(this);
        int old = mCurItem;
        mCurItem = count == 0 ? 0 : Math.max(0, Math.min(newCur, count - 1));
        if (!mFirstLayout) {
            populate();
            layoutPages();
        }
        if (old != mCurItem) dispatchSelected(mCurItem);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) return ii;
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) return ii;
        }
        return null;
    }

    private void addItem(int position) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.object = mAdapter.instantiateItem(this, position);
        mItems.add(ii);
    }

    /** Instantiates the pages within the offscreen limit of the current one and destroys the rest. */
    private void populate() {
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        if (count > 0 && infoForPosition(mCurItem) == null) addItem(mCurItem);
        for (int p = start; p <= end; p++) {
            if (infoForPosition(p) == null) addItem(p);
        }
        Collections.sort(mItems, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo a, ItemInfo b) {
                return a.position - b.position;
            }
        });
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur == null ? null : cur.object);
        mAdapter.finishUpdate(this);
    }

    private int stride() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + mPageMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAnimate);
        mScroller.abortAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        populate();
        // Here an UNSPECIFIED height makes the pager as tall as its tallest page; the library
        // sizes itself with getDefaultSize alone, so it would measure 0 tall.
        boolean wrap = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY);
        int childHeight = wrap ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                MeasureSpec.EXACTLY);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(childWidth, childHeight);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        if (wrap) height = tallest + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mFirstLayout) scrollTo(0, 0);
        mFirstLayout = false;
        layoutPages();
    }

    /** Page p sits (p - current) page widths to the right of the current one. */
    private void layoutPages() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            int left = getPaddingLeft() + (ii == null ? -100 : ii.position - mCurItem) * (w + mPageMargin);
            child.layout(left, getPaddingTop(), left + w, getPaddingTop() + h);
        }
        transformPages();
    }

    private void transformPages() {
        if (mPageTransformer == null) return;
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (w <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float position = (float) (child.getLeft() - getPaddingLeft() - getScrollX()) / w;
            // Here only pages partly on screen reach the transformer, and the rest are reset to
            // identity; the library calls transformPage on every page on each scroll.
            if (Math.abs(position) < 1f) {
                mPageTransformer.transformPage(child, position);
            } else {
                child.setTranslationX(0);
                child.setAlpha(1);
                child.setScaleX(1);
                child.setScaleY(1);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
        int stride = stride();
        if (stride <= 0 || mAdapter == null || mAdapter.getCount() == 0) return;
        int position = mCurItem + Math.floorDiv(l, stride);
        int pixels = Math.floorMod(l, stride);
        for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPageScrolled(position, (float) pixels / stride, pixels);
        }
    }

    // ---- swiping ----

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        boolean settling = !mScroller.isFinished();
        removeCallbacks(mAnimate);
        mScroller.abortAnimation();
        mDragStartScroll = getScrollX();
        mDragging = false;
        if (settling && mDragStartScroll != 0) beginDrag();
    }

    private void checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDownX = ev.getX();
            mDragStartScroll = getScrollX();
            beginDrag();
        }
    }

    private void beginDrag() {
        mDragging = true;
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) checkDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) setCurrentItemInternal(mCurItem, true, true);
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) checkDrag(ev);
                if (mDragging) {
                    int stride = stride();
                    int min = mCurItem > 0 ? -stride : 0;
                    int max = mCurItem < mAdapter.getCount() - 1 ? stride : 0;
                    scrollTo(Math.max(min, Math.min(max, mDragStartScroll + (int) (mDownX - ev.getX()))), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int target = mCurItem;
                    int sx = getScrollX();
                    // Here the target page depends only on being dragged past a quarter of a page,
                    // with no fling velocity check, unlike the library, where a quick short fling
                    // also turns the page.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(sx) > stride() / 4) {
                        target += sx > 0 ? 1 : -1;
                    }
                    mDragging = false;
                    setCurrentItemInternal(target, true, true);
                }
                break;
        }
        return true;
    }
}
