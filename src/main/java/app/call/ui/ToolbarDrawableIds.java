package app.call.ui;

import com.rallefen.eypatient.R;

/**
 * The microphone button's pictures on the call screen's toolbar.
 */
public final class ToolbarDrawableIds {
    public static final int ic_toolbar_end_speech = R.drawable.ic_toolbar_end_speech;
    public static final int ic_toolbar_hand_up = R.mipmap.ic_toolbar_hand_up;
    public static final int ic_toolbar_mic = R.mipmap.ic_toolbar_mic;
    public static final int ic_toolbar_mic_muted = R.mipmap.ic_toolbar_mic_muted;
}
