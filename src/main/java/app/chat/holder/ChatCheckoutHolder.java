/*
 * Binds a chat message record to a list item that shows a sender head image, a send time and an
 * organization name. The constructor finds the four child views. bind turns the record's message
 * content into a CustomMsgJson via MediaSessionCompat.r0, then loads the head image through
 * peerImageLoader, inherited from ChatViewHolder, using the image id from getS().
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
import com.rallefen.ihpatient.common.view.RImageView;

import java.util.HashMap;

/**
 * 出院结算
 */
public class ChatCheckoutHolder extends ChatViewHolder {
    public CustomMsgJson content;
    public TextView timeView;

    public LinearLayout itemLayout;

    public RImageView headImage;

    public TextView orgNameView;

    public ChatCheckoutHolder(Context context, View view) {
        super(context, view);
        timeView = (TextView) view.findViewById(R.id.tv_msgtime_chatconsultcheckout);
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_checkout);
        orgNameView = (TextView) view.findViewById(R.id.tv_orgname_checkout);
        headImage = (RImageView) view.findViewById(R.id.riv_lefthead_chatconsultcheckout);

    }

    @Override
    public void bind(final ChatMesRec rec, boolean hidetime) {
        // Failures in bind are logged with Logger2 instead of propagating, such as a null from
        // getS() or a missing "orgName" key. Views set before the failure keep their new values,
        // and those after it keep what they had.
        try {
            content = MediaSessionCompat.r0(rec.getMsgContent(), CustomMsgJson.class);
            // This runs before the text views are filled, so a failure here leaves the time and
            // organization name unset for this bind.
            peerImageLoader.displayWithAuth(headImage, content.getS().getImageId());
            timeView.setVisibility(hidetime ? View.VISIBLE : View.GONE);
            timeView.setText(TimeUtils.formatChatTime(context, rec.getSendTime()));
            orgNameView.setText(content.getD().get("orgName").toString());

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
