/*
 * Receives the outcome of a call request for MakeCallActivity. On failure it builds an error text,
 * moves to the main thread to show it as a toast and then closes the screen. On success it reuses
 * the activity's own intent, points it at XyCallActivity, starts that and finishes, so the extras
 * of the original intent reach the call screen.
 */
package app.chat.callback;

import android.content.Intent;
import android.widget.Toast;

import app.ui.common.Logger2;
import com.valvirex.sdk.otf.MakeCallResponse;
import com.rallefen.ihpatient.chat.activity.MakeCallActivity;
import com.jalrovik.sdk.sample.XyCallActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import util.text.LogMessageBuilder;

public class CallResultListener implements MakeCallResponse {

    public final MakeCallActivity activity;

    public CallResultListener(MakeCallActivity context) {
        this.activity = context;
    }

    @Override
    public void onCallFail(final int code, final String msg) {
        Logger2.logDebug("onCallFail");
        // Example: code 3 with msg "busy" gives "Error Code: 3, msg: busy".
        final String errorMsg = LogMessageBuilder.newBuilder("Error Code: ").append(code).append(", msg: ").append(msg).toString();
        // show the error and close the screen on the main thread
        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer() {
                    @Override
                    public void accept(Object obj) {
                        Integer integer = (Integer) obj;
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                }
                ,
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
        );


    }

    @Override
    public void onCallSuccess() {
        Logger2.logDebug("onCallSuccess");
        Intent intent = activity.getIntent();
        // setClass replaces only the target component, so the action and extras of the incoming
        // intent carry over unchanged.
        intent.setClass(activity, XyCallActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
