package e.i.a;

/**
 * Stand-in for FlutterBoost 1.x's lifecycle listener type (no registry serves FlutterBoost and the
 * Flutter engine cannot run here): told when the stand-in engine has started.
 */
public interface LifecycleListener {
    void engineStarted();
}
