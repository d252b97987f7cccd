/*
 * Defines a flat table of named int constants, grouped by name prefix, that other code reads by
 * name instead of writing out the raw numbers. Each member is public static final with a literal
 * initializer, so each is a compile-time constant. The Java compiler copies such constants into
 * every class that reads them, so a changed value only reaches callers that are recompiled. No two
 * constants here share a value. Declaration order does not match value order, so code must look
 * values up by name and never derive one from another by arithmetic.
 */
package app.call.ui;

/**
 * The class is final and declares only static members, so it cannot be subclassed and an instance
 * would carry no state; code reaches each value as DrawableIds.name.
 */
public final class DrawableIds {
    /**
     * Because each value is a constant expression, it can serve as a case label in a switch.
     * Neighbouring names are not always one apart: this one is 2131230727 and the next is
     * 2131230728, but abc_btn_check_material (2131230730) is followed by
     * abc_btn_check_to_on_mtrl_000 at 2131230732, skipping one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * The _000 and _015 pair sit at consecutive values, 2131230732 and 2131230733, and the radio
     * pair below follows the same pattern at 2131230738 and 2131230739.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    public static final int alert_dialog_bg = 2131230813;
    /**
     * The sequence jumps here from 2131230813 to 2131230822, so values between the two are not
     * defined by this table.
     */
    public static final int bg_cell_state_big = 2131230822;
    public static final int bg_circle_red_xyvideo = 2131230823;
    public static final int bg_face_view_name_big = 2131230828;
    public static final int bg_face_view_name_small = 2131230829;
    /**
     * Although it is declared after the two name constants, its value 2131230827 is lower than
     * both (2131230828 and 2131230829), so a range check over the bg_face_view_ names by
     * declaration order would miss it.
     */
    public static final int bg_face_view_face = 2131230827;
    public static final int bg_feedback_edit = 2131230830;
    public static final int bg_hintdialog = 2131230835;
    public static final int bg_toolbar_fecc_pan = 2131230856;
    public static final int bg_toolbar_state_recording = 2131230857;
    public static final int bg_volume_adjust = 2131230858;
    public static final int bg_white_button = 2131230860;
    public static final int bg_white_button_pressed = 2131230861;
    public static final int btn_dialog_xyhint_selector = 2131230871;
    public static final int button_close2 = 2131230882;
    public static final int call_live_bg = 2131230884;
    public static final int call_more_list_bg = 2131230885;
    public static final int cursor_color = 2131230894;
    public static final int desk_accept = 2131230903;
    public static final int desk_accept_clicked = 2131230904;
    public static final int desk_refuse = 2131230905;
    public static final int desk_refuse_clicked = 2131230906;
    public static final int divider_line = 2131230909;
    public static final int dtmf_key_style = 2131230910;
    public static final int dtmf_selector = 2131230911;
    public static final int dtmf_text_press_bg = 2131230912;
    public static final int edit_bg = 2131230913;
    public static final int edit_text_border_white = 2131230914;
    /**
     * Each direction has a base, _bg and _disabled constant at three consecutive values, for
     * example down at 2131230943 to 2131230945. The gap between groups is not fixed: left starts
     * at 2131230947, one past fecc_fecc, while right starts at 2131230952, after the two middle
     * icon values. Code must therefore name each constant rather than add an offset.
     */
    public static final int fecc_down = 2131230943;
    public static final int fecc_down_bg = 2131230944;
    public static final int fecc_down_disabled = 2131230945;
    public static final int fecc_fecc = 2131230946;
    public static final int fecc_left = 2131230947;
    public static final int fecc_left_bg = 2131230948;
    public static final int fecc_left_disabled = 2131230949;
    public static final int fecc_middle_icon = 2131230950;
    public static final int fecc_middle_icon_press = 2131230951;
    public static final int fecc_right = 2131230952;
    public static final int fecc_right_bg = 2131230953;
    public static final int fecc_right_disabled = 2131230954;
    public static final int fecc_up = 2131230955;
    public static final int fecc_up_bg = 2131230956;
    public static final int fecc_up_disabled = 2131230957;
    public static final int hangup_new = 2131230960;
    public static final int ic_cancle_addother = 2131230962;
    public static final int ic_cell_state_loading_small = 2131230963;
    public static final int ic_dtmf_pressed = 2131230967;
    public static final int ic_nemo_circle_nemo = 2131230974;
    public static final int ic_remote_mute_default_profile = 2131230976;
    public static final int ic_toolbar_end_speech = 2131230982;
    public static final int ic_toolbar_recording = 2131230983;
    public static final int ic_toolbar_recording_ing = 2131230984;
    public static final int ic_toolbar_state_recording = 2131230985;
    public static final int ic_volume_mute = 2131230987;
    public static final int ic_volume_num_bg = 2131230988;
    public static final int ic_volume_num_front = 2131230989;
    public static final int ic_volume_un_mute = 2131230990;
    public static final int icon_addother_imcoming_turn = 2131230991;
    /**
     * This name sits between names starting with i and l. Its value 2131231045 fits the value
     * sequence, not the alphabetical one.
     */
    public static final int selvovel_platform_connect_dialog_bg = 2131231045;
    public static final int lock_people_bg = 2131231047;
    public static final int mic_off = 2131231056;
    public static final int mic_off_small = 2131231057;
    public static final int more = 2131231058;
    public static final int nemo_button_background = 2131231070;
    /**
     * The values run four=2131231071, one=2131231072, three=2131231073, two=2131231074, so the
     * number word in each name does not give its order by value. Turning a signal level into one
     * of these constants needs an explicit mapping written with the names, such as a switch or an
     * array.
     */
    public static final int network_state_four = 2131231071;
    public static final int network_state_one = 2131231072;
    public static final int network_state_three = 2131231073;
    public static final int network_state_two = 2131231074;
    public static final int notification_action_background = 2131231075;
    public static final int notification_bg = 2131231076;
    public static final int notification_bg_low = 2131231077;
    public static final int notification_bg_low_normal = 2131231078;
    public static final int notification_bg_low_pressed = 2131231079;
    public static final int notification_bg_normal = 2131231080;
    public static final int notification_bg_normal_pressed = 2131231081;
    public static final int notification_icon_background = 2131231082;
    public static final int notification_template_icon_bg = 2131231083;
    public static final int notification_template_icon_low_bg = 2131231084;
    public static final int notification_tile_bg = 2131231085;
    public static final int notify_panel_notification_icon_bg = 2131231086;
    public static final int pstn_incall = 2131231102;
    public static final int round_corner_button = 2131231106;
    public static final int round_corner_clicked = 2131231107;
    public static final int round_corner_white = 2131231108;
    public static final int round_fill_corner_white = 2131231109;
    public static final int screen_icon_phone = 2131231110;
    public static final int shape_label_orange = 2131231116;
    public static final int side_bar_note_bg = 2131231117;
    public static final int sidebar_background = 2131231118;
    /**
     * Left, middle and right each have a base, _sel_bg and _unsel_bg constant at consecutive
     * values: left 2131231121 to 2131231123, middle 2131231124 to 2131231126, right 2131231127 to
     * 2131231129. The step is steady in this block, but callers should still pick each constant by
     * name.
     */
    public static final int statistics_left_bg = 2131231121;
    public static final int statistics_left_sel_bg = 2131231122;
    public static final int statistics_left_unsel_bg = 2131231123;
    public static final int statistics_middle_bg = 2131231124;
    public static final int statistics_middle_sel_bg = 2131231125;
    public static final int statistics_middle_unsel_bg = 2131231126;
    public static final int statistics_right_bg = 2131231127;
    public static final int statistics_right_sel_bg = 2131231128;
    public static final int statistics_right_unsel_bg = 2131231129;
    public static final int stop_sharescreen = 2131231130;
    public static final int toolbar_button_bg_style = 2131231151;
    public static final int toolbar_button_hangup_style = 2131231152;
    public static final int tooltip_frame_dark = 2131231153;
    public static final int tooltip_frame_light = 2131231154;
    public static final int video_display_name_bg = 2131231169;
    public static final int video_suspend = 2131231171;
    public static final int white_board_clear_cancel = 2131231172;
    public static final int white_board_clear_confirm = 2131231173;
    public static final int white_clickable_button_style = 2131231174;
    public static final int white_thumb = 2131231175;
    public static final int whiteboard_actionbar_background = 2131231176;
    /**
     * The colour constants are not contiguous: black 2131231177 and blue 2131231178 are separated
     * from red 2131231188 and yellow 2131231189 by the tool constants in between.
     */
    public static final int whiteboard_black = 2131231177;
    public static final int whiteboard_blue = 2131231178;
    public static final int whiteboard_clear_all = 2131231179;
    public static final int whiteboard_colorselect_back = 2131231180;
    public static final int whiteboard_eraser = 2131231181;
    /**
     * Eraser, marker and pencil each pair a base constant with a _selected one exactly one higher
     * (2131231181/2131231182, 2131231184/2131231185, 2131231186/2131231187). The clear_all and
     * colorselect values before them break any wider pattern.
     */
    public static final int whiteboard_eraser_selected = 2131231182;
    public static final int whiteboard_mark_bg = 2131231183;
    public static final int whiteboard_marker = 2131231184;
    public static final int whiteboard_marker_selected = 2131231185;
    public static final int whiteboard_pencil = 2131231186;
    public static final int whiteboard_pencil_selected = 2131231187;
    public static final int whiteboard_red = 2131231188;
    public static final int whiteboard_yellow = 2131231189;
    /**
     * These last two, 2131231190 and 2131231191, are the highest values in the table. Any constant
     * added here needs a value not already used, or two names would resolve to the same number and
     * a switch over them would fail to compile with a duplicate case label.
     */
    public static final int zoom_in_add = 2131231190;
    public static final int zoom_in_plus = 2131231191;
}
