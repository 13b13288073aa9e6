/*
 * Volley error callback for TV registration. It dismisses the spinner that the scan runnable
 * opened, shows the error text in a short toast and prints it, and the scanner screen stays open.
 */
package com.evmetix.contacts.tvusers;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evmetix.contacts.towntv.ScannerActivity;

public class TvRegisterErrorListener implements Response.ErrorListener {

    public final ScannerActivity activity;

    public TvRegisterErrorListener(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        Toast toast = Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT);
        toast.show();
        System.out.println("// Error: " + error);
    }
}
