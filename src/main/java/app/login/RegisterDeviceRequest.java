/*
 * Volley form request that registers a device from the register screen. It sends the user name,
 * device id, app version, upper-cased country and the activity's referrer as body parameters,
 * which are built when Volley calls getParams.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.evmetix.contacts.login.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class RegisterDeviceRequest extends StringRequest {
    public final RegisterActivity activity;
    public final String userName;
    public final String deviceId;
    public final int appVersion;
    public final String countryCode;

    public RegisterDeviceRequest(RegisterActivity registerActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                          String user, String id, int version, String code) {
        super(method, url, listener, errorListener);
        activity = registerActivity;
        userName = user;
        deviceId = id;
        appVersion = version;
        countryCode = code;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("user_name", userName);
        parameters.put("device_id", deviceId);
        parameters.put("app_version", String.valueOf(appVersion));
        // countryCode must be non-null, since toUpperCase is called on it.
        parameters.put("country", countryCode.toUpperCase());
        // Read from the activity when the body is built, not when the request is created.
        parameters.put("referrer", activity.referrer);

        return parameters;
    }
}
