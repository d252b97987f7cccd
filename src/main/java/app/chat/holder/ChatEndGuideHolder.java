/*
 * Binds a guidance-advice chat message: send time, sender head image, title, description and an
 * optional end-time row. bind converts the message content into a CustomMsgJson with
 * MediaSessionCompat.r0, logs it at debug level and sets the send time. It fills the remaining
 * views only when the record's getMsgFrom() returns 1.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.TimeUtils;
import app.ui.common.Logger2;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.common.view.RImageView;

/**
 * 指导建议
 */
public class ChatEndGuideHolder extends ChatViewHolder {

    public CustomMsgJson content;

    public TextView timeView;

    public RImageView headImage;

    public TextView titleView;

    public TextView descView;

    /**
     * Container of the end-time row; it is shown only when a non-empty "time" entry exists.
     */
    public LinearLayout endTimeLayout;

    public TextView endTimeView;

    public ChatEndGuideHolder(Context context, View view) {
        super(context, view);

        timeView = (TextView) view.findViewById(R.id.tv_msgtime_chatconsultendguid);
        titleView = (TextView) view.findViewById(R.id.tv_title_chatconsultendguid);
        descView = (TextView) view.findViewById(R.id.tv_desc_chatconsultendguid);
        headImage = (RImageView) view.findViewById(R.id.riv_lefthead_chatconsultendguid);
        endTimeLayout = (LinearLayout) view.findViewById(R.id.ll_endtime_chatconsultendguid);
        endTimeView = (TextView) view.findViewById(R.id.tv_time_endtime);
    }

    @Override
    public void bind(ChatMesRec rec, boolean hidetime) {
        try {
            content = MediaSessionCompat.r0(rec.getMsgContent(), CustomMsgJson.class);
            Logger2.logDebug(content.toString());
            timeView.setVisibility(hidetime ? View.VISIBLE : View.GONE);
            timeView.setText(TimeUtils.formatChatTime(context, rec.getSendTime()));
            // For any other getMsgFrom() value the head image, title, description and end-time row
            // are not touched, so they keep whatever they held before this bind.
            if (rec.getMsgFrom() == 1) {
                peerImageLoader.displayWithAuth(headImage, content.getS().getImageId());
                titleView.setText(content.getD().get("title").toString());
                descView.setText(content.getD().get("desc").toString());
                // The null check comes first, so toString is never called on a missing entry, and
                // an entry whose string is empty also hides the row. For example, a "time" of ""
                // gives GONE, while a non-empty one shows the row with the "结束时间 " prefix followed
                // by the r2 output.
                if (content.getD().get("time") != null && !TextUtils.isEmpty(content.getD().get("time").toString())) {
                    endTimeLayout.setVisibility(View.VISIBLE);
                    endTimeView.setText("结束时间 " + MediaSessionCompat.r2(content.getD().get("time").toString()));
                } else {
                    endTimeLayout.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            Logger2.logError("error:" + e.getMessage());
        }
    }


}
