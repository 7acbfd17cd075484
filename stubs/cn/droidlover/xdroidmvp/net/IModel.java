// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.net.IModel (not served): what a reply bean tells XApi.
package cn.droidlover.xdroidmvp.net;

public interface IModel {
    boolean isNull();

    boolean isAuthError();

    boolean isBizError();

    String getErrorMsg();
}
