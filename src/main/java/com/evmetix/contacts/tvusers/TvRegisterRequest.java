/*
 * Volley string request that registers a scanned TV. When Volley calls getParams, it assembles the
 * form body from the scanned value, the stored user details and the static LocationHolder fields.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.contacts.towntv.ScannerActivity;

import app.contacts.callbacks.LocationHolder;

import java.util.HashMap;
import java.util.Map;

public class TvRegisterRequest extends StringRequest {
    public final ScannerActivity activity;

    public TvRegisterRequest(ScannerActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    //Pass the parameter
    @Override
    public Map<String, String> getParams() {

        HashMap<String, String> params = new HashMap<>();

        // device_id is the scanned text that ScanRegisterRunnable saved just before it queued this
        // request.
        params.put("device_id", activity.getSharedString(activity.scannedValueKey));
        params.put("area_code", activity.getSharedString(activity.areaCodeKey));
        // Every registration sends the fixed name TV 1; the TV list screen later numbers names by
        // position.
        params.put("tv_name", "TV 1");
        params.put("user_id", activity.getSharedString(activity.userIdKey));
        params.put("user_name", activity.getSharedString(activity.userNameKey));
        params.put("user_phone", activity.getSharedString(activity.userPhoneKey));
        // The coordinates are whatever LocationHolder holds when the body is built, turned into
        // text with String.valueOf.
        params.put("latitude", String.valueOf(LocationHolder.latitude));
        params.put("longitude", String.valueOf(LocationHolder.longitude));
        params.put("pin_code", LocationHolder.postalCode);
        params.put("state_name", LocationHolder.city);
        params.put("address", LocationHolder.address);
        params.put("fcm_token", activity.scannedResult);

        return params;
    }
}
