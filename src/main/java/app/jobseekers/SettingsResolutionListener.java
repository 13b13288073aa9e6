package app.jobseekers;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Settings-check listener for JobSeekerFragment; same rule as for the business list: only a
 * resolvable failure shows the system dialog.
 */
public class SettingsResolutionListener implements c.h.a.d.m.d<c.h.a.d.h.e> {
    public final JobSeekerFragment fragment;

    public SettingsResolutionListener(JobSeekerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(@NonNull c.h.a.d.m.i_2<c.h.a.d.h.e> task) {
        try {
            // Rethrows the task's failure as this exception type; a passing check throws nothing
            // and nothing happens.
            task.j(c.h.a.d.d.l.b.class);
        } catch (c.h.a.d.d.l.b e) {
            switch (e.n.t) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Other exception types cannot show a dialog and end in the ignored
                        // ClassCastException.
                        c.h.a.d.d.l.g_2 resolvableApiException = (c.h.a.d.d.l.g_2) e;
                        // The result for request code 8989 goes back to the fragment's activity.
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
