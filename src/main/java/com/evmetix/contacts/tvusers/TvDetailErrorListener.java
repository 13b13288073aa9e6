/*
 * Volley error callback for the TV detail request. It only prints the error, and the bottom
 * sheet's texts stay as inflated.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TvDetailErrorListener implements Response.ErrorListener {


    public TvDetailErrorListener(TvBottomSheetFragment tvBottomSheetFragment) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("// Error: " + error.toString());
    }
}
