/*
 * Appends one emoji to the chat message field on click; each listener is bound to one index into
 * EmojiTable.emojiNames and one drawable, so the field keeps the name as text but shows the
 * picture.
 */
package app.chat.input.listener;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import app.chat.EmojiTable;

import com.rallefen.ihpatient.chat.view.ChatInput;

public class EmojiClickListener implements View.OnClickListener {
    public final ChatInput chatInput;
    public final int index;
    public final Drawable drawable;

    public EmojiClickListener(ChatInput chatInput, int index, Drawable drawable) {
        this.chatInput = chatInput;
        this.index = index;
        this.drawable = drawable;
    }

    @Override
    public void onClick(View v) {
        String emoji = EmojiTable.emojiNames[index];
        SpannableString ss = new SpannableString(emoji);
        // 用需要的图标替换相应位置的字符串
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The span runs from 0 to the name's length, and the exclusive flags keep text typed next
        // to it outside the image.
        ss.setSpan(span, 0, emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatInput.messageInput.append(ss);
    }
}
