/*
 * A single no-argument action, run by SpeechEventHandlerCallback when its event fires.
 */
package app.pick.callback;

public interface SpeechCallback {
    void run();
}
