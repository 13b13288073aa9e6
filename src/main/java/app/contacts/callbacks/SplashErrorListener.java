/*
 * Logs the error text of a failed splash-screen request under a fixed tag; the activity passed to
 * the constructor is not stored.
 */
package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.SplashActivity2;

public class SplashErrorListener implements com.android.volley.Response.ErrorListener {
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("Message from server", error.toString());
    }

    public SplashErrorListener(SplashActivity2 splashActivity2) {
    }

}
