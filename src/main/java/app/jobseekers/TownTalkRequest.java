/*
 * A Volley string request for the town talk screen. Method, URL and callbacks pass straight to
 * StringRequest, and the form parameters hold one fixed user_id entry.
 */
package app.jobseekers;

import com.evmetix.contacts.fragments.TownTalkFragment;

import java.util.HashMap;
import java.util.Map;

public class TownTalkRequest extends com.android.volley.toolbox.StringRequest {

    public TownTalkRequest(TownTalkFragment townTalkFragment, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call, so the parameters are the same every time the request
        // is sent.
        Map<String, String> params = new HashMap<>();
        // Volley sends this map as the form-encoded body for methods that carry a body, such as
        // POST; a GET does not send it.
        params.put("user_id", "1234");

        return params;
    }


}
