/*
 * Closes the blind-mode activity's progress dialog when a request fails; the error itself is
 * dropped.
 */
package app.contacts.callbacks;

import android.app.ProgressDialog;

import com.evmetix.contacts.BlindModeActivity;

public class BlindModeErrorListener implements com.android.volley.Response.ErrorListener {
    public final BlindModeActivity activity;

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ProgressDialog progressDialog = this.activity.progressDialog;
        // The field can be null, so the dismiss runs only when a dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public BlindModeErrorListener(BlindModeActivity blindModeActivity) {
        this.activity = blindModeActivity;
    }
}
