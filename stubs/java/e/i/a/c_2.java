package e.i.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for FlutterBoost 1.x's activity callbacks (obfuscated e.i.a.c_2; no registry serves
 * FlutterBoost): when the engine is not to start right away, it starts as the first activity is
 * created.
 */
public class c_2 implements Application.ActivityLifecycleCallbacks {
    private final d_2 boost;

    public c_2(d_2 boost) {
        this.boost = boost;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        boost.a();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
