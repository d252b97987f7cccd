/*
 * Decides whether an AI parameter belongs to the video now in focus, then passes the parameter and
 * that full-screen flag to the activity's player controller. The local path compares the focused
 * participant with the SDK's own user id. The remote path compares it with the parameter's
 * participant id. A null focused video gives false on either path.
 */
package app.call.ui;

import android.log.L;

import com.valvirex.sdk.model.AIParam;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.VideoInfo;
import com.jalrovik.sdk.sample.XyCallActivity;

public class FullVideoInfoConsumer implements io.reactivex.functions.Consumer<Object> {

    public final XyCallActivity activity;
    public final boolean local;
    public final AIParam aiParam;

    public FullVideoInfoConsumer(XyCallActivity activity, boolean local, AIParam aiParam) {
        this.activity = activity;
        this.local = local;
        this.aiParam = aiParam;
    }

    @Override
    public void accept(Object object) {
        Integer state = (Integer) object;
        L.i("XyCallActivity", "fullVideoInfo:: " + activity.focusedVideoInfo);
        L.i("XyCallActivity", "fullVideoInfo is Local:: " + local);
        VideoInfo focusedVideoInfo = activity.focusedVideoInfo;
        if (local) {
            activity.playerController.applyLocalAiParam(
                    aiParam,
                    focusedVideoInfo != null && focusedVideoInfo.getParticipantId() == NemoSDK
                            .getInstance().getUserId());
        } else {
            // AiParamConsumer creates this consumer only after checking that aiParam is non-null
            // and has a participant id of zero or more.
            activity.playerController.applyRemoteAiParam(
                    aiParam,
                    focusedVideoInfo != null && focusedVideoInfo.getParticipantId() == aiParam
                            .getParticipantId());
        }
    }
}
