/*
 * Shared string keys, integer request codes and external-storage directory paths for the platform
 * utilities. SDK_CONFIG_NAME is the asset PropertiesUtils loads by default, and
 * SDK_CONFIG_FIRMWARE_NAME has the same text as the key UpdateThread reads from it.
 */
package com.selvovel.glass3.platform.utils;

import android.os.Environment;

import java.io.File;

public class Constacts {
    public static final String PROJECTNAME_SDK = "ProjectNameG26";
    public static final String FIRMWAREVERSION_SDK = "FirmwareVersion";
    public static final String FIRMWAREVERSION_DEVICE = "FirmwareVersionDevice";
    /**
     * Asset file name opened by PropertiesUtils.getProperties(Context) and parsed in
     * java.util.Properties format.
     */
    public static final String SDK_CONFIG_NAME = "sdkConfig";
    /**
     * Property key whose value UpdateThread treats as a firmware path, trying it first as a file
     * and then as an asset name.
     */
    public static final String SDK_CONFIG_FIRMWARE_NAME = "FirmwareName";
    public static final String UPDATE_FRIMEWARE_INTENT = "update_frimware";
    public static final String APP_NAME = "app_name";
    public static final String USB_USED_FILE_LOCK = "usb_used";
    public static final String PLATFORMSERVICE_DEVICEID = "deviceID";
    //固件升级返回错误码的intent字段
    public static final String UPDATE_INTENT_ERROR_CODE = "errorCode";
    /**
     * Request codes 101 to 104 are distinct values, so a receiver comparing against one of them
     * cannot confuse it with another.
     */
    public static final int UPDATE_INTENT_CODE = 101;
    public static final int CHECKUPDATEFIRMWARE = 102;
    public static final int SERVICE_OCCUPIED = 103;
    //下载固件
    public static final int DOWNLOAD_G26FIRMWARE = 104;
    
    /**
     * These paths are fixed once, when the class is first loaded, from the external storage root
     * at that moment. For example, EXTERNAL_DIR_G26_FIRMWARE becomes
     * root/SELVOVEL_GLXSS/G26/firmware.
     */
    public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory() + File.separator + "SELVOVEL_GLXSS";
    /**
     * Repeats the root prefix of EXTERNAL_DIR rather than building on it, so renaming the folder
     * means editing EXTERNAL_DIR and the G25, G26 and R10 roots alike.
     */
    public static final String EXTERNAL_DIR_G25 = Environment.getExternalStorageDirectory() + File.separator + "SELVOVEL_GLXSS" + File.separator + "G25";
    public static final String EXTERNAL_DIR_G25_PRIVATE = EXTERNAL_DIR_G25 + File.separator + ".private";
    public static final String EXTERNAL_DIR_G25_FIRMWARE = EXTERNAL_DIR_G25 + File.separator + "firmware";
    public static final String EXTERNAL_DIR_G25_IMAGE = EXTERNAL_DIR_G25 + File.separator + "image";

    public static final String EXTERNAL_DIR_G26 = Environment.getExternalStorageDirectory() + File.separator + "SELVOVEL_GLXSS" + File.separator + "G26";
    public static final String EXTERNAL_DIR_G26_PRIVATE = EXTERNAL_DIR_G26 + File.separator + ".private";
    public static final String EXTERNAL_DIR_G26_FIRMWARE = EXTERNAL_DIR_G26 + File.separator + "firmware";
    public static final String EXTERNAL_DIR_G26_IMAGE = EXTERNAL_DIR_G26 + File.separator + "image";

    public static final String EXTERNAL_DIR_R10 = Environment.getExternalStorageDirectory() + File.separator + "SELVOVEL_GLXSS" + File.separator + "R10";
    public static final String EXTERNAL_DIR_R10_PRIVATE = EXTERNAL_DIR_R10 + File.separator + ".private";
    public static final String EXTERNAL_DIR_R10_FIRMWARE = EXTERNAL_DIR_R10 + File.separator + "firmware";
    public static final String EXTERNAL_DIR_R10_IMAGE = EXTERNAL_DIR_R10 + File.separator + "image";
    /**
     * Of the three device trees, only R10 has a crash directory.
     */
    public static final String EXTERNAL_DIR_R10_CRASH = EXTERNAL_DIR_R10 + File.separator + "crash";
}
