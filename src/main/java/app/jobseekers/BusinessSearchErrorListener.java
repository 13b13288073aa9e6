/*
 * Volley error listener for a BusinessListFragment search: it sets the fragment's status line to
 * "Something went wrong", logs the error and shows a retry Snackbar, using the fragment's public
 * views, which onCreateView must already have bound.
 */
package app.jobseekers;

import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class BusinessSearchErrorListener implements com.android.volley.Response.ErrorListener {
    public final BusinessListFragment fragment;

    public BusinessSearchErrorListener(BusinessListFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        fragment.statusText.setVisibility(View.VISIBLE);
        fragment.statusText.setText("Something went wrong");
        Log.e("Message from server", error.toString());
        Snackbar.make(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();

    }
}
