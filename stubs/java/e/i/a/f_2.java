package e.i.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for FlutterBoost 1.x's event channel between native and Flutter pages (obfuscated
 * e.i.a.f_2; no registry serves FlutterBoost and no Dart side runs here): an event sent with b()
 * reaches every listener added for its name, in the order they were added.
 */
public class f_2 {
    /** Hears the events of the name it was added for. */
    public interface d_2 {
        void a(String name, Map args);
    }

    private static final f_2 instance = new f_2();

    private final Map<String, List<d_2>> listeners = new HashMap<>();

    public static f_2 c() {
        return instance;
    }

    public synchronized void a(String name, d_2 listener) {
        List<d_2> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        list.add(listener);
    }

    public void b(String name, Map args) {
        List<d_2> list;
        synchronized (this) {
            list = listeners.containsKey(name) ? new ArrayList<>(listeners.get(name)) : new ArrayList<d_2>();
        }
        for (d_2 listener : list) {
            listener.a(name, args);
        }
    }
}
