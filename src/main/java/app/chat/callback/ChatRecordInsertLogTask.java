/*
 * Inserts a chat record through the database of the callback's activity and logs the id that
 * insertMesrec returns. Unlike ChatRecordInsertTask, the id is neither stored on the record nor
 * checked.
 */
package app.chat.callback;

import app.ui.common.Logger2;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;

public class ChatRecordInsertLogTask implements Runnable {

    public final ChatMesRec chatRecord;
    public final ChatActivity.ChatInsertCallback listener;

    public ChatRecordInsertLogTask(ChatActivity.ChatInsertCallback listener, ChatMesRec chatRecord) {
        this.listener = listener;
        this.chatRecord = chatRecord;
    }

    @Override
    public void run() {
        Logger2.logDebug("insertChatMesrec id:" + listener.activity.chatDb.insertMesrec(chatRecord));
    }
}
