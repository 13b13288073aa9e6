package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

/**
 * Prints market detail request errors. The handler passed in is not kept.
 */
public class MarketDetailErrorListener implements com.android.volley.Response.ErrorListener {

    public MarketDetailErrorListener(MarketDetailActivity.ContactHandler handler) {
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        System.out.println("// Error: " + error);
    }
}
