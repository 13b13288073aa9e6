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
            String string = new JSONObject(String.valueOf(response)).getJSONArray("user_data").getJSONObject(0).getString("referrals");
            if (string.equals("0")) {
                string = "";
            }
            this.activity.pointsText.setText(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
