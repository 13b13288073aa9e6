/*
 * Closes the activity held by a JobSeekerResponseListener when run, and is posted as a delayed
 * task after a successful submission.
 */
package app.contacts.callbacks;

public class JobFinishRunnable implements Runnable {
    public final JobSeekerResponseListener host;

    @Override
    public void run() {
        this.host.activity.finish();
    }

    public JobFinishRunnable(JobSeekerResponseListener jobSeekerResponseListener) {
        this.host = jobSeekerResponseListener;
    }
}
