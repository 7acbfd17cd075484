/*
 * setStarMark clamps the mark and redraws. onDraw splits the padded width into five equal cells
 * through cellWidth and draws one star per cell. Each star is first drawn grey, then drawn again
 * in gold, clipped to the filled share. The default size is five 18 dp squares plus padding.
 */
package com.obranix.novelmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled up to the mark (0-5, fractions filled in part).
 */
public class StarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    protected float starMark;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        // For example, 7 becomes 5 and -1 becomes 0, so the fill computed in onDraw stays within
        // five stars.
        starMark = Math.max(0, Math.min(5, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    /** The width of one star's cell. */
    protected float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        int w = resolveSize(size * 5 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The outer radius is 45% of the smaller of cell width and content height, so the star
        // fits its cell whether the view is wide or tall.
        float r = Math.min(cell, h) * 0.45f;
        float cy = getPaddingTop() + h / 2;
        for (int i = 0; i < 5; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            star.reset();
            for (int k = 0; k < 10; k++) {
                // Ten vertices 36° apart, starting straight up at -90°; even ones are outer points
                // at r, odd ones inner points at 0.45 r.
                double a = Math.PI / 5 * k - Math.PI / 2;
                float rr = k % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
                if (k == 0) star.moveTo(x, y);
                else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            // For example, with mark 3.4, stars 0–2 get 1, star 3 gets 0.4, and star 4 gets 0,
            // clamped from -0.6.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                canvas.save();
                // The clip keeps only the left fraction of the star's bounding square, so the gold
                // fills from the left; save and restore keep the clip from reaching the next star.
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                paint.setColor(0xFFFFB400);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }
}
