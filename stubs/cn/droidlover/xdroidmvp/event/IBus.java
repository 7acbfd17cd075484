// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.event.IBus (not served): an event bus and its events.
package cn.droidlover.xdroidmvp.event;

public interface IBus {
    void post(IEvent event);

    interface IEvent {
        int getTag();
    }
}
