/*
 * Volley error callback for the blood-donor submission: it closes the activity's progress dialog
 * and prints the error to standard output, without showing a message or finishing the activity.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddBloodActivity;

public class BloodAddErrorListener implements com.android.volley.Response.ErrorListener {
    public final AddBloodActivity activity;

    public BloodAddErrorListener(AddBloodActivity addBloodActivity) {
        this.activity = addBloodActivity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.activity.progressDialog.dismiss();
        System.out.println("// Error: " + volleyError);
    }
}
