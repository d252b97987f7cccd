package android.utils;

/**
 * Stand-in for the video SDK's string helper (part of the vendor SDK, which can't be had here):
 * the text, or the fallback when the text is null.
 */
public class a_2 {

    public static String a(String text, String fallback) {
        return text == null ? fallback : text;
    }
}
