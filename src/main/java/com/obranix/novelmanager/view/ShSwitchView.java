/*
 * The on flag is the only state. A tap flips it through setOn, which redraws, and then passes the
 * new value to the listener; setOn called from code redraws without notifying. onMeasure asks for
 * 50 × 30 dp unless the parent's spec decides otherwise. onDraw derives every size from the actual
 * height, so the track always ends in half circles.
 */
package com.obranix.novelmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on, grey when off, with the knob at the right or
 * left. A tap toggles it and tells the listener; setOn changes it without telling.
 */
public class ShSwitchView extends View {
    /**
     * The paint and rect are reused by every onDraw, so no objects are allocated while drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(!on);
                // Reads on after setOn has flipped it, so the listener gets the new state.
                if (listener != null) listener.onSwitchStateChange(on);
            }
        });
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean isOn() {
        return on;
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(on ? 0xFF4CD964 : 0xFFD8D8D8);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float inset = h * 0.08f;
        // The knob centre sits one radius in from the chosen end, and its radius is reduced by 8%
        // of the height. For example, h = 30 gives r = 15 and a knob of radius 12.6, leaving a 2.4
        // px rim.
        canvas.drawCircle(on ? w - r : r, r, r - inset, paint);
    }
}
