/*
 * Volley error callback for the TV list screen. It only prints the error, so the list and its
 * heading stay unchanged.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmetix.contacts.towntv.TownTvActivity;

public class TvListErrorListener implements Response.ErrorListener {

    public TvListErrorListener(TownTvActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("// Error: " + error.toString());
    }
}
