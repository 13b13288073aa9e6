/*
 * Volley error callback that writes the error's text to the Android error log under the tag
 * "Message from server", with no change to the screen.
 */
package app.login;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.evmetix.contacts.login.VerifyActivity;

public class VerifyErrorLogger implements Response.ErrorListener {

    public VerifyErrorLogger(VerifyActivity verifyActivity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Message from server", error.toString());
    }
}
