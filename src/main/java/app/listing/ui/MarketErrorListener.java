/*
 * Receives failures of the contact-logging request and only prints them to standard output; the
 * user is not told.
 */
package app.listing.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MarketErrorListener implements Response.ErrorListener{
    public MarketErrorListener(ContactButtonClickListener contactButtonClickListener) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("// Error: " + error);
    }
}
