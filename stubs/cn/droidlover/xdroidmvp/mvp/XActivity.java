// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.mvp.XActivity (not served): layout + ButterKnife +
// initData on create, a lazily made presenter, a status bar tint hook and bindToLifecycle().
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;

import butterknife.ButterKnife;
import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class XActivity<P> extends AppCompatActivity {
    protected Activity context;
    private P p;
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }
        // Screens that handle the status bar themselves return false.
        if (StatusBar(true)) {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        }
        initData(savedInstanceState);
    }

    public boolean StatusBar(boolean isNeed) {
        return isNeed;
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract P newP();

    @SuppressWarnings("unchecked")
    protected P getP() {
        if (p == null) {
            p = newP();
            if (p instanceof XPresent) {
                ((XPresent) p).attachV(this);
            }
        }
        return p;
    }

    /** Ends the subscription (onCompleted) when this screen is destroyed. */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        // This ends only at onDestroy, wherever it is subscribed, while RxLifecycle's
        // bindToLifecycle ends at the lifecycle event opposite the subscribing one.
        return observable -> observable.takeUntil(destroyed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed.onNext(this);
        if (p instanceof XPresent) {
            ((XPresent) p).detachV();
        }
        p = null;
    }
}
