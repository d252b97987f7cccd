/*
 * Holds fixed int constants whose values climb in declaration order, from 2131296308 up to
 * 2131297319, with gaps. Nine of them are blank finals that are set in the static block. Every
 * value in the class is distinct. The inline values are compile-time constants copied into the
 * code that uses them, while the nine blank finals are read at run time once the class has been
 * initialized.
 */
package resource.ids;

/**
 * Final and static-only, so it can't be subclassed and it holds no per-instance state.
 */
public final class ViewIds {
    /**
     * action0 at 2131296308 is the lowest value in the class.
     */
    public static final int action0 = 2131296308;
    public static final int action_bar = 2131296309;
    public static final int action_bar_activity_content = 2131296310;
    public static final int action_bar_container = 2131296311;
    public static final int action_bar_root = 2131296312;
    public static final int action_bar_spinner = 2131296313;
    public static final int action_bar_subtitle = 2131296314;
    public static final int action_bar_title = 2131296315;
    public static final int action_container = 2131296316;
    public static final int action_context_bar = 2131296317;
    public static final int action_divider = 2131296318;
    public static final int action_image = 2131296319;
    /**
     * The run skips 2131296320 between action_image at 2131296319 and this entry.
     */
    public static final int action_menu_divider = 2131296321;
    public static final int action_menu_presenter = 2131296322;
    public static final int action_mode_bar = 2131296323;
    public static final int action_mode_bar_stub = 2131296324;
    public static final int action_mode_close_button = 2131296325;
    public static final int action_text = 2131296326;
    public static final int actions = 2131296327;
    public static final int activity_chooser_view_content = 2131296328;
    public static final int add = 2131296330;
    public static final int alertTitle = 2131296331;
    /**
     * From here the values spread out: async at 2131296338 and blocking at 2131296356 leave 17
     * values between them.
     */
    public static final int async = 2131296338;
    public static final int blocking = 2131296356;
    /**
     * browserWebview and browser_title_progress are blank finals. The static block gives them
     * 2131296362 and 2131296363, which sit between blocking and buttonPanel, so the order stays
     * ascending.
     */
    public static final int browserWebview;
    public static final int browser_title_progress;
    public static final int buttonPanel = 2131296392;
    public static final int cancel_action = 2131296403;
    public static final int checkbox = 2131296437;
    public static final int chronometer = 2131296444;
    public static final int contentPanel = 2131296465;
    public static final int custom = 2131296476;
    public static final int customPanel = 2131296477;
    public static final int decor_content_parent = 2131296483;
    public static final int default_activity_button = 2131296484;
    public static final int edit_query = 2131296529;
    public static final int end_padder = 2131296532;
    public static final int expand_activities_button = 2131296561;
    public static final int expanded_menu = 2131296562;
    public static final int forever = 2131296600;
    public static final int home = 2131296626;
    public static final int icon = 2131296633;
    public static final int icon_group = 2131296634;
    public static final int image = 2131296642;
    public static final int info = 2131296650;
    public static final int italic = 2131296654;
    /**
     * line1 at 2131296717 and line3 at 2131296718 are consecutive values.
     */
    public static final int line1 = 2131296717;
    public static final int line3 = 2131296718;
    public static final int listMode = 2131296722;
    public static final int list_item = 2131296723;
    public static final int media_actions = 2131296776;
    public static final int message = 2131296779;
    public static final int multiply = 2131296822;
    public static final int none = 2131296834;
    public static final int normal = 2131296835;
    public static final int notification_background = 2131296836;
    public static final int notification_main_column = 2131296837;
    public static final int notification_main_column_container = 2131296838;
    public static final int parentPanel = 2131296856;
    public static final int progress_circular = 2131296889;
    public static final int progress_horizontal = 2131296890;
    public static final int radio = 2131296892;
    public static final int rela_top = 2131296905;
    public static final int right_icon = 2131296912;
    public static final int right_side = 2131296913;
    public static final int screen = 2131296967;
    public static final int scrollIndicatorDown = 2131296969;
    public static final int scrollIndicatorUp = 2131296970;
    public static final int scrollView = 2131296971;
    public static final int search_badge = 2131296973;
    public static final int search_bar = 2131296974;
    public static final int search_button = 2131296975;
    public static final int search_close_btn = 2131296976;
    public static final int search_edit_frame = 2131296977;
    public static final int search_go_btn = 2131296978;
    public static final int search_mag_icon = 2131296979;
    public static final int search_plate = 2131296980;
    public static final int search_src_text = 2131296981;
    public static final int search_voice_btn = 2131296982;
    public static final int select_dialog_listview = 2131296984;
    public static final int shortcut = 2131296993;
    public static final int spacer = 2131297009;
    public static final int split_action_bar = 2131297014;
    public static final int src_atop = 2131297018;
    public static final int src_in = 2131297019;
    public static final int src_over = 2131297020;
    public static final int status_bar_latest_event_content = 2131297038;
    public static final int submenuarrow = 2131297043;
    public static final int submit_area = 2131297044;
    /**
     * surfaceview gets 2131297047 in the static block, one below svu_bg_line's 2131297048.
     */
    public static final int surfaceview;
    public static final int svu_bg_line = 2131297048;
    /**
     * The five svu_ blank finals get 2131297049 to 2131297053 in the static block, directly after
     * svu_bg_line.
     */
    public static final int svu_imgbtn_close;
    public static final int svu_speechdialog_text;
    public static final int svu_speechdialog_voice;
    public static final int svu_text_show;
    public static final int svu_titlebar_title;
    public static final int tabMode = 2131297059;
    public static final int text = 2131297073;
    public static final int text2 = 2131297074;
    public static final int textSpacerNoButtons = 2131297076;
    public static final int textSpacerNoTitle = 2131297077;
    public static final int time = 2131297100;
    public static final int title = 2131297101;
    public static final int titleDividerNoCustom = 2131297102;
    public static final int title_template = 2131297104;
    public static final int topPanel = 2131297114;
    /**
     * uniform at 2131297262 sits 148 above topPanel's 2131297114, the widest gap in this part of
     * the list.
     */
    public static final int uniform = 2131297262;
    public static final int up = 2131297264;
    /**
     * viewfinderview gets 2131297294 in the static block. That places it between up at 2131297264
     * and wrap_content at 2131297319, the highest value in the class.
     */
    public static final int viewfinderview;
    public static final int wrap_content = 2131297319;

    static {
        browserWebview = 2131296362;
        browser_title_progress = 2131296363;
        surfaceview = 2131297047;
        svu_imgbtn_close = 2131297049;
        svu_speechdialog_text = 2131297050;
        svu_speechdialog_voice = 2131297051;
        svu_text_show = 2131297052;
        svu_titlebar_title = 2131297053;
        viewfinderview = 2131297294;
    }
}
