package app.permission;

import b.l.a.h_2;
import b.l.a.p;

public class LazyFragmentProvider implements RxPermissions2.Provider<PermissionFragment> {

    public final h_2 fragmentManager;
    public final RxPermissions2 rxPermissions;
    public PermissionFragment cachedFragment;

    public LazyFragmentProvider(RxPermissions2 rxPermissions, h_2 fragmentManager) {
        this.rxPermissions = rxPermissions;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns one fragment for the provider's lifetime. The lock stops two callers from adding two
     * fragments.
     */
    public Object get() {
        PermissionFragment fragment;
        synchronized (this) {
            if (cachedFragment == null) {
                h_2 fragmentManager = this.fragmentManager;
                String tag = RxPermissions2.TAG;
                // Reuse the fragment already added under the tag, otherwise add a new one right away.
                PermissionFragment found = (PermissionFragment) fragmentManager.b(tag);
                if (found == null) {
                    found = new PermissionFragment();
                    p transaction = fragmentManager.a();
                    transaction.g(0, found, tag, 1);
                    transaction.e();
                }
                // Once cached, later calls skip the fragment manager entirely.
                cachedFragment = found;
            }
            fragment = cachedFragment;
        }
        return fragment;
    }
}
