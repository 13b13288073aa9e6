/*
 * Volley error callback for login-screen requests whose failures need no user-visible handling or
 * logging.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.evmetix.contacts.login.LoginActivity;

public class NoOpErrorListener implements Response.ErrorListener {

    public NoOpErrorListener(LoginActivity loginActivity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are ignored here
    }
}
