package app.call.ui;

import android.widget.TextView;

import com.jalrovik.sdk.sample.XyCallActivity;

import java.util.Locale;

/**
 * Each second of the connected call: the call's time, HH:mm:ss, in the screen's top bar (the hang
 * up reports it as the call's duration); each second of a recording, its time by the recording's
 * mark.
 */
public final class CallTimerTickConsumer implements io.reactivex.functions.Consumer<Long> {

    public final TextView timerText;

    public CallTimerTickConsumer(XyCallActivity activity) {
        this(activity.networkTimerText);
    }

    public CallTimerTickConsumer(TextView timerText) {
        this.timerText = timerText;
    }

    @Override
    public void accept(Long tick) {
        long seconds = tick + 1;
        timerText.setText(String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
