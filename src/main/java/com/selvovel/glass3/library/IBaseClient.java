package com.selvovel.glass3.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A client of one of the platform's services (1 platform, 2 camera, 3 display; 4 to 6 as
 * assets/bean.properities names them), made by ClientFactory over the service's binder.
 */
public interface IBaseClient {

    @Retention(RetentionPolicy.SOURCE)
    @interface ClientType {
    }

    void release(int deviceId, IDeviceAbility ability);

    void releaseDevice(int deviceId);

    void releaseAll();
}
