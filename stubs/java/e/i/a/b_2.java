package e.i.a;

import android.util.Log;

/**
 * Stand-in for FlutterBoost 1.x's log (obfuscated e.i.a.b_2; no registry serves FlutterBoost).
 */
public class b_2 {
    public static void c(String message) {
        Log.i("FlutterBoost", message);
    }
}
