package media.video;

/**
 * Surface input: the frames drawn on the codec's input surface are encoded by the codec itself;
 * this task hands the output on while the encoder runs.
 */
public class SurfaceEncodeTask implements Runnable {
    private final VideoEncoder encoder;

    public SurfaceEncodeTask(VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        while (true) {
            // stop() clears running and releases the codec under the same lock
            synchronized (encoder.sync) {
                if (!encoder.running) {
                    return;
                }
                encoder.drain(10000);
            }
        }
    }
}
