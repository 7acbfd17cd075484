// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.imageloader.ILoader (not served): loads a network
// image into an ImageView.
package cn.droidlover.xdroidmvp.imageloader;

import android.widget.ImageView;

public interface ILoader {
    void loadNet(ImageView target, String url, Options options);

    class Options {
    }
}
