/*
 * Runs when a call connects, on each emitted Integer. It switches to the speaker layout, hides the
 * call detail view and restarts a one-second call timer. It then shows the controls with 5000,
 * tells the call event listener the call succeeded and opens the glass camera. The timer
 * subscription lives in the activity's CompositeDisposable, so clearing that container stops it.
 */
package app.call.ui;

import android.view.View;

import com.jalrovik.sdk.sample.XyCallActivity;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableInterval;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 通话接通后执行：重新开始通话计时，显示控制栏并通知通话成功。
 */
public final class TimerStartConsumer implements io.reactivex.functions.Consumer<Object> {
    public final CallPresenter.CallPresenterListener holder;

    @Override
    public final void accept(Object object) {
        final CallPresenter.CallPresenterListener listener = this.holder;
        Integer state = (Integer) object;
        final XyCallActivity activity = (XyCallActivity) listener.presenter.activity;

        activity.isSpeakerLayoutActive = true;
        activity.callDetailView.setVisibility(View.GONE);

        // 清除之前的计时任务
        CompositeDisposable timerDisposables = activity.disposables;
        if (timerDisposables != null) {
            // Clearing disposes any earlier timer, so a repeated connect does not leave an older
            // timer ticking beside the new one; the container stays usable.
            timerDisposables.clear();
        }

        // 每秒触发一次通话计时
        CompositeDisposable disposables = activity.disposables;
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Initial delay and period are both 1 second, so the first tick comes one second after
        // start. Ticks come from the computation scheduler and reach CallTimerTickConsumer on the
        // main thread.
        disposables.add(new ObservableInterval(Math.max(0L, 1L), Math.max(0L, 1L), unit, scheduler).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallTimerTickConsumer(activity), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

        final int delay = 5000;
        activity.showControls(delay);

        XyCallActivity.CallEventListener callEventListener = activity.callEventListener;
        // Without a listener the success notice is skipped, but the camera still opens.
        if (callEventListener != null) {
            callEventListener.onCallSuccess();
        }

        activity.openGlassCamera();
    }

    public TimerStartConsumer(CallPresenter.CallPresenterListener holder) {
        this.holder = holder;
    }
}
