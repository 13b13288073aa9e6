package app.jobseekers;

import android.util.Log;

import com.evmetix.contacts.fragments.HomeFragment;

/**
 * Error callback for the home request; it only logs the error.
 */
public class HomeErrorListener implements c.c.c.q_2.a {

    public HomeErrorListener(HomeFragment homeFragment) {
    }

    @Override
    public void a(c.c.c.u error) {
        Log.e("Message from server", error.toString());
    }
}
