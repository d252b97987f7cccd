package com.selvovel.glass3.core.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The glasses' camera service (client type 2, bound with IUVCService's name as its action): its
 * binder is the CameraServer that opens the glasses' cameras for the camera clients.
 */
public class UVCService extends Service {

    private CameraServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        server = new CameraServer(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return server;
    }

    @Override
    public void onDestroy() {
        server.destroy();
        super.onDestroy();
    }
}
