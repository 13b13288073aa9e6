package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.AddMarketActivity;

/**
 * Clears the progress dialog and logs the error when a market request fails.
 */
public class AddMarketErrorListener implements c.c.c.q_2.a {

    public final AddMarketActivity activity;

    public AddMarketErrorListener(AddMarketActivity addMarketActivity) {
        this.activity = addMarketActivity;
    }

    @Override
    public void a(c.c.c.u error1) {
        activity.progressDialog.dismiss();
        Log.e("Message from server", error1.toString());
    }
}
