/*
 * Holds a table of named int constants and nothing else: no methods, no state and no calls to make
 * in any order. Every field is public static final with an int literal, so each is a compile-time
 * constant that javac copies into any class that reads it. Changing a number here therefore has no
 * effect on already-compiled callers until they are rebuilt, while renaming a field breaks them at
 * compile time. The values rise strictly from top to bottom, so no two names share a number and
 * all of them can be case labels in one switch.
 */
package app.call.ui;

/**
 * Declared final with no constructor, so it cannot be subclassed, yet javac still supplies a
 * public no-argument constructor; an instance carries nothing, since every member is static.
 */
public final class Colors {
    /**
     * The first value is 2131099649, and each later line is larger than the one before, for
     * example 2131099649, 2131099650, 2131099651 for the first three names, so declaration order
     * is also numeric order.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    /**
     * Names ending in _dark and _light come in adjacent pairs whose values differ by exactly one,
     * with the _dark one lower, here 2131099649 and 2131099650; every such pair in this table
     * follows that spacing, so keep both members together when adding or renumbering entries.
     */
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    public static final int abc_btn_colored_text_material = 2131099652;
    public static final int abc_color_highlight_material = 2131099653;
    /**
     * The value jumps from 2131099653 to 2131099656, so 2131099654 and 2131099655 belong to no
     * name in this table; a loop over a numeric range of these values would meet numbers with no
     * constant here.
     */
    public static final int abc_hint_foreground_material_dark = 2131099656;
    public static final int abc_hint_foreground_material_light = 2131099657;
    public static final int abc_primary_text_disable_only_material_dark = 2131099658;
    public static final int abc_primary_text_disable_only_material_light = 2131099659;
    public static final int abc_primary_text_material_dark = 2131099660;
    public static final int abc_primary_text_material_light = 2131099661;
    public static final int abc_search_url_text = 2131099662;
    public static final int abc_search_url_text_normal = 2131099663;
    public static final int abc_search_url_text_pressed = 2131099664;
    public static final int abc_search_url_text_selected = 2131099665;
    public static final int abc_secondary_text_material_dark = 2131099666;
    public static final int abc_secondary_text_material_light = 2131099667;
    public static final int abc_tint_btn_checkable = 2131099668;
    public static final int abc_tint_default = 2131099669;
    public static final int abc_tint_edittext = 2131099670;
    public static final int abc_tint_seek_thumb = 2131099671;
    public static final int abc_tint_spinner = 2131099672;
    public static final int abc_tint_switch_track = 2131099673;
    public static final int accent_material_dark = 2131099674;
    public static final int accent_material_light = 2131099675;
    /**
     * Numbering runs straight on from accent_material_light at 2131099675, so these three names
     * sit out of alphabetical order; entries are placed by value, not by name, and inserting one
     * in name order would break the ascending sequence.
     */
    public static final int valvirex_white = 2131099676;
    public static final int valvirex_white_90 = 2131099677;
    public static final int valvirex_white_95 = 2131099678;
    /**
     * Twelve numbers, 2131099679 through 2131099690, lie unused between valvirex_white_95 and this
     * entry.
     */
    public static final int background_floating_material_dark = 2131099691;
    public static final int background_floating_material_light = 2131099692;
    public static final int background_material_dark = 2131099693;
    public static final int background_material_light = 2131099694;
    /**
     * Two numbers, 2131099695 and 2131099696, are skipped before this entry.
     */
    public static final int black = 2131099697;
    public static final int black_20 = 2131099698;
    public static final int black_50 = 2131099699;
    public static final int black_70_percent = 2131099700;
    public static final int black_80_percent = 2131099701;
    public static final int bright_foreground_disabled_material_dark = 2131099703;
    public static final int bright_foreground_disabled_material_light = 2131099704;
    public static final int bright_foreground_inverse_material_dark = 2131099705;
    public static final int bright_foreground_inverse_material_light = 2131099706;
    public static final int bright_foreground_material_dark = 2131099707;
    public static final int bright_foreground_material_light = 2131099708;
    public static final int button_material_dark = 2131099709;
    public static final int button_material_light = 2131099710;
    public static final int call_font_color = 2131099711;
    public static final int call_line_color_white_30 = 2131099712;
    public static final int call_onhold_title_color = 2131099713;
    /**
     * Five numbers, 2131099714 through 2131099718, are skipped after call_onhold_title_color.
     */
    public static final int colorAccent = 2131099719;
    public static final int colorGray = 2131099720;
    public static final int colorPrimary = 2131099721;
    public static final int colorPrimaryDark = 2131099722;
    public static final int colorWhite = 2131099723;
    public static final int color_light_actionbar_accent = 2131099730;
    public static final int color_light_actionbar_buttonNormal = 2131099731;
    public static final int color_light_actionbar_controlNormal = 2131099732;
    public static final int color_light_actionbar_navigationBar = 2131099733;
    public static final int color_light_actionbar_primary = 2131099734;
    public static final int color_light_actionbar_primaryDark = 2131099735;
    public static final int color_light_actionbar_statusBar = 2131099736;
    public static final int color_light_actionbar_textColorPrimary = 2131099737;
    public static final int color_light_actionbar_windowBackground = 2131099738;
    public static final int contact_text_color = 2131099740;
    public static final int default_circle_indicator_fill_color = 2131099741;
    public static final int default_circle_indicator_page_color = 2131099742;
    public static final int default_circle_indicator_stroke_color = 2131099743;
    /**
     * Thirty-eight numbers, 2131099744 through 2131099781, separate this entry from the previous
     * one.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099782;
    public static final int dim_foreground_disabled_material_light = 2131099783;
    public static final int dim_foreground_material_dark = 2131099784;
    public static final int dim_foreground_material_light = 2131099785;
    public static final int dtmf_press_color = 2131099786;
    public static final int error_color_material_dark = 2131099787;
    public static final int error_color_material_light = 2131099788;
    public static final int fecc_bg = 2131099791;
    public static final int foreground_material_dark = 2131099792;
    public static final int foreground_material_light = 2131099793;
    public static final int highlighted_text_material_dark = 2131099794;
    public static final int highlighted_text_material_light = 2131099795;
    public static final int material_blue_grey_800 = 2131099804;
    public static final int material_blue_grey_900 = 2131099805;
    public static final int material_blue_grey_950 = 2131099806;
    public static final int material_deep_teal_200 = 2131099807;
    public static final int material_deep_teal_500 = 2131099808;
    public static final int material_grey_100 = 2131099809;
    public static final int material_grey_300 = 2131099810;
    /**
     * material_grey_50 has 2131099811, after material_grey_300 at 2131099810, so the digits in
     * these names do not follow the value order.
     */
    public static final int material_grey_50 = 2131099811;
    public static final int material_grey_600 = 2131099812;
    public static final int material_grey_800 = 2131099813;
    public static final int material_grey_850 = 2131099814;
    public static final int material_grey_900 = 2131099815;
    /**
     * Sixty-seven numbers, 2131099816 through 2131099882, are skipped before this run of names.
     */
    public static final int nemo_black_15 = 2131099883;
    public static final int nemo_black_20 = 2131099884;
    public static final int nemo_black_30 = 2131099885;
    public static final int nemo_black_40 = 2131099886;
    public static final int nemo_black_50 = 2131099887;
    public static final int nemo_black_60 = 2131099888;
    public static final int nemo_black_70 = 2131099889;
    public static final int nemo_black_80 = 2131099890;
    public static final int nemo_cursor_color = 2131099891;
    public static final int nemo_green = 2131099892;
    public static final int nemo_red = 2131099893;
    public static final int no_video_bg = 2131099894;
    public static final int notification_action_color_filter = 2131099895;
    public static final int notification_icon_bg_color = 2131099896;
    public static final int notification_material_background_media_default_color = 2131099897;
    public static final int outgoing_call_bg = 2131099898;
    public static final int primary_dark_material_dark = 2131099901;
    public static final int primary_dark_material_light = 2131099902;
    public static final int primary_material_dark = 2131099903;
    public static final int primary_material_light = 2131099904;
    public static final int primary_text_default_material_dark = 2131099905;
    public static final int primary_text_default_material_light = 2131099906;
    public static final int primary_text_disabled_material_dark = 2131099907;
    public static final int primary_text_disabled_material_light = 2131099908;
    public static final int ripple_material_dark = 2131099913;
    public static final int ripple_material_light = 2131099914;
    public static final int secondary_text_default_material_dark = 2131099916;
    public static final int secondary_text_default_material_light = 2131099917;
    public static final int secondary_text_disabled_material_dark = 2131099918;
    public static final int secondary_text_disabled_material_light = 2131099919;
    public static final int switch_thumb_disabled_material_dark = 2131099920;
    public static final int switch_thumb_disabled_material_light = 2131099921;
    public static final int switch_thumb_material_dark = 2131099922;
    public static final int switch_thumb_material_light = 2131099923;
    public static final int switch_thumb_normal_material_dark = 2131099924;
    public static final int switch_thumb_normal_material_light = 2131099925;
    /**
     * The digits in these three names are part of the identifiers only; their values are simply
     * 2131099942, 2131099943 and 2131099944, with no arithmetic tying name to number.
     */
    public static final int text_color_60393946 = 2131099942;
    public static final int text_color_80393946 = 2131099943;
    public static final int text_color_90393946 = 2131099944;
    public static final int text_color_loading = 2131099945;
    public static final int tooltip_background_dark = 2131099946;
    public static final int tooltip_background_light = 2131099947;
    public static final int video_bg = 2131099966;
    public static final int white_20 = 2131099970;
    public static final int white_25 = 2131099971;
    public static final int white_30 = 2131099972;
    public static final int white_90 = 2131099973;
    public static final int white_board_bg = 2131099974;
    /**
     * Like the valvirex_ entries, these four are placed by value rather than by name, ending the
     * table at 2131099978, the largest number here, which is still below Integer.MAX_VALUE of
     * 2147483647, so the literals fit in an int.
     */
    public static final int jalrovik_gray_light = 2131099975;
    public static final int jalrovik_main_blue = 2131099976;
    public static final int jalrovik_main_clicked = 2131099977;
    public static final int jalrovik_top_bottom_color = 2131099978;
}
