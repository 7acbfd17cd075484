/*
 * A TextView that draws a ring behind its own centred text. setProgress clamps the value, writes
 * it as the text, tells the listener and redraws. onDraw paints the full outline, then the
 * progress arc over it, then the text.
 */
package com.obranix.novelmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round progress (0-100): an outline circle with the progress drawn as an arc over it, from the
 * top clockwise (COUNT) or the remainder (COUNT_BACK); the progress in per cent is its text.
 */
public class CircleTextProgressbar extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ProgressType progressType = ProgressType.COUNT;
    private int progressColor = 0xFF2196F3;
    private int outLineColor = 0xFFE5E5E5;
    private int outLineWidth = 4;
    private int progressLineWidth = 4;
    private int progress;
    /**
     * Passed back with each progress, so one listener can tell several bars apart.
     */
    private int listenerWhat;
    private OnCountdownProgressListener listener;

    public enum ProgressType {
        COUNT, COUNT_BACK
    }

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Stroke style makes drawOval and drawArc paint lines, not filled shapes.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressType(ProgressType type) {
        progressType = type;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    public void setOutLineWidth(int width) {
        outLineWidth = width;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        progressLineWidth = width;
        invalidate();
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // 150 is stored as 100 and -5 as 0; the listener is called on every call, even when the
        // value is unchanged.
        this.progress = Math.max(0, Math.min(100, progress));
        setText(this.progress + "%");
        if (listener != null) listener.onProgress(listenerWhat, this.progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square is inset by half the wider stroke, so no stroke is cut off at the view's
        // edge.
        float half = Math.max(outLineWidth, progressLineWidth) / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        rect.set(left + half, top + half, left + size - half, top + size - half);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        canvas.drawOval(rect, paint);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        // With progress 25 the sweep is 90 degrees for COUNT and 270 for COUNT_BACK.
        float sweep = 360f * (progressType == ProgressType.COUNT ? progress : 100 - progress) / 100;
        // Starting at -90 puts the start of the arc at the top; false draws only the arc, with no
        // lines to the centre.
        canvas.drawArc(rect, -90, sweep, false, paint);
        // This comes last, so the text lies on top of the rings.
        super.onDraw(canvas);
    }
}
