package util.text;

/**
 * Builds log and message texts: newBuilder(first).append(..).toString(), or concat for three
 * parts.
 */
public final class LogMessageBuilder {

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }

    /** Appends the two parts to the builder and returns the whole text. */
    public static String concat(StringBuilder builder, String middle, String last) {
        return builder.append(middle).append(last).toString();
    }

    /** Appends a quoted value's end: value, its closing quote, then the next label. */
    public static void appendValue(StringBuilder builder, String value, char quote, String next) {
        builder.append(value).append(quote).append(next);
    }

    /** Appends the last value, its closing quote and the closing bracket, and returns the text. */
    public static String finishValue(StringBuilder builder, String value, char quote, char end) {
        return builder.append(value).append(quote).append(end).toString();
    }

    /** Logs a message and its value under the tag. */
    public static void logValue(String message, int value, String tag) {
        app.util.Logger2.info(tag, message + value);
    }
}
