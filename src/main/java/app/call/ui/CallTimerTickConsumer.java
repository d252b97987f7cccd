package app.call.ui;

import com.jalrovik.sdk.sample.XyCallActivity;

import java.util.Locale;

/**
 * Each second of the connected call: the call's time, HH:mm:ss, in the screen's top bar (the hang
 * up reports it as the call's duration).
 */
public final class CallTimerTickConsumer implements io.reactivex.functions.Consumer<Long> {

    public final XyCallActivity activity;

    public CallTimerTickConsumer(XyCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long tick) {
        long seconds = tick + 1;
        activity.networkTimerText.setText(String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600,
                seconds / 60 % 60, seconds % 60));
    }
}
