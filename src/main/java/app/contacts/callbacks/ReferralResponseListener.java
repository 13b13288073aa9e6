/*
 * Prints the JSON reply, then shows the referrals value from its first user_data entry on the
 * referral screen; unlike the profile variant, a count of "0" is shown as it is.
 */
package app.contacts.callbacks;

import com.evmetix.contacts.ReferralActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralResponseListener implements com.android.volley.Response.Listener {
    public final ReferralActivity activity;

    public ReferralResponseListener(ReferralActivity referralActivity) {
        this.activity = referralActivity;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        try {
            System.out.println("// Response: " + response);
            // Any parse failure leaves pointsText as it was.
            this.activity.pointsText.setText(new JSONObject(String.valueOf(response)).getJSONArray("user_data").getJSONObject(0).getString("referrals"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
