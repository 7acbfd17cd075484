/*
 * Builds its whole view in code in the constructor: a vertical, centred LinearLayout holding a
 * ProgressBar above a white TextView, with sizes converted from dp through the display density.
 * instance returns a new dialog on every call.
 */
package com.obranix.novelmanager.view.loadding;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading" dialog: a spinner and 加载中... on a dark rounded panel.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Called before setContentView, because a window rejects feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int pad = (int) (20 * d);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // 0xCC alpha makes the panel about 80% opaque black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * d);
        panel.setBackground(bg);
        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, (int) (8 * d), 0, 0);
        panel.addView(text);
        setContentView(panel);
        // The window's own background is made transparent so only the rounded panel shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static CustomDialog instance(Context context) {
        return new CustomDialog(context);
    }
}
