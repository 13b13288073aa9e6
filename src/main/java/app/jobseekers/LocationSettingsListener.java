/*
 * Reacts to the location settings check started in BusinessListFragment.requestLocationPermission.
 * When the settings already allow the request nothing happens; when they need a change the user
 * can make, the system dialog is started on the fragment's activity.
 */
package app.jobseekers;

import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationSettingsListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.android.gms.location.LocationSettingsResponse> {

    public final BusinessListFragment fragment;

    public LocationSettingsListener(BusinessListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(@NonNull com.google.android.gms.tasks.Task<com.google.android.gms.location.LocationSettingsResponse> task) {
        try {
            // getResult rethrows the task's failure as ApiException; after a successful check it
            // returns and nothing more is done.
            task.getResult(com.google.android.gms.common.api.ApiException.class);
        } catch (com.google.android.gms.common.api.ApiException e) {
            // Only RESOLUTION_REQUIRED is acted on; any other status code is dropped.
            switch (e.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        com.google.android.gms.common.api.ResolvableApiException resolvableApiException = (com.google.android.gms.common.api.ResolvableApiException) e;
                        // The outcome goes to the activity's onActivityResult with request code
                        // 8989, not to this fragment.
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
