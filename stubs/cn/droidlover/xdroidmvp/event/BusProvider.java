// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.event.BusProvider (not served): the one app-wide bus.
package cn.droidlover.xdroidmvp.event;

public class BusProvider {
    private static final RxBusImpl bus = new RxBusImpl();

    public static RxBusImpl getBus() {
        return bus;
    }
}
