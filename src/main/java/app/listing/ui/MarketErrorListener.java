package app.listing.ui;

import c.c.c.q_2;
import c.c.c.u;

/**
 * Only prints failures of the market view request; the user is not told.
 */
public class MarketErrorListener implements q_2.a{
    public MarketErrorListener(ContactButtonClickListener contactButtonClickListener) {
    }

    @Override
    public void a(u error) {
        System.out.println("// Error: " + error);
    }
}
