/*
 * Volley error callback for the verify request: it closes the verify screen's progress dialog so
 * the screen can be used again, then prints the error to standard output.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.evmetix.contacts.login.VerifyActivity;

public class VerifyErrorListener implements Response.ErrorListener {
    public final VerifyActivity activity;

    public VerifyErrorListener(VerifyActivity verifyActivity) {
        activity = verifyActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        System.out.println("// Error: " + error);
    }
}
