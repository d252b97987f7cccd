/*
 * Entry point for permission requests from a FragmentActivity. The constructor installs a
 * LazyFragmentProvider over the activity's support fragment manager. request returns an Observable
 * that emits TRUE when every given permission is granted and FALSE otherwise.
 */
package app.permission;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableJust;

public class RxPermissions2 {
    /**
     * Used both as the fragment tag for lookup and as the log tag.
     */
    public static final String TAG = "e";
    /**
     * TRIGGER is only a marker value; the shown code never reads its content.
     */
    public static final Object TRIGGER = new Object();

    public interface Provider<V> {
    }

    public Provider<PermissionFragment> provider;

    public RxPermissions2(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        provider = new LazyFragmentProvider(this, fragmentManager);
    }

    public Observable<Boolean> request(final String... permissions) {
        Object trigger = TRIGGER;
        return new ObservableJust<>(trigger).compose(new RequestPermissionsFunction(this, permissions));
    }

}
