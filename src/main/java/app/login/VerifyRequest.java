/*
 * Volley form request that sends the verified user's name and phone, the device token, app
 * version, location and upper-cased country to the server. getParams is called when Volley builds
 * the body, so activity and LocationHolder values are read at that moment.
 */
package app.login;

import app.contacts.callbacks.LocationHolder;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.evmetix.contacts.login.VerifyActivity;

import java.util.HashMap;
import java.util.Map;

public class VerifyRequest extends StringRequest {
    public final VerifyActivity activity;
    public final int appVersion;
    public final String countryCode;

    public VerifyRequest(VerifyActivity verifyActivity, int method, String url,
                  Response.Listener<String> listener, Response.ErrorListener errorListener,
                  int version, String code) {
        super(method, url, listener, errorListener);
        activity = verifyActivity;
        appVersion = version;
        countryCode = code;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("name", activity.userName);
        // The phone is sent as the activity holds it; no prefix is added here, unlike the login
        // request.
        parameters.put("phone", activity.phone);
        parameters.put("fcm_token", activity.deviceToken);
        parameters.put("app_version", String.valueOf(appVersion));
        // String.valueOf turns a null LocationHolder object into the text "null".
        parameters.put("latitude", String.valueOf(LocationHolder.latitude));
        parameters.put("longitude", String.valueOf(LocationHolder.longitude));
        parameters.put("address", String.valueOf(LocationHolder.address));
        parameters.put("state_name", String.valueOf(LocationHolder.city));
        // countryCode must be non-null, e.g. "us" is sent as "US".
        parameters.put("country_code", countryCode.toUpperCase());

        return parameters;
    }
}
