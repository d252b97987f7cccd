package app.call.sample.ui.util;

import com.valvirex.sdk.otf.CustomLayout;
import com.valvirex.sdk.otf.LayoutElement;
import com.valvirex.sdk.otf.LayoutPolicy;
import com.valvirex.sdk.otf.ResolutionRatio;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery layout that the call screen asks of the SDK: every participant of the roster alike,
 * in the roster's order.
 */
public class GalleryLayoutBuilder implements LayoutPolicy.LayoutBuilder {

    @Override
    public List<LayoutElement> compute(LayoutPolicy policy) {
        List<LayoutElement> elements = new ArrayList<>();
        for (int participantId : policy.getRosterInfo().participantIds) {
            elements.add(element(participantId, 640, 360, CustomLayout.PRIORITY_NORMAL, CustomLayout.QUALITY_NORMAL));
        }
        return elements;
    }

    /** One participant's place in a layout: its size, priority and quality. */
    static LayoutElement element(int participantId, int width, int height, String priority, String quality) {
        ResolutionRatio ratio = new ResolutionRatio();
        ratio.width = width;
        ratio.height = height;
        ratio.layoutPriority = priority;
        ratio.videoQuality = quality;
        LayoutElement element = new LayoutElement();
        element.setParticipantId(participantId);
        element.setResolutionRatio(ratio);
        return element;
    }
}
