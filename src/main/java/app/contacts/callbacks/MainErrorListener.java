/*
 * Logs the error text of a failed main-screen request under a fixed tag; nothing is shown to the
 * user.
 */
package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.MainActivity;

public class MainErrorListener implements com.android.volley.Response.ErrorListener {
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("Message from server", error.toString());
    }

    public MainErrorListener(MainActivity mainActivity) {
    }
}
