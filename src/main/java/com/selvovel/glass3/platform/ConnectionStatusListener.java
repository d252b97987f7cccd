package com.selvovel.glass3.platform;

import java.util.List;

/**
 * What SelvoVelGlass3SDK tells its listeners, on the main thread.
 */
public interface ConnectionStatusListener {
    void onServiceConnected(List<IGlass3Device> devices);

    void onServiceDisconnected();

    void onDeviceConnect(IGlass3Device device);

    void onDeviceDisconnect(IGlass3Device device);

    /**
     * @param code an ErrorCode
     */
    void onError(int code, String message);
}
