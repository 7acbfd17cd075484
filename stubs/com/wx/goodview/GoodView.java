// Stand-in for GoodView's com.wx.goodview.GoodView (not served): a short text ("+1") that rises and
// fades above a view.
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GoodView extends PopupWindow {
    private static final int DURATION = 800;
    private final TextView textView;

    public GoodView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.RED);
        textView.setTextSize(18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void show(View v) {
        if (isShowing()) dismiss();
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        showAtLocation(v, Gravity.NO_GRAVITY, loc[0] + (v.getWidth() - textView.getMeasuredWidth()) / 2,
                loc[1] - textView.getMeasuredHeight());
        AnimationSet rise = new AnimationSet(true);
        rise.addAnimation(new TranslateAnimation(0, 0, 0, -textView.getMeasuredHeight() * 2));
        rise.addAnimation(new AlphaAnimation(1f, 0f));
        rise.setDuration(DURATION);
        rise.setFillAfter(true);
        textView.startAnimation(rise);
        textView.postDelayed(() -> {
            if (isShowing()) dismiss();
        }, DURATION);
    }
}
