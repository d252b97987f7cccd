package com.selvovel.glass3.library;

/**
 * What a client opens on one device (a display, a camera, keys); handed back to
 * {@link IBaseClient#release(int, IDeviceAbility)}.
 */
public interface IDeviceAbility {

    /** The id that the client's service gave it; 0 once released. */
    int getServiceId();

    void release();
}
