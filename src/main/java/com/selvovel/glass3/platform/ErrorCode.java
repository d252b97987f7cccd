/*
 * Defines the integer error codes the platform reports and turns them into localized text. Codes 1
 * to 7 cover permissions and service binding and go through getErrorMessage, which hands any other
 * code to ResultCode. Codes 8 to 12 are firmware update failures and go through
 * getFirmwareErrorMessage, which returns an empty string for anything else. Both methods return an
 * empty string when the context is null.
 */
package com.selvovel.glass3.platform;

import android.content.Context;

import com.selvovel.glass3.library.ResultCode;

import app.util.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorCode {

    /**
     * Runtime-retained marker with no members, placed on int parameters that take one of the codes
     * below; nothing in this class checks it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ErrorCodeDef {
    }

    /**
     * Permission codes, each with its own message in getErrorMessage.
     */
    public static final int NOT_PERMISSION_STORAGE = 0x0001;
    public static final int NOT_PERMISSION_AUDIO = 0x0002;

    public static final int NOT_PERMISSION_OVERLAY = 0x0003;
    public static final int NOT_PERMISSION_USB = 0x0004;

    public static final int SERVICE_OCCUPIED = 0x0005;

    public static final int SERVICE_NOT_BIND = 0x0006;

    public static final int CLIENT_NOT_FOUND = 0x0007;


    /**
     * Firmware codes, handled only by getFirmwareErrorMessage; passed to getErrorMessage, they
     * fall through to ResultCode.
     */
    public static final int FIRMWARE_FILE_NULL = 0x0008;
    public static final int FIRMWARE_WRITE_ERROR = 0x0009;
    public static final int FIRMWARE_NO_DEVICE = 0x000A;
    public static final int FIRMWARE_TIMEOUT = 0x000B;
    public static final int FIRMWARE_BOOT_NOT_INIT = 0x000C;

    private final int errorCode;

    public ErrorCode(@ErrorCodeDef int errorCode) {
        this.errorCode = errorCode;
    }

    public static String getErrorMessage(Context context, @ErrorCodeDef int errorCode) {
        if (context == null) {
            Logger2.warn("GLXSS_SDK", "getErrorMessage context is null");
            return "";
        }
        String errorMessage = "";
        // For example, code 0x0005 returns the service-occupied string, while 0x0008 reaches the
        // default branch.
        switch (errorCode) {
            case NOT_PERMISSION_STORAGE:
                errorMessage = context.getString(R.string.selvovel_platform_code_error_permission_storage);
                break;

            case NOT_PERMISSION_AUDIO:
                errorMessage = context.getString(R.string.selvovel_platform_code_error_permission_audio);
                break;

            case NOT_PERMISSION_OVERLAY:
                errorMessage = context.getString(R.string.selvovel_platform_code_error_permission_overlay);
                break;

            case NOT_PERMISSION_USB:
                errorMessage = context.getString(R.string.selvovel_platform_code_error_permission_usb);
                break;

            case SERVICE_OCCUPIED:
                errorMessage = context.getString(R.string.selvovel_platform_code_error_service_occupied);
                break;

            case SERVICE_NOT_BIND:
                errorMessage = context.getString(R.string.selvovel_platform_code_error_service_not_bind);
                break;

            case CLIENT_NOT_FOUND:
                errorMessage = context.getString(R.string.selvovel_platform_code_error_client_not_found);
                break;

            // Any code not listed above is resolved by ResultCode, so this method covers both sets
            // of codes.
            default:
                errorMessage = ResultCode.getErrorMessage(context, errorCode);
                break;
        }

        return errorMessage;

    }

    public static String getFirmwareErrorMessage(Context context, @ErrorCodeDef int code) {
        if (context == null) {
            Logger2.warn("GLXSS_SDK", "getErrorMessage context is null");
            return "";
        }
        String errorMessage = "";
        // For example, 0x000B returns the firmware timeout string.
        switch (code) {
            case FIRMWARE_FILE_NULL:
                errorMessage = context.getString(R.string.selvovel_platform_firmware_file_null);
                break;

            case FIRMWARE_WRITE_ERROR:
                errorMessage = context.getString(R.string.selvovel_platform_firmware_write_error);
                break;

            case FIRMWARE_NO_DEVICE:
                errorMessage = context.getString(R.string.selvovel_platform_firmware_no_device);
                break;

            case FIRMWARE_TIMEOUT:
                errorMessage = context.getString(R.string.selvovel_platform_firmware_timeout);
                break;

            case FIRMWARE_BOOT_NOT_INIT:
                errorMessage = context.getString(R.string.selvovel_platform_firmware_boot_not_init);
                break;

            // Unknown codes, such as the -1 that DeviceManager reports for a failed remote call,
            // yield an empty string.
            default:
                break;
        }

        return errorMessage;
    }
}
