/*
 * Declares an empty interface that TwoFingerGesture keeps as its listener.
 */
package image.transform;

public interface TouchListener {

}
