/*
 * Volley error callback for the ad-detail screen. It dismisses the activity's progress dialog so
 * the screen is not left blocked by the spinner, and prints the error to standard output.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmetix.contacts.towntv.MyAdsDetailActivity;

public class MyAdsDetailErrorListener implements Response.ErrorListener {

    public final MyAdsDetailActivity activity;

    public MyAdsDetailErrorListener(MyAdsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        System.out.println("// Error: " + error.toString());
    }
}
