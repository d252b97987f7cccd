package app.bridge.event;

import e.i.a.f_2;

/**
 * The handlers of the events that Flutter pages send toward native, added to FlutterBoost's event
 * channel under the event's name.
 */
public class FlutterEventRegistry {

    private static final FlutterEventRegistry instance = new FlutterEventRegistry();

    public static FlutterEventRegistry getInstance() {
        return instance;
    }

    public void registerHandler(String name, f_2.d_2 handler) {
        f_2.c().a(name, handler);
    }
}
