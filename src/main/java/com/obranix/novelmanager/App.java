package com.obranix.novelmanager;

import android.app.Application;
import android.content.Context;

import com.obranix.novelmanager.utils.AppUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import cn.droidlover.xdroidmvp.net.XApi;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application. It sets up, in this order, what the rest of the code uses without setting it up:
 * the application context for AppUtils, the SharedPreferencesUtil file, and the one OkHttpClient
 * that XApi (Retrofit) and OkHttpUtils both use.
 */
public class App extends Application {
    private static App sInstance;
    /** True while LoadService is downloading a book. */
    public volatile boolean isDown;

    public static App getsInstance() {
        return sInstance;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppUtils.init(this);
        SharedPreferencesUtil.init(this, getPackageName() + "_preferences", Context.MODE_PRIVATE);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build();
        XApi.setClient(client);
        OkHttpUtils.initClient(client);
    }

    /**
     * When the system property novel.server holds an origin (such as http://127.0.0.1:8421), sends
     * every request to it with the same path and query; unset, requests go where their URL says.
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("novel.server");
            HttpUrl origin = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
            if (origin != null) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
