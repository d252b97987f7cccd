package e.i.a;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for FlutterBoost 1.x's platform built from the app's config (obfuscated e.i.a.e_2; no
 * registry serves FlutterBoost): pages open through the config's router.
 */
public class e_2 extends j_2 {
    /** The app's config (its field a hides the platform's listener field). */
    public final d_2.b_2 a;

    public e_2(d_2.b_2 config) {
        this.a = config;
    }

    @Override
    public Application application() {
        return a.a_9;
    }

    @Override
    public void openPage(Context context, String url, Map<String, Object> params, int requestCode) {
        a.router.openPage(context, url, params, requestCode);
    }
}
