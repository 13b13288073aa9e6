/*
 * Handles the registration reply. It dismisses the spinner, then shows a success toast when result
 * is "1" or the server's message otherwise, and closes the scanner screen.
 */
package com.evmetix.contacts.tvusers;

import android.widget.Toast;

import com.android.volley.Response;
import com.evmetix.contacts.towntv.ScannerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TvRegisterResponseListener implements Response.Listener<String> {

    public final ScannerActivity activity;

    public TvRegisterResponseListener(ScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();

        try {
            JSONObject jsonObject = new JSONObject(response);
            System.out.println("// Response: " + jsonObject);
            String result = jsonObject.getString("result");
            String message = jsonObject.getString("message");

            // result is compared as a string; getString also turns a numeric 1 in the JSON into
            // "1", so that matches too.
            if (result.equals("1")) {
                Toast toast = Toast.makeText(activity, "TV added successfully!", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.show();
            }

            // The activity finishes in both cases. Only a JSON error keeps it open, and then no
            // toast is shown.
            activity.finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
