package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

/**
 * Prints contact request errors. The handler passed in is not kept.
 */
public class MarketDetailContactErrorListener implements c.c.c.q_2.a {

    public MarketDetailContactErrorListener(MarketDetailActivity.ContactHandler handler) {
    }

    @Override
    public void a(c.c.c.u error1) {
        System.out.println("// Error: " + error1);
    }
}
