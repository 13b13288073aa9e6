/*
 * Runs after OTP verification. It saves the user's profile flags from a Volley JSON reply in the
 * verify activity's prefs, then routes the user onward. Routing first checks that location
 * permission and then contacts permission are granted, and opens the matching permission screen if
 * not. With both granted, the listing value carried over from login picks the next step: the main
 * screen, adding a listing, or going back to the caller.
 */
package app.login;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;

import com.evmetix.contacts.AddListingActivity;
import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.login.VerifyActivity;
import com.evmetix.contacts.permissions.ContactsPermissionActivity;
import com.evmetix.contacts.permissions.LocationPermissionActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyProfileResponseListener implements Response.Listener<JSONObject> {

    public final VerifyActivity activity;

    public VerifyProfileResponseListener(VerifyActivity verifyActivity) {

        activity = verifyActivity;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            JSONObject myJson = new JSONObject(String.valueOf(response));
            String jobProvider = myJson.getString("job_provider");
            String bloodDonor = myJson.getString("blood_donor");
            String jobSeeker = myJson.getString("job_seeker");
            String professionalListing = myJson.getString("professional_listing");
            String bloodId = "";
            String bloodStatus = "";
            // Only the first professional_results entry is used; without the donor flag, empty
            // strings overwrite the stored blood id and status.
            if (bloodDonor.equals("1")) {
                JSONArray jsonArray = myJson.getJSONArray("professional_results");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                bloodId = jsonObject.getString("tc_professionals_id");
                bloodStatus = jsonObject.getString("status");
            }
            // Every key is read before this point, so a missing key throws before anything is
            // saved and before any routing.
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString("bloodDonor", bloodDonor);
            editor.putString("bloodId", bloodId);
            editor.putString("bloodStatus", bloodStatus);
            editor.putString("professionalListing", professionalListing);
            editor.putString("jobProvider", jobProvider);
            editor.putString("jobSeeker", jobSeeker);
            editor.apply();

            // Missing permissions are requested first; only continue when both are granted
            boolean permissionsGranted;
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent permissionIntent = new Intent(activity, LocationPermissionActivity.class);
                activity.startActivity(permissionIntent);
                // finishAffinity clears this activity and those beneath it, so going back from the
                // permission screen skips verification.
                activity.finishAffinity();
                permissionsGranted = false;
            } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                permissionsGranted = true;
            } else {
                Intent permissionIntent = new Intent(activity, ContactsPermissionActivity.class);
                activity.startActivity(permissionIntent);
                activity.finishAffinity();
                permissionsGranted = false;
            }

            if(permissionsGranted) {
                switch (activity.listing) {
                    // "" and "market" break out to finishAffinity below, so the newly started
                    // screen is the only one left in the task.
                    case "":
                        Intent mainIntent = new Intent(activity, MainActivity.class);
                        activity.startActivity(mainIntent);
                        break;
                    case "market":
                        Intent addIntent = new Intent(activity, AddListingActivity.class);
                        activity.startActivity(addIntent);
                        break;
                    // "add" finishes only this screen, so the screen that started login resumes.
                    case "add":
                        activity.finish();
                        return;
                    // Any other listing value keeps the user on the verify screen.
                    default:
                        return;
                }
                activity.finishAffinity();
            }

        } catch (JSONException e) {
            // A JSON failure is only printed, so neither the prefs nor the current screen change.
            e.printStackTrace();
        }
    }
}
