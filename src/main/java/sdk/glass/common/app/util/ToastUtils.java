/*
 * Shows short toasts on the current context, from a string resource id with the short duration or
 * from text with a caller-chosen duration.
 */
package sdk.glass.common.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the glasses' screens.
 */
public class ToastUtils {

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
