/*
 * Integer identifiers for styles, inlined as compile-time constants wherever they are referenced.
 */
package app.resource;

public final class StyleIds {
    public static final int jz_popup_toast_anim = 2131886810;
    public static final int jz_style_dialog_progress = 2131886811;
    public static final int pop_animation = 2131886817;
}
