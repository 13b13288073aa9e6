/*
 * Completion listener for the location-settings check started after location permission is
 * granted. A successful task does nothing. When getResult throws an ApiException whose status is
 * RESOLUTION_REQUIRED, it launches the system resolution dialog with request code 8989, so the
 * splash activity receives the outcome in onActivityResult.
 */
package app.contacts.callbacks;

import android.content.IntentSender;

import com.evmetix.contacts.SplashActivity;

public class LocationSettingsResolver implements com.google.android.gms.tasks.OnCompleteListener<com.google.android.gms.location.LocationSettingsResponse> {
    public final SplashActivity activity;

    public LocationSettingsResolver(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(com.google.android.gms.tasks.Task<com.google.android.gms.location.LocationSettingsResponse> task) {
        try {
            // getResult rethrows the task's failure as an ApiException, so the catch block is the
            // only path that does anything.
            task.getResult(com.google.android.gms.common.api.ApiException.class);
        } catch (com.google.android.gms.common.api.ApiException e) {
            // status code 6: the settings can be fixed by the user
            if (e.getStatusCode() == com.google.android.gms.location.LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {
                    ((com.google.android.gms.common.api.ResolvableApiException) e).startResolutionForResult(this.activity, 8989);
                } catch (IntentSender.SendIntentException sendException) {
                    sendException.printStackTrace();
                } catch (ClassCastException ignored) {
                }
            }
        }
    }
}
