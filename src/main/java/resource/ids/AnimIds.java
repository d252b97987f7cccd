/*
 * Holds twelve fixed int constants in ascending order, ten set inline and two in the static block.
 */
package resource.ids;

public final class AnimIds {
    public static final int abc_fade_in = 2130771970;
    public static final int abc_fade_out = 2130771971;
    public static final int abc_grow_fade_in_from_bottom = 2130771972;
    public static final int abc_popup_enter = 2130771973;
    public static final int abc_popup_exit = 2130771974;
    public static final int abc_shrink_fade_out_from_bottom = 2130771975;
    public static final int abc_slide_in_bottom = 2130771976;
    public static final int abc_slide_in_top = 2130771977;
    public static final int abc_slide_out_bottom = 2130771978;
    public static final int abc_slide_out_top = 2130771979;

    /**
     * Blank finals set in the static block are not compile-time constants, so code reads them at
     * run time and can't use them as switch case labels.
     */
    public static final int swb_in_form_left;
    public static final int swb_out_of_right;
    
    static {
        swb_in_form_left = 2130772019;
        swb_out_of_right = 2130772020;
    }
}
