/*
 * Runs when the splash screen's home-data request returns. It saves the raw reply as a shared
 * string, then picks the next screen from the stored login status. Statuses "1" and "2" open
 * MainActivity as a guest, "3" opens BlindModeActivity, and any other or missing status opens
 * RegisterActivity. The splash activity finishes after starting the chosen screen.
 */
package app.contacts.callbacks;

import android.content.Intent;

import com.evmetix.contacts.BlindModeActivity;
import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.SplashActivity2;
import com.evmetix.contacts.login.RegisterActivity;

import org.json.JSONObject;

public class SplashRouteListener implements com.android.volley.Response.Listener {
    public final SplashActivity2 activity;

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        System.out.println("// Response: " + response);
        this.activity.putSharedString("homeScreenSaved", String.valueOf(response));
        Intent intent;
        // Each known status needs checkPermissionsAndProceed to return true; if it returns false,
        // the method returns without starting a screen or finishing, so the splash stays shown.
        if (this.activity.loginPrefs.contains("status")) {
            String status = this.activity.loginPrefs.getString("status", "");
            if (status.equals("1")) {
                if (this.activity.checkPermissionsAndProceed()) {
                    activity.userType = "guest";
                    intent = new Intent(this.activity, MainActivity.class);
                } else {
                    return;
                }
            } else if (status.equals("2")) {
                // Unlike status "1", the guest type is set before the permission check, so it is
                // set even when that check fails.
                activity.userType = "guest";
                if (this.activity.checkPermissionsAndProceed()) {
                    intent = new Intent(this.activity, MainActivity.class);
                } else {
                    return;
                }
            } else if (status.equals("3")) {
                if (this.activity.checkPermissionsAndProceed()) {
                    intent = new Intent(this.activity, BlindModeActivity.class);
                } else {
                    return;
                }
            } else {
                intent = new Intent(this.activity, RegisterActivity.class);
            }
        } else {
            intent = new Intent(this.activity, RegisterActivity.class);
        }
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    public SplashRouteListener(SplashActivity2 splashActivity) {
        this.activity = splashActivity;
    }
}
