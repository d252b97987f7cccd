/*
 * Binds a chat message record to a list item that shows a send time and a description line. The
 * constructor looks up the three child views once. bind converts the record's message content with
 * MediaSessionCompat.r0 into a CustomMsgJson, stores it in content, and then fills the views from
 * it and from the record.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.TimeUtils;
import app.ui.common.Logger2;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

import java.util.HashMap;

/**
 * 检验结果
 */
public class ChatCheckResultHolder extends ChatViewHolder {
    /**
     * Holds the value built from the most recently bound record and is replaced on every bind
     * call.
     */
    public CustomMsgJson content;

    public TextView timeView;

    public LinearLayout itemLayout;

    public TextView descView;

    public ChatCheckResultHolder(Context context, View view) {
        super(context, view);
        timeView = (TextView) view.findViewById(R.id.tv_msgtime_chatconsultcheckresult);
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_checkresult);
        descView = (TextView) view.findViewById(R.id.tv_desc);

    }

    @Override
    public void bind(final ChatMesRec rec, boolean hidetime) {
        // Any exception in the steps below is caught and logged, and the steps after the failing
        // one are skipped; a missing "desc" entry in getD() is one such case, since it makes
        // toString throw a NullPointerException.
        try {
            content = MediaSessionCompat.r0(rec.getMsgContent(), CustomMsgJson.class);

            // timeView is visible when hidetime is true and gone when it is false.
            timeView.setVisibility(hidetime ? View.VISIBLE : View.GONE);
            timeView.setText(TimeUtils.formatChatTime(context, rec.getSendTime()));
            descView.setText(content.getD().get("desc").toString());

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ocrecId", rec.getRecId());
                }
            });


        } catch (Exception e) {
            Logger2.logError("error:" + e.getMessage());
        }
    }
}
