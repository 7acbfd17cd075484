// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.imageloader.ILFactory (not served): the app's image
// loader, on Glide 3 (centre-cropped, no cross-fade, which CircleImageView can't show).
package cn.droidlover.xdroidmvp.imageloader;

import com.bumptech.glide.Glide;

public class ILFactory {
    private static final ILoader loader = (target, url, options) ->
            Glide.with(target.getContext()).load(url).centerCrop().dontAnimate().into(target);

    public static ILoader getLoader() {
        return loader;
    }
}
