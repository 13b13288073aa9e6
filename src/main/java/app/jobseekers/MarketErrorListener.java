/*
 * Handles a failed market listings request by putting a failure message in the fragment's status
 * text, logging the error, and showing a long snackbar that asks the user to retry.
 */
package app.jobseekers;

import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.fragments.MarketFragment;

public class MarketErrorListener implements com.android.volley.Response.ErrorListener {
    public final MarketFragment fragment;

    public MarketErrorListener(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The status text may have been hidden by the location callback before the load, so it is
        // made visible before the message is set.
        fragment.statusText.setVisibility(View.VISIBLE);
        fragment.statusText.setText("Something went wrong");
        Log.e("Message from server", error.toString());
        Snackbar.make(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
    }
}
