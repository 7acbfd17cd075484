/*
 * All four states share one icon, one text and one button created in the constructor. setState
 * chooses the icon resource, message and button label for a state, and show applies them, hiding
 * the icon for resource 0 and the button for a null label. The with* setters only store values and
 * return this for chaining; nothing on screen changes until build() or setState runs. state holds
 * the last value passed to setState.
 */
package com.obranix.novelmanager.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loading / empty / error / no-network panel of a screen: an icon, a text and, for error and
 * no network (and empty when enabled), a retry button. Set up with the with* calls, then build();
 * it starts in the loading state. The retry button shows the loading state and calls the listener.
 */
public class XHLoadingView extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    private final Button button;
    /**
     * Only the loading text has a preset value, so the empty, error and no-network states show
     * blank text until set.
     */
    private String loadingText = "加载中...", emptyText = "", errorText = "", noNetText = "";
    private String btnErrorText = "重试", btnNoNetText = "重试";
    /**
     * 0 stands for "no icon": show hides the ImageView in that case.
     */
    private int loadingIcon, emptyIcon, errorIcon, noNetIcon;
    private boolean btnEmptyEnable = true;
    private OnRetryListener retryListener;
    private LoadingState state = LoadingState.STATE_LOADING;

    public interface OnRetryListener {
        void onRetry();
    }

    public XHLoadingView(Context context) {
        this(context, null);
    }

    public XHLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to loading before the callback, so whatever the retry produces can set
                // the next state afterwards.
                setState(LoadingState.STATE_LOADING);
                if (retryListener != null) retryListener.onRetry();
            }
        });
        addView(icon);
        addView(text);
        addView(button);
        // Runs before any with* call, so the view starts with the default loading text; a later
        // build() applies configured values.
        build();
    }

    public XHLoadingView withLoadEmptyText(String s) { emptyText = s; return this; }

    public XHLoadingView withLoadErrorText(String s) { errorText = s; return this; }

    public XHLoadingView withBtnErrorText(String s) { btnErrorText = s; return this; }

    public XHLoadingView withLoadNoNetworkText(String s) { noNetText = s; return this; }

    public XHLoadingView withBtnNoNetText(String s) { btnNoNetText = s; return this; }

    public XHLoadingView withLoadingText(String s) { loadingText = s; return this; }

    public XHLoadingView withEmptyIcon(int resId) { emptyIcon = resId; return this; }

    public XHLoadingView withErrorIco(int resId) { errorIcon = resId; return this; }

    public XHLoadingView withNoNetIcon(int resId) { noNetIcon = resId; return this; }

    public XHLoadingView withLoadingIcon(int resId) { loadingIcon = resId; return this; }

    public XHLoadingView withBtnEmptyEnnable(boolean enable) { btnEmptyEnable = enable; return this; }

    public XHLoadingView withOnRetryListener(OnRetryListener listener) { retryListener = listener; return this; }

    /** Applies the settings, showing the loading state. */
    public XHLoadingView build() {
        setState(LoadingState.STATE_LOADING);
        return this;
    }

    public void setState(LoadingState state) {
        this.state = state;
        switch (state) {
            case STATE_EMPTY:
                // The empty state reuses btnErrorText as its label, and withBtnEmptyEnnable(false)
                // passes null instead, which hides the button.
                show(emptyIcon, emptyText, btnEmptyEnable ? btnErrorText : null);
                break;
            case STATE_ERROR:
                show(errorIcon, errorText, btnErrorText);
                break;
            case STATE_NO_NET:
                show(noNetIcon, noNetText, btnNoNetText);
                break;
            default:
                show(loadingIcon, loadingText, null);
        }
    }

    private void show(int iconRes, String message, String buttonText) {
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(VISIBLE);
            Drawable d = icon.getDrawable();
            // An AnimationDrawable, such as one from an animation-list, is started so it plays;
            // other drawables show as they are.
            if (d instanceof AnimationDrawable) ((AnimationDrawable) d).start();
        } else {
            icon.setVisibility(GONE);
        }
        text.setText(message);
        // Visibility is set for every state, so a button shown by one state is hidden when the
        // next state has none.
        button.setVisibility(buttonText == null ? GONE : VISIBLE);
        if (buttonText != null) button.setText(buttonText);
    }
}
