package e.i.a;

import android.app.Application;
import android.content.Context;

import io.flutter.embedding.android.FlutterView;

/**
 * Stand-in for FlutterBoost 1.x's main class (obfuscated e.i.a.d_2). FlutterBoost and the Flutter
 * engine are served by no registry and the engine cannot run here, so this holds what the app sets
 * up (platform, open pages, activity callbacks) and "starts the engine" by starting the loader and
 * telling the app's lifecycle listener. Pages are plain activities (BoostFlutterActivity) that show
 * their route and params as text.
 */
public class d_2 {
    /** Set by the app once FlutterBoost is set up. */
    public static boolean b;

    private static d_2 instance;

    /** The platform (e_2) made from the app's config. */
    public j_2 a_7;
    /** The open Flutter pages. */
    public i_2 a_6;
    /** Activity callbacks registered on the Application. */
    public c_2 a_5;

    public boolean engineStarted;

    public static synchronized d_2 b() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** Starts the engine once; the platform's lifecycle listener hears when it has started. */
    public void a() {
        if (engineStarted) {
            return;
        }
        f.a.a_2.a().a_4.b(a_7.application());
        engineStarted = true;
        e.i.a.b_2.c("engine started");
        if (a_7.a != null) {
            a_7.a.engineStarted();
        }
    }

    /** The settings the app gives FlutterBoost. */
    public static class b_2 {
        /** The application. */
        public final Application a_9;
        /** Opens the pages that Flutter pages ask for. */
        public final NativeRouter router;
        /** Debug mode. */
        public boolean a_6;
        /** When the engine starts: 0 right away, otherwise when the first activity is created. */
        public int a_5;
        /** How the pages draw. */
        public FlutterView.RenderMode a_7 = FlutterView.RenderMode.surface;
        /** Hears when the engine has started. */
        public LifecycleListener a;
        /** The first route. */
        public String a_4 = "/";

        public b_2(Application application, NativeRouter router) {
            this.a_9 = application;
            this.router = router;
        }
    }
}
