/*
 * Holds the activity so the speech event handler, which receives it as a SpeechTarget, can check
 * permission and start the speech screen from it.
 */
package app.pick;

import app.pick.callback.SpeechTarget;

/**
 * 回调
 */
public class SpeechHolder implements SpeechTarget {
    public final PhotoPickActivity activity;

    public SpeechHolder(PhotoPickActivity activity) {
        this.activity = activity;
    }
}
