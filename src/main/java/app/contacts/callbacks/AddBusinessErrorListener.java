/*
 * Handles a failed add-business request by closing the activity's progress dialog and logging the
 * error text under a fixed tag; nothing else on screen changes.
 */
package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.AddBusinessActivity;

public class AddBusinessErrorListener implements com.android.volley.Response.ErrorListener {
    /**
     * Kept so the error callback can reach the dialog shown while the request runs.
     */
    public final AddBusinessActivity activity;

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        this.activity.progressDialog.dismiss();
        Log.e("Message from server", error.toString());
    }

    public AddBusinessErrorListener(AddBusinessActivity addBusinessActivity) {
        this.activity = addBusinessActivity;
    }
}
