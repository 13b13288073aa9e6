/*
 * Handles the reply to a job-seeker registration. On result "1" it disables the submit button,
 * records the seeker flag and listing id in shared preferences, shows a success snackbar and
 * closes the activity four seconds later. Otherwise it shows the server message, and unparsable
 * JSON gives a generic error snackbar.
 */
package app.contacts.callbacks;

import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.AddJobActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSeekerResponseListener implements com.android.volley.Response.Listener {
    public final AddJobActivity activity;

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        this.activity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            System.out.println("// Response: " + jsonObject);
            String result = jsonObject.getString("result");
            String message = jsonObject.getString("message");
            if (result.equals("1")) {
                String listingId = jsonObject.getString("listing_id");
                this.activity.submitButton.setEnabled(false);
                // apply() writes the preferences in the background, so the values are visible in
                // memory at once but are not necessarily on disk yet.
                SharedPreferences.Editor editor = this.activity.sharedPreferences.edit();
                editor.putString("jobSeeker", "1");
                editor.putString("jobSeekerId", listingId);
                editor.apply();
                Snackbar snackbar = Snackbar.make(this.activity.coordinatorLayout, "Successfully applied as Job Seeker in Local Directory!", Snackbar.LENGTH_LONG);
                snackbar.setDuration(4000);
                snackbar.show();
                Runnable runnable = new JobFinishRunnable(this);
                Handler handler = new Handler();
                // The 4000 ms delay equals the snackbar duration, so the screen closes as the
                // message ends; the Handler uses the calling thread's Looper.
                handler.postDelayed(runnable, 4000);
            } else {
                Snackbar snackbar = Snackbar.make(this.activity.coordinatorLayout, message, Snackbar.LENGTH_LONG);
                snackbar.setDuration(4000);
                snackbar.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(this.activity.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
        }
    }

    public JobSeekerResponseListener(AddJobActivity addJobActivity) {
        this.activity = addJobActivity;
    }
}
