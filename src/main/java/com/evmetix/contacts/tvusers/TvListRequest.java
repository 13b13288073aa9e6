/*
 * Volley string request for the user's registered TVs. getParams sends the user id, read through
 * the activity's shared-string helper when Volley builds the body.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.contacts.towntv.TownTvActivity;

import java.util.HashMap;
import java.util.Map;

public class TvListRequest extends StringRequest {

    public final TownTvActivity activity;

    public TvListRequest(TownTvActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    //Pass the parameter
    @Override
    public Map<String, String> getParams() {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", activity.getSharedString(activity.userIdKey));

        return params;
    }
}
