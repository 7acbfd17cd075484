// Stand-in for the Android support library's android.support.v7.widget.GridLayoutManager (not served):
// rows laid out spanCount to a line, each cell an equal share of the width.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        mSpanCount = spanCount;
    }

    @Override
    int spanCount() {
        // Each item takes one span here; the library lets a SpanSizeLookup widen an item.
        return mSpanCount;
    }
}
