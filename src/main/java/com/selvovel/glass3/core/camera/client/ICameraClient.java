package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

import java.util.List;

/**
 * The platform's camera client (client type 2): opens a camera of the glasses, the first one or
 * one of getCameraIdList's.
 */
public interface ICameraClient extends IBaseClient {

    List<Integer> getCameraIdList(IGlassDevice device) throws BaseException;

    ICameraDevice openCamera(IGlassDevice device, CameraStatusListener callback) throws BaseException;

    ICameraDevice openCamera(IGlassDevice device, int cameraId, CameraStatusListener callback) throws BaseException;

    ICameraDevice2 openCamera2(IGlassDevice device, CameraStatusListener callback) throws BaseException;

    ICameraDevice2 openCamera2(IGlassDevice device, int cameraId, CameraStatusListener callback) throws BaseException;
}
