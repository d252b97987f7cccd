/*
 * Fixed integer identifiers for text entries, one per name. As compile-time constants, their
 * values are inlined into referencing classes, so changing one needs those classes rebuilt.
 */
package app.resource;

public final class StringIds {
    public static final int click_to_restart = 2131820641;
    public static final int no_url = 2131820872;
    public static final int replay = 2131820946;
    public static final int tips_not_wifi = 2131821021;
    public static final int tips_not_wifi_cancel = 2131821022;
    public static final int tips_not_wifi_confirm = 2131821023;
    public static final int video_loading_failed = 2131821037;
}
