/*
 * Shows the user's referral count on the profile screen, read from the first element of the
 * user_data array in a JSON reply; a count of "0" is shown as empty text.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.ProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileReferralsResponseListener implements com.android.volley.Response.Listener {
    public final ProfileActivity activity;

    public ProfileReferralsResponseListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        try {
            // A missing key or an empty user_data array throws JSONException, which leaves
            // pointsText unchanged.
            String referrals = new JSONObject(String.valueOf(response)).getJSONArray("user_data").getJSONObject(0).getString("referrals");
            if (referrals.equals("0")) {
                referrals = "";
            }
            this.activity.pointsText.setText(referrals);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
