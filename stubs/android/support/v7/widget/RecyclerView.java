// Stand-in for the Android support library's android.support.v7.widget.RecyclerView (not served): a
// ViewGroup that makes and binds a ViewHolder for every adapter position at once (no recycling) and
// keeps them in step with the adapter's notify calls. Like the real one, setAdapter and
// notifyDataSetChanged bind nothing then and there: the rows come with the next turn of the looper
// (or an item notify call before it); item notify calls are applied as they come.
// Its LayoutManager (linear or grid) places the rows; measuring gives the full content size (clamped
// by the spec), so inside a ScrollView every row shows. When the content is larger than the view it
// scrolls itself (drag, fling, scrollToPosition, smoothScrollToPosition) and reports
// onScrolled/onScrollStateChanged.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one ViewHolder per adapter position in mHolders, changed in place by the data observer or
 * rebuilt whole, while its LayoutManager only reports orientation, reverse flag and span count for
 * onMeasure and onLayout to place every row.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ItemAnimator mItemAnimator = new ItemAnimator();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveTouch;
    private final OverScroller mScroller;
    private VelocityTracker mVelocity;
    private final int mTouchSlop, mMinFling, mMaxFling;
    private float mLastPos;
    private boolean mDragging, mSyncing, mSyncAgain, mDataChanged, mSyncPending;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mContentSize;
    private int mPendingPosition = NO_POSITION;
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Like the real one, notifyDataSetChanged rebinds at the next layout (the looper's next
            // turn), so state the adapter changes right after the call is seen by that bind.
            mSyncPending = true;
            post(mPendingSync);
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            sync(0, start, count, 0);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            sync(1, start, count, 0);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            sync(2, start, count, 0);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            // A move of more than one item rebuilds every row here, unlike the library, which
            // throws IllegalArgumentException for any move count other than 1.
            sync(count == 1 ? 3 : -1, from, count, to);
        }
    };
    private final Runnable mPendingSync = new Runnable() {
        @Override
        public void run() {
            if (mSyncPending) sync(-1, 0, 0, 0);
        }
    };
    private final Runnable mFlinger = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollToClamped(mScroller.getCurrX(), mScroller.getCurrY());
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    // ---- adapter and rows ----

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        for (ViewHolder vh : mHolders) vh.mOwner = null;
        mHolders.clear();
        removeAllViews();
        scrollTo(0, 0);
        mAdapter = adapter;
        mPendingPosition = NO_POSITION;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        mSyncPending = true;
        post(mPendingSync);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        // A manager already held by another RecyclerView is simply moved here, unlike the library,
        // which throws IllegalArgumentException for a LayoutManager that is already attached.
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    /**
     * Gives null for a view whose params are not RecyclerView ones and never checks the parent,
     * unlike the library, which throws IllegalArgumentException for a view that is not its direct
     * child.
     */
    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    /** The row under a point in this view's coordinates (translation counted), or null. */
    public View findChildViewUnder(float x, float y) {
        x += getScrollX();
        y += getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            float tx = c.getTranslationX(), ty = c.getTranslationY();
            if (x >= c.getLeft() + tx && x <= c.getRight() + tx && y >= c.getTop() + ty && y <= c.getBottom() + ty) {
                return c;
            }
        }
        return null;
    }

    /**
     * Brings the rows in step with the adapter. op: -1 all, 0 changed, 1 inserted, 2 removed, 3 moved.
     * A change that does not fit the rows held (or comes while binding) rebuilds them all.
     */
    private void sync(int op, int start, int count, int to) {
        if (mSyncing) {
            mSyncAgain = true;
            return;
        }
        mSyncing = true;
        mSyncPending = false;
        try {
            int n = mAdapter == null ? 0 : mAdapter.getItemCount();
            int held = mHolders.size();
            boolean fits = op == 0 ? n == held && start + count <= held
                    : op == 1 ? n == held + count && start <= held
                    : op == 2 ? n == held - count && start + count <= held
                    : op == 3 && n == held && start < held && to < held;
            // A count that does not match the rows held rebuilds them all here, where the library
            // can instead fail at layout with an "Inconsistency detected"
            // IndexOutOfBoundsException.
            if (!fits) op = -1;
            switch (op) {
                case 0:
                    for (int p = start; p < start + count; p++) {
                        ViewHolder vh = mHolders.get(p);
                        if (vh.mItemViewType != mAdapter.getItemViewType(p)) {
                            vh.mOwner = null;
                            mHolders.set(p, vh = mAdapter.createViewHolder(this, mAdapter.getItemViewType(p)));
                        }
                        bind(vh, p);
                    }
                    break;
                case 1:
                    for (int p = start; p < start + count; p++) {
                        mHolders.add(p, mAdapter.createViewHolder(this, mAdapter.getItemViewType(p)));
                    }
                    renumber();
                    for (int p = start; p < start + count; p++) bind(mHolders.get(p), p);
                    break;
                case 2:
                    for (int i = 0; i < count; i++) mHolders.remove(start).mOwner = null;
                    renumber();
                    break;
                case 3:
                    mHolders.add(to, mHolders.remove(start));
                    renumber();
                    break;
                default:
                    do {
                        mSyncAgain = false;
                        rebuild();
                    } while (mSyncAgain);
                    break;
            }
            attachRows();
        } finally {
            mSyncing = false;
        }
        if (mSyncAgain) {
            sync(-1, 0, 0, 0);
            return;
        }
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    private void rebuild() {
        ArrayList<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        int n = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int p = 0; p < n; p++) {
            int type = mAdapter.getItemViewType(p);
            ViewHolder vh = null;
            for (int i = 0; i < old.size(); i++) {
                if (old.get(i).mItemViewType == type) {
                    vh = old.remove(i);
                    break;
                }
            }
            if (vh == null) vh = mAdapter.createViewHolder(this, type);
            mHolders.add(vh);
            bind(vh, p);
        }
        for (ViewHolder vh : old) vh.mOwner = null;
    }

    private void bind(ViewHolder vh, int position) {
        vh.mOwner = this;
        mAdapter.bindViewHolder(vh, position);
    }

    private void renumber() {
        for (int i = 0; i < mHolders.size(); i++) mHolders.get(i).mPosition = i;
    }

    /** Makes the children the rows' views in position order (others are removed). */
    private void attachRows() {
        for (int i = 0; i < mHolders.size(); i++) {
            ViewHolder vh = mHolders.get(i);
            View v = vh.itemView;
            LayoutParams lp = layoutParams(vh);
            if (i < getChildCount() && getChildAt(i) == v) continue;
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            addView(v, i, lp);
        }
        while (getChildCount() > mHolders.size()) removeViewAt(getChildCount() - 1);
    }

    // ---- layout ----

    /** The row's layout params, made RecyclerView ones (that know their holder) when they are not. */
    private LayoutParams layoutParams(ViewHolder vh) {
        ViewGroup.LayoutParams p = vh.itemView.getLayoutParams();
        LayoutParams lp = p instanceof LayoutParams ? (LayoutParams) p
                : (LayoutParams) (p == null ? generateDefaultLayoutParams() : generateLayoutParams(p));
        lp.mViewHolder = vh;
        if (p != null && p != lp) vh.itemView.setLayoutParams(lp);
        return lp;
    }

    private boolean vertical() {
        return mLayout == null || mLayout.orientation() == VERTICAL;
    }

    private static int childSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding);
        if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        if (canScroll) {
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(size, parentMode);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (parentMode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(size, parentMode);
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        boolean vertical = vertical();
        int mainSpec = vertical ? heightSpec : widthSpec, crossSpec = vertical ? widthSpec : heightSpec;
        int padMain = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int padCross = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainMode = MeasureSpec.getMode(mainSpec), crossMode = MeasureSpec.getMode(crossSpec);
        int mainSize = Math.max(0, MeasureSpec.getSize(mainSpec) - padMain);
        int crossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - padCross);
        boolean scrolls = vertical ? mLayout.canScrollVertically() : mLayout.canScrollHorizontally();
        int spans = Math.max(1, mLayout.spanCount());
        int offset = 0, widest = 0, p = 0, n = mHolders.size();
        while (p < n) {
            int used = 0, rowMain = 0;
            while (p < n && used < spans) {
                ViewHolder vh = mHolders.get(p);
                View c = vh.itemView;
                LayoutParams lp = layoutParams(vh);
                lp.mSpanIndex = used;
                lp.mMainOffset = offset;
                used++;
                p++;
                if (c.getVisibility() == GONE) continue;
                int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
                int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
                int cs;
                if (crossMode == MeasureSpec.UNSPECIFIED) {
                    cs = childSpec(0, crossMode, crossMargins, vertical ? lp.width : lp.height, false);
                } else if (spans > 1) {
                    int cell = crossSize * used / spans - crossSize * (used - 1) / spans;
                    cs = childSpec(cell, MeasureSpec.EXACTLY, crossMargins, vertical ? lp.width : lp.height, false);
                } else {
                    cs = childSpec(crossSize, crossMode, crossMargins, vertical ? lp.width : lp.height, false);
                }
                int ms = childSpec(mainSize, mainMode, mainMargins, vertical ? lp.height : lp.width, scrolls);
                if (vertical) c.measure(cs, ms);
                else c.measure(ms, cs);
                rowMain = Math.max(rowMain, (vertical ? c.getMeasuredHeight() : c.getMeasuredWidth()) + mainMargins);
                widest = Math.max(widest, (vertical ? c.getMeasuredWidth() : c.getMeasuredHeight()) + crossMargins);
            }
            offset += rowMain;
        }
        mContentSize = offset;
        int main = mainMode == MeasureSpec.EXACTLY ? mainSize
                : mainMode == MeasureSpec.AT_MOST ? Math.min(mainSize, offset) : offset;
        int cross = crossMode == MeasureSpec.UNSPECIFIED ? widest * spans : crossSize;
        main = Math.max(main + padMain, vertical ? getSuggestedMinimumHeight() : getSuggestedMinimumWidth());
        cross += padCross;
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) return;
        boolean vertical = vertical();
        boolean reverse = mLayout.reverse();
        int spans = Math.max(1, mLayout.spanCount());
        int crossSize = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int viewport = viewportSize();
        int extent = Math.max(mContentSize, viewport);
        for (ViewHolder vh : mHolders) {
            View c = vh.itemView;
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = layoutParams(vh);
            int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
            int cross = crossSize * lp.mSpanIndex / spans + (vertical ? lp.leftMargin : lp.topMargin);
            int main = lp.mMainOffset + (vertical ? lp.topMargin : lp.leftMargin);
            if (reverse) {
                main = extent - lp.mMainOffset - (vertical ? h + lp.bottomMargin : w + lp.rightMargin);
            }
            int left = getPaddingLeft() + (vertical ? cross : main);
            int top = getPaddingTop() + (vertical ? main : cross);
            c.layout(left, top, left + w, top + h);
        }
        scrollToClamped(getScrollX(), getScrollY());
        if (mPendingPosition != NO_POSITION) {
            int position = mPendingPosition;
            mPendingPosition = NO_POSITION;
            scrollToPosition(position);
        }
        if (mDataChanged || changed) {
            mDataChanged = false;
            dispatchScrolled(0, 0);
        }
    }

    private int viewportSize() {
        return vertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxScroll() {
        boolean can = mLayout != null && (vertical() ? mLayout.canScrollVertically() : mLayout.canScrollHorizontally());
        return can ? Math.max(0, mContentSize - viewportSize()) : 0;
    }

    /** First or last row (by adapter position) that shows in the view; NO_POSITION when none does. */
    int findVisible(boolean first) {
        boolean vertical = vertical();
        int start = vertical ? getScrollY() + getPaddingTop() : getScrollX() + getPaddingLeft();
        int end = start + viewportSize();
        int n = mHolders.size();
        for (int k = 0; k < n; k++) {
            int i = first ? k : n - 1 - k;
            View c = mHolders.get(i).itemView;
            if (c.getVisibility() == GONE || !c.isLaidOut()) continue;
            int cs = vertical ? c.getTop() : c.getLeft(), ce = vertical ? c.getBottom() : c.getRight();
            if (cs < end && (ce > start || ce == cs && cs >= start)) return i;
        }
        return NO_POSITION;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ---- scrolling ----

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.remove(listener);
        if (mActiveTouch == listener) mActiveTouch = null;
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrolled(this, dx, dy);
    }

    private int scrollTargetFor(int position) {
        View c = mHolders.get(position).itemView;
        return vertical() ? c.getTop() - getPaddingTop() : c.getLeft() - getPaddingLeft();
    }

    /** Scrolls so that the row at position starts at the top (left) of the view, as far as it goes. */
    public void scrollToPosition(int position) {
        if (position < 0 || position >= mHolders.size()) return;
        if (!isLaidOut() || isLayoutRequested()) {
            mPendingPosition = position;
            requestLayout();
            return;
        }
        stopScroll();
        int target = scrollTargetFor(position);
        scrollToClamped(vertical() ? 0 : target, vertical() ? target : 0);
    }

    public void smoothScrollToPosition(int position) {
        if (position < 0 || position >= mHolders.size()) return;
        if (!isLaidOut() || isLayoutRequested()) {
            scrollToPosition(position);
            return;
        }
        stopScroll();
        int from = vertical() ? getScrollY() : getScrollX();
        int to = Math.max(0, Math.min(maxScroll(), scrollTargetFor(position)));
        if (to == from) return;
        mScroller.startScroll(getScrollX(), getScrollY(), vertical() ? 0 : to - from, vertical() ? to - from : 0,
                Math.min(600, 200 + Math.abs(to - from) / 4));
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(mFlinger);
    }

    private void stopScroll() {
        removeCallbacks(mFlinger);
        mScroller.abortAnimation();
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollToClamped(getScrollX() + x, getScrollY() + y);
    }

    /**
     * Scrolling here moves the view's own scroll offset through View.scrollTo, so getScrollX and
     * getScrollY change and the public scrollTo works; the library's RecyclerView ignores scrollTo
     * and scrolls by moving its rows, leaving its own scroll offset at zero.
     */
    private void scrollToClamped(int x, int y) {
        int max = maxScroll();
        if (vertical()) super.scrollTo(0, Math.max(0, Math.min(max, y)));
        else super.scrollTo(Math.max(0, Math.min(max, x)), 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        dispatchScrolled(l - oldl, t - oldt);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() && maxScroll() > 0 ? mContentSize + getPaddingTop() + getPaddingBottom()
                : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return !vertical() && maxScroll() > 0 ? mContentSize + getPaddingLeft() + getPaddingRight()
                : super.computeHorizontalScrollRange();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) mActiveTouch = null;
        for (OnItemTouchListener l : new ArrayList<>(mTouchListeners)) {
            if (l.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mActiveTouch = l;
                return true;
            }
        }
        return trackScroll(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mActiveTouch != null) {
            mActiveTouch.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mActiveTouch = null;
            return true;
        }
        // with no row taking the touch, the listeners see the rest of it here (they saw DOWN in intercept)
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            for (OnItemTouchListener l : new ArrayList<>(mTouchListeners)) {
                if (l.onInterceptTouchEvent(this, e)) {
                    mActiveTouch = l;
                    return true;
                }
            }
        }
        if (mLayout == null || !(mLayout.canScrollVertically() || mLayout.canScrollHorizontally())) return false;
        trackScroll(e);
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener l : new ArrayList<>(mTouchListeners)) l.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    private boolean trackScroll(MotionEvent e) {
        boolean vertical = vertical();
        boolean can = maxScroll() > 0;
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) mVelocity.clear();
        mVelocity.addMovement(e);
        float pos = vertical ? e.getY() : e.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastPos = pos;
                mDragging = false;
                if (!mScroller.isFinished() && can) {
                    removeCallbacks(mFlinger);
                    mScroller.abortAnimation();
                    startDragging();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float d = mLastPos - pos;
                if (!mDragging && can && Math.abs(d) > mTouchSlop) {
                    startDragging();
                    d += d > 0 ? -mTouchSlop : mTouchSlop;
                }
                if (mDragging) {
                    mLastPos = pos + (d - (int) d);
                    if (vertical) scrollBy(0, (int) d);
                    else scrollBy((int) d, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocity.computeCurrentVelocity(1000, mMaxFling);
                    int v = (int) -(vertical ? mVelocity.getYVelocity() : mVelocity.getXVelocity());
                    if (Math.abs(v) > mMinFling) {
                        mScroller.fling(getScrollX(), getScrollY(), vertical ? 0 : v, vertical ? v : 0,
                                0, vertical ? 0 : maxScroll(), 0, vertical ? maxScroll() : 0);
                        setScrollState(SCROLL_STATE_SETTLING);
                        postOnAnimation(mFlinger);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) setScrollState(SCROLL_STATE_IDLE);
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDragging() {
        mDragging = true;
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    // ---- nested types ----

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        int mMainOffset, mSpanIndex;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** The holder's position in the adapter; NO_POSITION once its row is gone. */
        public final int getAdapterPosition() {
            return mOwner == null ? NO_POSITION : mPosition;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // A second registration of the same observer is silently ignored here, and
            // unregistering one that is not registered does nothing; the library's observable
            // throws IllegalStateException in both cases.
            if (!mObservers.contains(observer)) mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        private List<AdapterDataObserver> observers() {
            return new ArrayList<>(mObservers);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : observers()) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    /** Places the rows: this base stacks them vertically; LinearLayoutManager and GridLayoutManager set it. */
    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        int orientation() {
            return VERTICAL;
        }

        boolean reverse() {
            return false;
        }

        int spanCount() {
            return 1;
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    /** Row animations are not played; the durations are kept for callers that set them. */
    public static class ItemAnimator {
        private long mChangeDuration = 250;

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }

        public long getChangeDuration() {
            return mChangeDuration;
        }
    }
}
