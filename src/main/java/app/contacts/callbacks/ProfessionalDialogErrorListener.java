/*
 * Volley error callback for the professional-listing screen that dismisses the activity's progress
 * dialog and prints the error to standard output; no message reaches the user and the screen stays
 * open.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddProfessionalActivity;

public class ProfessionalDialogErrorListener implements com.android.volley.Response.ErrorListener {
    public final AddProfessionalActivity activity;

    public ProfessionalDialogErrorListener(AddProfessionalActivity addProfessionalActivity) {
        this.activity = addProfessionalActivity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.activity.progressDialog.dismiss();
        System.out.println("// Error: " + volleyError);
    }
}
