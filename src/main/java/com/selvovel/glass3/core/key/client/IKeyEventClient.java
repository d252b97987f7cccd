package com.selvovel.glass3.core.key.client;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * The platform's key client (client type 4, assets/bean.properities): the key of a pair of glasses.
 */
public interface IKeyEventClient extends IBaseClient {

    IGlassKeyEvent getGlassKeyEvent(IGlassDevice device) throws BaseException;
}
