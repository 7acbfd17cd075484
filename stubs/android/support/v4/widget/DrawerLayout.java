// Stand-in for the Android support library's android.support.v4.widget.DrawerLayout (not served): a
// FrameLayout whose children with a horizontal layout_gravity (start/left, end/right) are drawers.
// A drawer is hidden (INVISIBLE) until opened, then shows above the content, which is dimmed; a tap
// on the content closes it. Unless locked closed, a swipe from the left edge opens the start drawer.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Drawers show and hide at once by visibility, with no slide animation, unlike the library; only a
 * swipe from the left edge opens a drawer, and only two of the library's lock modes exist.
 */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0, LOCK_MODE_LOCKED_CLOSED = 1;

    private int mLockMode = LOCK_MODE_UNLOCKED;
    private final int mEdgeSize, mTouchSlop;
    private float mDownX;
    private boolean mEdgeDrag, mScrimTap;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int horizontalGravity(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int g = horizontalGravity(child);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(INVISIBLE);
            if (child.getElevation() == 0) child.setElevation(10 * getResources().getDisplayMetrics().density);
        }
    }

    private View findDrawer(int gravity) {
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && horizontalGravity(child) == g) return child;
        }
        return null;
    }

    private View openDrawerView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && child.getVisibility() == VISIBLE) return child;
        }
        return null;
    }

    private View drawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        return drawer;
    }

    public void openDrawer(int gravity) {
        drawer(gravity).setVisibility(VISIBLE);
        invalidate();
    }

    public void closeDrawer(int gravity) {
        drawer(gravity).setVisibility(INVISIBLE);
        invalidate();
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) getChildAt(i).setVisibility(INVISIBLE);
        }
        invalidate();
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** LOCK_MODE_LOCKED_CLOSED closes the drawers and stops the edge swipe; code may still open them. */
    public void setDrawerLockMode(int lockMode) {
        mLockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) closeDrawers();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawer(child) && openDrawerView() != null) {
            canvas.save();
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            canvas.drawColor(0x99000000);
            canvas.restore();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                View open = openDrawerView();
                mScrimTap = open != null && (ev.getX() < open.getLeft() || ev.getX() >= open.getRight());
                mEdgeDrag = open == null && mLockMode == LOCK_MODE_UNLOCKED && ev.getX() < mEdgeSize
                        && findDrawer(Gravity.LEFT) != null;
                return mScrimTap;
            case MotionEvent.ACTION_MOVE:
                // The drawer opens fully once the finger passes the touch slop; it does not follow
                // the finger as the library's drawer does.
                if (mEdgeDrag && ev.getX() - mDownX > mTouchSlop) {
                    mEdgeDrag = false;
                    openDrawer(Gravity.LEFT);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mScrimTap) {
            mScrimTap = false;
            closeDrawers();
        }
        return true;
    }
}
