/*
 * Gives the whiteboard's texts constant names, each equal to the app's generated R.string id of
 * the same name.
 */
package app.call.ui;

import com.rallefen.eypatient.R;

/**
 * The strings of the call's shared whiteboard, as the whiteboard's classes name them.
 */
public final class AppStrings {
    public static final int cancel = R.string.cancel;
    /**
     * Title and content of the question asked before clearing the board; the cancel and sure texts
     * label its buttons.
     */
    public static final int clear_white_board_content = R.string.clear_white_board_content;
    public static final int clear_white_board_title = R.string.clear_white_board_title;
    public static final int sure = R.string.sure;
    public static final int white_board = R.string.white_board;
    public static final int white_board_clear = R.string.white_board_clear;
    /**
     * Labels of the whiteboard's tools: eraser, pen and translucent pen.
     */
    public static final int white_board_eraser = R.string.white_board_eraser;
    public static final int white_board_pen = R.string.white_board_pen;
    public static final int white_board_translucent_pen = R.string.white_board_translucent_pen;
}
