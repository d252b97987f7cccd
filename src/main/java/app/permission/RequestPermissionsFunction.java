package app.permission;

import f.b.g_2;
import f.b.n.e.b.k;

import java.util.List;

/**
 * Turns each trigger into one Boolean: true only when every requested permission is granted.
 */
public class RequestPermissionsFunction implements g_2 {

    public final RxPermissions2 rxPermissions;
    public final String[] permissions;

    public RequestPermissionsFunction(RxPermissions2 rxPermissions, String[] permissions) {
        this.rxPermissions = rxPermissions;
        this.permissions = permissions;
    }

    @Override
    public f.b.f_2 apply(f.b.e_2 trigger) {
        RxPermissions2 rxPermissions = this.rxPermissions;
        String[] permissions = this.permissions;
        Object triggerValue = RxPermissions2.TRIGGER;
        // Null or empty arrays are rejected before anything is subscribed.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        // Emit the trigger again only when every permission already has a pending request.
        f.b.e_2 pending = null;
        for (String permission : permissions) {
            // Each check goes through the provider, so the first check may add the fragment.
            if (!((PermissionFragment) ((LazyFragmentProvider) rxPermissions.provider).get()).pendingSubjects.containsKey(permission)) {
                pending = f.b.n.e.b.d_2.a;
                break;
            }
        }
        if (pending == null) {
            pending = new k<>(triggerValue);
        }
        return f.b.e_2.l(trigger, pending)
                .h(new RequestPermissionsMapper(rxPermissions, permissions), false, Integer.MAX_VALUE)
                .b(this.permissions.length)
                .h(new f.b.m.c_2() {
                    @Override
                    public Object apply(Object o) {
                        List<Permission> permissions = (List<Permission>) o;
                        if (permissions.isEmpty()) {
                            // Empty list: propagate only the onComplete, not the empty list.
                            return f.b.n.e.b.d_2.a;
                        }
                        // Return true if all permissions request are granted, false otherwise
                        for (Permission p : permissions) {
                            // One denied permission is enough to make the whole answer false.
                            if (!p.granted) {
                                return f.b.e_2.j(Boolean.FALSE);
                            }
                        }
                        return f.b.e_2.j(Boolean.TRUE);
                    }
                }, false, Integer.MAX_VALUE);
    }
}
