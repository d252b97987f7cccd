/*
 * Handles the response to a pull-back request sent by ChatMessageHolder.pullback. On success it
 * marks the holder's current message with state 4, which bind shows as a recalled notice. It then
 * saves the record on a background thread and asks the chat screen to refresh that message.
 */
package app.chat.holder;

import android.content.Context;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import app.chat.callback.ChatRecordFailSaveTask;
import app.ui.common.Logger2;
import app.ui.common.ThreadUtils;

public class PullbackCallBack extends RequestUtils.CallBack {
    public final ChatMessageHolder holder;
    public PullbackCallBack(final ChatMessageHolder holder, final Class cls, final Context context) {
        super(cls, context);
        this.holder = holder;
    }
    @Override
    public void onStart() {
    }
    @Override
    public void onSuccess(Object object) {
        ReturnBase rd = (ReturnBase)object;
        // The update runs only when the holder's context is a ChatActivity, since that activity is
        // needed both to save the record and to refresh it.
        if ( this.holder.context instanceof ChatActivity )
        {
            this.holder.message.setIsSuccess(4);
            ChatActivity activity = (ChatActivity)this.holder.context;
            ChatMesRec chat = this.holder.message;
            Logger2.logDebug("getMesrecId:" + chat.getMesrecId());
            ThreadUtils.runOnThread(new ChatRecordFailSaveTask(activity, chat));
            activity.updateMessageStatus(chat);
        }
    }
    @Override
    public void onFinish() {
    }
}
