/*
 * Shows a volume overlay and sets one audio stream's volume. setVolume clamps the requested level
 * and applies it through AudioManager. It then resizes a percentage bar against the full-width
 * icon and swaps the mute icon. When pendingVolume holds a value other than Integer.MIN_VALUE,
 * setVolume posts a message; 500 ms later hideCallback resets pendingVolume and fades the overlay
 * out over 300 ms. The constructor looks up the views and the stream maximum that setVolume needs.
 */
package app.ui.volume;

import android.content.Context;
import android.log.L;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.valvirex.sdk.otf.NemoSDK;

import app.call.ui.DrawableIds;
import app.call.ui.IdRes;

public class VolumeController {

    /** 监听声音改变 */
    public interface VolumeChangeListener {
    }

    public View rootView;

    public ImageView percentView;
    public ImageView muteIcon;
    public ImageView fullIcon;

    public Handler hideHandler; //先延迟隐藏，再渐变消失
    public AlphaAnimation fadeOut;
    public AudioManager audioManager;
    public VolumeChangeListener listener;
    public int maxVolume;
    /**
     * Integer.MIN_VALUE marks no pending value; setVolume schedules the hide only when this
     * differs from it, and hideCallback resets it.
     */
    public int pendingVolume = Integer.MIN_VALUE;
    public int streamType = AudioManager.STREAM_VOICE_CALL;

    public VolumeController(Context context, View view, int streamType) {
        this.streamType = streamType;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(streamType);

        rootView = view;
        // hideCallback is a field initializer, so it is already assigned when this constructor
        // body runs.
        hideHandler = new Handler(hideCallback);
        percentView = (ImageView) rootView.findViewById(IdRes.operation_percent);
        muteIcon = (ImageView) rootView.findViewById(IdRes.volume_mute_state);
        fullIcon = (ImageView) rootView.findViewById(IdRes.operation_full);

        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        // Fill-after keeps the view transparent once the fade ends, until setVolume clears the
        // animation.
        fadeOut.setFillAfter(true);
    }

    public Handler.Callback hideCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            pendingVolume = Integer.MIN_VALUE;
            // only fade out a view that is shown and not already fading
            if (rootView.getVisibility() != View.GONE && rootView.getAlpha() == 1) {
                rootView.startAnimation(fadeOut);
            }
            return false;
        }
    };

    public final void setVolume(int volume) {

        hideHandler.removeMessages(0);
        rootView.clearAnimation();
        //会触发超出最大值的volume
        rootView.setVisibility(View.VISIBLE);
        if (volume > maxVolume) {
            volume = maxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        // Flag 0 applies the level without showing the system volume UI or playing a sound.
        audioManager.setStreamVolume(streamType, volume, 0);
        boolean speakerMute = volume == 0;

        if(listener != null) {
            NemoSDK.getInstance().setSpeakerMute(speakerMute);
        }
        ViewGroup.LayoutParams layoutParams = percentView.getLayoutParams();
        int total = fullIcon.getLayoutParams().width;
        // Integer arithmetic: with a full width of 200 px, volume 3 and maxVolume 6, the bar
        // becomes 200*3/6 = 100 px.
        layoutParams.width = total * volume / maxVolume;
        percentView.setLayoutParams(layoutParams);

        muteIcon.setImageResource(volume == 0 ? DrawableIds.ic_volume_mute : DrawableIds.ic_volume_un_mute);
        L.i("volume slide end volume = " + pendingVolume+"MIN_VALUE"+Integer.MIN_VALUE);
        if( pendingVolume != Integer.MIN_VALUE){
            hideHandler.removeMessages(0);
            hideHandler.sendEmptyMessageDelayed(0, 500);
        }

    }

}
