/*
 * Maps one trigger to a stream of Permission results, one per requested name and in input order. A
 * name already granted gives a granted result at once, and a name revoked by policy gives a denied
 * one. Each other name is backed by a PublishSubject in the fragment's pendingSubjects, reusing
 * one that is already pending. Names with no earlier subject go to the system together in one
 * requestPermissions call.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionsMapper implements Function {

    public final RxPermissions2 rxPermissions;
    public final String[] permissions;

    public RequestPermissionsMapper(RxPermissions2 rxPermissions, String[] permissions) {
        this.rxPermissions = rxPermissions;
        this.permissions = permissions;
    }

    @Override
    public Object apply(Object o) {
        RxPermissions2 rxPermissions = this.rxPermissions;
        String[] permissions = this.permissions;
        // One observable per requested permission.
        ArrayList list = new ArrayList<>(permissions.length);

        // List of permissions that have not yet been requested.
        List<String> unrequestedPermissions = new ArrayList<>();

        // In case of multiple permissions, we create a observable for each of them.
        // At the end, the observables are combined to have a unique response.
        for (String permission : permissions) {
            // Each get returns the provider's cached fragment; a fragment with no activity makes
            // the whole mapping throw.
            Activity activity = ((PermissionFragment) ((LazyFragmentProvider) rxPermissions.provider).get()).getActivity();
            if (activity == null) {
                throw new IllegalStateException("This fragment must be attached to an activity.");
            }
            // Activity.checkSelfPermission and isPermissionRevokedByPolicy below both need API 23
            // or later.
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                // 权限已被授予，发出已被授予的权限。
                list.add(RxJavaPlugins.onAssembly(new ObservableJust<>(new Permission(permission, true, false))));
                continue;
            }

            Fragment fragment = (PermissionFragment) ((LazyFragmentProvider) rxPermissions.provider).get();
            Activity fragmentActivity = fragment.getActivity();
            if (fragmentActivity == null) {
                throw new IllegalStateException("This fragment must be attached to an activity.");
            }
            if (fragmentActivity.getPackageManager().isPermissionRevokedByPolicy(permission, fragment.getActivity().getPackageName())) {
                // 权限被策略撤销，发出没有被授予的权限。
                list.add(RxJavaPlugins.onAssembly(new ObservableJust<>(new Permission(permission, false, false))));
                continue;
            }

            PublishSubject<Permission> subject = ((PermissionFragment) ((LazyFragmentProvider) rxPermissions.provider).get()).pendingSubjects.get(permission);
            // Create a new subject if not exists
            if (subject == null) {
                // Only names without a subject are sent to the system. A name already pending
                // shares its subject, so a second request does not prompt again.
                unrequestedPermissions.add(permission);
                subject = PublishSubject.create();
                ((PermissionFragment) ((LazyFragmentProvider) rxPermissions.provider).get()).pendingSubjects.put(permission, subject);
            }

            // A subject emits only when onRequestPermissionsResult completes it, so the output
            // waits here until the system answers.
            list.add(subject);
        }

        // All missing names go in one system request, using the code 42 that PermissionFragment
        // checks for results.
        if (!unrequestedPermissions.isEmpty()) {
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
            TextUtils.join(", ", unrequestedPermissionsArray);
            ((PermissionFragment) ((LazyFragmentProvider) rxPermissions.provider).get()).requestPermissions(unrequestedPermissionsArray, 42);
        }
        // concat subscribes to the sources one after another, so output order matches input. For
        // example, with a granted name followed by a pending one, the granted result comes first
        // and the pending one comes when the system answers.
        return Observable.concat(RxJavaPlugins.onAssembly(new ObservableFromIterable<>(list)));
    }

}
