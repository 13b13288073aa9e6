package app.listing.ui;

import org.json.JSONException;
import org.json.JSONObject;

import c.c.c.q_2;

/**
 * Receives the reply to a market view request; the reply is parsed only to check it is JSON, and
 * nothing is kept.
 */
public class MarketViewResponseListener implements q_2.b{
    public MarketViewResponseListener(ContactButtonClickListener contactButtonClickListener) {
    }

    @Override
    public void a(Object response) {

        try {
            // The cast assumes the response is a String; a non-JSON body is only logged.
            new JSONObject((String) response);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
