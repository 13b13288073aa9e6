/*
 * Volley form request that sends the login screen's entered name and phone, the device token, app
 * version, location and country to the server to start OTP login. Volley calls getParams when it
 * builds the request body, so field values are read at that moment rather than when the request is
 * constructed.
 */
package app.login;

import app.contacts.callbacks.LocationHolder;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.evmetix.contacts.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class OtpRequest extends StringRequest {
    public final LoginActivity activity;
    public final String phonePrefix;
    public final int appVersion;
    public final String countryCode;

    public OtpRequest(LoginActivity loginActivity, int method, String url,
               Response.Listener<String> listener, Response.ErrorListener errorListener, String prefix,
               int version, String code) {
        super(method, url, listener, errorListener);
        activity = loginActivity;
        phonePrefix = prefix;
        appVersion = version;
        countryCode = code;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("name", activity.nameEdit.getText().toString());
        // The prefix is put in front of the typed digits, e.g. "+1" and "5550100" give
        // "+15550100".
        parameters.put("phone", phonePrefix + activity.phoneEdit.getText().toString());
        parameters.put("fcm_token", activity.deviceToken);
        parameters.put("app_version", String.valueOf(appVersion));
        // Location comes from static LocationHolder fields; String.valueOf turns a null object
        // into the text "null".
        parameters.put("latitude", String.valueOf(LocationHolder.latitude));
        parameters.put("longitude", String.valueOf(LocationHolder.longitude));
        parameters.put("address", String.valueOf(LocationHolder.address));
        parameters.put("state_name", String.valueOf(LocationHolder.city));
        // countryCode must be non-null, since it is upper-cased here, e.g. "in" becomes "IN".
        parameters.put("country_code", countryCode.toUpperCase());

        return parameters;
    }
}
