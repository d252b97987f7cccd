package stub.glasses;

import com.selvovel.glass3.library.key.Key;
import com.selvovel.glass3.library.key.KeyInfo;
import com.selvovel.glass3.library.key.SyncKeyListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the glasses' key native library: each open Key of the plugged-in {@link Glasses}
 * hears the events of their key, which a person presses ({@link Glasses#pressKey}).
 */
@Implements(Key.class)
public class ShadowKey {

    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, SyncKeyListener> listeners = new ConcurrentHashMap<>();

    /**
     * 0 when no glasses are plugged in.
     */
    @Implementation
    protected static long nativeCreate() {
        return Glasses.plugged() == null ? 0 : handles.incrementAndGet();
    }

    @Implementation
    protected static void nativeSetSyncKeyListener(long nativePtr, SyncKeyListener listener) {
        if (listener == null) {
            listeners.remove(nativePtr);
        } else {
            listeners.put(nativePtr, listener);
        }
    }

    @Implementation
    protected static void nativeDestroy(long nativePtr) {
        listeners.remove(nativePtr);
    }

    static void keyChanged(KeyInfo info) {
        for (SyncKeyListener listener : listeners.values()) {
            listener.onKeyChanged(info);
        }
    }
}
