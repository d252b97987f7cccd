package app.call.ui;

import com.rallefen.eypatient.R;

/**
 * The layouts of the call screen and its parts, as the call classes name them.
 */
public final class LayoutRes {
    public static final int activity_call = R.layout.activity_call;
    public static final int call_roster = R.layout.call_roster;
    public static final int layout_fecc_control = R.layout.layout_fecc_control;
    public static final int layout_glass_screen = R.layout.layout_glass_screen;
    public static final int view_alertdialog = R.layout.view_alertdialog;
}
