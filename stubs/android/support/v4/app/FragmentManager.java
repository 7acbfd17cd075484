// Stand-in for the Android support library's android.support.v4.app.FragmentManager (not served): keeps
// the fragments of one FragmentActivity (or of one parent fragment) and moves them to its state.
// commit()/commitAllowingStateLoss() queue a transaction and post its run to the main looper; pending
// transactions also run at the host's next lifecycle step (activity start/resume, or the parent
// fragment's move up) and on executePendingTransactions(); commitNowAllowingStateLoss() runs at once.
// Fragment state is not saved or restored across activity re-creation.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity mHost;
    private final Fragment mParent;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurState = Fragment.INITIALIZING;
    private boolean mExecuting, mPosted, mDestroyed;
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            mPosted = false;
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    FragmentActivity host() {
        return mParent != null ? mParent.mHost : mHost;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        }
        for (Fragment f : mActive) {
            if (tag.equals(f.mTag)) return f;
        }
        return null;
    }

    /** Undoes the last transaction that was added to the back stack; false when there is none. */
    public boolean popBackStackImmediate() {
        executePendingTransactions();
        if (mBackStack.isEmpty()) return false;
        mBackStack.remove(mBackStack.size() - 1).popOps();
        return true;
    }

    int enqueue(FragmentTransaction t, boolean addToBackStack) {
        // Once the host is destroyed, this stub drops the transaction and returns -1; the
        // library's commit throws IllegalStateException in that case, and only
        // commitAllowingStateLoss drops it silently.
        if (mDestroyed) return -1;
        mPending.add(t);
        if (!mPosted) {
            mPosted = true;
            mHandler.post(mExecCommit);
        }
        return addToBackStack ? mBackStack.size() + mPending.size() - 1 : -1;
    }

    void runNow(FragmentTransaction t) {
        executePendingTransactions();
        mPending.add(t);
        executePendingTransactions();
    }

    public boolean executePendingTransactions() {
        // A nested call returns false here, while the library throws IllegalStateException on
        // recursive entry to executePendingTransactions.
        if (mExecuting) return false;
        boolean did = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                FragmentTransaction t = mPending.remove(0);
                t.runOps();
                if (t.mAddToBackStack) mBackStack.add(t);
                did = true;
            }
        } finally {
            mExecuting = false;
        }
        return did;
    }

    // ---- operations, called by FragmentTransaction ----

    void addFragment(Fragment f, int containerId, String tag) {
        if (tag != null) f.mTag = tag;
        if (containerId != 0) f.mContainerId = containerId;
        if (!mActive.contains(f)) mActive.add(f);
        if (!f.mDetached && !mAdded.contains(f)) {
            mAdded.add(f);
            f.mAdded = true;
        }
        moveToState(f);
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        mActive.remove(f);
        f.mAdded = f.mDetached = false;
        moveToState(f);
        f.mHidden = false;
        f.mContainerId = 0;
        f.mTag = null;
    }

    void showFragment(Fragment f, boolean show) {
        if (f.mHidden != show) return;
        f.mHidden = !show;
        // This stub does not call onHiddenChanged; the library calls it on the fragment whenever
        // show or hide changes its hidden state.
        if (f.mView != null) f.mView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void detachFragment(Fragment f) {
        if (f.mDetached) return;
        f.mDetached = true;
        mAdded.remove(f);
        f.mAdded = false;
        moveToState(f);
    }

    void attachFragment(Fragment f) {
        if (!f.mDetached) return;
        f.mDetached = false;
        if (!mAdded.contains(f)) mAdded.add(f);
        f.mAdded = true;
        moveToState(f);
    }

    ArrayList<Fragment> fragmentsIn(int containerId) {
        ArrayList<Fragment> list = new ArrayList<>();
        for (Fragment f : mAdded) {
            if (f.mContainerId == containerId) list.add(f);
        }
        return list;
    }

    // ---- state ----

    /** Moves every fragment here to the given state (called by the host or the parent fragment). */
    void dispatch(int state) {
        mCurState = state;
        if (state == Fragment.INITIALIZING) mDestroyed = true;
        for (Fragment f : new ArrayList<>(mActive)) moveToState(f);
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onLowMemory();
            if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatchLowMemory();
        }
    }

    private void moveToState(Fragment f) {
        int target = mCurState;
        // A removed fragment is taken all the way to INITIALIZING (onDestroy, onDetach) even while
        // a back-stack transaction still holds it; the library keeps such a fragment at CREATED so
        // that popping the back stack can bring it back.
        if (!f.mAdded && !f.mDetached) target = Fragment.INITIALIZING;
        else if (f.mDetached) target = Math.min(target, Fragment.CREATED);
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = host();
                    f.mParentFragment = mParent;
                    f.mState = Fragment.CREATED;
                    f.onAttach((android.content.Context) f.mHost);
                    f.onCreate(null);
                    if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatch(Fragment.CREATED);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    f.onActivityCreated(null);
                    childTo(f, Fragment.ACTIVITY_CREATED);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.mState = Fragment.STARTED;
                    f.onStart();
                    childTo(f, Fragment.STARTED);
                    break;
                default:
                    f.mState = Fragment.RESUMED;
                    f.onResume();
                    childTo(f, Fragment.RESUMED);
                    break;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    childTo(f, Fragment.STARTED);
                    f.mState = Fragment.STARTED;
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    childTo(f, Fragment.ACTIVITY_CREATED);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    childTo(f, Fragment.CREATED);
                    f.mState = Fragment.CREATED;
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) f.mContainer.removeView(f.mView);
                    f.mView = null;
                    f.mContainer = null;
                    break;
                default:
                    childTo(f, Fragment.INITIALIZING);
                    f.mChildFragmentManager = null;
                    f.mState = Fragment.INITIALIZING;
                    f.onDestroy();
                    f.onDetach();
                    f.mHost = null;
                    f.mParentFragment = null;
                    break;
            }
        }
    }

    private static void childTo(Fragment f, int state) {
        if (f.mChildFragmentManager != null) {
            if (state > Fragment.CREATED) f.mChildFragmentManager.executePendingTransactions();
            f.mChildFragmentManager.dispatch(state);
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            View v = mParent != null ? (mParent.mView == null ? null : mParent.mView.findViewById(f.mContainerId))
                    : mHost.findViewById(f.mContainerId);
            if (!(v instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                        + " for fragment " + f);
            }
            container = (ViewGroup) v;
        }
        f.mContainer = container;
        View view = f.onCreateView(f.mHost.getLayoutInflater(), container, null);
        f.mView = view;
        if (view != null) {
            if (container != null) container.addView(view);
            if (f.mHidden) view.setVisibility(View.GONE);
        }
    }
}
