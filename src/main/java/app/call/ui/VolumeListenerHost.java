package app.call.ui;

import com.jalrovik.sdk.sample.XyCallActivity;

import app.ui.volume.VolumeController;

/**
 * The call screen as the volume controller's listener: while it is set, a volume of 0 mutes the
 * call's speaker.
 */
public class VolumeListenerHost implements VolumeController.VolumeChangeListener {

    public VolumeListenerHost(XyCallActivity activity) {
    }
}
