/*
 * Empty abstract base with no members; it adds no behavior to subclasses.
 */
package app.chat.message.notify;

public abstract class ChatSourceBase {
}
