/*
 * Volley error callback for the business-listing screen: it dismisses the activity's progress
 * dialog and prints the error to standard output, showing the user nothing and leaving the
 * activity open.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.AddBusinessActivity;

public class BusinessDialogErrorListener implements com.android.volley.Response.ErrorListener {
    public final AddBusinessActivity activity;

    public BusinessDialogErrorListener(AddBusinessActivity addBusinessActivity) {
        this.activity = addBusinessActivity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.activity.progressDialog.dismiss();
        System.out.println("// Error: " + volleyError);
    }
}
