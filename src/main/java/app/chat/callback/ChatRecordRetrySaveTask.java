/*
 * Saves a chat record whose fields were changed beforehand back to the activity's database with
 * updateMesrec; no views are touched.
 */
package app.chat.callback;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;

public class ChatRecordRetrySaveTask implements Runnable {

    public final ChatActivity activity;
    public final ChatMesRec chatRecord;

    public ChatRecordRetrySaveTask(ChatActivity activity, ChatMesRec chatRecord) {
        this.activity = activity;
        this.chatRecord = chatRecord;
    }

    @Override
    public void run() {
        activity.chatDb.updateMesrec(chatRecord);
    }
}
