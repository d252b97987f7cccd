/*
 * Binds a hang-up chat message for a video or phone call, showing the sender head image, the send
 * time, a call-type icon and a duration line. bind converts the message content into a
 * CustomMsgJson via MediaSessionCompat.r0 and picks the icon and wording from getT().
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.TimeUtils;
import app.ui.common.Logger2;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;
import com.rallefen.ihpatient.common.view.RImageView;

/**
 * 视频结束
 * 通话结束，显示视频时长
 */
public class ChatHangupHolder extends ChatViewHolder {
    public CustomMsgJson content;
    public RImageView headImage;

    public TextView timeView;

    public ImageView iconView;

    public TextView textView;

    public ChatHangupHolder(Context context, View view) {
        super(context, view);

        headImage = (RImageView) view.findViewById(R.id.riv_righthead_chatconsulthangup);
        timeView = (TextView) view.findViewById(R.id.tv_msgtime_chatconsulthangup);
        iconView = (ImageView) view.findViewById(R.id.iv_icon_chatconsulthangup);
        textView = (TextView) view.findViewById(R.id.tv_text_chatconsulthangup);
    }

    @Override
    public void bind(final ChatMesRec rec, boolean hidetime) {
        try {
            content = MediaSessionCompat.r0(rec.getMsgContent(), CustomMsgJson.class);
            peerImageLoader.displayWithAuth(headImage, content.getS().getImageId());
            timeView.setVisibility(hidetime ? View.VISIBLE : View.GONE);
            timeView.setText(TimeUtils.formatChatTime(context, rec.getSendTime()));

            // Only the values 401005 and 501007 are handled; any other getT() value leaves
            // iconView and textView as they were.
            if (content.getT() == 401005) {
                iconView.setImageResource(R.mipmap.icon_chat_video_hangup);
                // The "videoDuration" entry is joined to the string directly, so a missing entry
                // appears as the text "null" rather than throwing.
                textView.setText("视频时长" + content.getD().get("videoDuration"));
            } else if (content.getT() == 501007) {
                iconView.setImageResource(R.mipmap.icon_chat_phone_hangup);
                // Calling equals on the literal avoids a NullPointerException when "callDuration"
                // is absent. An exact "00:00:00" gives "未接通", and anything else, including a
                // missing value, is shown after "通话时长".
                if ("00:00:00".equals(content.getD().get("callDuration"))) {
                    textView.setText("未接通");
                } else {
                    textView.setText("通话时长" + content.getD().get("callDuration"));
                }
            }

        } catch (Exception e) {
            Logger2.logError("error:" + e.getMessage());
        }
    }
}
