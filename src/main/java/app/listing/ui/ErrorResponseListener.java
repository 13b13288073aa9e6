/*
 * Volley error callback that only prints the error to standard output; its constructor argument is
 * ignored.
 */
package app.listing.ui;

/**
 * Error Response Listener
 */
public class ErrorResponseListener implements com.android.volley.Response.ErrorListener {
    public ErrorResponseListener(MarketCallListener marketCallListener) {
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        System.out.println("// Error: " + error);
    }
}
