/*
 * Reacts to the location settings check made for a JobSeekerFragment. A check that passes does
 * nothing; one needing a change the user can make starts the system dialog on that fragment's
 * activity.
 */
package app.jobseekers;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsStatusCodes;

public class SettingsResolutionListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.android.gms.location.LocationSettingsResponse> {
    public final JobSeekerFragment fragment;

    public SettingsResolutionListener(JobSeekerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(@NonNull com.google.android.gms.tasks.Task<com.google.android.gms.location.LocationSettingsResponse> task) {
        try {
            // getResult rethrows the task's failure as ApiException; a passing check just returns.
            task.getResult(com.google.android.gms.common.api.ApiException.class);
        } catch (com.google.android.gms.common.api.ApiException e) {
            // Only RESOLUTION_REQUIRED is handled; any other status code, and a failure to launch
            // the dialog, is dropped.
            switch (e.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        com.google.android.gms.common.api.ResolvableApiException resolvableApiException = (com.google.android.gms.common.api.ResolvableApiException) e;
                        // The answer goes to the activity's onActivityResult under request code
                        // 8989, not to the fragment.
                        resolvableApiException
                                .startResolutionForResult(fragment.getActivity(), 8989);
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
