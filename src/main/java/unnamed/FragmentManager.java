package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The androidx fragment manager under the short names the code calls: a = beginTransaction,
 * c = findFragmentById, d = findFragmentByTag, e = getBackStackEntryAt, f = getBackStackEntryCount,
 * j = popBackStack.
 */
public final class FragmentManager {
    public final androidx.fragment.app.FragmentManager manager;

    public FragmentManager(androidx.fragment.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Transaction a() {
        return new Transaction(manager.beginTransaction());
    }

    public Fragment c(int id) {
        return manager.findFragmentById(id);
    }

    public Fragment d(String tag) {
        return manager.findFragmentByTag(tag);
    }

    public androidx.fragment.app.FragmentManager.BackStackEntry e(int index) {
        return manager.getBackStackEntryAt(index);
    }

    public int f() {
        return manager.getBackStackEntryCount();
    }

    public void j() {
        manager.popBackStack();
    }

    /** A fragment transaction: o = replace, h = commit. */
    public static final class Transaction {
        public final androidx.fragment.app.FragmentTransaction transaction;

        public Transaction(androidx.fragment.app.FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public Transaction o(int containerId, Fragment fragment) {
            transaction.replace(containerId, fragment);
            return this;
        }

        public int h() {
            return transaction.commit();
        }
    }
}
