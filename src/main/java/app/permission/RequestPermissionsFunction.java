/*
 * Turns a trigger stream into one Boolean per trigger: true when every requested permission is
 * granted, false otherwise. Each trigger goes through RequestPermissionsMapper, which yields one
 * Permission per name in input order. buffer groups these by the number of names, and the last
 * flatMap reduces each group to one answer.
 */
package app.permission;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableJust;

import java.util.List;

public class RequestPermissionsFunction implements ObservableTransformer {

    public final RxPermissions2 rxPermissions;
    public final String[] permissions;

    public RequestPermissionsFunction(RxPermissions2 rxPermissions, String[] permissions) {
        this.rxPermissions = rxPermissions;
        this.permissions = permissions;
    }

    @Override
    public ObservableSource apply(Observable trigger) {
        RxPermissions2 rxPermissions = this.rxPermissions;
        String[] permissions = this.permissions;
        Object triggerValue = RxPermissions2.TRIGGER;
        // The input is rejected before anything is subscribed, which also keeps buffer's count
        // positive.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        // Emit the trigger again only when every permission already has a pending request.
        Observable pending = null;
        for (String permission : permissions) {
            // Calling get here may create and attach the fragment as a side effect.
            if (!((PermissionFragment) ((LazyFragmentProvider) rxPermissions.provider).get()).pendingSubjects.containsKey(permission)) {
                pending = ObservableEmpty.INSTANCE;
                break;
            }
        }
        if (pending == null) {
            // Example: with two names both already in pendingSubjects, TRIGGER is emitted twice,
            // once by the caller's source and once by this source. If either name is missing from
            // pendingSubjects, only the caller's trigger passes.
            pending = new ObservableJust<>(triggerValue);
        }
        return Observable.merge(trigger, pending)
                .flatMap(new RequestPermissionsMapper(rxPermissions, permissions), false, Integer.MAX_VALUE)
                .buffer(this.permissions.length)
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        List<Permission> permissions = (List<Permission>) o;
                        if (permissions.isEmpty()) {
                            // Empty list: propagate only the onComplete, not the empty list.
                            return ObservableEmpty.INSTANCE;
                        }
                        // Return true if all permissions request are granted, false otherwise
                        for (Permission p : permissions) {
                            // Example: [granted, denied] stops at the second entry and yields
                            // false, so a single denial is enough.
                            if (!p.granted) {
                                return Observable.just(Boolean.FALSE);
                            }
                        }
                        return Observable.just(Boolean.TRUE);
                    }
                }, false, Integer.MAX_VALUE);
    }
}
