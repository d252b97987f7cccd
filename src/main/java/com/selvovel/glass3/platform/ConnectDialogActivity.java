/*
 * Runs a screen made only of dialogs. It waits for the glasses to connect, offers and tracks a
 * firmware update, or reports that the device is busy, and then closes itself. Once permissions
 * are granted, the int extra "update_frimware" picks the flow: 0 and 104 start the SDK and wait,
 * 101 waits for an update, 102 checks versions and 103 shows the busy notice. Later intents can
 * steer a running screen through onNewIntent. SDK callbacks and a one-shot timeout timer race to
 * end the screen, so the shared dialog and timer fields are cancelled and nulled wherever one path
 * takes over from another. The static isOpen flag tracks whether the screen is active.
 */
package com.selvovel.glass3.platform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.platform.base.BasePermissionActivity;
import com.selvovel.glass3.platform.utils.SelvoVelAppLication;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glxss.common.exception.BaseException;

import app.util.Logger2;
import sdk.glass.common.app.util.ToastUtils;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ConnectDialogActivity extends BasePermissionActivity implements ConnectionStatusListener {

    private static final String TAG = "ConnectDialogActivity";

    /**
     * Spinner shown while waiting for the first connection in flows 0 and 104. Whichever path ends
     * that wait cancels it and nulls the field.
     */
    private ProgressDialog connectProgressDialog;
    /**
     * Non-cancelable spinner shown while a firmware update runs. showUpdateProgress reuses a
     * visible one instead of stacking a second.
     */
    private ProgressDialog updateProgressDialog;
    /**
     * Single-thread timer that ends the screen with a timeout toast. shutdownNow drops the pending
     * task, and nulling the field lets startTimeOut build a fresh one.
     */
    private ScheduledExecutorService timeOutExecutor;
    private AlertDialog occupiedDialog;

    /**
     * Public and static, so it is shared by every instance of this screen. It is set true in
     * onCreate and onPermissionAccepted, and false in dismissAndFinish and onDestroy.
     */
    public static boolean isOpen = false;
    /**
     * Flow selector copied from the "update_frimware" extra in onPermissionAccepted. It stays -1
     * until then, and onNewIntent never changes it.
     */
    private int updateFirmwareType = -1;
    /**
     * Read from the long extra "deviceID", which defaults to -1L. Flow 102 passes it as the first
     * value that showFirmwareUpdateDialog compares.
     */
    private long deviceId;
    /**
     * Delay used by the next startTimeOut call: 10 s by default, 70 s for update flows and 20 s
     * after a 104 intent. Changing it does not move a timer that is already scheduled.
     */
    private long timeOutMillis = 10 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpen = true;
    }

    /**
     * Same teardown as dismissAndFinish, so dialogs and the timer thread do not outlive the
     * activity when it is destroyed some other way. The SDK itself is destroyed only when the
     * application object allows it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            updateProgressDialog.cancel();
            updateProgressDialog = null;
        }
        if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
            connectProgressDialog.cancel();
            connectProgressDialog = null;
        }
        if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
            timeOutExecutor.shutdownNow();
            timeOutExecutor = null;
        }
        if (occupiedDialog != null && occupiedDialog.isShowing()) {
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        if (SelvoVelAppLication.getInstance().isCanOndestroySDK()) {
            SelvoVelGlass3SDK.getInstance().destroy();
        }
        isOpen = false;
    }

    @Override
    public void onServiceDisconnected() {

    }

    /**
     * Callback from the base class after the permission check. It reads the flow from the
     * launching intent and starts it, or shows a toast and closes when permissions were refused.
     */
    @Override
    public void onPermissionAccepted(boolean isAccepted) {
        isOpen = true;
        // Applies the dimmed-background style to the theme before any dialog on this screen is
        // built.
        getTheme().applyStyle(R.style.bgDimEnable, true);
        if (getIntent() != null) {
            // A missing extra reads as 0, which selects the plain connect flow.
            updateFirmwareType = getIntent().getIntExtra("update_frimware", 0);
            deviceId = getIntent().getLongExtra("deviceID", -1L);
        }
        Logger2.info(TAG, "onPermissionAccepted:" + isAccepted
                + " frimeware_intent:" + updateFirmwareType + " firmeareVersion:" + deviceId);

        if (isAccepted) {
            // Values other than 0 and 101 to 104 match no case, so nothing is shown and no timer
            // starts.
            switch (updateFirmwareType) {
                case 0:
                    // Registers this activity as the connection listener; onDeviceConnect or
                    // onError later ends the wait.
                    SelvoVelGlass3SDK.getInstance().init(this, this);
                    showConnectProgress();
                    break;
                case 101:
                    showUpdateProgress();
                    // Set after the spinner appears but before the startTimeOut call that follows
                    // the switch, so this flow gets a 70 s window.
                    timeOutMillis = 70 * 1000;
                    break;
                case 102:
                    // Both values come from the bundled properties, and the version must parse as
                    // a decimal long at Long.valueOf below.
                    String firmwareVersion = PropertiesUtils.getProperties(this).getProperty("FirmwareVersion");
                    String projectName = PropertiesUtils.getProperties(ConnectDialogActivity.this).getProperty("ProjectNameG26");
                    if (TextUtils.isEmpty(projectName)) {
                        Logger2.error(TAG, "SDK project name error");
                        dismissAndFinish();
                        return;
                    }
                    // This flow needs both a version and a deviceID extra. For example, with
                    // deviceID 42 and FirmwareVersion "45" the update dialog opens, because 45 >
                    // 42.
                    if (TextUtils.isEmpty(firmwareVersion) || deviceId == -1L) {
                        Logger2.error(TAG, "checkupdatefirmware error");
                        dismissAndFinish();
                    } else {
                        showFirmwareUpdateDialog(deviceId, Long.valueOf(firmwareVersion));
                    }
                    break;
                case 103:
                    String application_name = getIntent().getStringExtra("app_name");
                    if (application_name == null) {
                        application_name = "";
                    }
                    // Clears every spinner and the timer first, so the busy notice is the only
                    // thing on screen and no timeout can close it.
                    if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                        updateProgressDialog.cancel();
                        updateProgressDialog = null;
                    }

                    if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
                        connectProgressDialog.cancel();
                        connectProgressDialog = null;
                    }
                    if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
                        timeOutExecutor.shutdownNow();
                        timeOutExecutor = null;
                    }
                    showDeviceOccupiedDialog(application_name);
                    break;
                case 104:
                    // Unlike flow 0, the timer starts here, before the spinner. It uses the
                    // current timeOutMillis: 10 s by default, or 20 s if a 104 intent arrived
                    // first.
                    SelvoVelGlass3SDK.getInstance().init(this, this);
                    startTimeOut();
                    showConnectProgress();
                    break;
            }

            // Flows 0 and 101 start their timer here, after the switch, so the 70 s delay set in
            // case 101 is already in place.
            if (updateFirmwareType == 101
                    || updateFirmwareType == 0) {
                startTimeOut();
            }
        } else {
            ToastUtils.showToast(this, R.string.selvovel_platform_some_permission_denied);
            dismissAndFinish();
        }
    }

    @Override
    public void onServiceConnected(List<IGlass3Device> list) {

    }

    /**
     * Called by the SDK when a device attaches. It ends the connect wait and, depending on the
     * flow and the device's USB IDs, either reports success or moves on to the firmware version
     * check.
     */
    @Override
    public void onDeviceConnect(IGlass3Device device) {
        if (device == null) {
            // A null device closes the screen with a plain finish, and onDestroy then clears the
            // dialogs and the timer.
            finish();
        } else {
            int vid = device.getUsbDevice().getVendorId();
            int pid = device.getUsbDevice().getProductId();
            // Vendor ID 11785 with product ID 50 is ignored entirely, so the spinner and timer
            // keep running until the next callback.
            if (11785 == vid && 50 == pid) {
                return;
            }

            if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
                connectProgressDialog.cancel();
                connectProgressDialog = null;
            }

            // In flow 101, a reconnect after the update counts as success.
            if (updateFirmwareType == 101) {
                if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                    updateProgressDialog.cancel();
                    updateProgressDialog = null;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(ConnectDialogActivity.this, R.string.selvovel_platform_connect_dialog_update_success);
                        finish();
                    }
                });
                // Runs at once, so dialogs, timer and listener are torn down before the posted
                // success toast appears.
                dismissAndFinish();
            } else if (updateFirmwareType == 0) {
                // Only product ID 49 gets a firmware check; any other device just reports that it
                // is connected.
                if (11785 == vid && 49 == pid) {
                    try {
                        // The timer stops before the version check so it cannot close the update
                        // dialog the user is about to see.
                        if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
                            timeOutExecutor.shutdownNow();
                            timeOutExecutor = null;
                        }
                        // Reads the first device in the SDK's list, not the device argument. The
                        // SDK call can throw BaseException, which closes the screen.
                        IGlass3Device glass3Device = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
                        FirmwareInfo firmwareInfo = glass3Device.getFirmwareInfo();
                        String firmwareVersion = PropertiesUtils.getProperties(getApplicationContext()).getProperty("FirmwareVersion");
                        if (firmwareInfo == null || TextUtils.isEmpty(firmwareVersion)) {
                            Logger2.error(TAG, "checkupdatefirmware error");
                            dismissAndFinish();
                        } else {
                            // Dialogs must be built on the UI thread, so the version comparison is
                            // posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showFirmwareUpdateDialog(Long.valueOf(firmwareInfo.version), Long.valueOf(firmwareVersion));
                                }
                            });
                        }
                    } catch (BaseException e) {
                        e.printStackTrace();
                        Logger2.error(TAG, "checkupdatefirmware error:" + e.toString());
                        dismissAndFinish();
                    }
                } else {
                    if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
                        timeOutExecutor.shutdownNow();
                        timeOutExecutor = null;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(ConnectDialogActivity.this, R.string.selvovel_platform_device_connected);
                            dismissAndFinish();
                        }
                    });
                }
            } else {
                // Other flows run the same check as flow 0, except 102. That flow already offered
                // the version dialog from onPermissionAccepted, so any device there just reports
                // connected.
                if (updateFirmwareType != 102 && 11785 == vid && 49 == pid) {
                    try {
                        if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
                            timeOutExecutor.shutdownNow();
                            timeOutExecutor = null;
                        }
                        IGlass3Device glass3Device = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
                        FirmwareInfo firmwareInfo = glass3Device.getFirmwareInfo();
                        String firmwareVersion = PropertiesUtils.getProperties(getApplicationContext()).getProperty("FirmwareVersion");
                        if (firmwareInfo == null || TextUtils.isEmpty(firmwareVersion)) {
                            Logger2.error(TAG, "checkupdatefirmware error");
                            dismissAndFinish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showFirmwareUpdateDialog(Long.valueOf(firmwareInfo.version), Long.valueOf(firmwareVersion));
                                }
                            });
                        }
                    } catch (BaseException e) {
                        e.printStackTrace();
                        Logger2.error(TAG, "checkupdatefirmware error:" + e.toString());
                        dismissAndFinish();
                    }
                } else {
                    if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
                        timeOutExecutor.shutdownNow();
                        timeOutExecutor = null;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(ConnectDialogActivity.this, R.string.selvovel_platform_device_connected);
                            dismissAndFinish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDeviceDisconnect(IGlass3Device device) {
        Logger2.info("GLXSS_SDK", "SDK onDeviceDisconnect");
    }

    /**
     * Maps any SDK error code to a message through ErrorCode, shows it as a long toast and closes
     * the screen. The text argument s is not shown.
     */
    @Override
    public void onError(int code, String s) {
        String errorMessage = ErrorCode.getErrorMessage(this, code);
        ToastUtils.showToast(this.getApplicationContext(), String.valueOf(errorMessage), Toast.LENGTH_LONG);
        dismissAndFinish();
    }

    /**
     * Shows the non-cancelable connect spinner once; calling it while the spinner is visible does
     * nothing.
     */
    private void showConnectProgress() {
        if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
            return;
        }
        connectProgressDialog = new ProgressDialog(this);
        connectProgressDialog.setCancelable(false);
        connectProgressDialog.setTitle(R.string.selvovel_platform_connect_dialog_title);
        connectProgressDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg));
        connectProgressDialog.show();

    }

    /**
     * Same single-instance rule as showConnectProgress, with update wording.
     */
    private void showUpdateProgress() {
        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            return;
        }
        updateProgressDialog = new ProgressDialog(this);
        updateProgressDialog.setCancelable(false);
        updateProgressDialog.setTitle(R.string.selvovel_platform_connect_dialog_title_updateing);
        updateProgressDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg_update));
        updateProgressDialog.show();
    }


    /**
     * Offers an update when the first argument is 0 or lower than currentVersion; otherwise it
     * toasts that the device is connected and finishes. For example, (3, 5) opens the dialog,
     * while (5, 5) and (6, 5) do not. Confirming starts the update with a 70 s timer, and
     * cancelling closes the screen.
     */
    private void showFirmwareUpdateDialog(final long deviceId, final long currentVersion) {
        if (deviceId == 0 || (currentVersion > deviceId)) {
            StringBuffer stringBuffer = new StringBuffer();
            String application_name = SelvoVelAppLication.getInstance().getApplicationName(this);
            // Names of 8 or more characters are cut to 8 plus "...". For example, "Navigator"
            // becomes "Navigato...", and a name of exactly 8 characters also gains the dots.
            if (application_name.length() >= 8) {
                application_name = application_name.substring(0, 8) + "...";
            }
            stringBuffer.append("<p><b>" + application_name + "</b>"
                    + getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod)
                    + "<b>" + currentVersion + "</b></p>");
            stringBuffer.append("<p>" + getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod1)
                    + "<b>" + deviceId + "</b></p>");
            Spanned message;
            // 是否在SDK版本高于24系统下启动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message = Html.fromHtml(stringBuffer.toString().trim(),
                        Html.FROM_HTML_MODE_COMPACT);
            } else {
                // Older platforms lack the flags overload, so the single-argument form is used.
                message = Html.fromHtml(stringBuffer.toString().trim());
            }
            // The connect spinner is dropped so the question dialog is not shown on top of it.
            if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
                connectProgressDialog.cancel();
                connectProgressDialog = null;
            }
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(message)
                    .setTitle(R.string.selvovel_platform_connect_dialog_title_update)
                    .setPositiveButton(getResources().getString(R.string.selvovel_platform_connect_dialog_update)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closes the question first; the update spinner below takes
                                    // its place.
                                    dialog.cancel();
                                    try {
                                        // The first listed device is cast to Glass3Device because
                                        // setFirmwareCallback is called on that type. A
                                        // BaseException from the lookup closes the screen.
                                        Glass3Device glass3Device = (Glass3Device) SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
                                        if (glass3Device != null) {
                                            showUpdateProgress();
                                            // The update gets the 70 s window. startTimeOut builds
                                            // a new timer here, because every path that reaches
                                            // this dialog has already stopped its timer or never
                                            // started one.
                                            timeOutMillis = 70 * 1000;
                                            startTimeOut();
                                            glass3Device.setFirmwareCallback(new DeviceManager.UpdateFirmWareCallBack() {
                                                @Override
                                                public void onSuccess() {
                                                    // Update results may arrive off the UI thread, so
                                                    // both outcomes are posted there before toasts and
                                                    // dialogs are touched.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            ToastUtils.showToast(ConnectDialogActivity.this, R.string.selvovel_platform_connect_dialog_update_success);
                                                            dismissAndFinish();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFail(final int errorCode) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Codes outside the firmware set map to an empty
                                                            // string.
                                                            String errorMessage = ErrorCode.getFirmwareErrorMessage(ConnectDialogActivity.this, errorCode);
                                                            ToastUtils.showToast(ConnectDialogActivity.this.getApplicationContext(), String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                                                            dismissAndFinish();
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            ToastUtils.showToast(ConnectDialogActivity.this, R.string.selvovel_platform_connect_dialog_update_fail);
                                            dismissAndFinish();
                                        }
                                    } catch (BaseException e) {
                                        e.printStackTrace();
                                        dismissAndFinish();
                                    }
                                }
                            }).setNegativeButton(getResources().getString(R.string.selvovel_platform_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            dismissAndFinish();
                        }
                    }).create().show();
        } else {
            // Nothing newer to install: report connected and close with a plain finish, leaving
            // onDestroy to clear the rest.
            ToastUtils.showToast(this, R.string.selvovel_platform_device_connected);
            finish();
        }
    }

    /**
     * Arms a one-shot timeout only when no timer is running. A call while one is pending just
     * logs, so the first deadline and its delay stand.
     */
    private void startTimeOut() {
        if (timeOutExecutor == null || timeOutExecutor.isShutdown()) {
            timeOutExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("ConnectDialogActivityTimeOut");
                    thread.setPriority(Thread.MAX_PRIORITY);
                    return thread;
                }
            });
            timeOutExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    // The timer thread cannot touch views, so the timeout toast and
                    // dismissAndFinish are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(ConnectDialogActivity.this, R.string.selvovel_platform_connect_glxss_connect_timeout);
                            ConnectDialogActivity.this.dismissAndFinish();
                        }
                    });
                }
            }, timeOutMillis, TimeUnit.MILLISECONDS);
        } else {
            Logger2.error(TAG, "TimeOutservice is started");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Consumes every key press. Together with the empty onBackPressed below, this means hardware
     * keys, back included, do not close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    /**
     * Lets a new launch steer the screen while it is open; the extras are read here without
     * changing updateFirmwareType. A missing errorCode reads as -101, which separates an update
     * still in progress from one with a result.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            int frimeware_intent = intent.getIntExtra("update_frimware", 0);
            int errorCode = intent.getIntExtra("errorCode", -101);
            // An update started while the screen was still waiting to connect. The connect spinner
            // and its timer give way to the update spinner, which runs with no timer. Nothing
            // happens if the connect spinner is not showing.
            if (frimeware_intent == 101 && errorCode == -101) {
                if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
                    connectProgressDialog.cancel();
                    connectProgressDialog = null;
                    if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
                        timeOutExecutor.shutdownNow();
                        timeOutExecutor = null;
                    }
                    showUpdateProgress();
                }
            }

            if (frimeware_intent == 101 && errorCode != -101) {
                // 0 means success; any other code is looked up as a firmware error. The screen
                // closes in both cases.
                if (errorCode == 0) {
                    ToastUtils.showToast(this, R.string.selvovel_platform_connect_dialog_update_success);
                } else {
                    String firmwareErrorMessage = ErrorCode.getFirmwareErrorMessage(this, errorCode);
                    ToastUtils.showToast(this.getApplicationContext(), String.valueOf(firmwareErrorMessage), Toast.LENGTH_SHORT);
                }
                dismissAndFinish();
            }

            // Same takeover as flow 103 in onPermissionAccepted: every spinner and the timer are
            // cleared before the busy notice is shown.
            if (frimeware_intent == 103) {
                String application_name = intent.getStringExtra("app_name");
                if (application_name == null) {
                    application_name = "";
                }
                if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                    updateProgressDialog.cancel();
                    updateProgressDialog = null;
                }

                if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
                    connectProgressDialog.cancel();
                    connectProgressDialog = null;
                }
                if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
                    timeOutExecutor.shutdownNow();
                    timeOutExecutor = null;
                }
                showDeviceOccupiedDialog(application_name);
            }

            if (frimeware_intent == 104) {
                // Affects only a timer started after this point; one already pending keeps its
                // original delay.
                timeOutMillis = 20 * 1000;
            }
        }

    }

    /**
     * Main exit path. It clears isOpen, cancels both spinners, stops the timer, dismisses the busy
     * notice, unregisters from the SDK and finishes. It is synchronized on the activity, and each
     * step checks for null, so a second call only repeats the unregister and finish.
     */
    private synchronized void dismissAndFinish() {
        isOpen = false;

        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            updateProgressDialog.cancel();
            updateProgressDialog = null;
        }

        if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
            connectProgressDialog.cancel();
            connectProgressDialog = null;
        }
        if (timeOutExecutor != null && !timeOutExecutor.isShutdown()) {
            timeOutExecutor.shutdownNow();
            timeOutExecutor = null;
        }
        if (occupiedDialog != null && occupiedDialog.isShowing()) {
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }

        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        finish();
    }

    /**
     * Replaces any busy notice already showing with a new non-cancelable one. Its message is the
     * app name followed by the occupied text; an empty name leaves just the text. Its only button
     * closes the screen.
     */
    private synchronized void showDeviceOccupiedDialog(String application_name) {
        if (occupiedDialog != null && occupiedDialog.isShowing()) {
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        occupiedDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.selvovel_platform_device_occupied_title))
                .setMessage(application_name + getString(R.string.selvovel_platform_device_occupied))
                .setNegativeButton(getString(R.string.selvovel_platform_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndFinish();
                    }
                }).setCancelable(false)
                .create();
        occupiedDialog.show();
    }

}
