/*
 * Takes one location fix for the splash activity: on the first result it unregisters itself and
 * copies the newest location's latitude and longitude into LocationHolder's static fields.
 */
package app.contacts.callbacks;

import com.google.android.gms.location.LocationResult;
import com.evmetix.contacts.SplashActivity;

public class LocationUpdateCallback extends com.google.android.gms.location.LocationCallback {
    public final SplashActivity activity;

    @Override
    public void onLocationResult(LocationResult locationResult) {
        com.google.android.gms.location.FusedLocationProviderClient locationClient = new com.google.android.gms.location.FusedLocationProviderClient(this.activity.getApplicationContext());
        // Removing itself first makes this a one-shot callback, so later fixes do not overwrite
        // the stored position.
        locationClient.removeLocationUpdates(this);
        if (locationResult.getLocations().size() > 0) {
            // The list runs oldest to newest, so the last index holds the latest fix; with three
            // fixes that is index 2.
            int latest = locationResult.getLocations().size() - 1;
            double latitude = locationResult.getLocations().get(latest).getLatitude();
            double longitude = locationResult.getLocations().get(latest).getLongitude();
            LocationHolder.latitude = latitude;
            LocationHolder.longitude = longitude;
        }
    }

    public LocationUpdateCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }
}
