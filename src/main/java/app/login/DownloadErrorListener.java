/*
 * Volley error callback for a download request made from the register screen; on failure it only
 * writes a fixed marker line to standard output.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.evmetix.contacts.login.RegisterActivity;

public class DownloadErrorListener implements Response.ErrorListener {
    public DownloadErrorListener(RegisterActivity registerActivity) {
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("// Download error");
    }
}
