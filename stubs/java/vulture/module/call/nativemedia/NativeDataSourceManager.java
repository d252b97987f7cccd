package vulture.module.call.nativemedia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the video SDK stand-in: the native media engine's data sources, into which the app and
 * the SDK's audio module put the frames that a call sends. No encoder runs here: each source
 * counts the frames it was given, and the engine reports those counts in its statistics.
 */
public class NativeDataSourceManager {

    private static final Map<String, Integer> videoFrames = new ConcurrentHashMap<>();
    private static final Map<String, Integer> audioFrames = new ConcurrentHashMap<>();

    public static void putVideoData(String sourceId, byte[] data, int size, int width, int height, int rotation,
                                    boolean mirror) {
        videoFrames.merge(sourceId, 1, Integer::sum);
    }

    public static void putContentData2(String sourceId, byte[] data, int size, int width, int height, int rotation,
                                       int format, int stride, boolean mirror) {
        videoFrames.merge(sourceId, 1, Integer::sum);
    }

    public static void putAudioData(String sourceId, byte[] data, int size, int sampleRate, long timestamp, int channel) {
        audioFrames.merge(sourceId, 1, Integer::sum);
    }

    /** The frames that the source was given so far. */
    public static int videoFrames(String sourceId) {
        return videoFrames.getOrDefault(sourceId, 0);
    }

    public static int audioFrames(String sourceId) {
        return audioFrames.getOrDefault(sourceId, 0);
    }
}
