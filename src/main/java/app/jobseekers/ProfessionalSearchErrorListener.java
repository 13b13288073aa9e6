/*
 * Handles a failed search request by showing the fragment's status text as an error and a long
 * snackbar asking the user to retry; it does not touch the result list.
 */
package app.jobseekers;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class ProfessionalSearchErrorListener implements com.android.volley.Response.ErrorListener {

    public final ProfessionalsFragment fragment;

    public ProfessionalSearchErrorListener(ProfessionalsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        fragment.statusText.setVisibility(View.VISIBLE);
        fragment.statusText.setText("Something went wrong");
        Snackbar.make(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
    }
}
