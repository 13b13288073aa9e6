/*
 * Receives the reply to the contact-logging request and only tries to parse it as JSON, then
 * discards the result; invalid JSON just prints a stack trace.
 */
package app.listing.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public class MarketViewResponseListener implements Response.Listener{
    public MarketViewResponseListener(ContactButtonClickListener contactButtonClickListener) {
    }

    @Override
    public void onResponse(Object response) {

        try {
            new JSONObject((String) response);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
