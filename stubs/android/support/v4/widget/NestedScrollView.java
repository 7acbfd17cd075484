// Stand-in for the Android support library's android.support.v4.widget.NestedScrollView (not served): a
// framework ScrollView under the support name.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Nested scrolling stays off by default here, unlike the real NestedScrollView.
 */
public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
