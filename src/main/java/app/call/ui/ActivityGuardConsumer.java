/*
 * For each emitted Integer, this RxJava consumer checks that the presenter's activity is a
 * non-null XyCallActivity and throws otherwise; it changes no state.
 */
package app.call.ui;

import com.jalrovik.sdk.sample.XyCallActivity;

import java.util.Objects;

/**
 * 只检查当前界面是否为通话界面。
 */
public final class ActivityGuardConsumer implements io.reactivex.functions.Consumer<Object> {

    public final CallPresenter.CallPresenterListener holder;
    public final int pendingState;
    public final int pendingCode;

    @Override
    public final void accept(Object object){
        CallPresenter.CallPresenterListener listener = this.holder;
        Integer state = (Integer)object;
        // A null activity throws NullPointerException, and another activity type throws
        // ClassCastException, so the subscriber fails.
        Objects.requireNonNull((XyCallActivity)listener.presenter.activity);
    }

    public ActivityGuardConsumer(CallPresenter.CallPresenterListener holder,int pendingState,int pendingCode){
        this.holder = holder;
        this.pendingState = pendingState;
        this.pendingCode = pendingCode;
    }

}
