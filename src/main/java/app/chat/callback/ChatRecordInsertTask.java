/*
 * Builds a file message record from a custom message and inserts it into the chat database on the
 * calling thread. Once the insert yields a positive id, it posts to the UI thread to add the
 * record to the list, scroll to it and start its upload with "2". Any exception is printed and
 * ends the task.
 */
package app.chat.callback;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.chat.bean.CustomMsgJson;

public class ChatRecordInsertTask implements Runnable {
    public final ChatActivity activity;
    public final CustomMsgJson customMsg;

    public ChatRecordInsertTask(ChatActivity activity, CustomMsgJson customMsg) {
        this.activity = activity;
        this.customMsg = customMsg;
    }

    @Override
    public void run() {
        try {
            final ChatMesRec record = activity.msgBuilder.buildFileMessage(customMsg);
            int recordId = activity.chatDb.insertMesrec(record);
            record.setMesrecId(recordId);
            // An id of zero or below counts as a failed insert, so the record is neither shown nor
            // uploaded.
            if (recordId <= 0) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.messages.add(record);
                    activity.adapter.notifyDataSetChanged();
                    activity.mRv.scrollToPosition(activity.adapter.getItemCount() - 1);
                    activity.uploadFile("2", customMsg, record);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
