/*
 * A StarView that turns touch position into a rating. Each down or move event maps x to a
 * half-star value, and a changed value is passed to setStarMark and reported to the listener.
 */
package com.obranix.novelmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Five stars the user sets by touching or dragging, in half-star steps (0.5 to 5).
 */
public class ChangeStarView extends StarView {
    private OnStarChangeListener listener;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public ChangeStarView(Context context) {
        this(context, null);
    }

    public ChangeStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the super call return true, so the view keeps getting move events
        // after the down.
        setClickable(true);
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = cellWidth();
        if (cell > 0 && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
            // x is measured past the left padding and rounded up to half a cell: with a cell of 40
            // and x of 50, 50/40*2 = 2.5, ceil gives 3, so mark is 1.5.
            float mark = (float) Math.ceil((event.getX() - getPaddingLeft()) / cell * 2) / 2f;
            mark = Math.max(0.5f, Math.min(5, mark));
            if (mark != starMark) {
                setStarMark(mark);
                if (listener != null) listener.onStarChange(mark);
            }
        }
        return super.onTouchEvent(event);
    }
}
