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
        String version_code;
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            version_code = jsonObject.getString("version_code");
            jsonObject.getString("priority");
            int versionCode = 0;
            try {
                PackageInfo pInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int versioncode = versionCode;
            int compare = Integer.parseInt(version_code);
            if (compare > versioncode) {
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
