/*
 * Persists the given chat record through the activity's updateMesrec and does nothing else, so the
 * caller must set every changed field first.
 */
package app.chat.callback;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;

public class ChatRecordSaveTask implements Runnable {

    public final ChatActivity activity;
    public final ChatMesRec chatRecord;

    public ChatRecordSaveTask(ChatActivity activity, ChatMesRec chatRecord) {
        this.activity = activity;
        this.chatRecord = chatRecord;
    }

    @Override
    public void run() {
        activity.chatDb.updateMesrec(chatRecord);
    }
}
