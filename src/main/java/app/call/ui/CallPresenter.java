package app.call.ui;

import android.view.View;
import android.widget.TextView;

import com.jalrovik.sdk.sample.XyCallActivity;
import com.jalrovik.sdk.sample.view.VideoCell;
import com.valvirex.sdk.model.AICaptionInfo;
import com.valvirex.sdk.model.AIParam;
import com.valvirex.sdk.model.FaceInfo;
import com.valvirex.sdk.model.FacePosition;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import app.call.sample.ui.share.picture.PicturePagerAdapter;
import app.call.ui.face.FaceInfoStore;

/**
 * The call screen's presenter: from the screen's start it listens to the video SDK for the call,
 * and hands each change to the screen on the main thread (the consumers of this package).
 */
public class CallPresenter implements CallScreenController {

    public final CallView activity;
    public final CallPresenterListener listener;
    /** The users of the faces that the conference recognised. */
    public final FaceInfoStore faceStore = new FaceInfoStore();
    /** The seconds of the recording while the call is recorded. */
    public Disposable recordingTimer;

    public CallPresenter(XyCallActivity activity) {
        this.activity = activity;
        this.listener = new CallPresenterListener(this);
        activity.playerController = this;
    }

    @Override
    public void start() {
        NemoSDK.getInstance().setNemoSDKListener(listener);
    }

    /** The faces recognised in the user's own video, named over it while it is the full one. */
    @Override
    public void applyLocalAiParam(AIParam aiParam, boolean isFull) {
        showFaces(((XyCallActivity) activity).speakerVideoGroup.localVideoCell, aiParam, isFull);
    }

    /** The faces recognised in a far end's video, named over it while it is the full one. */
    @Override
    public void applyRemoteAiParam(AIParam aiParam, boolean isFull) {
        XyCallActivity screen = (XyCallActivity) activity;
        for (VideoCell cell : screen.speakerVideoGroup.videoCells) {
            if (cell != screen.speakerVideoGroup.localVideoCell && cell.layoutInfo.getParticipantId() == aiParam.getParticipantId()) {
                showFaces(cell, aiParam, isFull);
            }
        }
    }

    /** Names the known faces (name and position) over the cell; the faces not known yet are asked for. */
    private void showFaces(VideoCell cell, AIParam aiParam, boolean isFull) {
        String number = ((XyCallActivity) activity).callNumberText.getText().toString();
        long conferenceId = number.matches("\\d+") ? Long.parseLong(number) : number.hashCode();
        StringBuilder names = new StringBuilder();
        List<Integer> unknown = new ArrayList<>();
        List<FacePosition> faces = aiParam.getPositionVec() != null ? aiParam.getPositionVec() : new ArrayList<>();
        for (FacePosition face : faces) {
            FaceInfo info = faceStore.get(conferenceId, face.getFaceId());
            if (info == null) {
                unknown.add(face.getFaceId());
            } else {
                names.append(names.length() > 0 ? "\n" : "").append(info.getName()).append(' ').append(info.getPosition());
            }
        }
        if (!unknown.isEmpty()) {
            NemoSDK.getInstance().getAiUserInfo(unknown)
                    .subscribe(new FaceListFetcher(this, "facelist-" + aiParam.getSeq(), conferenceId));
        }
        cell.setFaces(isFull ? names.toString() : "");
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

        /** Faces recognised in a video: named over it by the presenter, on the main thread. */
        @Override
        public void onAiParam(AIParam aiParam, boolean local) {
            Observable.just((Object) 0).subscribe(new AiParamConsumer(this, aiParam, local), Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }

        /** What a participant says, as the conference's caption over the participant's video. */
        @Override
        public void onAiCaption(AICaptionInfo caption) {
            onMain(ignored -> {
                for (VideoCell cell : screen().speakerVideoGroup.videoCells) {
                    if (cell.layoutInfo.getParticipantId() == caption.getPid()) {
                        cell.setCaption(!caption.isActive() ? "" : caption.getTarget() != null ? caption.getTarget() : caption.getSrc());
                    }
                }
            });
        }

        /** The conference's notice: a transfer of the call is told with the names it goes to. */
        @Override
        public void onIMNotification(String type, String values) {
            if ("ccs_transfer".equals(type)) {
                onMain(new TransferToastConsumer(this, values));
            }
        }

        /** The call is recorded: the mark and the recording's time show until it stops. */
        @Override
        public void onRecordingStateChanged(boolean recording, String displayName) {
            onMain(ignored -> {
                XyCallActivity activity = screen();
                TextView timer = activity.findViewById(IdRes.video_recording_timer);
                activity.findViewById(IdRes.conversation_recording_layout).setVisibility(recording ? View.VISIBLE : View.GONE);
                if (recording && presenter.recordingTimer == null) {
                    timer.setText("00:00:00");
                    presenter.recordingTimer = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .subscribe(new CallTimerTickConsumer(timer));
                } else if (!recording && presenter.recordingTimer != null) {
                    presenter.recordingTimer.dispose();
                    presenter.recordingTimer = null;
                }
            });
        }

        /** Sharing the screen (type 0) or pictures (3) started (state 1) or stopped. */
        @Override
        public void onDualStreamStateChanged(int state, int type) {
            onMain(ignored -> {
                XyCallActivity activity = screen();
                if (type == 0) {
                    activity.shareScreenView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
                    if (state != 1 && activity.screenSharePresenter != null) {
                        activity.screenSharePresenter.release();
                    }
                } else if (type == 3 && state == 1 && activity.picturePaths != null) {
                    // the pictures show in the pager, whose page goes to the far end
                    activity.isSharingPhoto = true;
                    activity.picturePagerAdapter = new PicturePagerAdapter(activity.picturePaths);
                    activity.picturePager.setAdapter(activity.picturePagerAdapter);
                    activity.picturePager.addOnPageChangeListener(activity.new PicturePageChangeListener());
                    activity.pageIndicator.setViewPager(activity.picturePager);
                    activity.picturePager.setVisibility(View.VISIBLE);
                    activity.pageIndicator.setVisibility(View.VISIBLE);
                } else if (type == 3) {
                    activity.isSharingPhoto = false;
                    activity.whiteboardFrameHandler.removeCallbacksAndMessages(null);
                    activity.whiteboardPixels = null;
                    activity.picturePager.clearOnPageChangeListeners();
                    activity.picturePager.setAdapter(null);
                    activity.picturePager.setVisibility(View.GONE);
                    activity.pageIndicator.setVisibility(View.GONE);
                }
            });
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
