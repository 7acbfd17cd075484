// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.net.NetError (not served): a failed request; the
// message is never null.
package cn.droidlover.xdroidmvp.net;

public class NetError extends Exception {
    public static final int ParseError = 0;
    public static final int NoConnectError = 1;
    public static final int AuthError = 2;
    public static final int NoDataError = 3;
    public static final int BusinessError = 4;
    public static final int OtherError = 5;

    private final int type;

    public NetError(Throwable exception, int type) {
        super(exception.getMessage(), exception);
        this.type = type;
    }

    public NetError(String detailMessage, int type) {
        super(detailMessage);
        this.type = type;
    }

    @Override
    public String getMessage() {
        String m = super.getMessage();
        if (m != null) return m;
        return getCause() != null ? getCause().toString() : "NetError " + type;
    }

    public int getType() {
        return type;
    }
}
