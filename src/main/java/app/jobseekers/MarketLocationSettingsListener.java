package app.jobseekers;

import android.content.IntentSender;

import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.evmetix.contacts.fragments.MarketFragment;

/**
 * Checks the location settings result for the market screen.
 */
public class MarketLocationSettingsListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.android.gms.location.LocationSettingsResponse> {
    public final MarketFragment fragment;

    public MarketLocationSettingsListener(MarketFragment marketFragment) {
        this.fragment = marketFragment;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<com.google.android.gms.location.LocationSettingsResponse> task) {
        try {
            // Throws when the settings are not met.
            task.getResult(com.google.android.gms.common.api.ApiException.class);
            // All location settings are satisfied.
        } catch (com.google.android.gms.common.api.ApiException exception) {
            // Only RESOLUTION_REQUIRED is handled; any other code is ignored without a prompt.
            switch (exception.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Resolution required: let the user change the location settings.
                    try {
                        // Cast to a resolvable exception.
                        com.google.android.gms.common.api.ResolvableApiException resolvable = (com.google.android.gms.common.api.ResolvableApiException) exception;
                        // 8989 is the request code; the result comes back to the activity under
                        // that code.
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
