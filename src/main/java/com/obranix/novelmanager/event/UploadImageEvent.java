/*
 * IBus event with tag 0x18 carrying a Bitmap by reference, so the image is shared with the sender,
 * not copied.
 */
package com.obranix.novelmanager.event;

import android.graphics.Bitmap;

import cn.droidlover.xdroidmvp.event.IBus;

/**
 * 上传图片的eventBus
 */

public class UploadImageEvent implements IBus.IEvent {
    public Bitmap bitmap;
    public UploadImageEvent(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    @Override
    public int getTag() {
        return 0x18;
    }

}
