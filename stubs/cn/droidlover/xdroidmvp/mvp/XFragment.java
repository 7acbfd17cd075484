// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.mvp.XFragment (not served): inflates getLayoutId()
// (0 = no view), ButterKnife binds it, then initData; lazy presenter and bindToLifecycle().
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class XFragment<P> extends Fragment {
    protected Activity context;
    private P p;
    private View rootView;
    private final PublishSubject<Object> destroyed = PublishSubject.create();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null && getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
        } else if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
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

    /** Ends the subscription (onCompleted) when this fragment is destroyed. */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        // This ends only at onDestroy, while RxLifecycle's fragment bindToLifecycle ends at the
        // event opposite the subscribing one, such as onDestroyView for onCreateView.
        return observable -> observable.takeUntil(destroyed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed.onNext(this);
        if (p instanceof XPresent) {
            ((XPresent) p).detachV();
        }
        p = null;
    }
}
