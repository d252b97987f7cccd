package com.selvovel.glass3.library.proxy;

import java.nio.ByteBuffer;

/**
 * Data that the device sends on its command channel, with the id of the service it is for.
 */
public interface IDataCallback {
    void updateData(int serviceId, ByteBuffer buffer);
}
