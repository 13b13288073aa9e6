/*
 * When run, opens MainActivity from the activity held by the given ConfirmListingCallback and then
 * finishes that activity, so going back from MainActivity does not return to it.
 */
package app.contacts.callbacks;

import android.content.Intent;

import com.evmetix.contacts.AddMarketActivity;
import com.evmetix.contacts.MainActivity;

public class NavigateToMainRunnable implements Runnable {

    public final AddMarketActivity.ConfirmListingCallback job;

    public NavigateToMainRunnable(AddMarketActivity.ConfirmListingCallback callback) {
        job = callback;
    }

    @Override
    public void run() {
        // Finish activity to refresh the app from Main activity
        Intent intent = new Intent(job.activity, MainActivity.class);
        job.activity.startActivity(intent);
        job.activity.finish();
    }
}
