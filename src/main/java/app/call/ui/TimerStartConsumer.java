package app.call.ui;

import android.view.View;

import com.jalrovik.sdk.sample.XyCallActivity;

import io.reactivex.internal.operators.observable.ObservableInterval;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 通话接通后执行：重新开始通话计时，显示控制栏并通知通话成功。
 */
public final class TimerStartConsumer implements f.b.m.b_2 {
    public final CallPresenter.CallPresenterListener holder;

    @Override
    public final void accept(Object object) {
        final CallPresenter.CallPresenterListener listener = this.holder;
        Integer state = (Integer) object;
        final XyCallActivity activity = (XyCallActivity) listener.presenter.activity;

        activity.isSpeakerLayoutActive = true;
        activity.callDetailView.setVisibility(View.GONE);

        // 清除之前的计时任务
        f.b.l.a_2 timerDisposables = activity.timerDisposables;
        // The flag is checked again under the lock. If it was set meanwhile, the block is left
        // without touching the resources.
        clearTimers:
        {
            if (timerDisposables != null && !timerDisposables.b) {
                f.b.l.a_2 disposables = activity.timerDisposables;
                if (!disposables.b) {
                    f.b.n.i.b_2<f.b.l.b_2> resources;
                    synchronized (disposables) {
                        if (disposables.b) {
                            break clearTimers;
                        }
                        resources = disposables.a;
                        // The field is cleared inside the lock and the old value is handled
                        // outside it, so the lock is held only briefly.
                        disposables.a = null;
                    }
                    disposables.d(resources);
                }
            }
        }

        // 每秒触发一次通话计时
        f.b.l.a_2 disposables = activity.timerDisposables;
        TimeUnit unit = TimeUnit.SECONDS;
        f.b.i_2 scheduler = f.b.p.a_2.b;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // The first tick comes after one second and then one every second. Math.max keeps both
        // values at least zero.
        disposables.a(new ObservableInterval(Math.max(0L, 1L), Math.max(0L, 1L), unit, scheduler).p(f.b.p.a_2.c).m(f.b.k.a.a_2.a())
                .n(new CallTimerTickConsumer(activity), f.b.n.b.a_2.b, f.b.n.b.a_2.a_5, f.b.n.b.a_2.a_6));

        final int delay = 5000;
        activity.showControls(delay);

        XyCallActivity.CallEventListener callEventListener = activity.callEventListener;
        // The listener is optional, and success is reported only when one is set.
        if (callEventListener != null) {
            callEventListener.onCallSuccess();
        }

        activity.openGlassCamera();
    }

    public TimerStartConsumer(CallPresenter.CallPresenterListener holder) {
        this.holder = holder;
    }
}
