/*
 * Takes a single fix from the fused location provider for MainActivity. On the first result it
 * stops updates and stores the newest coordinates in LocationHolder. It then starts
 * FetchAddressIntentService to resolve the address, which reports back through the activity's
 * resultReceiver.
 */
package app.contacts.callbacks;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.evmetix.contacts.MainActivity;
import com.evmetix.contacts.fragments.FetchAddressIntentService;

public class LocationUpdateListener extends com.google.android.gms.location.LocationCallback {
    public final MainActivity activity;

    public LocationUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {

        // Removal is requested before the null and empty checks, so even a result with no
        // locations ends the updates.
        com.google.android.gms.location.FusedLocationProviderClient mFusedLocationClient = new com.google.android.gms.location.FusedLocationProviderClient(activity.getApplicationContext());

        // no need to listen to location updates anymore
        mFusedLocationClient.removeLocationUpdates(this);

        if (locationResult != null) {
            if (locationResult.getLocations().size() > 0) {

                // The last entry is the newest; with three locations the index is 2.
                int latest = locationResult.getLocations().size() - 1;
                double latitude = locationResult.getLocations().get(latest).getLatitude();
                double longitude = locationResult.getLocations().get(latest).getLongitude();
                LocationHolder.latitude = latitude;
                LocationHolder.longitude = longitude;

                // save the location
                Location lastLocation = new Location("providerNA");
                // This Location object only carries the coordinates to the service as an intent
                // extra; its provider name is not read here.
                lastLocation.setLatitude(latitude);
                lastLocation.setLongitude(longitude);

                // resolve the address of the location in the background
                Intent intent = new Intent(activity.getApplicationContext(), FetchAddressIntentService.class);
                intent.putExtra("com.evmetix.contacts.RECEIVER", activity.resultReceiver);
                intent.putExtra("com.evmetix.contacts.LOCATION_DATA_EXTRA", lastLocation);
                activity.startService(intent);

            }
        }
    }
}
