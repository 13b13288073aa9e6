/*
 * A Runnable that finishes the activity of its JobProviderResponseListener host; its body matches
 * JobProviderAddedFinisher, and only the class differs.
 */
package app.contacts.callbacks;

public class JobProviderFailedFinisher implements Runnable {
    public final JobProviderResponseListener host;

    @Override
    public void run() {
        this.host.activity.finish();
    }

    public JobProviderFailedFinisher(JobProviderResponseListener jobProviderResponseListener) {
        this.host = jobProviderResponseListener;
    }
}
