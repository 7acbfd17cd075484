/*
 * Declares a fragment on the XDroidMvp XFragment base with CommentDetailPresent as its presenter
 * type, overriding the base's three hooks for data setup, layout id and presenter creation.
 */
package com.obranix.novelmanager.fragment.ranklist;

import android.os.Bundle;

import cn.droidlover.xdroidmvp.mvp.XFragment;

import com.obranix.novelmanager.present.ranklist.CommentDetailPresent;

public class BookCommentDetailFragment extends XFragment<CommentDetailPresent> {
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public CommentDetailPresent newP() {
        return null;
    }
}
