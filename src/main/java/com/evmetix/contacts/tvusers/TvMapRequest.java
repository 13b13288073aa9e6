/*
 * Volley string request for the map screen's ad-views data. It posts the user id and the
 * activity's videoUrl, both read when Volley builds the body.
 */
package com.evmetix.contacts.tvusers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.contacts.towntv.TvMapActivity;

import java.util.HashMap;
import java.util.Map;

public class TvMapRequest extends StringRequest {

    public final TvMapActivity activity;

    public TvMapRequest(TvMapActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    //Pass the parameter
    @Override
    public Map<String, String> getParams() {

        HashMap<String, String> params = new HashMap<>();
        // Reads the sharedPrefs preference file directly rather than through a helper; if the key
        // is absent, an empty string is sent as user_id.
        String userId = activity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString(activity.userIdKey, "");
        params.put("user_id", userId);
        params.put("video_url", activity.videoUrl);

        return params;
    }
}
