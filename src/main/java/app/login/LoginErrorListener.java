/*
 * Volley error callback for the login request: it closes the login screen's progress dialog so the
 * screen can be used again, then prints the error to standard output.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.evmetix.contacts.login.LoginActivity;

public class LoginErrorListener implements Response.ErrorListener {
    public final LoginActivity activity;

    public LoginErrorListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        System.out.println("// Error: " + error);
    }
}
