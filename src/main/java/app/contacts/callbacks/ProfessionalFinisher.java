/*
 * Same effect as ProfessionalDelayedFinisher: when run, it finishes the activity held by the given
 * ProfessionalConfirmListener and does nothing more.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.ProfessionalConfirmListener;

public class ProfessionalFinisher implements Runnable {
    public final ProfessionalConfirmListener owner;

    public ProfessionalFinisher(ProfessionalConfirmListener callback) {
        this.owner = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.finish();
    }
}
