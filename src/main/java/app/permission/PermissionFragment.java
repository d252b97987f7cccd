/*
 * Retained fragment with no UI that keeps one PublishSubject for each permission awaiting a system
 * answer. RequestPermissionsMapper registers subjects in pendingSubjects and calls
 * requestPermissions with code 42. When the results arrive, this fragment emits one Permission per
 * name and completes that name's subject.
 */
package app.permission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个Fragment被添加到Activity中，
 * 它的主要目的是向用户请求权限。
 * 请求结果通过onRequestPermissionsResult()回调
 * 交给等待中的Subject。
 */
public class PermissionFragment extends Fragment {

    private static final int PERMISSIONS_REQUEST_CODE = 42;
    /**
     * Keyed by permission name. An entry exists only while its request is outstanding and is
     * removed when its result is delivered.
     */
    public Map<String, PublishSubject<Permission>> pendingSubjects;

    public PermissionFragment() {
        pendingSubjects = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingSubjects through configuration changes, so
        // outstanding subjects still receive their results.
        setRetainInstance(true);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code pass only through the base call.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Rationale flags are computed for every name before any subject is notified.
            boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
            }

            for (int i = 0, size = permissions.length; i < size; i++) {
                PublishSubject<Permission> subject = pendingSubjects.get(permissions[i]);
                if (subject == null) {
                    // No pending request for this permission; stop handling the results.
                    Log.e(RxPermissions2.TAG, "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                    // This returns instead of continuing, so results after an unmatched name are
                    // dropped and their subjects stay pending.
                    return;
                }
                // The entry is removed before emitting, so a new request for the same name made
                // from a subscriber creates a fresh subject.
                pendingSubjects.remove(permissions[i]);
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
                subject.onComplete();
            }
        }
    }

}
