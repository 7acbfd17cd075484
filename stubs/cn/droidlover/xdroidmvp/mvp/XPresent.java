// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.mvp.XPresent (not served): holds the view it serves.
package cn.droidlover.xdroidmvp.mvp;

public class XPresent<V> {
    private V v;

    public void attachV(V view) {
        v = view;
    }

    public void detachV() {
        v = null;
    }

    protected V getV() {
        return v;
    }
}
