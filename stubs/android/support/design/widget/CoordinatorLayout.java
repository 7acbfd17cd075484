// Stand-in for the Android support library's android.support.design.widget.CoordinatorLayout (not
// served): a FrameLayout (children are placed by layout_gravity; behaviours are not made).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
