/*
 * After a successful request reply, opens the phone dialer prefilled with a fixed number. The
 * reply is only cast to ReturnBase, so a reply of another type throws before the dialer opens.
 */
package app.chat.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

public class HotlineDialCallback extends RequestUtils.CallBack {

    public final ChatActivity activity;

    public HotlineDialCallback(ChatActivity activity, Class returnBase, Context context) {
        super(returnBase, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Object result) {
        ReturnBase data = (ReturnBase) result;
        // ACTION_DIAL only fills in the dialer and needs no call permission; the user still has to
        // press call.
        Intent intent =
                new Intent(Intent.ACTION_DIAL);
        Uri data2 = Uri.parse("tel:01000000000");
        intent.setData(data2);
        activity.startActivity(intent);
    }
}
