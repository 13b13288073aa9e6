package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the contact reply without using it. The action passed in is not kept.
 */
public class MarketDetailContactResponseListener implements com.android.volley.Response.Listener {

    public MarketDetailContactResponseListener(MarketDetailActivity.ContactSection.ContactAction action) {
    }

    @Override
    public void onResponse(Object response) {
        String marketDetailContactResponse = (String) response;

        try {

            JSONObject mainJsonObject = new JSONObject(marketDetailContactResponse);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
