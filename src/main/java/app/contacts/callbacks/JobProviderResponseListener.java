/*
 * Handles the server reply to a job-provider submission. It closes the progress dialog, parses
 * result and message, and shows a 4-second snackbar. On result "1" it stores "jobProvider" as "2"
 * in shared preferences and disables the submit button. Either way it posts
 * JobProviderFailedFinisher or JobProviderAddedFinisher to run 4 seconds later, as the snackbar
 * ends.
 */
package app.contacts.callbacks;

import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.material.snackbar.Snackbar;
import com.evmetix.contacts.AddJobProviderActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JobProviderResponseListener implements com.android.volley.Response.Listener {

    public final AddJobProviderActivity activity;

    public JobProviderResponseListener(AddJobProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The request must deliver a String, as a StringRequest does; the cast fails for other
        // types.
        String jobProviderResponse = (String) response;

        activity.progressDialog.dismiss();

        try {

            JSONObject mainJsonObject = new JSONObject(jobProviderResponse);

            System.out.println("// Response: " + mainJsonObject);

            // A missing key throws JSONException, and the user is told that something went wrong.
            String requestResult = mainJsonObject.getString("result");
            String requestMessage = mainJsonObject.getString("message");

            // Failure
            if (!requestResult.equals("1")) {
                final Snackbar snackbar = Snackbar.make(activity.coordinatorLayout, requestMessage, Snackbar.LENGTH_LONG);
                snackbar.setDuration(4000);
                snackbar.show();
                // The no-argument Handler uses the calling thread's looper. Volley delivers
                // responses on the main thread, so the finisher runs there.
                Handler handler = new Handler();
                Runnable r = new JobProviderFailedFinisher(this);
                handler.postDelayed(r, 4000);
            }
            // Success
            else {
                SharedPreferences.Editor sharedPreferencesEditor = activity.sharedPreferences.edit();
                // apply writes the value in the background. Disabling the button keeps the form
                // from being sent again during the delay.
                sharedPreferencesEditor.putString("jobProvider", "2");
                sharedPreferencesEditor.apply();
                activity.submitButton.setEnabled(false);
                final Snackbar snackbar = Snackbar.make(activity.coordinatorLayout, "Success!! Our person shall contact you within 24 hours!", Snackbar.LENGTH_LONG);
                snackbar.setDuration(4000);
                snackbar.show();
                Handler handler = new Handler();
                Runnable r = new JobProviderAddedFinisher(this);
                handler.postDelayed(r, 4000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(activity.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
        }
    }
}
