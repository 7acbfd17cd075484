/*
 * Turns touches into page actions for a PageLoader and draws whatever that loader lays out.
 * ACTION_DOWN records the start point and asks the listener whether the gesture may go on.
 * ACTION_MOVE waits until the finger passes the touch slop. In scroll mode it then feeds each
 * vertical step to scrollBy; in slide mode it stores the horizontal offset that onDraw passes to
 * draw. ACTION_UP chooses a tap, a drag turn or cancel(). The loader is created lazily and gets
 * its size from whichever of getPageLoader and onSizeChanged runs once the view has a size.
 */
package com.obranix.novelmanager.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The reading surface: draws the pages its PageLoader lays out and turns them on taps and drags.
 * A tap in the centre reports center(); the left half turns back, the right half forward (in
 * scroll mode a drag scrolls instead).
 */
public class PageView extends View {
    private PageLoader mPageLoader;
    private TouchListener mTouchListener;
    /**
     * Pixels a finger must travel before a touch counts as a drag; in slide mode it is also the
     * least horizontal travel that turns a page.
     */
    private final int mTouchSlop;
    private int mStartX;
    private int mStartY;
    /**
     * Previous event's Y, so each move scrolls only by the change since the last event.
     */
    private int mLastY;
    //平移模式下拖动的距离
    private int mDragX;
    /**
     * Latches true once the slop is passed and stays so until the next ACTION_DOWN, so small later
     * moves are still treated as a drag.
     */
    private boolean isMove;
    /**
     * Decided once per gesture at ACTION_DOWN; when false, MOVE and UP ignore the rest of the
     * gesture.
     */
    private boolean canTouch = true;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** One loader serves online and local books. */
    public PageLoader getPageLoader(boolean isLocal, Context context) {
        // Only the first call creates the loader; the size is set here only if layout already
        // happened, otherwise onSizeChanged supplies it later.
        if (mPageLoader == null) {
            mPageLoader = new PageLoader(this, context);
            if (getWidth() > 0) {
                mPageLoader.setDisplaySize(getWidth(), getHeight());
            }
        }
        return mPageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPageLoader != null) {
            mPageLoader.setDisplaySize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageLoader != null) {
            // mDragX is 0 when no slide is under way, so the page is drawn at rest; a 120px drag
            // to the left draws it at -120.
            mPageLoader.draw(canvas, mDragX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even without a loader keeps the gesture here, so its MOVE and UP events
        // still arrive.
        if (mPageLoader == null) return true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        int mode = mPageLoader.getPageMode();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                mLastY = y;
                mDragX = 0;
                isMove = false;
                // false: the touch only closed a menu
                canTouch = mTouchListener == null || mTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canTouch) break;
                if (!isMove) {
                    // Either axis counts: with a slop of 16, moving 10px sideways and 20px down is
                    // a drag.
                    isMove = Math.abs(x - mStartX) > mTouchSlop || Math.abs(y - mStartY) > mTouchSlop;
                }
                if (isMove && mode == PageLoader.PAGE_MODE_SCROLL) {
                    // Finger moving up by 30px since the last event passes 30.
                    mPageLoader.scrollBy(mLastY - y);
                } else if (isMove && mode == PageLoader.PAGE_MODE_SLIDE) {
                    mDragX = x - mStartX;
                    invalidate();
                }
                // Updated before the drag threshold is passed too, so the slop distance is not
                // applied as one jump when scrolling starts.
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!canTouch) break;
                int dx = x - mStartX;
                // Reset before any turn so the next draw shows the page at rest.
                mDragX = 0;
                if (!isMove) {
                    tap(x, y, mode);
                } else if (mode != PageLoader.PAGE_MODE_SCROLL && Math.abs(dx) > mTouchSlop) {
                    turn(dx < 0);
                } else if (mTouchListener != null) {
                    // Scroll-mode drags and short sideways drags end here.
                    mTouchListener.cancel();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragX = 0;
                if (mTouchListener != null) mTouchListener.cancel();
                invalidate();
                break;
        }
        return true;
    }

    private void tap(int x, int y, int mode) {
        int w = getWidth();
        int h = getHeight();
        // The centre zone is the middle three fifths of the width and the middle third of the
        // height; in a 1000x1500 view x must lie strictly between 200 and 800 and y strictly
        // between 500 and 1000.
        if (x > w / 5 && x < w * 4 / 5 && y > h / 3 && y < h * 2 / 3) {
            if (mTouchListener != null) mTouchListener.center();
        } else if (mode != PageLoader.PAGE_MODE_SCROLL) {
            // Outside the centre, x at or right of the midline turns forward; in scroll mode such
            // taps do nothing.
            turn(x >= w / 2);
        }
    }

    private void turn(boolean next) {
        // The listener can veto a turn by returning false; with no listener the loader always
        // turns.
        if (mTouchListener != null && !(next ? mTouchListener.nextPage() : mTouchListener.prePage())) {
            return;
        }
        if (next) {
            mPageLoader.next();
        } else {
            mPageLoader.prev();
        }
    }

    public interface TouchListener {
        //返回false表示这次触摸不翻页
        boolean onTouch();

        void center();

        boolean prePage();

        boolean nextPage();

        void cancel();
    }
}
