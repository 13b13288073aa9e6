/*
 * Handles the second splash screen's location-settings check. Success needs nothing. A
 * RESOLUTION_REQUIRED failure opens the system dialog for changing settings, and the answer comes
 * back to the activity under request code 8989. Other failure codes are dropped.
 */
package app.contacts.callbacks;

import android.content.IntentSender;

import com.evmetix.contacts.SplashActivity2;

public class SplashResolutionListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.android.gms.location.LocationSettingsResponse> {
    public final SplashActivity2 activity;

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<com.google.android.gms.location.LocationSettingsResponse> task) {
        try {
            // A failed task makes getResult throw its ApiException, so the catch block is the
            // failure path.
            task.getResult(com.google.android.gms.common.api.ApiException.class);
        } catch (com.google.android.gms.common.api.ApiException exception) {
            // status 6: the user can be asked to change the location settings
            if (exception.getStatusCode() == com.google.android.gms.location.LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                // If sending the resolution intent fails, only the stack trace is printed.
                try {
                    ((com.google.android.gms.common.api.ResolvableApiException) exception).startResolutionForResult(this.activity, 8989);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                } catch (ClassCastException classCastException) {
                }
            }
        }
    }

    public SplashResolutionListener(SplashActivity2 splashActivity) {
        this.activity = splashActivity;
    }
}
