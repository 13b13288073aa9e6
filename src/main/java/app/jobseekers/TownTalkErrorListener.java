package app.jobseekers;

import com.evmetix.contacts.fragments.TownTalkFragment;

/**
 * Error callback for the town talk request; it only prints the error.
 */
public class TownTalkErrorListener implements c.c.c.q_2.a {

    public TownTalkErrorListener(TownTalkFragment townTalkFragment) {
    }

    @Override
    public void a(c.c.c.u error) {

        System.out.println("// Error: " + error.toString());

    }
}
