package app.permission;

import b.l.a.h_2;

import f.b.n.e.b.k;

public class RxPermissions2 {
    public static final String TAG = "e";
    /**
     * One shared marker object is used as the value that starts a request.
     */
    public static final Object TRIGGER = new Object();

    public interface Provider<V> {
    }

    public Provider<PermissionFragment> provider;

    public RxPermissions2(b.l.a.c_2 activity) {
        h_2 fragmentManager = activity.getSupportFragmentManager();
        // The fragment is looked up or added only when the provider is first asked for it.
        provider = new LazyFragmentProvider(this, fragmentManager);
    }

    public f.b.e_2<Boolean> request(final String... permissions) {
        Object trigger = TRIGGER;
        return new k<>(trigger).c(new RequestPermissionsFunction(this, permissions));
    }

}
