package app.contacts.callbacks;

import com.evmetix.contacts.MarketDetailActivity;

/**
 * Prints market detail request errors. The action passed in is not kept.
 */
public class MarketDetailErrorListener implements c.c.c.q_2.a {

    public MarketDetailErrorListener(MarketDetailActivity.ContactSection.ContactAction action) {
    }

    @Override
    public void a(c.c.c.u error1) {
        System.out.println("// Error: " + error1);
    }
}
