/*
 * Binds a session-end chat message, showing a description text and an end time. bind converts the
 * message content to a CustomMsgJson via MediaSessionCompat.r0 and reads the "text" and "time"
 * entries from getD(). It sets no send-time label and no head image.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import app.ui.common.Logger2;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

/**
 * 会话结束
 */
public class ChatConsultEndHolder extends ChatViewHolder {
    public CustomMsgJson content;

    public TextView descView;

    public TextView endTimeView;

    public ChatConsultEndHolder(Context context, View view) {
        super(context, view);

        descView = (TextView) view.findViewById(R.id.tv_desc_chatconsultend);
        endTimeView = (TextView) view.findViewById(R.id.tv_time_endtime);
    }

    @Override
    public void bind(ChatMesRec rec, boolean hidetime) {
        try {
            content = MediaSessionCompat.r0(rec.getMsgContent(), CustomMsgJson.class);
            descView.setText(content.getD().get("text").toString());
            // The "time" entry is converted to a string and passed through MediaSessionCompat.r2
            // before display. A missing entry throws, the exception is caught below, and
            // endTimeView keeps what it had.
            endTimeView.setText(MediaSessionCompat.r2(content.getD().get("time").toString()));
        } catch (Exception e) {
            Logger2.logError("error:" + e.getMessage());
        }
    }
}
