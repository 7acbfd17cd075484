// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction (not served): a
// list of add/remove/replace/show/hide/attach/detach steps run by its FragmentManager. commit() and
// commitAllowingStateLoss() run it later on the main looper (see FragmentManager); commitNowAllowingStateLoss()
// at once.
// A transaction put on the back stack is undone step by step when the back stack is popped.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int ADD = 1, REPLACE = 2, REMOVE = 3, HIDE = 4, SHOW = 5, DETACH = 6, ATTACH = 7;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;
        final ArrayList<Fragment> removed = new ArrayList<>();
        final ArrayList<Integer> removedIds = new ArrayList<>();
        final ArrayList<String> removedTags = new ArrayList<>();

        void remove(FragmentManager manager, Fragment f) {
            removed.add(f);
            removedIds.add(f.mContainerId);
            removedTags.add(f.mTag);
            manager.removeFragment(f);
        }

        void restore(FragmentManager manager) {
            for (int i = 0; i < removed.size(); i++) {
                manager.addFragment(removed.get(i), removedIds.get(i), removedTags.get(i));
            }
        }

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(int cmd, Fragment f, int containerId, String tag) {
        mOps.add(new Op(cmd, f, containerId, tag));
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, fragment, 0, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, fragment, containerViewId, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, fragment, containerViewId, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, fragment, containerViewId, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, fragment, containerViewId, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment, 0, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, fragment, 0, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, fragment, 0, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, fragment, 0, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, fragment, 0, null);
    }

    /**
     * The name is ignored by this stub; the library stores it with the back stack entry.
     */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * commit behaves exactly like commitAllowingStateLoss here; the library's commit throws
     * IllegalStateException once the host's state has been saved.
     */
    public int commit() {
        return commitInternal();
    }

    public int commitAllowingStateLoss() {
        return commitInternal();
    }

    /**
     * There is no check for an earlier addToBackStack call; the library's
     * commitNowAllowingStateLoss throws IllegalStateException in that case, while here the
     * transaction goes onto the back stack.
     */
    public void commitNowAllowingStateLoss() {
        markCommitted();
        mManager.runNow(this);
    }

    private int commitInternal() {
        markCommitted();
        return mManager.enqueue(this, mAddToBackStack);
    }

    private void markCommitted() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
    }

    void runOps() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case ADD:
                    mManager.addFragment(f, op.containerId, op.tag);
                    break;
                case REPLACE:
                    for (Fragment old : mManager.fragmentsIn(op.containerId)) {
                        if (old != f) op.remove(mManager, old);
                    }
                    mManager.addFragment(f, op.containerId, op.tag);
                    break;
                case REMOVE:
                    op.remove(mManager, f);
                    break;
                case HIDE:
                case SHOW:
                    mManager.showFragment(f, op.cmd == SHOW);
                    break;
                case DETACH:
                    mManager.detachFragment(f);
                    break;
                default:
                    mManager.attachFragment(f);
                    break;
            }
        }
    }

    /** Undoes the steps in reverse order (back stack pop). */
    void popOps() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case ADD:
                    mManager.removeFragment(f);
                    break;
                case REPLACE:
                    mManager.removeFragment(f);
                    op.restore(mManager);
                    break;
                case REMOVE:
                    op.restore(mManager);
                    break;
                case HIDE:
                case SHOW:
                    mManager.showFragment(f, op.cmd == HIDE);
                    break;
                case DETACH:
                    mManager.attachFragment(f);
                    break;
                default:
                    mManager.detachFragment(f);
                    break;
            }
        }
    }
}
