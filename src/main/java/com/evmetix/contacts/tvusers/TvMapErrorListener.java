/*
 * Volley error callback for the map's ad-views request. It dismisses the activity's progress
 * dialog and prints the error, and the loading chain stops here.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmetix.contacts.towntv.TvMapActivity;

public class TvMapErrorListener implements Response.ErrorListener {

    public final TvMapActivity activity;

    public TvMapErrorListener(TvMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        System.out.println("// Error: " + error.toString());
    }
}
