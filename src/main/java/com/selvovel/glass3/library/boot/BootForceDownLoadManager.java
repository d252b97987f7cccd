/*
 * Keeps one process-wide map from caller-chosen ids to Boot objects opened with
 * bootForceDownloadInit. addBoot stores a Boot only when init returned exactly 0 and destroys it
 * otherwise, so -202 is not kept. removeBoot and releaseManager destroy stored Boots with
 * bootForceDownLoadDestroy before dropping them.
 */
package com.selvovel.glass3.library.boot;

import app.util.Logger2;

import java.util.HashMap;
import java.util.Set;

public class BootForceDownLoadManager {

    private static BootForceDownLoadManager instance = new BootForceDownLoadManager();

    private HashMap<Integer, Boot> boots = new HashMap<>();

    private BootForceDownLoadManager() {

    }

    public static synchronized BootForceDownLoadManager getInstance() {
        return instance;
    }

    public void addBoot(int usbMode, int busId, int vid, int pid, int serialNumber, String bootCode, int bootId) {
        // An id already present is left untouched, even if the new USB arguments differ.
        if (boots.containsKey(bootId)) {
            return;
        }
        Boot boot = new Boot();
        int code = boot.bootForceDownloadInit(usbMode, busId, vid, pid, serialNumber, bootCode);
        if (code != 0) {
            Logger2.error("GLXSS_SDK", "addBoot error init boot code:" + code);
            boot.bootForceDownLoadDestroy();
            return;
        }

        boots.put(bootId, boot);
    }

    public Boot getBoot(int bootId) {
        if (!boots.containsKey(bootId)) {
            return null;
        }
        return boots.get(bootId);
    }

    public void releaseManager() {
        Set<Integer> integers = boots.keySet();
        for (Integer bootId : integers) {
            Boot boot = boots.get(bootId);
            // Only Boots still reporting bootIsInited are destroyed, but the map is cleared in any
            // case.
            if (boot != null && boot.bootIsInited()) {
                boot.bootForceDownLoadDestroy();
            }
        }
        boots.clear();
    }

    public void removeBoot(int bootId) {
        if (boots.containsKey(bootId)) {
            boots.get(bootId).bootForceDownLoadDestroy();
            boots.remove(bootId);
        }
    }
}
