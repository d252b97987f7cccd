/*
 * Applies a mute or unmute instruction to the call screen on each emitted Integer. It sets the SDK
 * microphone state, changes the mic button's icon and label, and sets the local-audio mute flag on
 * each video group that exists. The muted flag selects between a raise-hand flow and a plain mute
 * flow. Actions other than "mute" or "unmute", matched case-insensitively, change only
 * isMicToggleMode.
 */
package app.call.ui;

import android.widget.Toast;

import com.valvirex.sdk.otf.NemoSDK;
import com.jalrovik.sdk.sample.XyCallActivity;
import com.jalrovik.sdk.sample.view.VideoCellGroup;

/**
 * 处理静音/取消静音的通知，更新麦克风按钮和视频画面。
 */
public final class MuteToggleConsumer implements io.reactivex.functions.Consumer<Object> {

    public final CallPresenter.CallPresenterListener holder;
    public final String action;
    public final boolean muted;

    @Override
    public final void accept(Object object){
        CallPresenter.CallPresenterListener listener = this.holder;
        String action = this.action;
        boolean muted = this.muted;
        Integer state = (Integer)object;
        XyCallActivity act = (XyCallActivity)listener.presenter.activity;
        // This is set before the action is checked, so it changes even for an unknown action; it
        // is always the inverse of muted.
        act.isMicToggleMode = !muted;
        if ("mute".equalsIgnoreCase(action)){
            NemoSDK.getInstance().enableMic(true,muted);
            // A forced mute turns the button into a raise-hand control and sets handState to
            // HAND_UP; otherwise the button offers to unmute.
            if (muted){
                Toast.makeText((android.content.Context)act,"主持人强制静音, 请举手发言",Toast.LENGTH_LONG).show();
                act.handState = "HAND_UP";
                act.muteMicButton.setImageResource(ToolbarDrawableIds.ic_toolbar_hand_up);
                act.muteMicLabel.setText("举手发言");
            }
            else {
                Toast.makeText((android.content.Context)act,"您已被静音",Toast.LENGTH_LONG).show();
                act.muteMicButton.setImageResource(ToolbarDrawableIds.ic_toolbar_mic_muted);
                act.muteMicLabel.setText("取消静音");
            }
            VideoCellGroup speakerVideoGroup = act.speakerVideoGroup;
            // Each video group may be null, and a null group is skipped; the same holds in the
            // unmute branch.
            if (speakerVideoGroup != null){
                speakerVideoGroup.setMuteLocalAudio(true);
            }
            VideoCellGroup galleryVideoView = act.galleryVideoView;
            if (galleryVideoView != null){
                galleryVideoView.setMuteLocalAudio(true);
            }
        }
        else if ("unmute".equalsIgnoreCase(action)){
            // Unmute always passes false, false, whatever muted is.
            NemoSDK.getInstance().enableMic(false,false);
            // With muted set, the button offers to end the speech and handState becomes
            // END_SPEACH; otherwise it goes back to the plain mic icon.
            if (muted){
                act.handState = "END_SPEACH";
                act.muteMicButton.setImageResource(ToolbarDrawableIds.ic_toolbar_end_speech);
                act.muteMicLabel.setText("结束发言");
            }
            else {
                act.muteMicButton.setImageResource(ToolbarDrawableIds.ic_toolbar_mic);
                act.muteMicLabel.setText("静音");
            }
            VideoCellGroup speakerVideoGroup = act.speakerVideoGroup;
            if (speakerVideoGroup != null){
                speakerVideoGroup.setMuteLocalAudio(false);
            }
            VideoCellGroup galleryVideoView = act.galleryVideoView;
            if (galleryVideoView != null){
                galleryVideoView.setMuteLocalAudio(false);
            }
        }
    }

    public MuteToggleConsumer(CallPresenter.CallPresenterListener holder,String action,boolean muted){
        this.holder = holder;
        this.action = action;
        this.muted = muted;
    }
}
