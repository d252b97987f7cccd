/*
 * Builds a plain message record from a custom message and inserts it into the chat database on the
 * calling thread. When the insert returns a positive id, it posts to the UI thread to append and
 * scroll to the record, then hands it with the custom message to chatObserver for sending. Any
 * exception is printed.
 */
package app.chat.callback;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

public class ChatRecordSendTask implements Runnable {
    public final ChatActivity activity;
    public final CustomMsgJson customMsg;

    public ChatRecordSendTask(ChatActivity activity, CustomMsgJson customMsg) {
        this.activity = activity;
        this.customMsg = customMsg;
    }

    @Override
    public void run() {
        try {
            final ChatMesRec record = activity.msgBuilder.buildPlainMessage(customMsg);
            int recordId = activity.chatDb.insertMesrec(record);
            record.setMesrecId(recordId);
            // Zero or a negative id is treated as a failed insert: nothing is shown or sent.
            if (recordId <= 0) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.messages.add(record);
                    activity.adapter.notifyDataSetChanged();
                    activity.mRv.scrollToPosition(activity.adapter.getItemCount() - 1);
                    activity.chatObserver.sendChatMessage(record, customMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
