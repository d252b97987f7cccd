package android.utils;

/**
 * Stand-in for the video SDK's string helper (part of the vendor SDK, which can't be had here).
 */
public class StringUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
