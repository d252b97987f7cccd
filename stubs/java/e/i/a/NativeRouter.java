package e.i.a;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for FlutterBoost 1.x's native router type (no registry serves FlutterBoost): the app's
 * router opens the page that a Flutter page asks for, by url, with its params.
 */
public interface NativeRouter {
    void openPage(Context context, String url, Map<String, Object> params, int requestCode);
}
