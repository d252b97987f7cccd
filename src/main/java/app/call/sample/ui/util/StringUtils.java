package app.call.sample.ui.util;

/**
 * The call screen's text checks.
 */
public final class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
