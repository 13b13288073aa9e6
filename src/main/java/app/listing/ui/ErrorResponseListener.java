package app.listing.ui;

/**
 * Error Response Listener
 */
public class ErrorResponseListener implements c.c.c.q_2.a {
    public ErrorResponseListener(MarketCallListener marketCallListener) {
    }

    @Override
    public void a(c.c.c.u error) {
        // Failures only go to stdout. The call flow goes on either way.
        System.out.println("// Error: " + error);
    }
}
