/*
 * Binds a system-prompt chat message as a send-time label plus one line of text. bind converts the
 * message content into a CustomMsgJson via MediaSessionCompat.r0, then chooses the text by the
 * record's message type.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import app.chat.TimeUtils;
import app.ui.common.Logger2;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

public class ChatSystemPromptHolder extends ChatViewHolder {
    public CustomMsgJson content;
    public TextView timeView;
    public TextView textView;

    public ChatSystemPromptHolder(Context context, View view) {
        super(context, view);
        timeView = (TextView) view.findViewById(R.id.tv_msgtime_chatsystemprompt);
        textView = (TextView) view.findViewById(R.id.tv_text_chatsystempormpt);

    }

    @Override
    public void bind(ChatMesRec rec, boolean hidetime) {
        try {
            content = MediaSessionCompat.r0(rec.getMsgContent(), CustomMsgJson.class);
            timeView.setVisibility(hidetime ? View.VISIBLE : View.GONE);
            timeView.setText(TimeUtils.formatChatTime(context, rec.getSendTime()));

            // The switch matches on the record's getMsgType(), while the default branch displays
            // getT() from the converted content instead.
            switch (rec.getMsgType()) {
                // The three handled types, 501002, 501012 and 501015, all show the "text" entry of
                // getD(). A missing entry throws, and the exception is logged below.
                case 501002:
                    textView.setText(content.getD().get("text").toString());
                    break;
                case 501012:
                    textView.setText(content.getD().get("text").toString());

                    break;
                case 501015:
                    textView.setText(content.getD().get("text").toString());

                    break;
                // Any other type shows "未解析消息：" followed by getT(); for example, a getT() of 123
                // gives "未解析消息：123".
                default:
                    textView.setText("未解析消息：" + content.getT());
                    break;
            }


        } catch (Exception e) {
            Logger2.logError("error:" + e.getMessage());
        }
    }
}
