package app.call.sample.ui.util;

import com.valvirex.sdk.otf.LayoutElement;
import com.valvirex.sdk.otf.LayoutPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaker layout that the call screen asks of the SDK: no element of its own, so the
 * conference's own layout stands.
 */
public class SpeakerLayoutBuilder implements LayoutPolicy.LayoutBuilder {

    @Override
    public List<LayoutElement> compute(LayoutPolicy policy) {
        return new ArrayList<>();
    }
}
