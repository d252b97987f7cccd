package app.call.ui;

import com.rallefen.eypatient.R;

/**
 * The strings of the call's notices, as the call classes name them.
 */
public final class StringIds {
    public static final int im_notification_ccs_transfer = R.string.im_notification_ccs_transfer;
    public static final int queen_bottom_part = R.string.queen_bottom_part;
    public static final int queen_top_part = R.string.queen_top_part;
}
