/*
 * Gives the call screen's texts constant names, one for each string resource of the same name;
 * each value is the app's generated R.string id, so a renamed resource stops this class compiling.
 */
package app.call.sample.ui;

import com.rallefen.eypatient.R;

/**
 * The call screen's strings, as the call classes name them.
 */
public final class StringRes {
    /**
     * Labels of the toolbar's video mute and camera on/off states.
     */
    public static final int call_video_mute = R.string.call_video_mute;
    public static final int cancel = R.string.cancel;
    public static final int close_video = R.string.close_video;
    /**
     * Title and content of the question asked before leaving the whiteboard.
     */
    public static final int exit_white_board_content = R.string.exit_white_board_content;
    public static final int exit_white_board_title = R.string.exit_white_board_title;
    public static final int open_video = R.string.open_video;
    /**
     * Text shown before asking for the screen-sharing permissions.
     */
    public static final int share_screen_permission_tips = R.string.share_screen_permission_tips;
    public static final int sure = R.string.sure;
    public static final int xyvideo_busyacceptvideo = R.string.xyvideo_busyacceptvideo;
    public static final int xyvideo_dropout = R.string.xyvideo_dropout;
    public static final int xyvideo_hungupvideoend = R.string.xyvideo_hungupvideoend;
    public static final int xyvideo_rejectrequest = R.string.xyvideo_rejectrequest;
}
