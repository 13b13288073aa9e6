/*
 * Volley error callback for the profile screen that only logs the error at error level under the
 * tag "Message from server".
 */
package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.ProfileActivity;

public class ProfileErrorListener implements com.android.volley.Response.ErrorListener {
    public ProfileErrorListener(ProfileActivity profileActivity) {
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        Log.e("Message from server", volleyError.toString());
    }
}
