/*
 * Keeps the chat input's send button in step with the text field: on every text change it sets
 * ChatInput.inVoiceMode from whether the field holds any text, and shows or hides sendButton to
 * match.
 */
package app.chat.input.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.rallefen.ihpatient.chat.view.ChatInput;

public class ChatInputTextWatcher implements TextWatcher {
    public final ChatInput chatInput;

    public ChatInputTextWatcher(ChatInput chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // update inVoiceMode flag
        chatInput.inVoiceMode = s != null && s.length() > 0;
        // Null or empty text gives false, so clearing the field hides the button with GONE, which
        // also frees its layout space.
        if (chatInput.inVoiceMode) {
            chatInput.sendButton.setVisibility(View.VISIBLE);
        } else {
            chatInput.sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
