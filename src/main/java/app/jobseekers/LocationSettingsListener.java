package app.jobseekers;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Completion listener for the location-settings check started in requestLocationPermission; it
 * only acts when the check failed with a resolvable status.
 */
public class LocationSettingsListener implements c.h.a.d.m.d<c.h.a.d.h.e> {

    public final BusinessListFragment fragment;

    public LocationSettingsListener(BusinessListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(@NonNull c.h.a.d.m.i_2<c.h.a.d.h.e> task) {
        try {
            // Rethrows the task's failure as this exception type so the catch below can read its
            // status code; on success nothing is thrown and nothing happens.
            task.j(c.h.a.d.d.l.b.class);
        } catch (c.h.a.d.d.l.b e) {
            switch (e.n.t) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Only a resolvable exception can show the settings dialog; any other type
                        // falls to the ignored ClassCastException.
                        c.h.a.d.d.l.g_2 resolvableApiException = (c.h.a.d.d.l.g_2) e;
                        // Shows the system dialog on the fragment's activity; 8989 is the request
                        // code that activity receives back in its result.
                        resolvableApiException
                                .a(fragment.j(), 8989);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                    } catch (ClassCastException ignored) {
                        // ignored
                    }
                    break;
            }
        }
    }
}
