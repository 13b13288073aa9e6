/*
 * Volley error callback for the user's listings screen: it dismisses the progress dialog when one
 * exists and shows a generic retry snackbar.
 */
package app.contacts.callbacks;

import android.app.ProgressDialog;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.MyListingActivity;

public class MyListingErrorListener implements com.android.volley.Response.ErrorListener {
    public final MyListingActivity activity;

    public MyListingErrorListener(MyListingActivity myListingActivity) {
        this.activity = myListingActivity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        ProgressDialog progressDialog = this.activity.progressDialog;
        // The dialog may be null here, so it is checked before dismissal, unlike in the other
        // error listeners.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Snackbar.make(this.activity.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
    }
}
