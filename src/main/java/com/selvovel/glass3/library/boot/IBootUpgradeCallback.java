package com.selvovel.glass3.library.boot;

/**
 * Status of a firmware upgrade in the bootloader: 0 when the image is written.
 */
public interface IBootUpgradeCallback {
    void onBootUpgradeStatus(int status);
}
