/*
 * Shows a titled text page fetched with OkHttpUtils. The title extra is shown at once. The content
 * comes from the JSON at the url extra and is rendered as HTML; if it cannot be loaded, a failure
 * message is shown instead.
 */
package com.obranix.novelmanager.activity.login.Tools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Shows a text page: the extra "title" and the content of the config/json page at the extra "url"
 * ({data:{title, content}}).
 */
public class UserAgreementActivity extends AppCompatActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.agreement_content)
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode dims the screen before the content view is set.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ButterKnife.bind(this);
        title.setText(getIntent().getStringExtra("title"));
        OkHttpUtils.get().url(getIntent().getStringExtra("url")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the title stays and the content shows only a notice to check
                // the network.
                content.setText("加载失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // A malformed response makes Gson throw a RuntimeException, which is shown as
                    // a plain failure. This covers text that is not JSON and JSON that lacks data
                    // or content.
                    JsonObject data = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("data");
                    // Html.fromHtml turns the content's tags into styled text.
                    content.setText(Html.fromHtml(data.get("content").getAsString()));
                } catch (RuntimeException e) {
                    content.setText("加载失败");
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }
}
