/*
 * Closes AddMarketActivity's progress dialog when a Volley request fails and logs the error under
 * the tag "Message from server"; the user sees no message.
 */
package app.contacts.callbacks;

import android.util.Log;

import com.evmetix.contacts.AddMarketActivity;

public class AddMarketErrorListener implements com.android.volley.Response.ErrorListener {

    public final AddMarketActivity activity;

    public AddMarketErrorListener(AddMarketActivity addMarketActivity) {
        this.activity = addMarketActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error1) {
        activity.progressDialog.dismiss();
        Log.e("Message from server", error1.toString());
    }
}
