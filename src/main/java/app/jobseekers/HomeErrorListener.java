/*
 * Volley error callback for a home screen request that only writes the error's text to the Android
 * log under a fixed tag; the user sees nothing.
 */
package app.jobseekers;

import android.util.Log;

import com.evmetix.contacts.fragments.HomeFragment;

public class HomeErrorListener implements com.android.volley.Response.ErrorListener {

    public HomeErrorListener(HomeFragment homeFragment) {
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("Message from server", error.toString());
    }
}
