/*
 * When the job-provider request fails, closes AddJobProviderActivity's progress dialog and prints
 * the error to standard output; the user is shown no message.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddJobProviderActivity;

public class JobProviderErrorListener implements com.android.volley.Response.ErrorListener {

    public final AddJobProviderActivity activity;

    public JobProviderErrorListener(AddJobProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.progressDialog.dismiss();
        System.out.println("// Error: " + error);
    }
}
