package com.obranix.novelmanager.adapter.rank;

import android.app.Activity;

/**
 * The search results' rows: the same rows as DetailRankListRecAdapter, with the book's detail
 * screen started from the given activity.
 */
public class DetailRankListAdapter extends DetailRankListRecAdapter {

    public DetailRankListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Replaces the inherited context. That context starts the detail screen and resolves
     * getString.
     */
    public void setActivity(Activity activity) {
        context = activity;
    }
}
