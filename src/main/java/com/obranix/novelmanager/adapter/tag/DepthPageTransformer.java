package com.obranix.novelmanager.adapter.tag;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages to the left slide out as usual; the page to the right fades in and grows from 75% while
 * it is uncovered, as if it lay beneath.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        // Pages more than one width away are hidden.
        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            // Example: at position 0.5, alpha is 0.5 and scale is 0.75 + 0.25 × 0.5 = 0.875.
            view.setAlpha(1 - position);
            // This cancels the pager's own offset, so the page stays in place under the one moving
            // away.
            view.setTranslationX(pageWidth * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
