/*
 * Volley error callback for the ad list screen. It dismisses the activity's progress dialog and
 * prints the error, and the list stays as it was.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmetix.contacts.towntv.MyAdsActivity;

public class MyAdsErrorListener implements Response.ErrorListener {

    public final MyAdsActivity activity;

    public MyAdsErrorListener(MyAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        System.out.println("// Error: " + error.toString());
    }
}
