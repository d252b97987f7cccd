/*
 * Writes an already-changed chat record back through the activity's updateMesrec. It touches no
 * views, so it can run on a worker thread.
 */
package app.chat.callback;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;

public class ChatRecordFailSaveTask implements Runnable {

    public final ChatActivity activity;
    public final ChatMesRec chatRecord;

    public ChatRecordFailSaveTask(ChatActivity activity, ChatMesRec chatRecord) {
        this.activity = activity;
        this.chatRecord = chatRecord;
    }

    @Override
    public void run() {
        activity.chatDb.updateMesrec(chatRecord);
    }
}
