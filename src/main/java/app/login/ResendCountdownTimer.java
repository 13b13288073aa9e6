/*
 * Countdown before an OTP can be resent. Each tick hides the resend text, records the remaining
 * time on the verify activity and shows it as mm:ss. When the countdown finishes, the resend text
 * is shown again.
 */
package app.login;

import android.os.CountDownTimer;
import android.view.View;

import com.evmetix.contacts.login.VerifyActivity;

import java.util.Locale;

public class ResendCountdownTimer extends CountDownTimer {
    public final VerifyActivity activity;

    public ResendCountdownTimer(VerifyActivity verifyActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = verifyActivity;
    }

    @Override
    public void onFinish() {
        activity.resendText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.resendText.setVisibility(View.INVISIBLE);
        activity.timeoutMillis = millisUntilFinished;
        // Integer division truncates, e.g. 125400 ms gives 125 s, which is 2 minutes and 5 seconds
        // and formats as "02:05".
        int totalSeconds = (int) (millisUntilFinished / 1000L);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String timerFormat = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        activity.timeText.setText(timerFormat);
    }
}
