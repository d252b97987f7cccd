package app.core;

import android.app.Application;
import android.util.Log;

import e.i.a.LifecycleListener;

/**
 * FlutterBoost's lifecycle listener: records in the log that the Flutter engine has started.
 */
public class AppInitializer implements LifecycleListener {

    public final Application application;

    public AppInitializer(Application application) {
        this.application = application;
    }

    @Override
    public void engineStarted() {
        Log.i("AppInitializer", application.getPackageName() + ": Flutter engine started");
    }
}
