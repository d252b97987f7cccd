/*
 * Binds a prescription chat message, showing the sender head image and the send time and attaching
 * a click listener to the item layout. The constructor finds the child views. bind converts the
 * message content into a CustomMsgJson with MediaSessionCompat.r0, loads the head image from the
 * image id returned by getS(), and then sets the time label.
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

/**
 * 处方条
 */
public class ChatPrescHolder extends ChatViewHolder {

    public CustomMsgJson content;

    public RImageView headImage;

    public TextView timeView;

    public LinearLayout itemLayout;

    public ChatPrescHolder(Context context, View view) {
        super(context, view);

        headImage = (RImageView) view.findViewById(R.id.riv_righthead_chatconsultpresc);
        timeView = (TextView) view.findViewById(R.id.tv_msgtime_chatconsultpresc);
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item_presc);


        TextView desc1View = (TextView) view.findViewById(R.id.tv_desc1_presc);
        TextView desc2View = (TextView) view.findViewById(R.id.tv_desc2_presc);


    }

    @Override
    public void bind(ChatMesRec rec, boolean hidetime) {

        // A failure in the conversion or the image load is caught and logged, which skips the time
        // label and the listener setup for that bind.
        try {
            content = MediaSessionCompat.r0(rec.getMsgContent(), CustomMsgJson.class);
            // peerImageLoader is inherited from ChatViewHolder, and the image id comes from the
            // converted content, not from the record.
            peerImageLoader.displayWithAuth(headImage, content.getS().getImageId());

            // The time label is visible when hidetime is true and gone otherwise.
            timeView.setVisibility(hidetime ? View.VISIBLE : View.GONE);
            timeView.setText(TimeUtils.formatChatTime(context, rec.getSendTime()));

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } catch (Exception e) {
            Logger2.logError("error:" + e.getMessage());
        }
    }


}
