package e.i.a;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FlutterBoost 1.x's page (container) manager (obfuscated e.i.a.i_2; no registry
 * serves FlutterBoost): the Flutter pages that are open, oldest first.
 */
public class i_2 {
    public final List<BoostFlutterActivity> pages = new ArrayList<>();

    public void add(BoostFlutterActivity page) {
        pages.add(page);
    }

    public void remove(BoostFlutterActivity page) {
        pages.remove(page);
    }
}
