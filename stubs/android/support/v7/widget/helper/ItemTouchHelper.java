// Stand-in for the Android support library's android.support.v7.widget.helper.ItemTouchHelper (not
// served): drag to reorder. A long press on a row (when the Callback allows dragging it) picks it up,
// the row follows the finger in the allowed directions, and each time its centre is over another row
// Callback.onMove(rv, dragged, target) is asked (the adapter moves the data and notifies); lifting
// the finger drops it. Swipe gestures are not made (onSwiped is never called by this stand-in).
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1, DOWN = 1 << 1, LEFT = 1 << 2, RIGHT = 1 << 3, START = LEFT << 2, END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0, ACTION_STATE_SWIPE = 1, ACTION_STATE_DRAG = 2;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private GestureDetector mGestureDetector;
    private RecyclerView.ViewHolder mSelected;
    private int mDragFlags;
    private float mStartX, mStartY, mTouchX, mTouchY;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) mRecyclerView.removeOnItemTouchListener(this);
        mRecyclerView = recyclerView;
        if (recyclerView == null) return;
        recyclerView.addOnItemTouchListener(this);
        mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag(e);
            }
        });
    }

    private void startDrag(MotionEvent e) {
        if (mSelected != null || !mCallback.isLongPressDragEnabled()) return;
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        RecyclerView.ViewHolder vh = child == null ? null : mRecyclerView.getChildViewHolder(child);
        if (vh == null) return;
        int flags = (mCallback.getMovementFlags(mRecyclerView, vh) >> (ACTION_STATE_DRAG * 8)) & 0xff;
        if (flags == 0) return;
        mDragFlags = flags;
        mSelected = vh;
        mStartX = child.getLeft();
        mStartY = child.getTop();
        mTouchX = e.getX();
        mTouchY = e.getY();
        ViewParent parent = mRecyclerView.getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        child.setTranslationZ(child.getResources().getDisplayMetrics().density * 8);
        mCallback.onSelectedChanged(vh, ACTION_STATE_DRAG);
    }

    private void moveTo(float x, float y) {
        View v = mSelected.itemView;
        float dx = x - mTouchX, dy = y - mTouchY;
        // START and END count as LEFT and RIGHT here whatever the layout direction, unlike the
        // support library, which converts them by the RecyclerView's layout direction, so that
        // START means RIGHT in a right-to-left layout.
        if (dx < 0 && (mDragFlags & (LEFT | START)) == 0 || dx > 0 && (mDragFlags & (RIGHT | END)) == 0) dx = 0;
        if (dy < 0 && (mDragFlags & UP) == 0 || dy > 0 && (mDragFlags & DOWN) == 0) dy = 0;
        float cx = mStartX + dx + v.getWidth() / 2f, cy = mStartY + dy + v.getHeight() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View c = mRecyclerView.getChildAt(i);
            if (c == v || cx < c.getLeft() || cx > c.getRight() || cy < c.getTop() || cy > c.getBottom()) continue;
            RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(c);
            if (target != null && mCallback.onMove(mRecyclerView, mSelected, target)) {
                // the rows have been moved: place them now so the dragged one follows from its new slot
                mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(mRecyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(mRecyclerView.getHeight(), View.MeasureSpec.EXACTLY));
                mRecyclerView.layout(mRecyclerView.getLeft(), mRecyclerView.getTop(), mRecyclerView.getRight(),
                        mRecyclerView.getBottom());
            }
            break;
        }
        v.setTranslationX(mStartX + dx - v.getLeft());
        v.setTranslationY(mStartY + dy - v.getTop());
    }

    private void endDrag() {
        if (mSelected == null) return;
        RecyclerView.ViewHolder vh = mSelected;
        mSelected = null;
        vh.itemView.setTranslationX(0);
        vh.itemView.setTranslationY(0);
        vh.itemView.setTranslationZ(0);
        mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
        mCallback.clearView(mRecyclerView, vh);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
            return false;
        }
        return mSelected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        if (mSelected == null) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(e.getX(), e.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) endDrag();
    }

    public static abstract class Callback {
        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags) | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        /**
         * This stub's clearView does nothing, which is why endDrag resets the row's translation
         * itself. The support library's default clearView resets the item view's translation and
         * elevation.
         */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}
