package app.listing.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for JSON Response
 */
public class JsonResponseListener implements com.android.volley.Response.Listener {
    public JsonResponseListener(MarketCallListener marketCallListener) {
    }

    @Override
    public void onResponse(Object response) {
        String json = (String) response;

        // Only checks that the response parses as JSON
        try {
            // The parsed object is thrown away. Malformed JSON is only logged, and the caller is
            // never told.
            new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
