/*
 * Converts dp to pixels and reports the screen width. Both values are read from the application's
 * display metrics on first use and then cached in static fields.
 */
package app.ui.common;

import com.rallefen.ihpatient.MApplication;

public final class DisplayUtils2 {

    public static float scale = -1;
    public static int screenWidth = -1;


    public static int dpToPx(float dpValue) {
        if (scale <= 0) {
            scale = MApplication.instance.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel: 50 dp at density 2.75 gives
        // 137.5 + 0.5, which becomes 138.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = MApplication.instance.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

}
