package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the market detail reply without using it. The action passed in is not kept.
 */
public class MarketDetailResponseListener implements c.c.c.q_2.b {

    public MarketDetailResponseListener(MarketDetailActivity.ContactSection.ContactAction action) {

    }

    @Override
    public void a(Object response) {
        String marketDetailResponse = (String) response;

        try {

            JSONObject mainJsonObject = new JSONObject(marketDetailResponse);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
