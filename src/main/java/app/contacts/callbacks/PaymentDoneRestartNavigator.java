package app.contacts.callbacks;

import android.content.Intent;

import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.PendingPaymentActivity$ResultCallback;

public class PaymentDoneRestartNavigator implements Runnable {
    public final PendingPaymentActivity$ResultCallback owner;

    public PaymentDoneRestartNavigator(PendingPaymentActivity$ResultCallback callback) {
        this.owner = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.this$0.startActivity(new Intent(this.owner.this$0, MainActivity.class));
        this.owner.this$0.finishAffinity();
    }
}
