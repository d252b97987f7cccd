/*
 * Fixed integer identifiers for layouts, one per name. As static final int constants, their values
 * are copied into every class that reads them at compile time.
 */
package app.resource;

public final class LayoutIds {
    public static final int dialog_plvideohint_jz = 2131492958;
    public static final int jz_dialog_brightness = 2131492979;
    public static final int jz_dialog_progress = 2131492980;
    public static final int jz_dialog_volume = 2131492981;
    public static final int jz_layout_clarity = 2131492982;
    public static final int jz_layout_clarity_item = 2131492983;
    public static final int jz_layout_std = 2131492984;
}
