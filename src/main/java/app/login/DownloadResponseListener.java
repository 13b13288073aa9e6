/*
 * Volley success callback for a register-screen download request; it prints the raw response text
 * to standard output and does nothing else.
 */
package app.login;

import com.android.volley.Response;

import com.evmetix.contacts.login.RegisterActivity;

public class DownloadResponseListener implements Response.Listener<String> {

    public DownloadResponseListener(RegisterActivity registerActivity) {
    }

    @Override
    public void onResponse(String response) {
        System.out.println("// Download Info: " + response);
    }
}
