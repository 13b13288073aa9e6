/*
 * Compares the version code in a server reply with the installed app's versionCode, and shows the
 * activity's update dialog when the server's code is higher.
 */
package app.contacts.callbacks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evmetix.contacts.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainVersionListener implements com.android.volley.Response.Listener {
    public final MainActivity activity;

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        String latestVersion;
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // A missing version_code throws JSONException, which skips the check with only a stack
            // trace.
            latestVersion = jsonObject.getString("version_code");
            jsonObject.getString("priority");
            // Stays 0 if the package lookup fails, so any server code above 0 then triggers the
            // dialog.
            int versionCode = 0;
            try {
                PackageInfo pInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int latestVersionCode = Integer.parseInt(latestVersion);
            // The comparison is strict: server "42" against installed 41 shows the dialog, while
            // equal codes do not.
            if (latestVersionCode > versionCode) {
                MainActivity.showUpdateDialog(this.activity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MainVersionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
