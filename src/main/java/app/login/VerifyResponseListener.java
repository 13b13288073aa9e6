/*
 * Handles the verify server's reply. When result is "1", it saves the user id, referral id, name
 * and phone through the activity's shared-string helper and its prefs, then starts the
 * subscription fetch for that user. Any other result, or text that cannot be parsed, leaves stored
 * data untouched.
 */
package app.login;

import android.content.SharedPreferences;

import com.android.volley.Response;

import com.evmetix.contacts.login.VerifyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResponseListener implements Response.Listener<String> {
    public final VerifyActivity activity;

    public VerifyResponseListener(VerifyActivity verifyActivity) {
        activity = verifyActivity;
    }

    @Override
    public void onResponse(String response) {
        // Closed first, so it goes away even if parsing fails.
        activity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            System.out.println("// Response: " + jsonObject);
            String result = jsonObject.getString("result");
            String message = jsonObject.getString("message");
            if (result.equals("1")) {
                String userId = jsonObject.getString("user_id");
                // Read before any write, so a reply without referral_id throws and nothing is
                // stored.
                String referralId = jsonObject.getString("referral_id");
                activity.putSharedString(activity.userIdKey, userId);
                activity.putSharedString(activity.userNameKey, activity.userName);
                activity.putSharedString(activity.userPhoneKey, activity.phone);
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putString("phoneNo", activity.phone);
                editor.putString("fullName", activity.userName);
                editor.putString("token", "");
                editor.putString("userId", userId);
                editor.putString("referralId", referralId);
                editor.putString("status", "1");
                editor.apply();
                // Called last, after the prefs edit has been applied.
                VerifyActivity.fetchSubscriptions(activity, userId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
