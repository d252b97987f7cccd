/*
 * For each emitted Integer, this consumer logs the AI parameter. When the parameter is present, it
 * is handed on the Android main thread to FullVideoInfoConsumer, which decides full-screen display
 * for the local or remote video.
 */
package app.call.ui;

import android.log.L;

import com.valvirex.sdk.model.AIParam;
import com.jalrovik.sdk.sample.XyCallActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * 收到AI参数后切到主线程，判断是否全屏显示。
 */
public final class AiParamConsumer implements io.reactivex.functions.Consumer<Object> {

    public final CallPresenter.CallPresenterListener holder;
    public final AIParam aiParam;
    public final boolean local;

    public AiParamConsumer(CallPresenter.CallPresenterListener holder, AIParam aiParam, boolean local) {
        this.holder = holder;
        this.aiParam = aiParam;
        this.local = local;
    }

    @Override
    public final void accept(Object object) {
        Integer state = (Integer) object;
        XyCallActivity activity = (XyCallActivity) holder.presenter.activity;
        L.i("XyCallActivity", "aiParam:" + aiParam);
        // A null parameter or a negative participant id skips the hand-off, but the log line above
        // still runs.
        if (aiParam != null && aiParam.getParticipantId() >= 0L) {
            // Observable.just(0) only carries the work onto the main thread, and the activity was
            // read before the switch.
            Observable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FullVideoInfoConsumer(activity, local, aiParam), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }

}
