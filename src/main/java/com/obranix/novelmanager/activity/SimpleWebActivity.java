/*
 * Shows a web page in a WebView, taking its heading from the "title" extra and its address from
 * the "url" extra. JavaScript and DOM storage are enabled. Every link the page follows loads
 * inside the same WebView, and on API 21 and above http content is refused on https pages. Screen
 * brightness follows the night-mode and brightness settings on each resume. The back button simply
 * finishes the activity.
 */
package com.obranix.novelmanager.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

public class SimpleWebActivity extends AppCompatActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_img)
    ImageView rightImg;
    @BindView(R.id.right_txt)
    TextView rightTxt;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.back)
    LinearLayout back;

    private String title_str;
    private String url;

    /**
     * Night mode fixes brightness at 15. Otherwise a manual setting applies the stored reading
     * brightness, and automatic brightness restores the default.
     */
    @Override
    protected void onResume() {
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Brightness is set before super.onCreate, and onResume sets it again the same way in
        // night mode.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight",false)){

            ScreenUtils.setBrightness(15,this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);
        StatusBarCompat.setStatusBarColor(this, 0xffffffff, true);
        // Binding must follow setContentView so the bound views exist. initView runs after binding
        // because it uses those views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Both extras may be absent, in which case getStringExtra returns null for that value.
        title_str = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        title.setText(title_str);

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        mWebSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http resources are never loaded into an https page, so no
            // unencrypted script or frame can reach it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(url);
    }


    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }


}
