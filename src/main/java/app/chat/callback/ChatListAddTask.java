/*
 * Appends one chat record to the activity's message list, refreshes the adapter and scrolls to the
 * end; it touches views, so it has to run on the UI thread.
 */
package app.chat.callback;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;

public class ChatListAddTask implements Runnable {
    public final ChatActivity activity;
    public final ChatMesRec chatRecord;

    public ChatListAddTask(ChatActivity activity, ChatMesRec chatRecord) {
        this.activity = activity;
        this.chatRecord = chatRecord;
    }

    @Override
    public void run() {
        activity.messages.add(chatRecord);
        activity.adapter.notifyDataSetChanged();
        // The last index is the record just added, e.g. 5 items scroll to position 4.
        activity.mRv.scrollToPosition(activity.adapter.getItemCount() - 1);
    }
}
