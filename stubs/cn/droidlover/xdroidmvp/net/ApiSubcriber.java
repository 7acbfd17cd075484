// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.net.ApiSubcriber (not served): a Subscriber that
// hands every failure to onFail as a NetError.
package cn.droidlover.xdroidmvp.net;

import com.google.gson.JsonParseException;

import java.net.UnknownHostException;

import rx.Subscriber;

public abstract class ApiSubcriber<T extends IModel> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        NetError error;
        if (e instanceof NetError) {
            error = (NetError) e;
        } else if (e instanceof UnknownHostException) {
            error = new NetError(e, NetError.NoConnectError);
        } else if (e instanceof JsonParseException) {
            error = new NetError(e, NetError.ParseError);
        } else {
            error = new NetError(e, NetError.OtherError);
        }
        onFail(error);
    }

    protected abstract void onFail(NetError error);

    @Override
    public void onCompleted() {
    }
}
