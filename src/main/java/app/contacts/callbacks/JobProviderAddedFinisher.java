/*
 * Closes the activity held by the given JobProviderResponseListener when run; when that happens
 * depends on whoever posts it.
 */
package app.contacts.callbacks;

public class JobProviderAddedFinisher implements Runnable {
    public final JobProviderResponseListener host;

    @Override
    public void run() {
        this.host.activity.finish();
    }

    public JobProviderAddedFinisher(JobProviderResponseListener jobProviderResponseListener) {
        this.host = jobProviderResponseListener;
    }
}
