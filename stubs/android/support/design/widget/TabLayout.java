// Stand-in for the Android support library's android.support.design.widget.TabLayout (not served): a
// horizontally scrolling row of text tabs; they share the width when they fit. The selected tab is
// drawn in the theme's accent colour with an underline; tapping a tab selects it. setupWithViewPager
// rebuilds the tabs from the adapter's page titles (again whenever the adapter notifies a change) and
// keeps the selected tab and the pager's current page in step both ways.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final LinearLayout mStrip;
    private final Paint mIndicator = new Paint();
    private final int mSelectedColor, mIndicatorHeight;
    private Tab mSelected;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        // This stub leaves onPageScrolled empty, so neither the indicator nor the text follows the
        // pager while it is dragged; the selection changes only once onPageSelected reports the
        // new page, whereas the library's TabLayout slides its indicator with the scroll offset.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < mTabs.size()) mTabs.get(position).select();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Only the theme's colorAccent is read here; styled attributes passed in attrs, such as
        // the tab indicator or text colours, are not applied by this stub, while the library's
        // TabLayout reads them.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mSelectedColor = a.getColor(0, 0xFF009688);
        a.recycle();
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        mIndicator.setColor(mSelectedColor);
        mStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (mSelected != null) {
                    View v = mSelected.mView;
                    canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(), mIndicator);
                }
            }
        };
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /** Adds the tab at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (mSelected == null) tab.select();
    }

    private void removeAllTabs() {
        mTabs.clear();
        mStrip.removeAllViews();
        mSelected = null;
    }

    public int getSelectedTabPosition() {
        return mSelected == null ? -1 : mSelected.mPosition;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mPager != null) mPager.removeOnPageChangeListener(mPageListener);
        if (mPagerAdapter != null) mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        mPager = viewPager;
        mPagerAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null) viewPager.addOnPageChangeListener(mPageListener);
        if (mPagerAdapter != null) mPagerAdapter.registerDataSetObserver(mAdapterObserver);
        populateFromPager();
    }

    private void populateFromPager() {
        removeAllTabs();
        if (mPagerAdapter == null) return;
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = newTab().setText(mPagerAdapter.getPageTitle(i));
            tab.mPosition = i;
            mTabs.add(tab);
            mStrip.addView(tab.mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        int current = mPager.getCurrentItem();
        if (current >= 0 && current < count) mTabs.get(current).select();
    }

    private void selectTab(Tab tab) {
        if (tab == mSelected) return;
        if (mSelected != null) mSelected.update(false);
        mSelected = tab;
        tab.update(true);
        mStrip.invalidate();
        final View v = tab.mView;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(v.getLeft() - (getWidth() - v.getWidth()) / 2, 0);
            }
        });
        if (mPager != null && mPager.getCurrentItem() != tab.mPosition) mPager.setCurrentItem(tab.mPosition);
    }

    public static final class Tab {
        private final TabLayout mParent;
        final TextView mView;
        int mPosition = -1;

        Tab(TabLayout parent) {
            mParent = parent;
            Context context = parent.getContext();
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            mView = new TextView(context);
            mView.setGravity(Gravity.CENTER);
            mView.setPadding(pad, 0, pad, 0);
            mView.setSingleLine();
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            update(false);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        /**
         * select is package-private in this stub, whereas the library's Tab.select is public.
         */
        void select() {
            mParent.selectTab(this);
        }

        void update(boolean selected) {
            mView.setSelected(selected);
            // Unselected text is drawn in a fixed grey here, while the library takes the tab text
            // colours from its style.
            mView.setTextColor(selected ? mParent.mSelectedColor : 0xFF757575);
        }
    }
}
