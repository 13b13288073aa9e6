package app.jobseekers;

import android.content.IntentSender;

import com.evmetix.contacts.fragments.MarketFragment;

/**
 * Checks the location settings result for the market screen.
 */
public class MarketLocationSettingsListener implements c.h.a.d.m.d<c.h.a.d.h.e> {
    public final MarketFragment fragment;

    public MarketLocationSettingsListener(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public void a(c.h.a.d.m.i_2<c.h.a.d.h.e> task) {
        try {
            // Throws when the settings are not met.
            task.j(c.h.a.d.d.l.b.class);
            // All location settings are satisfied.
        } catch (c.h.a.d.d.l.b exception) {
            // Status 6 is the only one handled; any other code is ignored without a prompt.
            switch (exception.n.t) {
                case 6:
                    // Resolution required: let the user change the location settings.
                    try {
                        // Cast to a resolvable exception.
                        c.h.a.d.d.l.g_2 resolvable = (c.h.a.d.d.l.g_2) exception;
                        // 8989 is the request code; the result comes back to the activity under
                        // that code.
                        resolvable.a(fragment.j(), 8989);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    } catch (ClassCastException e) {
                        // Ignore the error.
                    }
                    break;
            }
        }
    }
}
