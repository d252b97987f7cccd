/*
 * Keeps one process-wide map from caller-chosen ids to Boot objects opened with bootloaderInit. A
 * Boot whose init returns anything but 0, including -202, is destroyed and not stored.
 */
package com.selvovel.glass3.library.boot;

import app.util.Logger2;

import java.util.HashMap;
import java.util.Set;

public class BootManager {

    private static BootManager instance = new BootManager();

    private HashMap<Integer, Boot> boots = new HashMap<>();

    private BootManager() {

    }

    public static synchronized BootManager getInstance() {
        return instance;
    }

    public void addBoot(int usbMode, int busId, int vid, int pid, int serialNumber, String bootCode, int bootId) {
        // Existing ids are kept as they are, so a second addBoot with the same id does not call
        // init again.
        if (boots.containsKey(bootId)) {
            return;
        }
        Boot boot = new Boot();
        int code = boot.bootloaderInit(usbMode, busId, vid, pid, serialNumber, bootCode);
        if (code != 0) {
            Logger2.error("GLXSS_SDK", "addBoot error init boot code:" + code);
            boot.bootDestroy();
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
            // Only Boots still reporting bootIsInited are destroyed; the map is emptied either
            // way.
            if (boot != null && boot.bootIsInited()) {
                boot.bootDestroy();
            }
        }
        boots.clear();
    }

    public void removeBoot(int bootId) {
        // Destroys before removing, so the id can be added again afterwards with a fresh Boot.
        if (boots.containsKey(bootId)) {
            boots.get(bootId).bootDestroy();
            boots.remove(bootId);
        }
    }
}
