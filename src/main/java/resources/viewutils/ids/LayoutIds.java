package resources.viewutils.ids;

import com.rallefen.eypatient.R;

/**
 * Layout ids of the view-utils screens (speech input, web page with a title bar).
 */
public final class LayoutIds {
    public static final int rallefen_activity_speech = R.layout.rallefen_activity_speech;
    public static final int rallefen_activity_webpage_browser_wtitle = R.layout.rallefen_activity_webpage_browser_wtitle;
}
