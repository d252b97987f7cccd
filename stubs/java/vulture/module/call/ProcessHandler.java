package vulture.module.call;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): tells the call processor
 * whether it is called off its thread.
 */
public interface ProcessHandler {
    boolean invalidate();
}
