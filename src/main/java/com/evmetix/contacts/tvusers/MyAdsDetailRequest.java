/*
 * Volley string request for one ad's view statistics on the ad-detail screen. Volley calls
 * getParams when it builds the POST body, so the values are read from the activity at that moment,
 * not when the request is created.
 */
package com.evmetix.contacts.tvusers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evmetix.contacts.towntv.MyAdsDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class MyAdsDetailRequest extends StringRequest {

    public final MyAdsDetailActivity activity;

    public MyAdsDetailRequest(MyAdsDetailActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    //Pass the parameter
    @Override
    public Map<String, String> getParams() {

        // Sends two form fields: the user id from the activity's shared-string helper, and the
        // activity's videoUrl, which must be set before the request is queued.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", activity.getSharedString(activity.userIdKey));
        params.put("video_url", activity.videoUrl);

        return params;
    }
}
