// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.kit.Kits (not served): small helpers.
package cn.droidlover.xdroidmvp.kit;

public class Kits {
    public static class Empty {
        public static boolean check(String str) {
            return str == null || str.trim().isEmpty();
        }
    }
}
