// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.net.XApi (not served): Retrofit per base URL on one
// OkHttpClient (set by the app with setClient), Gson and RxJava 1 adapters, and the reply transformers.
package cn.droidlover.xdroidmvp.net;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XApi {
    private static XApi instance;
    private static OkHttpClient client;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static synchronized XApi getInstance() {
        if (instance == null) instance = new XApi();
        return instance;
    }

    /** The client every Retrofit made afterwards uses; without one a plain OkHttpClient is used. */
    public static synchronized void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public synchronized Retrofit getRetrofit(String baseUrl, boolean useRx) {
        String key = baseUrl + useRx;
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            if (client == null) client = new OkHttpClient();
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create());
            if (useRx) builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            retrofit = builder.build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }

    /** Turns a null, auth-failed or business-failed reply into a NetError. */
    public static <T extends IModel> Observable.Transformer<T, T> getApiTransformer() {
        return observable -> observable.flatMap(model -> {
            if (model == null || model.isNull()) {
                return Observable.error(new NetError(model == null ? null : model.getErrorMsg(), NetError.NoDataError));
            } else if (model.isAuthError()) {
                return Observable.error(new NetError(model.getErrorMsg(), NetError.AuthError));
            } else if (model.isBizError()) {
                return Observable.error(new NetError(model.getErrorMsg(), NetError.BusinessError));
            }
            return Observable.just(model);
        });
    }

    /** Works on the io scheduler, delivers on the main thread. */
    public static <T extends IModel> Observable.Transformer<T, T> getScheduler() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
