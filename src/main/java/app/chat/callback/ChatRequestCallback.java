/*
 * Request callback typed to ReturnBase whose start and finish hooks are empty; onSuccess casts the
 * reply, so a reply of another type throws ClassCastException.
 */
package app.chat.callback;

import android.content.Context;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

public class ChatRequestCallback extends RequestUtils.CallBack {

    public ChatRequestCallback(ChatActivity chatActivity, Class returnBase, Context context) {
        super(returnBase, context);
    }

    @Override
    public void onSuccess(Object data) {
        ReturnBase base = (ReturnBase) data;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
