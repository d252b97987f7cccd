package vulture.module.call.sdk;

import android.util.ThreadedHandler;

import com.valvirex.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): takes what the native media
 * engine reports and hands it to the call processor on the call module's thread, in order.
 */
public class CallSdkJniListener {

    private final ThreadedHandler handler;
    private final ICallSdkObserver observer;
    /** The SDK's bus, for what the engine posts there itself (the state of its push connection). */
    final RxBus messageBus;

    public CallSdkJniListener(ThreadedHandler handler, ICallSdkObserver observer, RxBus messageBus) {
        this.handler = handler;
        this.observer = observer;
        this.messageBus = messageBus;
        CallSdkJni.listener = this;
    }

    interface Report {
        void to(ICallSdkObserver observer);
    }

    void report(Report report) {
        handler.post(() -> report.to(observer));
    }

    /** The call's roster: each participant's id and name, the speaker and the content sender. */
    public static class PostRosterInfo {
        public final List<Integer> participantIds = new ArrayList<>();
        public final List<String> participantNames = new ArrayList<>();
        private final int activeSpeakerPid;
        private final int contentSenderPid;

        public PostRosterInfo(int activeSpeakerPid, int contentSenderPid) {
            this.activeSpeakerPid = activeSpeakerPid;
            this.contentSenderPid = contentSenderPid;
        }

        public int getActiveSpeakerPid() {
            return activeSpeakerPid;
        }

        public int getContentSenderPid() {
            return contentSenderPid;
        }

        @Override
        public String toString() {
            return "PostRosterInfo{" + participantNames + ", speaker=" + activeSpeakerPid + "}";
        }
    }

    /** The engine's report of a content share's state, as it gives it. */
    public static class ContentStateChangedInput {
        public String contentState;
        public String contentResourceId;
        public int contentKey;
        public String restUrl;
        public int callIndex;
        public String clientId;
    }
}
