/*
 * Gives subclasses string key names and two helpers that read and write strings in the private
 * preferences file "sharedPrefs".
 */
package app.onboarding;

import android.content.SharedPreferences;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    public String userIdKey = "userId";
    public String userNameKey = "userName";
    public String userPhoneKey = "userPhone";
    public String scannedValueKey = "scannedValue";
    public String areaCodeKey = "areaCode";
    public String getSharedString(String key) {
        // A key that was never written reads as an empty string, never null.
        return getSharedPreferences("sharedPrefs", MODE_PRIVATE).getString(key, "");
    }

    public void putSharedString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        editor.apply();
    }

}
