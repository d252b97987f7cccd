/*
 * Request callback typed to ChatRecords. Its start and finish hooks do nothing, and onSuccess only
 * casts the result, so a reply of another type fails there with a ClassCastException.
 */
package app.chat.callback;

import android.content.Context;

import com.rallefen.ihpatient.chat.activity.HintActivity;
import com.rallefen.ihpatient.chat.bean.ChatRecords;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

public class ChatRecordsCallback extends RequestUtils.CallBack {
    public ChatRecordsCallback(HintActivity mContext, Class chatRecordsClass, Context context) {
        super(chatRecordsClass, context);
    }

    @Override
    public void onSuccess(Object result) {
        ChatRecords data = (ChatRecords) result;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
