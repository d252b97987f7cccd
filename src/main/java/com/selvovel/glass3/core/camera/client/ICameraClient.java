package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

/**
 * The platform's camera client (client type 2): opens a camera of the glasses.
 */
public interface ICameraClient extends IBaseClient {

    ICameraDevice openCamera(IGlassDevice device, CameraStatusListener callback) throws BaseException;
}
