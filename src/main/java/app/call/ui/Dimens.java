/*
 * Holds only named int constants, all public static final with literal initializers, so the class
 * has no behavior and no state to set up or call in any order. Because each field is a
 * compile-time constant, javac inlines its number into every class that reads it. Renaming a field
 * breaks callers at compile time, while changing a number silently leaves older compiled callers
 * with the old value until they are rebuilt. Values run from 2131165185 to 2131165611 in strictly
 * ascending declaration order, so every name has its own number.
 */
package app.call.ui;

/**
 * Final and without a declared constructor, so it cannot be subclassed, though javac still adds a
 * public no-argument constructor; an instance holds nothing, since all members are static.
 */
public final class Dimens {
    /**
     * Numbering starts at 2131165185 and climbs by exactly one per line through
     * abc_floating_window_z at 2131165232, forty-eight names with no gap.
     */
    public static final int abc_action_bar_content_inset_material = 2131165185;
    public static final int abc_action_bar_content_inset_with_nav = 2131165186;
    public static final int abc_action_bar_default_height_material = 2131165187;
    public static final int abc_action_bar_default_padding_end_material = 2131165188;
    public static final int abc_action_bar_default_padding_start_material = 2131165189;
    public static final int abc_action_bar_elevation_material = 2131165190;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165191;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165193;
    public static final int abc_action_bar_stacked_max_height = 2131165194;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
    public static final int abc_action_button_min_height_material = 2131165198;
    public static final int abc_action_button_min_width_material = 2131165199;
    public static final int abc_action_button_min_width_overflow_material = 2131165200;
    public static final int abc_alert_dialog_button_bar_height = 2131165201;
    public static final int abc_alert_dialog_button_dimen = 2131165202;
    public static final int abc_button_inset_horizontal_material = 2131165203;
    public static final int abc_button_inset_vertical_material = 2131165204;
    public static final int abc_button_padding_horizontal_material = 2131165205;
    public static final int abc_button_padding_vertical_material = 2131165206;
    public static final int abc_cascading_menus_min_smallest_width = 2131165207;
    public static final int abc_config_prefDialogWidth = 2131165208;
    public static final int abc_control_corner_material = 2131165209;
    public static final int abc_control_inset_material = 2131165210;
    public static final int abc_control_padding_material = 2131165211;
    public static final int abc_dialog_corner_radius_material = 2131165212;
    public static final int abc_dialog_fixed_height_major = 2131165213;
    public static final int abc_dialog_fixed_height_minor = 2131165214;
    public static final int abc_dialog_fixed_width_major = 2131165215;
    public static final int abc_dialog_fixed_width_minor = 2131165216;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
    public static final int abc_dialog_list_padding_top_no_title = 2131165218;
    public static final int abc_dialog_min_width_major = 2131165219;
    public static final int abc_dialog_min_width_minor = 2131165220;
    public static final int abc_dialog_padding_material = 2131165221;
    public static final int abc_dialog_padding_top_material = 2131165222;
    public static final int abc_dialog_title_divider_material = 2131165223;
    /**
     * Each _dark and _light pair in this table sits on adjacent numbers with the _dark one lower,
     * here 2131165224 and 2131165225; the same holds for the disabled_alpha, highlight_alpha,
     * hint_alpha and hint_pressed_alpha pairs further down.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165224;
    public static final int abc_disabled_alpha_material_light = 2131165225;
    public static final int abc_dropdownitem_icon_width = 2131165226;
    public static final int abc_dropdownitem_text_padding_left = 2131165227;
    public static final int abc_dropdownitem_text_padding_right = 2131165228;
    public static final int abc_edit_text_inset_bottom_material = 2131165229;
    public static final int abc_edit_text_inset_horizontal_material = 2131165230;
    public static final int abc_edit_text_inset_top_material = 2131165231;
    public static final int abc_floating_window_z = 2131165232;
    /**
     * Three numbers, 2131165233 through 2131165235, are skipped after abc_floating_window_z, so a
     * range check across this point meets values with no name here.
     */
    public static final int abc_list_item_padding_horizontal_material = 2131165236;
    public static final int abc_panel_menu_list_width = 2131165237;
    public static final int abc_progress_bar_height_material = 2131165238;
    public static final int abc_search_view_preferred_height = 2131165239;
    public static final int abc_search_view_preferred_width = 2131165240;
    public static final int abc_seekbar_track_background_height_material = 2131165241;
    public static final int abc_seekbar_track_progress_height_material = 2131165242;
    public static final int abc_select_dialog_padding_start_material = 2131165243;
    public static final int abc_switch_padding = 2131165244;
    /**
     * The abc_text_size_ names run from 2131165245 to 2131165262, eighteen consecutive numbers
     * with no gap, so their order by value matches their order on the page.
     */
    public static final int abc_text_size_body_1_material = 2131165245;
    public static final int abc_text_size_body_2_material = 2131165246;
    public static final int abc_text_size_button_material = 2131165247;
    public static final int abc_text_size_caption_material = 2131165248;
    public static final int abc_text_size_display_1_material = 2131165249;
    public static final int abc_text_size_display_2_material = 2131165250;
    public static final int abc_text_size_display_3_material = 2131165251;
    public static final int abc_text_size_display_4_material = 2131165252;
    public static final int abc_text_size_headline_material = 2131165253;
    public static final int abc_text_size_large_material = 2131165254;
    public static final int abc_text_size_medium_material = 2131165255;
    public static final int abc_text_size_menu_header_material = 2131165256;
    public static final int abc_text_size_menu_material = 2131165257;
    public static final int abc_text_size_small_material = 2131165258;
    public static final int abc_text_size_subhead_material = 2131165259;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165260;
    public static final int abc_text_size_title_material = 2131165261;
    public static final int abc_text_size_title_material_toolbar = 2131165262;
    /**
     * One number, 2131165263, is skipped before this pair.
     */
    public static final int activity_horizontal_margin = 2131165264;
    public static final int activity_vertical_margin = 2131165265;
    /**
     * Two numbers, 2131165266 and 2131165267, are unused before this entry.
     */
    public static final int button_size = 2131165268;
    /**
     * Two more, 2131165269 and 2131165270, are skipped before the call_ group.
     */
    public static final int call_font_size = 2131165271;
    public static final int call_line_width = 2131165272;
    public static final int call_more_size = 2131165273;
    /**
     * Three numbers, 2131165274 through 2131165276, separate call_more_size from this run.
     */
    public static final int compat_button_inset_horizontal_material = 2131165277;
    public static final int compat_button_inset_vertical_material = 2131165278;
    public static final int compat_button_padding_horizontal_material = 2131165279;
    public static final int compat_button_padding_vertical_material = 2131165280;
    public static final int compat_control_corner_material = 2131165281;
    public static final int compat_notification_large_icon_max_height = 2131165282;
    public static final int compat_notification_large_icon_max_width = 2131165283;
    public static final int default_circle_indicator_radius = 2131165284;
    public static final int default_circle_indicator_stroke_width = 2131165285;
    /**
     * Fifty-one numbers, 2131165286 through 2131165336, lie unused before this pair, whose values
     * 2131165337 and 2131165338 keep the _dark one lower.
     */
    public static final int disabled_alpha_material_dark = 2131165337;
    public static final int disabled_alpha_material_light = 2131165338;
    public static final int dtmf_key_size = 2131165339;
    public static final int dtmf_text_size = 2131165340;
    /**
     * Sixteen numbers, 2131165341 through 2131165356, are skipped before the face_view_ names.
     */
    public static final int face_view_name_big = 2131165357;
    public static final int face_view_name_small = 2131165358;
    public static final int face_view_position_big = 2131165359;
    public static final int face_view_position_small = 2131165360;
    public static final int fastscroll_default_thickness = 2131165361;
    public static final int fastscroll_margin = 2131165362;
    public static final int fastscroll_minimum_range = 2131165363;
    /**
     * Three numbers, 2131165364 through 2131165366, are skipped before this entry.
     */
    public static final int grid_expected_size = 2131165367;
    /**
     * Three more, 2131165368 through 2131165370, are unused; this name comes first in its
     * three-name group, one below its _dark neighbour at 2131165372.
     */
    public static final int highlight_alpha_material_colored = 2131165371;
    public static final int highlight_alpha_material_dark = 2131165372;
    public static final int highlight_alpha_material_light = 2131165373;
    public static final int hint_alpha_material_dark = 2131165374;
    public static final int hint_alpha_material_light = 2131165375;
    public static final int hint_pressed_alpha_material_dark = 2131165376;
    public static final int hint_pressed_alpha_material_light = 2131165377;
    public static final int horizontal_margin = 2131165378;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165379;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165380;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165381;
    /**
     * Four numbers, 2131165382 through 2131165385, are skipped before this entry.
     */
    public static final int list_font_size = 2131165386;
    public static final int list_height_min = 2131165387;
    public static final int local_cell_pandding = 2131165388;
    /**
     * The largest gap in the table: 171 numbers, 2131165389 through 2131165559, are unused between
     * local_cell_pandding and this entry.
     */
    public static final int notification_action_icon_size = 2131165560;
    public static final int notification_action_text_size = 2131165561;
    public static final int notification_big_circle_margin = 2131165562;
    public static final int notification_content_margin_start = 2131165563;
    public static final int notification_large_icon_height = 2131165564;
    public static final int notification_large_icon_width = 2131165565;
    public static final int notification_main_column_padding_top = 2131165566;
    public static final int notification_media_narrow_margin = 2131165567;
    public static final int notification_padding_size = 2131165568;
    public static final int notification_right_icon_size = 2131165569;
    public static final int notification_right_side_padding_top = 2131165570;
    public static final int notification_small_icon_background_padding = 2131165571;
    public static final int notification_small_icon_size_as_large = 2131165572;
    public static final int notification_subtext_size = 2131165573;
    public static final int notification_text_size = 2131165574;
    public static final int notification_top_pad = 2131165575;
    public static final int notification_top_pad_large_text = 2131165576;
    public static final int notification_top_size = 2131165577;
    /**
     * One number, 2131165578, is skipped before this entry.
     */
    public static final int sp13 = 2131165579;
    public static final int subtitle_corner_radius = 2131165580;
    public static final int subtitle_outline_width = 2131165581;
    public static final int subtitle_shadow_offset = 2131165582;
    public static final int subtitle_shadow_radius = 2131165583;
    /**
     * One number, 2131165584, is skipped before the tooltip_ names, which then run consecutively
     * to 2131165592.
     */
    public static final int tooltip_corner_radius = 2131165585;
    public static final int tooltip_horizontal_padding = 2131165586;
    public static final int tooltip_margin = 2131165587;
    public static final int tooltip_precise_anchor_extra_offset = 2131165588;
    public static final int tooltip_precise_anchor_threshold = 2131165589;
    public static final int tooltip_vertical_padding = 2131165590;
    public static final int tooltip_y_offset_non_touch = 2131165591;
    public static final int tooltip_y_offset_touch = 2131165592;
    /**
     * Eighteen numbers, 2131165593 through 2131165610, are skipped, and this last entry holds
     * 2131165611, the largest value in the table.
     */
    public static final int vertical_margin = 2131165611;
}
