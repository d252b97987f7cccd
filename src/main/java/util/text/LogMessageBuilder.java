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
}
