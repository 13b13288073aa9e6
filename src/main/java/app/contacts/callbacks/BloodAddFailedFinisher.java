/*
 * Delayed task posted by BloodAddResponseListener after a non-success reply; running it finishes
 * the add-blood activity reached through that listener.
 */
package app.contacts.callbacks;

public class BloodAddFailedFinisher implements Runnable {
    public final BloodAddResponseListener owner;

    public BloodAddFailedFinisher(BloodAddResponseListener listener) {
        this.owner = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.finish();
    }
}
