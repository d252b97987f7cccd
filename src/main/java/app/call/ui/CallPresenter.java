package app.call.ui;

import android.view.View;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.valvirex.sdk.model.AIParam;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * The call screen's presenter: from the screen's start it listens to the video SDK for the call,
 * and hands each change to the screen on the main thread (the consumers of this package).
 */
public class CallPresenter implements CallScreenController {

    public final CallView activity;
    public final CallPresenterListener listener;

    public CallPresenter(XyCallActivity activity) {
        this.activity = activity;
        this.listener = new CallPresenterListener(this);
        activity.playerController = this;
    }

    @Override
    public void start() {
        NemoSDK.getInstance().setNemoSDKListener(listener);
    }

    /** Captions over the local video are not drawn by this screen yet. */
    @Override
    public void applyLocalAiParam(AIParam aiParam, boolean isFull) {
    }

    /** Captions over the far end's video are not drawn by this screen yet. */
    @Override
    public void applyRemoteAiParam(AIParam aiParam, boolean isFull) {
    }

    /** What the SDK tells of the call, each handed to the screen on the main thread. */
    public static class CallPresenterListener implements NemoSDKListener {

        public final CallPresenter presenter;

        public CallPresenterListener(CallPresenter presenter) {
            this.presenter = presenter;
        }

        private static void onMain(Consumer<Object> consumer) {
            Observable.just((Object) 0).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }

        private XyCallActivity screen() {
            return (XyCallActivity) presenter.activity;
        }

        @Override
        public void onCallStateChange(String state, String reason) {
            if ("CALL_STATE_CONNECTED".equals(state)) {
                onMain(new TimerStartConsumer(this));
            } else if ("CALL_STATE_DISCONNECTED".equals(state)) {
                // the far end ended the call
                onMain(state1 -> screen().hangUp());
            }
        }

        @Override
        public void onVideoDataSourceChange(List<VideoInfo> videoInfos) {
            onMain(state -> {
                XyCallActivity activity = screen();
                activity.videoInfoList = videoInfos;
                activity.speakerVideoGroup.setRemoteVideoInfos(videoInfos);
                activity.galleryVideoView.setRemoteVideoInfos(videoInfos);
            });
        }

        @Override
        public void onNetworkIndicatorLevel(int level) {
            onMain(new NetworkStateConsumer(this, level));
        }

        @Override
        public void onConfMgmtStateChanged(String operation, boolean forced) {
            onMain(new MuteToggleConsumer(this, operation, forced));
        }

        @Override
        public void onCallInvite(int callIndex, String callerNumber, String callerName) {
            onMain(state -> {
                XyCallActivity activity = screen();
                activity.inviteCallIndex = callIndex;
                activity.inviteNumberText.setText(callerName != null ? callerName : callerNumber);
                activity.inviteView.setVisibility(View.VISIBLE);
            });
        }
    }
}
