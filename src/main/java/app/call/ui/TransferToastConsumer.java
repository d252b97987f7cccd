/*
 * On each emitted Integer, this consumer shows a short toast about a call transfer. The text "[]"
 * gives a fixed notification. Any other text has its list brackets and quotes removed and is
 * placed between two resource strings.
 */
package app.call.ui;

import android.widget.Toast;

import com.jalrovik.sdk.sample.XyCallActivity;

public final class TransferToastConsumer implements io.reactivex.functions.Consumer<Object> {
    public final CallPresenter.CallPresenterListener holder;
    public final String transferInfo;

    @Override
    public final void accept(Object object){
        CallPresenter.CallPresenterListener listener = this.holder;
        String transferTo = this.transferInfo;
        Integer state = (Integer)object;
        XyCallActivity act = (XyCallActivity)listener.presenter.activity;
        // Only this equals check accepts null; a null transferInfo throws at the replace calls.
        if ("[]".equals(transferTo)) {
            Toast.makeText(act, StringIds.im_notification_ccs_transfer, Toast.LENGTH_SHORT).show();
        } else {
            // 去掉列表的括号和引号
            String names = transferTo.replace("[", "").replace("]", "").replace('"', ' ').replace('"', ' ');
            // Example: ["a","b"] loses its brackets and each quote becomes a space, giving " a , b
            // ". The three parts are joined with no separator.
            Toast.makeText(act,
                    String.format("%s%s%s", act.getResources().getString(StringIds.queen_top_part), names,
                    act.getResources().getString(StringIds.queen_bottom_part)), Toast.LENGTH_SHORT).show();
        }
    }

    public TransferToastConsumer(CallPresenter.CallPresenterListener holder,String transferInfo){
        this.holder = holder;
        this.transferInfo = transferInfo;
    }
}
