/*
 * Runnable that opens MainActivity from the activity held by a PaymentConfirmListener, then calls
 * finishAffinity so that this activity and those below it with the same affinity close.
 */
package app.contacts.callbacks;

import android.content.Intent;

import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.PaymentConfirmListener;

public class PaymentDoneNavigator implements Runnable {
    public final PaymentConfirmListener owner;

    public PaymentDoneNavigator(PaymentConfirmListener callback) {
        this.owner = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.startActivity(new Intent(this.owner.activity, MainActivity.class));
        this.owner.activity.finishAffinity();
    }
}
