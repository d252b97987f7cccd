/*
 * Marker interface with no methods; the speech handler casts it back to SpeechHolder.
 */
package app.pick.callback;

public interface SpeechTarget {
}
