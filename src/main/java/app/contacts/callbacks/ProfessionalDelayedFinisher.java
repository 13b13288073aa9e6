/*
 * When run, finishes the activity held by the given ProfessionalConfirmListener; it keeps no other
 * state and does nothing else.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.ProfessionalConfirmListener;

public class ProfessionalDelayedFinisher implements Runnable {
    public final ProfessionalConfirmListener owner;

    public ProfessionalDelayedFinisher(ProfessionalConfirmListener callback) {
        this.owner = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.finish();
    }
}
