/*
 * Volley error callback for the professional screen that dismisses the progress dialog and logs
 * the error at error level under the tag "Message from server"; the user sees nothing else.
 */
package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.AddProfessionalActivity;

public class ProfessionalLogErrorListener implements com.android.volley.Response.ErrorListener {
    public final AddProfessionalActivity activity;

    public ProfessionalLogErrorListener(AddProfessionalActivity addProfessionalActivity) {
        this.activity = addProfessionalActivity;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        this.activity.progressDialog.dismiss();
        Log.e("Message from server", volleyError.toString());
    }
}
