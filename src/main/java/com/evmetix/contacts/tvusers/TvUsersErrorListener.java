/*
 * Volley error callback for the TV users request on the map screen. It only prints the error, so
 * getMapAsync is never called.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.evmetix.contacts.towntv.TvMapActivity;

public class TvUsersErrorListener implements Response.ErrorListener{
    public TvUsersErrorListener(TvMapActivity tvMapActivity){}

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("// Error: "+error.toString());
    }
}
