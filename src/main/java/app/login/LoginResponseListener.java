/*
 * Handles the login server's reply by parsing the JSON text. When result is "1", it saves the
 * user's identity, starts a subscription load for that user and then routes onward. Routing checks
 * location permission first and contacts permission second, and opens the matching permission
 * screen when either is missing. Only when both are granted does listingAction decide whether to
 * return to the caller or open the main screen. The activity's progressDialog, loginPrefs, text
 * fields and coordinatorLayout are shared with LoginActivity.
 */
package app.login;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.login.LoginActivity;
import com.evmetix.contacts.permissions.ContactsPermissionActivity;
import com.evmetix.contacts.permissions.LocationPermissionActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener<String> {
    public final LoginActivity activity;
    public LoginResponseListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }
    @Override
    public void onResponse(String response) {
        // Closed before parsing, so it goes away even when the body is not valid JSON.
        activity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            System.out.println("// Response: " + jsonObject);
            // getString throws JSONException when a key is absent, so a reply missing result or
            // message lands in the catch block and shows the snackbar.
            String result = jsonObject.getString("result");
            String message = jsonObject.getString("message");
            // Any result other than "1" leaves the user on the login screen with nothing stored.
            if(result.equals("1")) {
                String userId = jsonObject.getString("user_id");
                // The same user id, name and phone go both through putSharedString and into
                // loginPrefs below; name and phone are read from the fields as they are now, not
                // from the request that was sent.
                activity.putSharedString(activity.userIdKey, userId);
                activity.putSharedString(activity.userNameKey, activity.nameEdit.getText().toString());
                activity.putSharedString(activity.userPhoneKey, activity.phoneEdit.getText().toString());
                SharedPreferences.Editor editor = activity.loginPrefs.edit();
                editor.putString("phoneNo", activity.phoneEdit.getText().toString());
                editor.putString("fullName", activity.nameEdit.getText().toString());
                editor.putString("token", "");
                editor.putString("userId", userId);
                editor.putString("status", "1");
                editor.putString("country", activity.countryCodePicker.getSelectedCountryCode());
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
                // Started before routing, so it is issued even when the user is then sent to a
                // permission screen.
                LoginActivity.loadSubscriptions(activity, userId);

                // Missing permissions are requested first; only continue when both are granted
                boolean permissionsGranted;
                // finishAffinity closes this activity and those below it in the task, so going
                // back from the permission screen does not return to login.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Intent permissionIntent = new Intent(activity, LocationPermissionActivity.class);
                    activity.startActivity(permissionIntent);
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
                    // "add" finishes only this screen so the caller resumes; "" opens MainActivity
                    // and clears the rest of the task; any other value keeps the user on the login
                    // screen.
                    if (activity.listingAction.equals("add")) {
                        activity.finish();
                    } else if (activity.listingAction.equals("")) {
                        Intent mainIntent = new Intent(activity, MainActivity.class);
                        activity.startActivity(mainIntent);
                        activity.finishAffinity();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(activity.coordinatorLayout, "Something went wrong, Please try again!", Snackbar.LENGTH_LONG).show();
        }
    }

}
