package app.jobseekers;

import android.content.IntentSender;

/**
 * The same settings check as on the market screen, for the professionals tab.
 */
public class NearMeLocationSettingsListener implements c.h.a.d.m.d<c.h.a.d.h.e> {
    public final ProfessionalsFragment nearMeFragment;

    public NearMeLocationSettingsListener(ProfessionalsFragment nearMeFragment) {
        this.nearMeFragment = nearMeFragment;
    }

    @Override
    public void a(c.h.a.d.m.i_2<c.h.a.d.h.e> task) {
        try {
            task.j(c.h.a.d.d.l.b.class);
            // All location settings are satisfied.
        } catch (c.h.a.d.d.l.b exception) {
            // Only status 6 prompts the user; any other failure is ignored.
            switch (exception.n.t) {
                case 6:
                    // Resolution required: let the user change the location settings.
                    try {
                        // Cast to a resolvable exception.
                        c.h.a.d.d.l.g_2 resolvable = (c.h.a.d.d.l.g_2) exception;
                        // Uses request code 8989, so the result reaches the activity under that
                        // code.
                        resolvable.a(nearMeFragment.j(), 8989);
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
