/*
 * Integer identifiers for individual views, each field named after the view it marks. Fields are
 * listed in name order, and their values rise strictly in that same order, so no two are equal and
 * a switch over them has no duplicate labels. Because they are static final int constants, the
 * values are copied into referencing classes at compile time. A class built before a value changed
 * here keeps the old number until it is recompiled.
 */
package app.resource;

public final class ViewIds {
    /**
     * back and back_tiny are separate constants one apart, so a lookup by one never finds a view
     * tagged with the other.
     */
    public static final int back = 2131296346;
    public static final int back_tiny = 2131296347;
    public static final int battery_level = 2131296351;
    public static final int battery_time_layout = 2131296352;
    public static final int bottom_progress = 2131296358;
    public static final int bottom_seek_progress = 2131296359;
    public static final int brightness_progressbar = 2131296361;
    public static final int btn_left_xy = 2131296379;
    public static final int btn_right_xy = 2131296388;
    public static final int clarity = 2131296446;
    /**
     * current, tv_current and video_current_time are three distinct values, each tied only to its
     * own name.
     */
    public static final int current = 2131296475;
    public static final int duration_image_tip = 2131296524;
    public static final int duration_progressbar = 2131296525;
    public static final int fullscreen = 2131296603;
    public static final int iv_close = 2131296657;
    public static final int iv_more = 2131296672;
    public static final int iv_ztzz = 2131296687;
    public static final int layout_bottom = 2131296697;  // id/layout_bottom
    public static final int layout_top = 2131296713;  // id/layout_top
    public static final int loading = 2131296768;
    public static final int poster = 2131296879;
    public static final int replay_text = 2131296907;
    /**
     * retry_btn and retry_layout are adjacent values for two different views; code that matches
     * one does not match the other.
     */
    public static final int retry_btn = 2131296908;
    public static final int retry_layout = 2131296909;  // id/retry_layout
    public static final int rl_bottom = 2131296925;
    public static final int start = 2131297022;
    public static final int start_layout = 2131297025;
    public static final int surface_container = 2131297045;
    public static final int text_message_dialog_hint2 = 2131297084;
    public static final int title = 2131297101;
    public static final int total = 2131297115;
    public static final int tv_brightness = 2131297128;
    public static final int tv_current = 2131297135;
    public static final int tv_delete = 2131297139;
    public static final int tv_download = 2131297148;
    public static final int tv_duration = 2131297149;
    public static final int tv_volume = 2131297253;
    public static final int v_line = 2131297267;
    public static final int video_current_time = 2131297272;
    public static final int video_item = 2131297273;
    public static final int video_quality_wrapper_area = 2131297275;
    public static final int volume_image_tip = 2131297299;
    public static final int volume_progressbar = 2131297301;
}
