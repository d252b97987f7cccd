/*
 * Drives press-to-talk on the chat input: pressing sets pressingVoice and marks the voice
 * sendable, releasing clears pressingVoice, and ChatInput.updateVoiceState runs after each of
 * those changes. Moves flip voiceSendable and the activity's hint by whether the finger is outside
 * the view.
 */
package app.chat.input.listener;

import android.view.MotionEvent;
import android.view.View;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.view.ChatInput;

public class ChatInputTouchListener implements View.OnTouchListener {
    public final ChatInput chatInput;

    public ChatInputTouchListener(ChatInput chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean outerView;
        // Raw codes are 0 ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE; any other action changes
        // nothing.
        switch (action) {
            case 0:
                chatInput.pressingVoice = true;
                ChatInput.updateVoiceState(chatInput);
                chatInput.voiceSendable = true;
                ((ChatActivity) chatInput.chatView).setVoiceHint(true);
                break;
            case 1:
                chatInput.pressingVoice = false;
                // voiceSendable is untouched here, so the update sees the value left by the last
                // move.
                ChatInput.updateVoiceState(chatInput);
                break;
            case 2:
                // 手指是否移出了输入区域(上下各留50像素余量)
                if (x < 0 || x > chatInput.getWidth() || y < -50 || y > chatInput.getHeight() + 50) {
                    outerView = true;
                } else {
                    outerView = false;
                }
                if (outerView) {
                    chatInput.voiceSendable = false;
                    ((ChatActivity) chatInput.chatView).setVoiceHint(false);
                } else {
                    chatInput.voiceSendable = true;
                    ((ChatActivity) chatInput.chatView).setVoiceHint(true);
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
