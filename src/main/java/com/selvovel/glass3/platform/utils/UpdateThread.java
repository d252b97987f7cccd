/*
 * Background thread that reads a firmware image into memory and flashes it through the Boot object
 * for bootType, reporting integer codes to onUpdateCallback. run takes the image path from the
 * sdkConfig properties, opens it as a file or asset, reads it whole, then calls bootUpgrade with
 * an asynchronous status callback. Once the image opens, the finally block waits up to 70 seconds
 * and reports 11 if no code was reported; every status or error path calls interrupt(), which ends
 * that wait early. Codes raised here are 8, 9, 11 and 12, plus whatever statuses bootUpgrade
 * passes back.
 */
package com.selvovel.glass3.platform.utils;

import android.content.Context;

import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.BootManager;
import com.selvovel.glass3.library.boot.IBootUpgradeCallback;

import app.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UpdateThread extends Thread {
    private Context context;
    private onUpdateCallback callback;
    private int bootType;
    /**
     * Set before a code is reported so the final timeout check skips 11; the upgrade callback may
     * write it from another thread.
     */
    public boolean callbackReceived = false;

    public interface onUpdateCallback {
        void onCode(int call);
    }

    public UpdateThread(Context context, int bootType, onUpdateCallback callback) {
        this.callback = callback;
        this.context = context;
        this.bootType = bootType;
    }

    public void run() {
        InputStream in = null;
        try {
            // This overload returns an empty Properties on failure; getProperty then returns null,
            // new File(null) throws, the catch below swallows it, and in stays null.
            Properties properties = PropertiesUtils.getProperties(context);
            String path = properties.getProperty("FirmwareName");
            File file = new File(path);
            // An existing file takes precedence; otherwise the same string is tried as an asset
            // name.
            if (file.exists()){
                in = new FileInputStream(file);
            }else {
                in = context.getAssets().open(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (in != null) {
            ByteArrayOutputStream bos = null;
            byte[] data = null;
            try {
                bos = new ByteArrayOutputStream();
                // Reads in 1 MiB chunks, though bos still holds the whole image in memory.
                byte[] buffer = new byte[1024 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                Boot boot = BootManager.getInstance().getBoot(bootType);
                // The boot is checked only after the read. The return still runs the finally
                // block; the interrupt cuts its wait short.
                if (boot == null || !boot.bootIsInited()) {
                    callbackReceived = true;
                    if(callback != null){
                        callback.onCode(12);
                    }
                    Logger2.error("updateThread", "boot is null");
                    interrupt();
                    return;
                }
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                in = null;
                data = bos.toByteArray();
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bos = null;
                final Boot boot2 = boot;
                if (data != null && data.length != 0) {
                    // A nonzero synchronous result is reported as 12; otherwise the outcome
                    // arrives through onBootUpgradeStatus.
                    int result = boot.bootUpgrade(false, data, data.length, new IBootUpgradeCallback() {
                        @Override
                        public void onBootUpgradeStatus(int i) {
                            callbackReceived = true;
                            // callback must be non-null once an upgrade starts, since this path
                            // and the nonzero-result path call it directly.
                            callback.onCode(i);
                            if (i == 0) {
                                // Status 0 also asks the boot to reboot, passing 5000.
                                boot2.bootReboot(5000);
                            }
                            // Any status, not only the last, interrupts the thread, so the first
                            // status ends the 70-second wait.
                            interrupt();
                        }
                    });
                    if (result != 0) {
                        callbackReceived = true;
                        this.callback.onCode(12);
                        interrupt();
                    }
                } else {

                    callbackReceived = true;
                    if(callback != null){
                        callback.onCode(9);
                    }
                    interrupt();
                }
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Waits for the asynchronous result; an interrupt() issued earlier makes this
                    // throw immediately.
                    Thread.sleep(70000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Example: bootUpgrade returns 0 but no status arrives within 70000 ms, so
                // callbackReceived stays false and 11 is reported.
                if(!callbackReceived && callback != null){
                    callback.onCode(11);
                }
            }
        } else {
            if(callback != null){
                // Reached when the image could not be opened, including when the config or its key
                // is missing.
                callback.onCode(8);
            }
        }
    }
}
