package com.selvovel.glass3.core.lcd.client;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;

/**
 * The platform's display client (client type 3): the display of a pair of glasses.
 */
public interface ILCDClient extends IBaseClient {

    IGlassDisplay getGlassDisplay(IGlassDevice device);
}
