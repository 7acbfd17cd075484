// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity (not served): a
// FragmentActivity whose support action bar is the framework one. setSupportActionBar hands the v7
// Toolbar (a framework Toolbar) to Activity.setActionBar, so the theme must have no window action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        // The library's version wraps the toolbar itself instead.
        setActionBar(toolbar);
        mActionBar = null;
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) return null;
        if (mActionBar == null || mActionBar.mBar != bar) mActionBar = new ActionBar(bar);
        return mActionBar;
    }
}
