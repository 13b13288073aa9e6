/*
 * When run, finishes the AddMarketActivity held by the given ConfirmListingCallback, reading it
 * through the callback's activity field at run time.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddMarketActivity;

public class FinishActivityRunnable implements Runnable {

    public final AddMarketActivity.ConfirmListingCallback job;

    public FinishActivityRunnable(AddMarketActivity.ConfirmListingCallback callback) {
        job = callback;
    }

    @Override
    public void run() {
        job.activity.finish();
    }
}
