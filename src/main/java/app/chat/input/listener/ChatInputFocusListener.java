/*
 * Logs every focus change of the chat input's view; when focus is gained it asks the ChatInput to
 * reset its input layout, and losing focus triggers nothing else.
 */
package app.chat.input.listener;

import android.view.View;

import app.ui.common.Logger2;

import com.rallefen.ihpatient.chat.view.ChatInput;

public class ChatInputFocusListener implements View.OnFocusChangeListener {
    public final ChatInput chatInput;

    public ChatInputFocusListener(ChatInput chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger2.logDebug("setOnFocusChangeListener:hasFocus" + hasFocus);
        if (hasFocus) {
            chatInput.resetInputLayout();
        }
    }
}
