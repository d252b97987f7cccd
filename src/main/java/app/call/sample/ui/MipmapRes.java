/*
 * Gives the call screen's toolbar and video pictures short constant names, each equal to the app's
 * generated mipmap id of the same name.
 */
package app.call.sample.ui;

import com.rallefen.eypatient.R;

/**
 * The call screen's toolbar pictures, as the call classes name them.
 */
public final class MipmapRes {
    public static final int ic_toolbar_camera = R.mipmap.ic_toolbar_camera;
    public static final int ic_toolbar_camera_muted = R.mipmap.ic_toolbar_camera_muted;
    /**
     * Camera and mic each have a normal and a muted picture, and hand up and hand down form a
     * pair, so a toolbar button switches between two of these.
     */
    public static final int ic_toolbar_hand_up = R.mipmap.ic_toolbar_hand_up;
    public static final int ic_toolbar_handdown = R.mipmap.ic_toolbar_handdown;
    public static final int ic_toolbar_mic = R.mipmap.ic_toolbar_mic;
    public static final int ic_toolbar_mic_muted = R.mipmap.ic_toolbar_mic_muted;
    public static final int icon_data_xyvideo = R.mipmap.icon_data_xyvideo;
    public static final int icon_meet_xyvideo = R.mipmap.icon_meet_xyvideo;
}
