package e.i.a;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for FlutterBoost 1.x's platform (obfuscated e.i.a.j_2; no registry serves FlutterBoost):
 * the app's side of FlutterBoost, which gives the application and opens the pages that Flutter
 * pages ask for.
 */
public abstract class j_2 {
    /** Hears when the engine has started. */
    public LifecycleListener a;

    public abstract Application application();

    /** Opens a page by url, as a Flutter page's request to open one does. */
    public abstract void openPage(Context context, String url, Map<String, Object> params, int requestCode);
}
