/*
 * Handles a failed category search from fetchSearchResults: it closes the spinner, shows
 * "Something went wrong" in the status text, logs the error and shows a Snackbar asking the user
 * to try again.
 */
package app.jobseekers;

import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class JobSeekerSearchErrorListener implements com.android.volley.Response.ErrorListener {

	public final JobSeekerFragment fragment;

	/**
	 * @param fragment The instance of the enclosing class
	 *
	 */
	public JobSeekerSearchErrorListener(JobSeekerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		// The dialog is null when no fetch has created one yet.
		if (fragment.progressDialog != null){
			fragment.progressDialog.dismiss();
		}
		fragment.statusText.setVisibility(View.VISIBLE);
		fragment.statusText.setText("Something went wrong");
		Log.e("Message from server", error.toString());
		Snackbar.make(fragment.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
	}
}
