/*
 * Delayed task posted by BloodAddResponseListener after a successful submission; running it
 * finishes the add-blood activity.
 */
package app.contacts.callbacks;

public class BloodAddedFinisher implements Runnable {
    public final BloodAddResponseListener owner;

    public BloodAddedFinisher(BloodAddResponseListener listener) {
        this.owner = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.finish();
    }
}
