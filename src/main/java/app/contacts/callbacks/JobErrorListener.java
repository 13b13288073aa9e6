/*
 * Closes the add-job activity's progress dialog when the job request fails and prints the error to
 * standard output.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddJobActivity;

public class JobErrorListener implements com.android.volley.Response.ErrorListener {
    public final AddJobActivity activity;

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        this.activity.progressDialog.dismiss();
        System.out.println("// Error: " + error);
    }

    public JobErrorListener(AddJobActivity addJobActivity) {
        this.activity = addJobActivity;
    }
}
