package app.call.sample.ui.util;

import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.sdk.otf.LayoutElement;
import com.valvirex.sdk.otf.LayoutPolicy;

import java.util.ArrayList;
import java.util.List;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * The speaker layout that the call screen asks of the SDK: the participant the layout is locked
 * on, else the one who shares content, else the one who speaks, first and large; the others small.
 */
public class SpeakerLayoutBuilder implements LayoutPolicy.LayoutBuilder {

    @Override
    public List<LayoutElement> compute(LayoutPolicy policy) {
        CallSdkJniListener.PostRosterInfo roster = policy.getRosterInfo();
        int main = policy.getLockLayoutId() != 0 ? policy.getLockLayoutId()
                : roster.getContentSenderPid() != 0 ? roster.getContentSenderPid() : roster.getActiveSpeakerPid();
        List<LayoutElement> elements = new ArrayList<>();
        for (int participantId : roster.participantIds) {
            boolean large = participantId == main;
            LayoutElement element = GalleryLayoutBuilder.element(participantId, large ? 1280 : 320, large ? 720 : 180,
                    large ? CustomLayout.PRIORITY_HIGH : CustomLayout.PRIORITY_LOW,
                    large ? CustomLayout.QUALITY_HIGH : CustomLayout.QUALITY_BASE);
            elements.add(large ? 0 : elements.size(), element);
        }
        return elements;
    }
}
