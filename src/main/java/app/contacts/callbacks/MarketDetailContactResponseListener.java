package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the contact reply without using it. The handler passed in is not kept.
 */
public class MarketDetailContactResponseListener implements c.c.c.q_2.b {

    public MarketDetailContactResponseListener(MarketDetailActivity.ContactHandler handler) {
    }

    @Override
    public void a(Object response) {
        String marketDetailContactResponse = (String) response;

        try {

            JSONObject mainJsonObject = new JSONObject(marketDetailContactResponse);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
