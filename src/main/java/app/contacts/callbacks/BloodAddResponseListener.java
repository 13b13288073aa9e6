/*
 * Handles the server's reply to the blood-donor submission. The string body is parsed as JSON; a
 * "message" of exactly "Success" records the donor listing in the activity's login preferences,
 * disables the register button and shows a confirmation, while any other message is shown as it
 * is. Both branches schedule the activity to finish after 4 seconds, matching the snackbar
 * duration.
 */
package app.contacts.callbacks;

import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.AddBloodActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodAddResponseListener implements com.android.volley.Response.Listener {
    public final AddBloodActivity activity;

    public BloodAddResponseListener(AddBloodActivity addBloodActivity) {
        this.activity = addBloodActivity;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        String body = (String) response;
        // The dialog is dismissed before parsing so that it closes even when the body is not valid
        // JSON.
        this.activity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(body);
            System.out.println("// Response: " + jsonObject);
            String message = jsonObject.getString("message");
            if (message.equals("Success")) {
                // getString throws JSONException if listing_id is absent, so none of the
                // preference writes below happen in that case.
                String listingId = jsonObject.getString("listing_id");
                SharedPreferences.Editor edit = this.activity.loginPrefs.edit();
                edit.putString("bloodDonor", "1");
                edit.putString("bloodId", listingId);
                edit.putString("bloodStatus", "active");
                edit.apply();
                this.activity.registerButton.setEnabled(false);
                Snackbar snackbar = Snackbar.make(this.activity.coordinatorLayout, "Blood group added Successfully!", Snackbar.LENGTH_LONG);
                snackbar.setDuration(4000);
                snackbar.show();
                new Handler().postDelayed(new BloodAddedFinisher(this), 4000L);
                // Without this return the non-success snackbar and its finisher below would also
                // run.
                return;
            }
            Snackbar snackbar = Snackbar.make(this.activity.coordinatorLayout, message, Snackbar.LENGTH_LONG);
            snackbar.setDuration(4000);
            snackbar.show();
            new Handler().postDelayed(new BloodAddFailedFinisher(this), 4000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
