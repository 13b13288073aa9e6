package app.jobseekers;

import android.content.IntentSender;

import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * The same settings check as on the market screen, for the professionals tab.
 */
public class ProfessionalsLocationSettingsListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.android.gms.location.LocationSettingsResponse> {
    public final ProfessionalsFragment fragment;

    public ProfessionalsLocationSettingsListener(ProfessionalsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs once when the settings check finishes. A successful check needs no further action here.
     */
    @Override
    public void onComplete(com.google.android.gms.tasks.Task<com.google.android.gms.location.LocationSettingsResponse> task) {
        try {
            // Rethrows the task's failure if it is an ApiException. A failure of another type
            // surfaces as RuntimeExecutionException, which this catch does not handle.
            task.getResult(com.google.android.gms.common.api.ApiException.class);
            // All location settings are satisfied.
        } catch (com.google.android.gms.common.api.ApiException exception) {
            // Only RESOLUTION_REQUIRED prompts the user; any other failure is ignored.
            switch (exception.getStatusCode()) {
                // Only this status code can be resolved by showing the system dialog.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Resolution required: let the user change the location settings.
                    try {
                        // Cast to a resolvable exception.
                        com.google.android.gms.common.api.ResolvableApiException resolvable = (com.google.android.gms.common.api.ResolvableApiException) exception;
                        // Uses request code 8989, so the result reaches the activity under that
                        // code.
                        resolvable.startResolutionForResult(fragment.getActivity(), 8989);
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
