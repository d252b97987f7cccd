/*
 * Lazily supplies the PermissionFragment that RxPermissions2 works through, creating at most one
 * per provider. The first get looks the fragment up by tag and adds a new one if none is found,
 * then caches it. Later calls return the cached instance. The lock makes concurrent first calls
 * share one fragment.
 */
package app.permission;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LazyFragmentProvider implements RxPermissions2.Provider<PermissionFragment> {

    public final FragmentManager fragmentManager;
    public final RxPermissions2 rxPermissions;
    public PermissionFragment cachedFragment;

    public LazyFragmentProvider(RxPermissions2 rxPermissions, FragmentManager fragmentManager) {
        this.rxPermissions = rxPermissions;
        this.fragmentManager = fragmentManager;
    }

    public Object get() {
        PermissionFragment fragment;
        synchronized (this) {
            if (cachedFragment == null) {
                FragmentManager fragmentManager = this.fragmentManager;
                String tag = RxPermissions2.TAG;
                // Reuse the fragment already added under the tag, otherwise add a new one right away.
                PermissionFragment found = (PermissionFragment) fragmentManager.findFragmentByTag(tag);
                if (found == null) {
                    found = new PermissionFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(found, tag);
                    // commitNow adds the fragment synchronously, so it is attached before get
                    // returns and a later tag lookup finds it.
                    transaction.commitNow();
                }
                cachedFragment = found;
            }
            fragment = cachedFragment;
        }
        return fragment;
    }
}
