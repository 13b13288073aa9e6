package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

/**
 * Prints contact request errors. The action passed in is not kept.
 */
public class MarketDetailContactErrorListener implements com.android.volley.Response.ErrorListener {

    public MarketDetailContactErrorListener(MarketDetailActivity.ContactSection.ContactAction action) {
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        System.out.println("// Error: " + error);
    }
}
