/*
 * Sends a user id and a video URL, both taken from a TvMapActivity, as form parameters of a Volley
 * string request.
 */
package com.evmetix.contacts.tvusers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.evmetix.contacts.towntv.TvMapActivity;

import java.util.HashMap;
import java.util.Map;

public class TvUsersRequest extends StringRequest {
    public final TvMapActivity tvMapActivity;

    public TvUsersRequest(TvMapActivity tvMapActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.tvMapActivity = tvMapActivity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",tvMapActivity.getSharedPreferences("sharedPrefs",Context.MODE_PRIVATE).getString(tvMapActivity.userIdKey,""));
        params.put("video_url",tvMapActivity.videoUrl);
        return params;
    }
}
