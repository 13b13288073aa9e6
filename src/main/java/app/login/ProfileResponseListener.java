/*
 * Stores the user's profile flags from a Volley JSON reply in the login screen's loginPrefs: job
 * provider, blood donor, job seeker and professional listing. When the donor flag is "1", it also
 * stores the blood donor record's id and status.
 */
package app.login;

import android.content.SharedPreferences;

import com.evmetix.contacts.login.LoginActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseListener implements Response.Listener<JSONObject> {

    public final LoginActivity activity;

    public ProfileResponseListener(LoginActivity loginActivity) {

        activity = loginActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Re-parses the text form of the reply, giving a separate object to read from.
            JSONObject myJson = new JSONObject(String.valueOf(response));
            String jobProvider = myJson.getString("job_provider");
            String bloodDonor = myJson.getString("blood_donor");
            String jobSeeker = myJson.getString("job_seeker");
            String professionalListing = myJson.getString("professional_listing");
            String bloodId = "";
            String bloodStatus = "";
            // Only the first element of professional_results is read, and an empty array makes
            // getJSONObject(0) throw. Without the flag, both values are saved as empty strings and
            // replace any earlier ones.
            if (bloodDonor.equals("1")) {
                JSONArray jsonArray = myJson.getJSONArray("professional_results");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                bloodId = jsonObject.getString("tc_professionals_id");
                bloodStatus = jsonObject.getString("status");
            }
            // All reads finish before the editor opens, so a missing key or a bad array throws
            // first and nothing is written.
            SharedPreferences.Editor editor = activity.loginPrefs.edit();
            editor.putString("bloodDonor", bloodDonor);
            editor.putString("bloodId", bloodId);
            editor.putString("bloodStatus", bloodStatus);
            editor.putString("jobSeeker", jobSeeker);
            editor.putString("jobProvider", jobProvider);
            editor.putString("professionalListing", professionalListing);
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
