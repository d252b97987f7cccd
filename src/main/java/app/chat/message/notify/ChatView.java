package app.chat.message.notify;

/**
 * @Content IM消息View接口
 */

public interface ChatView {
}
