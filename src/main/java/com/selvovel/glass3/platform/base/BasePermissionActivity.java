/*
 * Base activity that holds its subclass until camera, microphone, storage and overlay permissions
 * are settled, reporting the outcome through onPermissionAccepted. onCreate calls
 * requestPermissions. If all four runtime permissions and the overlay permission are already held,
 * true is reported at once. Otherwise the missing runtime permissions are requested, with a
 * rationale first when the system asks for one, or the overlay dialog is shown. Results come back
 * through EasyPermissions into onPermissionsGranted or onPermissionsDenied, and from the settings
 * or overlay screens through onActivityResult. Runtime permissions are settled before the overlay
 * check, so true is reported only once both are satisfied.
 */
package com.selvovel.glass3.platform.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.Logger2;
import sdk.glass.common.app.util.ToastUtils;

import com.selvovel.glass3.platform.R;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import util.text.LogMessageBuilder;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;
import pub.devrel.easypermissions.EasyPermissions.RationaleCallbacks;
import pub.devrel.easypermissions.helper.PermissionHelper;

import java.util.List;

public abstract class BasePermissionActivity extends AppCompatActivity  implements
        PermissionCallbacks, RationaleCallbacks {
    private static final String TAG = BasePermissionActivity.class.getSimpleName();

    /**
     * Code used in requesting runtime permissions.
     */
    private final static int RC_CAMERA_AUDIO_AND_WRITE_EXTERNAL_STORAGE = 1061;

    /**
     * Code used when returning from the app settings screen.
     */
    private final static int RC_SETTINGS_SCREEN = 16061;

    /**
     * Code used in requesting overlay permissions.
     */
    private final static int RC_OVERLAY = 1062;
    /**
     * Every check passes this whole array, so true means all four are held.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Main-thread handler that runs the delayed overlay recheck after returning from the overlay
     * settings screen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Checks the overlay permission; if it is missing, asks the user to grant it in the settings activity
     */
    private boolean checkOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            // Get permission
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.selvovel_platform_request_overlay)
                    .setPositiveButton(R.string.selvovel_platform_confirm, (dialog, id) -> {
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // The user's choice on that screen comes back in onActivityResult under
                        // RC_OVERLAY.
                        startActivityForResult(intent, RC_OVERLAY);
                    })
                    .setNegativeButton(R.string.selvovel_platform_cancel,
                        (dialog, id) -> this.onPermissionAccepted(false))
                    .setCancelable(false);
            // Create the AlertDialog object and show it
            AlertDialog dialog = builder.create();
            dialog.show();

            // False means the dialog is showing and the outcome will be reported later, either by
            // its cancel button or through onActivityResult. That is why callers report only on a
            // true return.
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查必要权限及悬浮窗权限
     * CAMERA 相机
     * RECORD_AUDIO 麦克风
     * WRITE_EXTERNAL_STORAGE / READ_EXTERNAL_STORAGE 存储
     */
    public boolean hasNeedPermissions() {
        // Only checks; unlike requestPermissions, it shows no dialog and requests nothing.
        boolean permissions = EasyPermissions.hasPermissions(this, PERMISSIONS);
        if (!Settings.canDrawOverlays(this)) {
            return false;
        }
        return permissions;
    }

    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen opened by the denied dialog: runtime permissions are
        // rechecked first, and the overlay is checked only if all four are held.
        if (requestCode == RC_SETTINGS_SCREEN) {
            boolean hasAllPermissions = EasyPermissions.hasPermissions(
                    this, PERMISSIONS);
            if (!hasAllPermissions) {
                ToastUtils.showToast(this, R.string.selvovel_platform_some_permission_denied);
                onPermissionAccepted(false);
                return;
            }
            // If the overlay permission is still missing, the overlay dialog opens and its outcome
            // arrives later under RC_OVERLAY.
            if (checkOverlayPermission()) {
                onPermissionAccepted(true);
            }
        } else if (requestCode == RC_OVERLAY) {
            // canDrawOverlays is read on the main looper 500 ms after returning, not immediately,
            // and that single reading decides the reported outcome.
            handler.postDelayed(() -> {
                if (!Settings.canDrawOverlays(BasePermissionActivity.this)) {
                    ToastUtils.showToast(BasePermissionActivity.this, R.string.selvovel_platform_request_overlay);
                    onPermissionAccepted(false);
                } else {
                    onPermissionAccepted(true);
                }
            }, 500L);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false return means a request or dialog is pending, and the outcome will arrive through
        // one of the callbacks.
        if (requestPermissions()) {
            onPermissionAccepted(true);
        }
    }

    /**
     * Subclasses receive the outcome here. It can be called from onCreate, a dialog button,
     * onActivityResult or the permission callbacks.
     */
    public abstract void onPermissionAccepted(boolean hasPermission);

    @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Logger2.info(TAG, "onPermissionsDenied requestCode = " + requestCode);
        boolean someDenied = false;
        PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(this);
        for (String perm : perms) {
            // A denied permission for which the system will not show a rationale is treated as
            // permanently denied; one such permission is enough to send the user to app settings.
            if (!permissionHelper.shouldShowRequestPermissionRationale(perm)) {
                someDenied = true;
                break;
            }
        }

        // When a permission is permanently denied, a settings dialog opens whose return comes back
        // under RC_SETTINGS_SCREEN. Otherwise false is reported right away.
        if (someDenied) {
            String rationale = getString(R.string.selvovel_platform_permission_required);
            String options = getString(R.string.selvovel_platform_prompt_manually_open_permission);
            // The library's default title and message are used only when the app's strings are
            // empty.
            String title = TextUtils.isEmpty(rationale) ?
                    getString(com.selvovel.glass3.platform.R.string.title_settings_dialog) : rationale;
            String message = TextUtils.isEmpty(options) ?
                    getString(com.selvovel.glass3.platform.R.string.rationale_ask_again) : options;

            // At least one permission is denied permanently, display a dialog
            new AppSettingsDialog.Builder(this).setRationale(message).setTitle(title)
                    .setPositiveButton(getString(android.R.string.ok)).setNegativeButton(getString(android.R.string.cancel))
                    .setRequestCode(RC_SETTINGS_SCREEN).build().show();

        } else {
            onPermissionAccepted(false);
        }
    }

    @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogMessageBuilder.logValue("onPermissionsGranted requestCode = ", requestCode, TAG);
        // perms lists only what was just granted, so the full set of four is checked again.
        boolean hasAllPermissions = EasyPermissions.hasPermissions(this, PERMISSIONS);
        if (!hasAllPermissions) {
            // onPermissionsDenied follows for the missing ones and reports the outcome.
            return;
        }
        // Reports true only when the overlay is already allowed; otherwise the overlay dialog
        // takes over.
        if (checkOverlayPermission()) {
            onPermissionAccepted(true);
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        LogMessageBuilder.logValue("onRationaleAccepted requestCode = ", requestCode, TAG);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        LogMessageBuilder.logValue("onRationaleDenied requestCode = ", requestCode, TAG);
    }

    @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to EasyPermissions under the fixed request code, whatever
        // requestCode was received.
        LogMessageBuilder.logValue("onRequestPermissionsResult requestCode = ", requestCode, TAG);
        // Forward the result to the permission callbacks.
        EasyPermissions.onRequestPermissionsResult(RC_CAMERA_AUDIO_AND_WRITE_EXTERNAL_STORAGE, permissions, grantResults, this);
    }

    /**
     * 申请必要权限
     * CAMERA 相机
     * RECORD_AUDIO 麦克风
     * WRITE_EXTERNAL_STORAGE / READ_EXTERNAL_STORAGE 存储
     * 返回布尔类型，表示当前的权限检测状态
     * true 表示权限全部申请成功
     * false 表示部分权限未申请成功
     */
    public boolean requestPermissions() {
        String[] perms = PERMISSIONS;
        boolean hasAllPermissions = EasyPermissions.hasPermissions(this, perms);
        // True when any of the four permissions is missing.
        boolean requestStoragePermission = !hasAllPermissions;
        if (!requestStoragePermission) {
            Logger2.info(TAG, "has permissions");
            //如果有申请权限成功，则判断是否需要悬浮窗权限，如果不需要直接跳转; 如果需要则申请权限
            if (checkOverlayPermission()) {
                return true;
            }
            //如果有需要悬浮窗权限的话，这个判断也包含在里面了
            return false;
        }
        // Rationale
        String tips = getString(R.string.selvovel_platform_prompt_request_permission);
        // We do not have the permission.
        PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(this);
        // The library's rationale text is used only when tips is null.
        tips = tips == null ? permissionHelper.getContext().getString(com.selvovel.glass3.platform.R.string.rationale_ask) : tips;
        String positiveText = permissionHelper.getContext().getString(android.R.string.ok);
        String negativeText = permissionHelper.getContext().getString(android.R.string.cancel);
        //noinspection ConstantConditions
        if (EasyPermissions.hasPermissions(permissionHelper.getContext(), perms.clone())) {
            // We have the permission, report all of them as granted.
            EasyPermissions.onRequestPermissionsResult(RC_CAMERA_AUDIO_AND_WRITE_EXTERNAL_STORAGE, perms.clone(), new int[perms.clone().length], permissionHelper.getHost());
            // Reached only when permissions were granted between the two checks. The grants are
            // reported to the callbacks with an int array of zeros, which is the
            // PERMISSION_GRANTED value, and false is returned.
            return false;
        }

        // All four are requested again, including any already granted; each call gets its own
        // clone of the array.
        String[] deniedPermissions = perms.clone();
        // In case of multiple denied permissions, we should show the rationale.
        boolean shouldShowRationale = false;
        //noinspection ConstantConditions
        for (String deniedPermission : deniedPermissions.clone()) {
            // One permission that needs a rationale is enough to show the rationale before the
            // request.
            if (permissionHelper.shouldShowRequestPermissionRationale(deniedPermission)) {
                shouldShowRationale = true;
                break;
            }
        }

        if (shouldShowRationale) {
            // Show the rationale
            permissionHelper.showRequestPermissionRationale(
                    tips, positiveText, negativeText, -1,
                    RC_CAMERA_AUDIO_AND_WRITE_EXTERNAL_STORAGE, deniedPermissions.clone());
        } else {
            // Do not need to show the rationale, can request the permissions.
            permissionHelper.directRequestPermissions(
                    RC_CAMERA_AUDIO_AND_WRITE_EXTERNAL_STORAGE, deniedPermissions.clone());
        }
        // False here only means the request is in flight; the outcome arrives through
        // onRequestPermissionsResult.
        return false;
    }
}
