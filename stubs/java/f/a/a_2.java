package f.a;

import android.content.Context;

/**
 * Stand-in for the Flutter engine's start-up entry (obfuscated f.a.a_2; the Flutter engine is served
 * by no registry and cannot run here): its loader only records the application context that
 * start-up was given.
 */
public final class a_2 {
    private static final a_2 instance = new a_2();

    public final Loader a_4 = new Loader();

    public static a_2 a() {
        return instance;
    }

    public static final class Loader {
        public Context context;

        /** Start-up; later calls keep the first context. */
        public void b(Context context) {
            if (this.context == null) {
                this.context = context.getApplicationContext();
            }
        }
    }
}
