// Stand-in for the Android support library's android.support.v7.widget.LinearLayoutManager (not
// served): rows in one column (or one row when HORIZONTAL) in the RecyclerView, scrolling that way.
package android.support.v7.widget;

import android.content.Context;

/**
 * Holds only orientation and reverse flag for RecyclerView to place rows; unlike the library, an
 * invalid orientation is not rejected.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL, VERTICAL = RecyclerView.VERTICAL;

    private final int mOrientation;
    private final boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    int orientation() {
        return mOrientation;
    }

    @Override
    boolean reverse() {
        return mReverseLayout;
    }

    public int findFirstVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(true);
    }

    public int findLastVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findVisible(false);
    }
}
