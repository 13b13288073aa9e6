package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the market detail reply without using it. The handler passed in is not kept.
 */
public class MarketDetailResponseListener implements com.android.volley.Response.Listener {

    public MarketDetailResponseListener(MarketDetailActivity.ContactHandler handler) {

    }

    @Override
    public void onResponse(Object response) {
        String marketDetailResponse = (String) response;

        try {

            JSONObject mainJsonObject = new JSONObject(marketDetailResponse);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
