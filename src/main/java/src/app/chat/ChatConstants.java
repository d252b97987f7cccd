/*
 * Holds three mutable static keys, null until some code assigns them.
 */
package app.chat;

/**
 * 常用静态变量
 */
public final class ChatConstants {
    public static String userKey;
    public static String sessionKey;
    public static String chatKey;
}
