/*
 * When run, finishes the activity held by the given BusinessConfirmListener; it keeps no state
 * besides that owner.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.BusinessConfirmListener;

public class BusinessDelayedFinisher implements Runnable {
    public final BusinessConfirmListener owner;

    public BusinessDelayedFinisher(BusinessConfirmListener callback) {
        this.owner = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.finish();
    }
}
