/*
 * Runs the countdown on a resend-code control. While it runs, each tick disables the container and
 * shows the seconds left. When it finishes, it shows the idle label again and re-enables the
 * container. The caller must call start(), which comes from CountDownTimer; the views and the
 * label are fixed at construction.
 */
package app.ui.common;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.MApplication;

public class CodeCountDownTimer extends CountDownTimer {
    public LinearLayout container;
    public String idleString;

    public TextView resendView;
    public TextView countdownView;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, LinearLayout container, TextView countdownView, TextView resendView, String idleString) {
        super(millisInFuture, countDownInterval);
        this.container = container;
        this.idleString = idleString;

        this.resendView = resendView;
        this.countdownView = countdownView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so taps on the container stay blocked until onFinish enables it
        // again.
        container.setEnabled(false);

        // Integer division truncates, so 59,999 ms left shows as "59S".
        long secs = millisUntilFinished / 1000;
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setText(secs + "S");
        resendView.setText("后重发");
        resendView.setTextColor(MApplication.instance.getResources().getColor(R.color.t20));
    }

    @Override
    public void onFinish() {
        countdownView.setText("");
        resendView.setVisibility(View.VISIBLE);
        resendView.setText(idleString);
        resendView.setTextColor(MApplication.instance.getResources().getColor(R.color.t20));
        container.setEnabled(true);
    }
}
